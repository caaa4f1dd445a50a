/*
 * Turns a layout resource id and an inflated root view into the matching generated binding object
 * for this module's data-binding layouts. A static SparseIntArray maps each resource id to a dense
 * internal id from 1 to 61. getDataBinder reads the root view's tag and sends the internal id to
 * one of two dispatch methods, chosen by blocks of 50. There the tag is compared with every
 * resource-directory variant of that layout before the binding class is constructed. A second,
 * lazily built HashMap runs the other way, from a tag string back to a resource id, for
 * getLayoutId. The constants, both tables and both dispatch switches list the same layouts and
 * tags, so adding a layout means touching each of them.
 */
package agi.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ActivityGuidedNavigationBindingImpl;
import app.binding.ActivityMainBindingImpl;
import app.binding.ActivityNmeaDiagnosticsBindingImpl;
import app.binding.ActivityRemoteControlBindingImpl;
import app.binding.ActivitySelectSurveyBindingImpl;
import app.binding.ActivitySimulationSetupBindingImpl;
import app.binding.ActivitySurveyPlannerBindingImpl;
import app.binding.AgiProgressDialogBindingImpl;
import app.binding.AppBarMainBindingImpl;
import app.binding.DialogEditMapItemBindingImpl;
import app.binding.DisplayBindingImpl;
import app.binding.FileselectBindingImpl;
import app.binding.FileselectMultiBindingImpl;
import app.binding.FirmwareBindingImpl;
import app.binding.FragmentFileExplorerBindingImpl;
import app.binding.FragmentGpsDiagnosticsBindingImpl;
import app.binding.FragmentGuidedNavigationBindingImpl;
import app.binding.FragmentGuidedNavigationCompassBindingImpl;
import app.binding.FragmentGuidedNavigationMapBindingImpl;
import app.binding.FragmentIpCurvesPlotBindingImpl;
import app.binding.FragmentMapBindingImpl;
import app.binding.FragmentMarineNmeaBindingImpl;
import app.binding.FragmentMarinePlotsBindingImpl;
import app.binding.FragmentMarineSettingsBindingImpl;
import app.binding.FragmentPseudoSectionBindingImpl;
import app.binding.FragmentRealtimePlotBindingImpl;
import app.binding.FragmentStepSurveyGpsSummaryBindingImpl;
import app.binding.FragmentStepSurveyOffsetsBindingImpl;
import app.binding.FragmentStepSurveySelectFilesBindingImpl;
import app.binding.FragmentSurveyExportBindingImpl;
import app.binding.FragmentSurveyPlannerListBindingImpl;
import app.binding.FragmentSurveyPlannerLoadingBindingImpl;
import app.binding.FragmentSurveyPlannerMapBindingImpl;
import app.binding.FragmentTxRxPairsPlotBindingImpl;
import app.binding.GloveModeCheckboxBindingImpl;
import app.binding.GuidedNavigationDashboardBindingImpl;
import app.binding.HomescreenBindingImpl;
import app.binding.KeypadBindingImpl;
import app.binding.ListItemGeofenceVertexBindingImpl;
import app.binding.ListItemMapLatLngBindingImpl;
import app.binding.ListItemMapMarkerBindingImpl;
import app.binding.ListItemMapSegmentBindingImpl;
import app.binding.ListItemMapSegmentLegBindingImpl;
import app.binding.ListItemNmeaMessageBindingImpl;
import app.binding.MarineMainBindingImpl;
import app.binding.MarineModeCheckboxBindingImpl;
import app.binding.Menu2BindingImpl;
import app.binding.NavHeaderMainBindingImpl;
import app.binding.NmeaListBindingImpl;
import app.binding.PseudoPointDetailsViewBindingImpl;
import app.binding.PseudoSectionViewBindingImpl;
import app.binding.RealTimePlotsControlsBindingImpl;
import app.binding.RealtimeMarineInterfaceBindingImpl;
import app.binding.RegistrationBindingImpl;
import app.binding.SurveyItemsListBindingImpl;
import app.binding.SurveySettingsBindingImpl;
import app.binding.ToolbarGuidedNavigationBindingImpl;
import app.binding.ToolbarMapBindingImpl;
import app.binding.ToolbarSurveyPlannerBindingImpl;
import app.binding.UnregisterBindingImpl;
import app.binding.WifiConnectionInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state. Every table is static and filled once during class initialization, so
 * any number of instances can exist, and their methods only read this shared data.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 61 with no gaps, in the same order as the tables below. Zero is
   * deliberately left out. The block split in getDataBinder depends on these exact values: ids 1
   * to 50 are handled by internalGetViewDataBinding0 and ids 51 to 61 by
   * internalGetViewDataBinding1. Renumbering a constant can therefore move its layout into the
   * method that has no case for it.
   */
  private static final int LAYOUT_ACTIVITYGUIDEDNAVIGATION = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYNMEADIAGNOSTICS = 3;

  private static final int LAYOUT_ACTIVITYREMOTECONTROL = 4;

  private static final int LAYOUT_ACTIVITYSELECTSURVEY = 5;

  private static final int LAYOUT_ACTIVITYSIMULATIONSETUP = 6;

  private static final int LAYOUT_ACTIVITYSURVEYPLANNER = 7;

  private static final int LAYOUT_AGIPROGRESSDIALOG = 8;

  private static final int LAYOUT_APPBARMAIN = 9;

  private static final int LAYOUT_DIALOGEDITMAPITEM = 10;

  /**
   * One of seven internal ids whose layout has four resource variants: display, firmware, keypad,
   * menu_2, real_time_plots_controls, registration and unregister. Each of the other 54 layouts
   * has a single tag under the default layout directory.
   */
  private static final int LAYOUT_DISPLAY = 11;

  private static final int LAYOUT_FILESELECT = 12;

  private static final int LAYOUT_FILESELECTMULTI = 13;

  private static final int LAYOUT_FIRMWARE = 14;

  private static final int LAYOUT_FRAGMENTFILEEXPLORER = 15;

  private static final int LAYOUT_FRAGMENTGPSDIAGNOSTICS = 16;

  private static final int LAYOUT_FRAGMENTGUIDEDNAVIGATION = 17;

  private static final int LAYOUT_FRAGMENTGUIDEDNAVIGATIONCOMPASS = 18;

  private static final int LAYOUT_FRAGMENTGUIDEDNAVIGATIONMAP = 19;

  private static final int LAYOUT_FRAGMENTIPCURVESPLOT = 20;

  private static final int LAYOUT_FRAGMENTMAP = 21;

  private static final int LAYOUT_FRAGMENTMARINENMEA = 22;

  private static final int LAYOUT_FRAGMENTMARINEPLOTS = 23;

  private static final int LAYOUT_FRAGMENTMARINESETTINGS = 24;

  private static final int LAYOUT_FRAGMENTPSEUDOSECTION = 25;

  private static final int LAYOUT_FRAGMENTREALTIMEPLOT = 26;

  private static final int LAYOUT_FRAGMENTSTEPSURVEYGPSSUMMARY = 27;

  private static final int LAYOUT_FRAGMENTSTEPSURVEYOFFSETS = 28;

  private static final int LAYOUT_FRAGMENTSTEPSURVEYSELECTFILES = 29;

  private static final int LAYOUT_FRAGMENTSURVEYEXPORT = 30;

  private static final int LAYOUT_FRAGMENTSURVEYPLANNERLIST = 31;

  private static final int LAYOUT_FRAGMENTSURVEYPLANNERLOADING = 32;

  private static final int LAYOUT_FRAGMENTSURVEYPLANNERMAP = 33;

  private static final int LAYOUT_FRAGMENTTXRXPAIRSPLOT = 34;

  private static final int LAYOUT_GLOVEMODECHECKBOX = 35;

  private static final int LAYOUT_GUIDEDNAVIGATIONDASHBOARD = 36;

  private static final int LAYOUT_HOMESCREEN = 37;

  private static final int LAYOUT_KEYPAD = 38;

  private static final int LAYOUT_LISTITEMGEOFENCEVERTEX = 39;

  private static final int LAYOUT_LISTITEMMAPLATLNG = 40;

  private static final int LAYOUT_LISTITEMMAPMARKER = 41;

  private static final int LAYOUT_LISTITEMMAPSEGMENT = 42;

  private static final int LAYOUT_LISTITEMMAPSEGMENTLEG = 43;

  private static final int LAYOUT_LISTITEMNMEAMESSAGE = 44;

  private static final int LAYOUT_MARINEMAIN = 45;

  private static final int LAYOUT_MARINEMODECHECKBOX = 46;

  private static final int LAYOUT_MENU2 = 47;

  private static final int LAYOUT_NAVHEADERMAIN = 48;

  private static final int LAYOUT_NMEALIST = 49;

  /**
   * Last id of block 0, since (50 - 1) / 50 = 0, so its case lives in internalGetViewDataBinding0.
   */
  private static final int LAYOUT_PSEUDOPOINTDETAILSVIEW = 50;

  /**
   * First id of block 1, since (51 - 1) / 50 = 1, so this constant and every later one are handled
   * by internalGetViewDataBinding1.
   */
  private static final int LAYOUT_PSEUDOSECTIONVIEW = 51;

  private static final int LAYOUT_REALTIMEPLOTSCONTROLS = 52;

  private static final int LAYOUT_REALTIMEMARINEINTERFACE = 53;

  private static final int LAYOUT_REGISTRATION = 54;

  private static final int LAYOUT_SURVEYITEMSLIST = 55;

  private static final int LAYOUT_SURVEYSETTINGS = 56;

  private static final int LAYOUT_TOOLBARGUIDEDNAVIGATION = 57;

  private static final int LAYOUT_TOOLBARMAP = 58;

  private static final int LAYOUT_TOOLBARSURVEYPLANNER = 59;

  private static final int LAYOUT_UNREGISTER = 60;

  /**
   * Highest internal id, and equal to the capacity given to INTERNAL_LAYOUT_ID_LOOKUP. A new
   * layout would need constant 62, a put in the static block, a case in
   * internalGetViewDataBinding1 and its tags in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_WIFICONNECTIONINFO = 61;

  /**
   * Maps a platform layout id from the shared R class to the internal id above. SparseIntArray
   * keeps its keys sorted and finds them by binary search, so a lookup among 61 keys takes about
   * six comparisons (2^6 = 64). The initial capacity of 61 equals the number of puts below, so
   * filling it needs no growth of the backing arrays.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(61);

  static {
    // Runs once during class initialization, before any method can read the table. Each resource
    // id appears once here. A repeated key would overwrite the earlier internal id rather than add
    // a second entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.activity_guided_navigation, LAYOUT_ACTIVITYGUIDEDNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.activity_nmea_diagnostics, LAYOUT_ACTIVITYNMEADIAGNOSTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.activity_remote_control, LAYOUT_ACTIVITYREMOTECONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.activity_select_survey, LAYOUT_ACTIVITYSELECTSURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.activity_simulation_setup, LAYOUT_ACTIVITYSIMULATIONSETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.activity_survey_planner, LAYOUT_ACTIVITYSURVEYPLANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.agi_progress_dialog, LAYOUT_AGIPROGRESSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.app_bar_main, LAYOUT_APPBARMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.dialog_edit_map_item, LAYOUT_DIALOGEDITMAPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.display, LAYOUT_DISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fileselect, LAYOUT_FILESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fileselect_multi, LAYOUT_FILESELECTMULTI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.firmware, LAYOUT_FIRMWARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_file_explorer, LAYOUT_FRAGMENTFILEEXPLORER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_gps_diagnostics, LAYOUT_FRAGMENTGPSDIAGNOSTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_guided_navigation, LAYOUT_FRAGMENTGUIDEDNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_guided_navigation_compass, LAYOUT_FRAGMENTGUIDEDNAVIGATIONCOMPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_guided_navigation_map, LAYOUT_FRAGMENTGUIDEDNAVIGATIONMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_ip_curves_plot, LAYOUT_FRAGMENTIPCURVESPLOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_map, LAYOUT_FRAGMENTMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_marine_nmea, LAYOUT_FRAGMENTMARINENMEA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_marine_plots, LAYOUT_FRAGMENTMARINEPLOTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_marine_settings, LAYOUT_FRAGMENTMARINESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_pseudo_section, LAYOUT_FRAGMENTPSEUDOSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_realtime_plot, LAYOUT_FRAGMENTREALTIMEPLOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_step_survey_gps_summary, LAYOUT_FRAGMENTSTEPSURVEYGPSSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_step_survey_offsets, LAYOUT_FRAGMENTSTEPSURVEYOFFSETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_step_survey_select_files, LAYOUT_FRAGMENTSTEPSURVEYSELECTFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_survey_export, LAYOUT_FRAGMENTSURVEYEXPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_survey_planner_list, LAYOUT_FRAGMENTSURVEYPLANNERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_survey_planner_loading, LAYOUT_FRAGMENTSURVEYPLANNERLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_survey_planner_map, LAYOUT_FRAGMENTSURVEYPLANNERMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.fragment_tx_rx_pairs_plot, LAYOUT_FRAGMENTTXRXPAIRSPLOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.glove_mode_checkbox, LAYOUT_GLOVEMODECHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.guided_navigation_dashboard, LAYOUT_GUIDEDNAVIGATIONDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.homescreen, LAYOUT_HOMESCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.keypad, LAYOUT_KEYPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.list_item_geofence_vertex, LAYOUT_LISTITEMGEOFENCEVERTEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.list_item_map_lat_lng, LAYOUT_LISTITEMMAPLATLNG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.list_item_map_marker, LAYOUT_LISTITEMMAPMARKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.list_item_map_segment, LAYOUT_LISTITEMMAPSEGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.list_item_map_segment_leg, LAYOUT_LISTITEMMAPSEGMENTLEG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.list_item_nmea_message, LAYOUT_LISTITEMNMEAMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.marine_main, LAYOUT_MARINEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.marine_mode_checkbox, LAYOUT_MARINEMODECHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.menu_2, LAYOUT_MENU2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.nav_header_main, LAYOUT_NAVHEADERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.nmea_list, LAYOUT_NMEALIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.pseudo_point_details_view, LAYOUT_PSEUDOPOINTDETAILSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.pseudo_section_view, LAYOUT_PSEUDOSECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.real_time_plots_controls, LAYOUT_REALTIMEPLOTSCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.realtime_marine_interface, LAYOUT_REALTIMEMARINEINTERFACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.registration, LAYOUT_REGISTRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.survey_items_list, LAYOUT_SURVEYITEMSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.survey_settings, LAYOUT_SURVEYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.toolbar_guided_navigation, LAYOUT_TOOLBARGUIDEDNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.toolbar_map, LAYOUT_TOOLBARMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.toolbar_survey_planner, LAYOUT_TOOLBARSURVEYPLANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.unregister, LAYOUT_UNREGISTER);
    // Last of the 61 puts, one per internal id, matching the constructor's capacity.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.agi.app.base.R.layout.wifi_connection_info, LAYOUT_WIFICONNECTIONINFO);
  }

  /**
   * Handles internal ids 1 through 50 only, matching block 0 of the split in getDataBinder. Each
   * case compares the view's tag against the tag strings of every resource variant of that layout.
   * It returns the binding class built for that layout. A tag that matches none of them
   * throws instead of returning null, so a wrong tag is never silently unbound.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Each case builds a new binding object on every call. Nothing here caches bindings, so two
    // calls for the same view yield two separate objects.
    switch(internalId) {
      case  LAYOUT_ACTIVITYGUIDEDNAVIGATION: {
        // The literal is the receiver of equals. A tag that is not a String, such as an Integer
        // set on the view elsewhere, fails every test and reaches the throw instead of causing a
        // ClassCastException.
        if ("layout/activity_guided_navigation_0".equals(tag)) {
          return new ActivityGuidedNavigationBindingImpl(component, view);
        }
        // String concatenation calls the tag's toString, so the message shows exactly which tag
        // the view carried when no variant matched.
        throw new IllegalArgumentException("The tag for activity_guided_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNMEADIAGNOSTICS: {
        if ("layout/activity_nmea_diagnostics_0".equals(tag)) {
          return new ActivityNmeaDiagnosticsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_nmea_diagnostics is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREMOTECONTROL: {
        if ("layout/activity_remote_control_0".equals(tag)) {
          return new ActivityRemoteControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remote_control is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTSURVEY: {
        if ("layout/activity_select_survey_0".equals(tag)) {
          return new ActivitySelectSurveyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_survey is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSIMULATIONSETUP: {
        if ("layout/activity_simulation_setup_0".equals(tag)) {
          return new ActivitySimulationSetupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_simulation_setup is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSURVEYPLANNER: {
        if ("layout/activity_survey_planner_0".equals(tag)) {
          return new ActivitySurveyPlannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_survey_planner is invalid. Received: " + tag);
      }
      case  LAYOUT_AGIPROGRESSDIALOG: {
        if ("layout/agi_progress_dialog_0".equals(tag)) {
          return new AgiProgressDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for agi_progress_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_APPBARMAIN: {
        if ("layout/app_bar_main_0".equals(tag)) {
          return new AppBarMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for app_bar_main is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDITMAPITEM: {
        if ("layout/dialog_edit_map_item_0".equals(tag)) {
          return new DialogEditMapItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_map_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DISPLAY: {
        // Four resource variants share this layout id and one binding class. The
        // tags are distinct strings and each test is an exact equals, so the order of these checks
        // does not change the result. A new qualifier directory for this layout needs its own test
        // here, or it reaches the exception below.
        if ("layout-sw600dp/display_0".equals(tag)) {
          return new DisplayBindingImpl(component, view);
        }
        if ("layout-sw360dp/display_0".equals(tag)) {
          return new DisplayBindingImpl(component, view);
        }
        if ("layout-sw720dp/display_0".equals(tag)) {
          return new DisplayBindingImpl(component, view);
        }
        if ("layout/display_0".equals(tag)) {
          return new DisplayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for display is invalid. Received: " + tag);
      }
      case  LAYOUT_FILESELECT: {
        if ("layout/fileselect_0".equals(tag)) {
          return new FileselectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fileselect is invalid. Received: " + tag);
      }
      case  LAYOUT_FILESELECTMULTI: {
        if ("layout/fileselect_multi_0".equals(tag)) {
          return new FileselectMultiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fileselect_multi is invalid. Received: " + tag);
      }
      // Firmware has the same four directory variants as display, checked here in a different
      // order. Order has no effect because a tag can equal at most one literal.
      case  LAYOUT_FIRMWARE: {
        if ("layout-sw720dp/firmware_0".equals(tag)) {
          return new FirmwareBindingImpl(component, view);
        }
        if ("layout/firmware_0".equals(tag)) {
          return new FirmwareBindingImpl(component, view);
        }
        if ("layout-sw600dp/firmware_0".equals(tag)) {
          return new FirmwareBindingImpl(component, view);
        }
        if ("layout-sw360dp/firmware_0".equals(tag)) {
          return new FirmwareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for firmware is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILEEXPLORER: {
        if ("layout/fragment_file_explorer_0".equals(tag)) {
          return new FragmentFileExplorerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_file_explorer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGPSDIAGNOSTICS: {
        if ("layout/fragment_gps_diagnostics_0".equals(tag)) {
          return new FragmentGpsDiagnosticsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gps_diagnostics is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGUIDEDNAVIGATION: {
        if ("layout/fragment_guided_navigation_0".equals(tag)) {
          return new FragmentGuidedNavigationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_guided_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGUIDEDNAVIGATIONCOMPASS: {
        if ("layout/fragment_guided_navigation_compass_0".equals(tag)) {
          return new FragmentGuidedNavigationCompassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_guided_navigation_compass is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGUIDEDNAVIGATIONMAP: {
        if ("layout/fragment_guided_navigation_map_0".equals(tag)) {
          return new FragmentGuidedNavigationMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_guided_navigation_map is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTIPCURVESPLOT: {
        if ("layout/fragment_ip_curves_plot_0".equals(tag)) {
          return new FragmentIpCurvesPlotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ip_curves_plot is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAP: {
        if ("layout/fragment_map_0".equals(tag)) {
          return new FragmentMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_map is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMARINENMEA: {
        if ("layout/fragment_marine_nmea_0".equals(tag)) {
          return new FragmentMarineNmeaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_marine_nmea is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMARINEPLOTS: {
        if ("layout/fragment_marine_plots_0".equals(tag)) {
          return new FragmentMarinePlotsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_marine_plots is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMARINESETTINGS: {
        if ("layout/fragment_marine_settings_0".equals(tag)) {
          return new FragmentMarineSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_marine_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPSEUDOSECTION: {
        if ("layout/fragment_pseudo_section_0".equals(tag)) {
          return new FragmentPseudoSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pseudo_section is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREALTIMEPLOT: {
        if ("layout/fragment_realtime_plot_0".equals(tag)) {
          return new FragmentRealtimePlotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_realtime_plot is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTEPSURVEYGPSSUMMARY: {
        if ("layout/fragment_step_survey_gps_summary_0".equals(tag)) {
          return new FragmentStepSurveyGpsSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_step_survey_gps_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTEPSURVEYOFFSETS: {
        if ("layout/fragment_step_survey_offsets_0".equals(tag)) {
          return new FragmentStepSurveyOffsetsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_step_survey_offsets is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTEPSURVEYSELECTFILES: {
        if ("layout/fragment_step_survey_select_files_0".equals(tag)) {
          return new FragmentStepSurveySelectFilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_step_survey_select_files is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSURVEYEXPORT: {
        if ("layout/fragment_survey_export_0".equals(tag)) {
          return new FragmentSurveyExportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_survey_export is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSURVEYPLANNERLIST: {
        if ("layout/fragment_survey_planner_list_0".equals(tag)) {
          return new FragmentSurveyPlannerListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_survey_planner_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSURVEYPLANNERLOADING: {
        if ("layout/fragment_survey_planner_loading_0".equals(tag)) {
          return new FragmentSurveyPlannerLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_survey_planner_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSURVEYPLANNERMAP: {
        if ("layout/fragment_survey_planner_map_0".equals(tag)) {
          return new FragmentSurveyPlannerMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_survey_planner_map is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTXRXPAIRSPLOT: {
        if ("layout/fragment_tx_rx_pairs_plot_0".equals(tag)) {
          return new FragmentTxRxPairsPlotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tx_rx_pairs_plot is invalid. Received: " + tag);
      }
      case  LAYOUT_GLOVEMODECHECKBOX: {
        if ("layout/glove_mode_checkbox_0".equals(tag)) {
          return new GloveModeCheckboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for glove_mode_checkbox is invalid. Received: " + tag);
      }
      case  LAYOUT_GUIDEDNAVIGATIONDASHBOARD: {
        if ("layout/guided_navigation_dashboard_0".equals(tag)) {
          return new GuidedNavigationDashboardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for guided_navigation_dashboard is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMESCREEN: {
        if ("layout/homescreen_0".equals(tag)) {
          return new HomescreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for homescreen is invalid. Received: " + tag);
      }
      // Example: a view inflated from the sw600dp directory carries "layout-sw600dp/keypad_0". It
      // fails the first test, matches the second, and gets a KeypadBindingImpl like every other
      // keypad variant.
      case  LAYOUT_KEYPAD: {
        if ("layout-sw360dp/keypad_0".equals(tag)) {
          return new KeypadBindingImpl(component, view);
        }
        if ("layout-sw600dp/keypad_0".equals(tag)) {
          return new KeypadBindingImpl(component, view);
        }
        if ("layout-sw720dp/keypad_0".equals(tag)) {
          return new KeypadBindingImpl(component, view);
        }
        if ("layout/keypad_0".equals(tag)) {
          return new KeypadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for keypad is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMGEOFENCEVERTEX: {
        if ("layout/list_item_geofence_vertex_0".equals(tag)) {
          return new ListItemGeofenceVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_geofence_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMMAPLATLNG: {
        if ("layout/list_item_map_lat_lng_0".equals(tag)) {
          return new ListItemMapLatLngBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_map_lat_lng is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMMAPMARKER: {
        if ("layout/list_item_map_marker_0".equals(tag)) {
          return new ListItemMapMarkerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_map_marker is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMMAPSEGMENT: {
        if ("layout/list_item_map_segment_0".equals(tag)) {
          return new ListItemMapSegmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_map_segment is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMMAPSEGMENTLEG: {
        if ("layout/list_item_map_segment_leg_0".equals(tag)) {
          return new ListItemMapSegmentLegBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_map_segment_leg is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMNMEAMESSAGE: {
        if ("layout/list_item_nmea_message_0".equals(tag)) {
          return new ListItemNmeaMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_nmea_message is invalid. Received: " + tag);
      }
      case  LAYOUT_MARINEMAIN: {
        if ("layout/marine_main_0".equals(tag)) {
          return new MarineMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for marine_main is invalid. Received: " + tag);
      }
      case  LAYOUT_MARINEMODECHECKBOX: {
        if ("layout/marine_mode_checkbox_0".equals(tag)) {
          return new MarineModeCheckboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for marine_mode_checkbox is invalid. Received: " + tag);
      }
      // All four menu_2 variants share Menu2BindingImpl. A tag naming a smallest-width directory
      // not listed here, such as sw480dp, matches none of them and throws.
      case  LAYOUT_MENU2: {
        if ("layout-sw720dp/menu_2_0".equals(tag)) {
          return new Menu2BindingImpl(component, view);
        }
        if ("layout/menu_2_0".equals(tag)) {
          return new Menu2BindingImpl(component, view);
        }
        if ("layout-sw360dp/menu_2_0".equals(tag)) {
          return new Menu2BindingImpl(component, view);
        }
        if ("layout-sw600dp/menu_2_0".equals(tag)) {
          return new Menu2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for menu_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_NAVHEADERMAIN: {
        if ("layout/nav_header_main_0".equals(tag)) {
          return new NavHeaderMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + tag);
      }
      case  LAYOUT_NMEALIST: {
        if ("layout/nmea_list_0".equals(tag)) {
          return new NmeaListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for nmea_list is invalid. Received: " + tag);
      }
      // Highest id with a case in this method. Ids from 51 upward have no case here and must go
      // through internalGetViewDataBinding1.
      case  LAYOUT_PSEUDOPOINTDETAILSVIEW: {
        if ("layout/pseudo_point_details_view_0".equals(tag)) {
          return new PseudoPointDetailsViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pseudo_point_details_view is invalid. Received: " + tag);
      }
    }
    // getDataBinder passes only ids 1 to 50 here, and each of them has a case that either returns
    // or throws. This line is reached only when the method is called with some other id.
    return null;
  }

  /**
   * Same contract as internalGetViewDataBinding0, for internal ids 51 to 61, block 1 of the split
   * in getDataBinder. Example: wifi_connection_info has id 61, (61 - 1) / 50 = 1, so it arrives
   * here and is matched only by "layout/wifi_connection_info_0".
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // This case comes first here because its internal id, 51, is the first past the block
      // boundary.
      case  LAYOUT_PSEUDOSECTIONVIEW: {
        if ("layout/pseudo_section_view_0".equals(tag)) {
          return new PseudoSectionViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pseudo_section_view is invalid. Received: " + tag);
      }
      // This layout exists in the default directory and three smallest-width directories. All
      // four map to one binding class, and an unmatched tag throws below.
      case  LAYOUT_REALTIMEPLOTSCONTROLS: {
        if ("layout/real_time_plots_controls_0".equals(tag)) {
          return new RealTimePlotsControlsBindingImpl(component, view);
        }
        if ("layout-sw600dp/real_time_plots_controls_0".equals(tag)) {
          return new RealTimePlotsControlsBindingImpl(component, view);
        }
        if ("layout-sw360dp/real_time_plots_controls_0".equals(tag)) {
          return new RealTimePlotsControlsBindingImpl(component, view);
        }
        if ("layout-sw720dp/real_time_plots_controls_0".equals(tag)) {
          return new RealTimePlotsControlsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for real_time_plots_controls is invalid. Received: " + tag);
      }
      case  LAYOUT_REALTIMEMARINEINTERFACE: {
        if ("layout/realtime_marine_interface_0".equals(tag)) {
          return new RealtimeMarineInterfaceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for realtime_marine_interface is invalid. Received: " + tag);
      }
      // Registration has four directory variants, and each builds RegistrationBindingImpl. A tag
      // from any directory not listed throws.
      case  LAYOUT_REGISTRATION: {
        if ("layout/registration_0".equals(tag)) {
          return new RegistrationBindingImpl(component, view);
        }
        if ("layout-sw720dp/registration_0".equals(tag)) {
          return new RegistrationBindingImpl(component, view);
        }
        if ("layout-sw600dp/registration_0".equals(tag)) {
          return new RegistrationBindingImpl(component, view);
        }
        if ("layout-sw360dp/registration_0".equals(tag)) {
          return new RegistrationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for registration is invalid. Received: " + tag);
      }
      case  LAYOUT_SURVEYITEMSLIST: {
        if ("layout/survey_items_list_0".equals(tag)) {
          return new SurveyItemsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for survey_items_list is invalid. Received: " + tag);
      }
      case  LAYOUT_SURVEYSETTINGS: {
        if ("layout/survey_settings_0".equals(tag)) {
          return new SurveySettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for survey_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLBARGUIDEDNAVIGATION: {
        if ("layout/toolbar_guided_navigation_0".equals(tag)) {
          return new ToolbarGuidedNavigationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_guided_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLBARMAP: {
        if ("layout/toolbar_map_0".equals(tag)) {
          return new ToolbarMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_map is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLBARSURVEYPLANNER: {
        if ("layout/toolbar_survey_planner_0".equals(tag)) {
          return new ToolbarSurveyPlannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_survey_planner is invalid. Received: " + tag);
      }
      // Like registration, unregister accepts its default tag and three smallest-width tags in any
      // order. Each of them builds UnregisterBindingImpl.
      case  LAYOUT_UNREGISTER: {
        if ("layout-sw720dp/unregister_0".equals(tag)) {
          return new UnregisterBindingImpl(component, view);
        }
        if ("layout/unregister_0".equals(tag)) {
          return new UnregisterBindingImpl(component, view);
        }
        if ("layout-sw600dp/unregister_0".equals(tag)) {
          return new UnregisterBindingImpl(component, view);
        }
        if ("layout-sw360dp/unregister_0".equals(tag)) {
          return new UnregisterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for unregister is invalid. Received: " + tag);
      }
      // Last case. Id 61 is the highest value the split in getDataBinder can route to this method.
      case  LAYOUT_WIFICONNECTIONINFO: {
        if ("layout/wifi_connection_info_0".equals(tag)) {
          return new WifiConnectionInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wifi_connection_info is invalid. Received: " + tag);
      }
    }
    // Reached only when called with an id outside 51 to 61. getDataBinder sends just those ids
    // here, and each has a case above that returns or throws.
    return null;
  }

  /**
   * Names the one other mapper this module depends on: the data binding library's base adapters
   * mapper. Each call builds a new list and a new mapper, and the list is sized 1 to hold exactly
   * that entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Converts the platform layout id to an internal id, reads the root view's tag, and hands both
   * to the dispatch method for that id's block. Example: for R.layout.keypad the table gives 38,
   * (38 - 1) / 50 = 0, and internalGetViewDataBinding0 compares the tag with the four keypad
   * variants. A layout id missing from the table returns null without the view being read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get returns 0 for a key it does not hold, and internal ids start at 1. A
    // positive value therefore means the layout belongs to this mapper.
    if(localizedLayoutId > 0) {
      // The tag names the resource directory and layout the view was inflated from, for example
      // "layout-sw600dp/display_0". The dispatch methods check it against the variants that share
      // one layout id.
      final Object tag = view.getTag();
      // A view inflated from a layout listed here is expected to carry a tag. A missing tag fails
      // at once rather than falling back to some variant.
      if(tag == null) {
        // A missing tag raises a plain RuntimeException, while a wrong tag raises
        // IllegalArgumentException in the dispatch methods. A caller catching only
        // IllegalArgumentException sees the wrong-tag case but not the missing-tag one.
        throw new RuntimeException("view must have a tag");
      }
      // Integer division groups the ids into blocks of 50: ids 1 to 50 give 0 and ids 51 to 61
      // give 1. Subtracting 1 first keeps id 50 in block 0. Without it, 50 / 50 = 1 would send
      // pseudo_point_details_view to the method that has no case for it, and the call would return
      // null.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          // The internal id is passed on instead of the platform layout id, because the cases
          // switch on the constants 1 to 50.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Also reached if the block number has no case. The current ids 1 to 61 cannot produce such a
    // block number.
    return null;
  }

  /**
   * Handles a layout inflated into several root views. For a known layout id, only the first
   * view's tag is checked, so an untagged first root still fails at once. No case here constructs
   * a binding from several views, so every path that does not throw ends in null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, because reading it would
    // otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The remaining views are never inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached by every call that does not throw, whether or not the layout id is known.
    return null;
  }
  /**
   * Returns the layout id for a root tag such as "layout-sw600dp/display_0", or 0 when the tag is
   * not one of this module's binding layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched.
    if (tag == null) {
      return 0;
    }
    // Reading sKeys triggers initialization of InnerLayoutIdLookup on first use. Its 82 puts
    // therefore run on the first getLayoutId call, not when this class is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A miss gives null, which becomes 0; a hit unboxes the Integer. Example: "layout/keypad_0"
    // and "layout-sw720dp/keypad_0" both return R.layout.keypad, since several tags share one
    // resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The bindings use literal property ids and this module declares no BR names, so no id has a
   * name here.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Holder class whose only member is the tag table. The JVM initializes a nested class on first
   * use of its static field, so the table is built only when getLayoutId first needs it. Class
   * initialization runs that setup once, even if several threads call getLayoutId at the same
   * moment.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are full root tags: directory, layout name and the _0 suffix. Values are platform
     * layout ids. There are 82 entries, from 54 layouts with one tag plus 7 layouts with four tags
     * (54 + 28 = 82). With HashMap's default load factor of 0.75, a requested capacity of 82
     * rounds up to 128 buckets with a resize threshold of 96, so all 82 puts fit without
     * rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(82);

    static {
      // Each tag here has to equal, character for character, a literal in one of the dispatch
      // methods. If a tag were listed here but not there, getLayoutId would succeed for it while
      // getDataBinder threw for the same view.
      sKeys.put("layout/activity_guided_navigation_0", com.agi.app.base.R.layout.activity_guided_navigation);
      sKeys.put("layout/activity_main_0", com.agi.app.base.R.layout.activity_main);
      sKeys.put("layout/activity_nmea_diagnostics_0", com.agi.app.base.R.layout.activity_nmea_diagnostics);
      sKeys.put("layout/activity_remote_control_0", com.agi.app.base.R.layout.activity_remote_control);
      sKeys.put("layout/activity_select_survey_0", com.agi.app.base.R.layout.activity_select_survey);
      sKeys.put("layout/activity_simulation_setup_0", com.agi.app.base.R.layout.activity_simulation_setup);
      sKeys.put("layout/activity_survey_planner_0", com.agi.app.base.R.layout.activity_survey_planner);
      sKeys.put("layout/agi_progress_dialog_0", com.agi.app.base.R.layout.agi_progress_dialog);
      sKeys.put("layout/app_bar_main_0", com.agi.app.base.R.layout.app_bar_main);
      sKeys.put("layout/dialog_edit_map_item_0", com.agi.app.base.R.layout.dialog_edit_map_item);
      // The four display variants map to the same resource id. The order of these puts is
      // irrelevant because each key is distinct and none is overwritten.
      sKeys.put("layout-sw600dp/display_0", com.agi.app.base.R.layout.display);
      sKeys.put("layout-sw360dp/display_0", com.agi.app.base.R.layout.display);
      sKeys.put("layout-sw720dp/display_0", com.agi.app.base.R.layout.display);
      sKeys.put("layout/display_0", com.agi.app.base.R.layout.display);
      sKeys.put("layout/fileselect_0", com.agi.app.base.R.layout.fileselect);
      sKeys.put("layout/fileselect_multi_0", com.agi.app.base.R.layout.fileselect_multi);
      sKeys.put("layout-sw720dp/firmware_0", com.agi.app.base.R.layout.firmware);
      sKeys.put("layout/firmware_0", com.agi.app.base.R.layout.firmware);
      sKeys.put("layout-sw600dp/firmware_0", com.agi.app.base.R.layout.firmware);
      sKeys.put("layout-sw360dp/firmware_0", com.agi.app.base.R.layout.firmware);
      sKeys.put("layout/fragment_file_explorer_0", com.agi.app.base.R.layout.fragment_file_explorer);
      sKeys.put("layout/fragment_gps_diagnostics_0", com.agi.app.base.R.layout.fragment_gps_diagnostics);
      sKeys.put("layout/fragment_guided_navigation_0", com.agi.app.base.R.layout.fragment_guided_navigation);
      sKeys.put("layout/fragment_guided_navigation_compass_0", com.agi.app.base.R.layout.fragment_guided_navigation_compass);
      sKeys.put("layout/fragment_guided_navigation_map_0", com.agi.app.base.R.layout.fragment_guided_navigation_map);
      sKeys.put("layout/fragment_ip_curves_plot_0", com.agi.app.base.R.layout.fragment_ip_curves_plot);
      sKeys.put("layout/fragment_map_0", com.agi.app.base.R.layout.fragment_map);
      sKeys.put("layout/fragment_marine_nmea_0", com.agi.app.base.R.layout.fragment_marine_nmea);
      sKeys.put("layout/fragment_marine_plots_0", com.agi.app.base.R.layout.fragment_marine_plots);
      sKeys.put("layout/fragment_marine_settings_0", com.agi.app.base.R.layout.fragment_marine_settings);
      sKeys.put("layout/fragment_pseudo_section_0", com.agi.app.base.R.layout.fragment_pseudo_section);
      sKeys.put("layout/fragment_realtime_plot_0", com.agi.app.base.R.layout.fragment_realtime_plot);
      sKeys.put("layout/fragment_step_survey_gps_summary_0", com.agi.app.base.R.layout.fragment_step_survey_gps_summary);
      sKeys.put("layout/fragment_step_survey_offsets_0", com.agi.app.base.R.layout.fragment_step_survey_offsets);
      sKeys.put("layout/fragment_step_survey_select_files_0", com.agi.app.base.R.layout.fragment_step_survey_select_files);
      sKeys.put("layout/fragment_survey_export_0", com.agi.app.base.R.layout.fragment_survey_export);
      sKeys.put("layout/fragment_survey_planner_list_0", com.agi.app.base.R.layout.fragment_survey_planner_list);
      sKeys.put("layout/fragment_survey_planner_loading_0", com.agi.app.base.R.layout.fragment_survey_planner_loading);
      sKeys.put("layout/fragment_survey_planner_map_0", com.agi.app.base.R.layout.fragment_survey_planner_map);
      sKeys.put("layout/fragment_tx_rx_pairs_plot_0", com.agi.app.base.R.layout.fragment_tx_rx_pairs_plot);
      sKeys.put("layout/glove_mode_checkbox_0", com.agi.app.base.R.layout.glove_mode_checkbox);
      sKeys.put("layout/guided_navigation_dashboard_0", com.agi.app.base.R.layout.guided_navigation_dashboard);
      sKeys.put("layout/homescreen_0", com.agi.app.base.R.layout.homescreen);
      sKeys.put("layout-sw360dp/keypad_0", com.agi.app.base.R.layout.keypad);
      sKeys.put("layout-sw600dp/keypad_0", com.agi.app.base.R.layout.keypad);
      sKeys.put("layout-sw720dp/keypad_0", com.agi.app.base.R.layout.keypad);
      sKeys.put("layout/keypad_0", com.agi.app.base.R.layout.keypad);
      sKeys.put("layout/list_item_geofence_vertex_0", com.agi.app.base.R.layout.list_item_geofence_vertex);
      sKeys.put("layout/list_item_map_lat_lng_0", com.agi.app.base.R.layout.list_item_map_lat_lng);
      sKeys.put("layout/list_item_map_marker_0", com.agi.app.base.R.layout.list_item_map_marker);
      sKeys.put("layout/list_item_map_segment_0", com.agi.app.base.R.layout.list_item_map_segment);
      sKeys.put("layout/list_item_map_segment_leg_0", com.agi.app.base.R.layout.list_item_map_segment_leg);
      sKeys.put("layout/list_item_nmea_message_0", com.agi.app.base.R.layout.list_item_nmea_message);
      sKeys.put("layout/marine_main_0", com.agi.app.base.R.layout.marine_main);
      sKeys.put("layout/marine_mode_checkbox_0", com.agi.app.base.R.layout.marine_mode_checkbox);
      sKeys.put("layout-sw720dp/menu_2_0", com.agi.app.base.R.layout.menu_2);
      sKeys.put("layout/menu_2_0", com.agi.app.base.R.layout.menu_2);
      sKeys.put("layout-sw360dp/menu_2_0", com.agi.app.base.R.layout.menu_2);
      sKeys.put("layout-sw600dp/menu_2_0", com.agi.app.base.R.layout.menu_2);
      sKeys.put("layout/nav_header_main_0", com.agi.app.base.R.layout.nav_header_main);
      sKeys.put("layout/nmea_list_0", com.agi.app.base.R.layout.nmea_list);
      sKeys.put("layout/pseudo_point_details_view_0", com.agi.app.base.R.layout.pseudo_point_details_view);
      sKeys.put("layout/pseudo_section_view_0", com.agi.app.base.R.layout.pseudo_section_view);
      sKeys.put("layout/real_time_plots_controls_0", com.agi.app.base.R.layout.real_time_plots_controls);
      sKeys.put("layout-sw600dp/real_time_plots_controls_0", com.agi.app.base.R.layout.real_time_plots_controls);
      sKeys.put("layout-sw360dp/real_time_plots_controls_0", com.agi.app.base.R.layout.real_time_plots_controls);
      sKeys.put("layout-sw720dp/real_time_plots_controls_0", com.agi.app.base.R.layout.real_time_plots_controls);
      sKeys.put("layout/realtime_marine_interface_0", com.agi.app.base.R.layout.realtime_marine_interface);
      sKeys.put("layout/registration_0", com.agi.app.base.R.layout.registration);
      sKeys.put("layout-sw720dp/registration_0", com.agi.app.base.R.layout.registration);
      sKeys.put("layout-sw600dp/registration_0", com.agi.app.base.R.layout.registration);
      sKeys.put("layout-sw360dp/registration_0", com.agi.app.base.R.layout.registration);
      sKeys.put("layout/survey_items_list_0", com.agi.app.base.R.layout.survey_items_list);
      sKeys.put("layout/survey_settings_0", com.agi.app.base.R.layout.survey_settings);
      sKeys.put("layout/toolbar_guided_navigation_0", com.agi.app.base.R.layout.toolbar_guided_navigation);
      sKeys.put("layout/toolbar_map_0", com.agi.app.base.R.layout.toolbar_map);
      sKeys.put("layout/toolbar_survey_planner_0", com.agi.app.base.R.layout.toolbar_survey_planner);
      sKeys.put("layout-sw720dp/unregister_0", com.agi.app.base.R.layout.unregister);
      sKeys.put("layout/unregister_0", com.agi.app.base.R.layout.unregister);
      sKeys.put("layout-sw600dp/unregister_0", com.agi.app.base.R.layout.unregister);
      sKeys.put("layout-sw360dp/unregister_0", com.agi.app.base.R.layout.unregister);
      // Last of the 82 entries. Its layout has internal id 61 in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/wifi_connection_info_0", com.agi.app.base.R.layout.wifi_connection_info);
    }
  }
}
