/*
 * Hosts the survey planner: a tabbed pager whose map page lets the user draw, edit and load
 * waypoint survey plans, with most of the work handed to helpers from the shared settings hub.
 * Start-up runs as a chain: onCreate adds only a loading page; its creation posts an event whose
 * background subscriber waits and then posts a second event that adds the map and list pages; the
 * map page's creation binds the map fragment, and onMapReady wires the map listeners, loads the
 * stored plan or asks for a new file name, and drops the loading page. Event subscribers run only
 * between onStart and onStop, while the activity is registered with the event bus. Plan files,
 * place search and settings go through child activities whose results return in onActivityResult,
 * and the chosen plan path is kept in app preferences for the next launch.
 */
package agi.views.activities;

import agi.framework.app.AGIApplication;
import agi.framework.views.fab.FloatingActionButton;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.binding.EditMapItemBinding;
import app.binding.LoadingProgressBindingBase;
import app.binding.MainMenuBinding;
import app.binding.SurveyBaseBinding;
import app.binding.TabbedPagerBinding2;
import app.device.Environment2;
import app.device.FileUtils;
import app.dialog.InputLatLngDialog;
import app.dialog.SurveyFilenameDialog;
import app.logging.Logger;
import app.pages.OnTabCreatedListener;
import app.pages.PageAdapter;
import app.pages.PageFragment;
import app.route.MissionPlan;

import com.agi.app.base.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.events.EditMapItemEvent;
import app.events.EditSurveyAngleEvent;
import app.events.EditSurveySpacingEvent;
import app.events.LoadSurveyPlannerTabsEvent;
import app.events.LoadingTabCreatedEvent;
import app.events.MapLayersRequestedEvent;
import app.events.SurveySettingsRequestedEvent;

import org.greenrobot.eventbus.ThreadMode;

import mapbinding.MapFragmentBinder;

import text.StringUtils2;

/**
 * MapReadyCallback delivers onMapReady once a MapFragmentBinder is created in initMapTab;
 * SurveyFilenameListener receives the entered name or the cancel from the filename dialog opened
 * by onClickNewSurveyPlan.
 */
public class SurveyPlannerActivity extends BaseActivity
        implements MapFragmentBinder.MapReadyCallback, SurveyFilenameDialog.SurveyFilenameListener
{
    /**
     * Request codes told apart in onActivityResult; SETTINGS_REQUEST has no branch there, so the
     * settings activity's result is ignored. PERMISSIONS_REQUEST_LOCATION tags the location
     * permission request made in onMapReady.
     */
    private static final int PICK_FILE_REQUEST = 558;
    private static final int AUTOCOMPLETE_REQUEST_CODE = 564;
    private static final int SETTINGS_REQUEST = 563;
    private static final int PERMISSIONS_REQUEST_LOCATION = 571;

    /**
     * Edit dialog for one map item, built once in onCreate over the boat helper's binding; shown
     * by onEditMapItemRequesteEvent and closed by the save and cancel handlers.
     */
    protected Dialog mOptionsDialog;
    /**
     * Set from the map page's first footer button in initMapTab; the camera listeners rotate it
     * with the map bearing.
     */
    protected FloatingActionButton mFab;
    /**
     * Null until onMapReady; code that can run earlier checks it, as onClickFitSurveyToMap and the
     * camera listeners do.
     */
    protected GoogleMap mMap;
    protected GestureOverlayView mGestureOverlay;
    protected PageAdapter mTabAdapter;
    protected ViewPager mViewPager;
    /**
     * Taken from the list page in initListTab and used by onClickSaveMapItem to keep the scroll
     * position across a save, so it is null until the list page exists.
     */
    protected ExpandableListView mExpandableList;

    protected volatile boolean mInitialized = false;
    protected volatile boolean mFinishing = false;

    /**
     * Map-type menu anchored to the layers button; created in initMapTab, so it exists only once
     * the map page has been built.
     */
    protected PopupMenu mPopupMenu = null;

    /**
     * Called by the page adapter each time a page's fragment is created; the layout id picks which
     * init method gets the fragment's binding, and each cast must match that layout's generated
     * binding class. Other layout ids are ignored. Creating the loading page also starts the chain
     * that adds the map and list pages.
     */
    protected OnTabCreatedListener mTabCreatedListener = new OnTabCreatedListener()
    {
        @Override
        public void onTabCreated(PageFragment fragment)
        {
            Logger.log("mOnTabCreatedListener.onTabCreated()");
            switch (fragment.layoutId)
            {
                case R.layout.fragment_survey_planner_loading:
                    LoadingProgressBindingBase loadingBinding = (LoadingProgressBindingBase) fragment.binding;
                    initLoadingTab(loadingBinding);
                    AGIApplication.eventBus.post(new LoadingTabCreatedEvent());
                    break;

                case R.layout.fragment_survey_planner_map:
                    MainMenuBinding mapBinding = (MainMenuBinding) fragment.binding;
                    initMapTab(mapBinding);
                    break;

                case R.layout.fragment_survey_planner_list:
                    SurveyBaseBinding listBinding = (SurveyBaseBinding) fragment.binding;
                    initListTab(listBinding);
                    break;
            }
        }
    };

    protected ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // 0 is ViewPager.SCROLL_STATE_IDLE, so the selected tab is stored only once a swipe
            // has settled.
            if (state == 0)
            {
                int currentItem = mViewPager.getCurrentItem();
                mAppContext.getSegmentHelper().selectedTab.set(currentItem);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
        }
    };

    protected InputLatLngDialog.LatLngInputListener mOkCancelListener = new InputLatLngDialog.LatLngInputListener()
    {
        @Override
        public void onOk(String tag, LatLng latLng)
        {
            Logger.log("mOnOkCancelListener.onInputOk()");
            // A null latLng leaves the camera where it is. The builder starts from the map's
            // current position, so only the target and the 19.0F zoom change.
            if (latLng != null)
            {
                CameraPosition cameraPosition = new CameraPosition.Builder(
                        mMap.getCameraPosition()).target(latLng)
                        .zoom(19.0F).build();
                mMap.animateCamera(
                        CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        @Override
        public void onCancel(String tag)
        {
            Logger.log("mOnOkCancelListener.onInputCancel()");
        }
    };

    protected PopupMenu.OnMenuItemClickListener mMenuItemListener = (MenuItem item) ->
    {
        item.getItemId();
        return true;
    };

    protected GoogleMap.OnCameraMoveStartedListener mCameraMoveStartedListener = (reason) ->
    {
    };

    /**
     * Turns the compass button and bearing indicator by the negated bearing of the camera position, so
     * 30 becomes -30.
     */
    protected GoogleMap.OnCameraMoveListener mCameraMoveListener = () ->
    {
        if (mMap != null)
        {
            CameraPosition currentPosition = mMap.getCameraPosition();
            mFab.setRotation(-currentPosition.bearing);
            mAppContext.getSegmentHelper().bearing.set(-currentPosition.bearing);
        }
    };

    /**
     * Same bearing update as the move listener, plus a selection refresh once the camera stops.
     * Between onStart and onStop it is also registered with the track helper, which can call it
     * outside map camera events.
     */
    protected GoogleMap.OnCameraIdleListener mCameraIdleListener = () ->
    {
        if (mMap != null)
        {
            CameraPosition currentPosition = mMap.getCameraPosition();
            mFab.setRotation(-currentPosition.bearing);
            mAppContext.getSegmentHelper().bearing.set(-currentPosition.bearing);
            mAppContext.getSegmentHelper().refreshSelection();
        }
    };

    /**
     * Yes button of the plan-file-required prompt in onFilenameDialogCancelled: reopens the
     * filename dialog, so the user is asked again until a name is given or No is chosen.
     */
    protected android.content.DialogInterface.OnClickListener mOnClickCreateNewOk =
            new android.content.DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Logger.log("mOnClickCreateNewOk.onClick()");
                    onClickNewSurveyPlan(null);
                }
            };

    /**
     * No button of that prompt: closes the planner, which has no plan to show.
     */
    protected android.content.DialogInterface.OnClickListener mOnClickCreateNewCancel =
            new android.content.DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Logger.log("onClickCreateNewCancel.onClick()");
                    finish();
                }
            };

    protected View.OnClickListener mOnClickGestureListener = (v) ->
    {
        Logger.log("mOnClickGestureListener.onClick()");
    };

    /**
     * A tap adds a point of interest at the tapped position; a long press hands its position to
     * onMapPointMoved instead.
     */
    protected GoogleMap.OnMapClickListener mOnMapClickListener = (latLng) ->
    {
        Logger.log("mOnMapClickListener.onMapClick()");
        mAppContext.getSegmentHelper().addPointOfInterestAt(latLng);
    };

    protected GoogleMap.OnMapLongClickListener mOnMapLongClickListener = (latLng)->
    {
        Logger.log("mOnMapLongClickListener.onMapLongClick()");
        mAppContext.getSegmentHelper().onMapPointMoved(latLng);
    };

    /**
     * Each finished stroke on the overlay above the map becomes a survey segment.
     */
    protected GestureOverlayView.OnGesturePerformedListener mOnGesturePerformedListener =
            (gestureView, gesture) ->
            {
                Logger.log("mOnGesturePerformedListener.onGesturePerformed()");
                mAppContext.getSegmentHelper().addSurveySegment(gesture);
            };

    /**
     * Returning true consumes the click, so the map skips its default marker behaviour of centring
     * the camera and opening the info window; selection is left to the segment helper.
     */
    protected GoogleMap.OnMarkerClickListener mOnMarkerClickListener = (marker) ->
    {
        Logger.log("mOnMarkerClickListener.onMarkerClick()");
        mAppContext.getSegmentHelper().onMapItemClicked(marker);
        return true;
    };

    /**
     * Only the start and end of a drag reach the segment helper; the positions passed to
     * onMarkerDrag in between are not forwarded.
     */
    protected GoogleMap.OnMarkerDragListener mOnMarkerDragListener = new GoogleMap.OnMarkerDragListener()
    {
        @Override
        public void onMarkerDragStart(Marker marker)
        {
            Logger.log("mOnMarkerDragListener.onMarkerDragStart()");
            mAppContext.getSegmentHelper().startDrag(marker);
        }

        @Override
        public void onMarkerDrag(Marker marker)
        {
        }

        @Override
        public void onMarkerDragEnd(Marker marker)
        {
            Logger.log("mOnMarkerDragListener.onMarkerDragEnd()");
            mAppContext.getSegmentHelper().endDrag(marker);
        }
    };

    protected GoogleMap.OnPolylineClickListener mOnPolylineClickListener = (polyline)->
    {
        Logger.log("mOnPolylineClickListener.onPolylineClick()");
        mAppContext.getSegmentHelper().onItemSelected(polyline);
    };

    /**
     * Handles the layers popup built in initMapTab: the tapped item is checked and its id picks
     * the map type; an id outside the five cases only checks the item and leaves the type
     * unchanged. Returning true marks the click handled.
     */
    protected PopupMenu.OnMenuItemClickListener mOnMapTypeSelectedListener = (MenuItem item)->
    {
        String message = item.getTitle().toString();
        Logger.log(message);
        item.setChecked(true);

        switch (item.getItemId())
        {
            case R.id.map_type_none:
                mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                break;

            case R.id.map_type_normal:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case R.id.map_type_satellite:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case R.id.map_type_terrain:
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;

            case R.id.map_type_hybrid:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
        }

        return true;
    };

    /**
     * Reached from the settings button and from a SurveySettingsRequestedEvent.
     */
    protected void openSettings()
    {
        Logger.trace();
        Intent intent = new Intent(this, SurveySettingsActivity.class);
        startActivityForResult(intent, SETTINGS_REQUEST);
    }

    /**
     * Replaces the plan on the map. The old plan is read and removed before the map and segment
     * helper are cleared, since clearing first would lose the reference. An existing file is read,
     * a missing one is created by saving the new plan, then the plan is drawn, handed to the
     * segment helper and fitted to the camera. Needs mMap to be set.
     */
    protected void loadSurveyPlan(String planFilePath)
    {
        Logger.log(planFilePath);
        MissionPlan oldMissionPlan = mAppContext.getSegmentHelper().getSurveyPlan();
        if (oldMissionPlan != null)
        {
            oldMissionPlan.removeFromMap();
        }

        mMap.clear();
        mAppContext.getSegmentHelper().clear();
        String resolvedPlanFilePath = FileUtils.resolvePlanPath(planFilePath);
        File planFile = new File(resolvedPlanFilePath);
        MissionPlan missionPlan = new MissionPlan(resolvedPlanFilePath);
        if (planFile.exists())
        {
            missionPlan.loadWaypoints();
        }
        else
        {
            missionPlan.saveWaypoints();
        }

        missionPlan.addToMap(this, mMap);
        mAppContext.getSegmentHelper().setSurveyPlan(missionPlan);
        onClickFitSurveyToMap(null);

        // Storing the resolved path lets onMapReady reload this plan on the next launch; apply()
        // writes to disk in the background while the value is readable at once.
        AGIApplication.instance.getAppPreferences().edit().putString("SURVEY_PLAN_PATH_KEY", resolvedPlanFilePath).apply();
    }

    protected void initLoadingTab(LoadingProgressBindingBase binding)
    {
        Logger.trace();
        binding.setSurvey(mAppContext.getSegmentHelper());
    }

    protected void initListTab(SurveyBaseBinding binding)
    {
        Logger.trace();
        binding.setSurvey(mAppContext.getSegmentHelper());
        mExpandableList = binding.itemsList.expandableList;
    }

    /**
     * Wires the map page: footer buttons five and six take the track helper's touch listeners,
     * button three anchors the map-type popup, the gesture overlay feeds strokes to the segment
     * helper, and button one becomes the bearing indicator. The MapFragmentBinder is created last,
     * since it leads to onMapReady and the camera listeners set there use mFab.
     */
    protected void initMapTab(MainMenuBinding binding)
    {
        Logger.trace();

        binding.setSurveyPresenter(mAppContext.getSegmentHelper());
        binding.setMapViewModel(mAppContext.getTrackHelper());
        binding.footerMenu.fabFive.setOnTouchListener(mAppContext.getTrackHelper().rightTouchListener);
        binding.footerMenu.fabSix.setOnTouchListener(mAppContext.getTrackHelper().leftTouchListener);

        FloatingActionButton fabLayers = binding.footerMenu.fabThree;
        mPopupMenu = new PopupMenu(this, fabLayers);
        android.view.MenuInflater inflater = mPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_map_layers, mPopupMenu.getMenu());
        mPopupMenu.setOnMenuItemClickListener(mOnMapTypeSelectedListener);

        mGestureOverlay = binding.gestureOverlay;
        mGestureOverlay.addOnGesturePerformedListener(mOnGesturePerformedListener);
        mGestureOverlay.setOnClickListener(mOnClickGestureListener);

        mFab = binding.footerMenu.fabOne;

        // Page 1 is the map page at this point because pages are added in the order loading, map,
        // list; the map fragment sits in that page's child fragment manager.
        SupportMapFragment mapFragment = (SupportMapFragment) mTabAdapter.getItem(1).getChildFragmentManager().findFragmentById(R.id.map);
        new MapFragmentBinder(mapFragment, this);
    }

    /**
     * A cancel matters only when no plan path is stored: the user is then asked whether to create
     * a plan, Yes reopening the filename dialog and No closing the activity. With a stored path
     * nothing happens and the current plan stays.
     */
    @Override
    public void onFilenameDialogCancelled(String tag)
    {
        Logger.trace();
        String planFilePath = AGIApplication.instance.getAppPreferences().getString("SURVEY_PLAN_PATH_KEY", "");
        if (StringUtils2.isEmpty(planFilePath))
        {
            new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(R.string.survey_plan_file_required)
                    .setPositiveButton(R.string.yes, mOnClickCreateNewOk)
                    .setNegativeButton(R.string.no, mOnClickCreateNewCancel)
                    .show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        Logger.trace();
        mMap = googleMap;
        googleMap.clear();

        // Permission is requested only when neither fine nor background location is granted; if
        // either one is, the my-location layer is turned on. A grant given in answer to the
        // request does not enable the layer during this call.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED)
        {
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    PERMISSIONS_REQUEST_LOCATION);
        }
        else
        {
            mMap.setMyLocationEnabled(true);
        }

        // The built-in location button, map toolbar, pinch zoom and indoor picker are turned off;
        // taps, long presses and marker drags go to the listeners set below.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);

        mMap.setOnCameraMoveStartedListener(mCameraMoveStartedListener);
        mMap.setOnCameraMoveListener(mCameraMoveListener);
        mMap.setOnCameraIdleListener(mCameraIdleListener);
        mMap.setOnMapClickListener(mOnMapClickListener);
        mMap.setOnMapLongClickListener(mOnMapLongClickListener);
        mMap.setOnMarkerClickListener(mOnMarkerClickListener);
        mMap.setOnMarkerDragListener(mOnMarkerDragListener);
        mMap.setOnPolylineClickListener(mOnPolylineClickListener);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        mAppContext.getTrackHelper().setMap(mMap);

        SharedPreferences appPrefs = AGIApplication.instance.getAppPreferences();
        String planFilePath = appPrefs.getString("SURVEY_PLAN_PATH_KEY", "");
        // A stored path whose file no longer exists is treated like no path, and the user is asked
        // for a new plan name.
        if (StringUtils2.isNotEmpty(planFilePath) && FileUtils.fileExists(planFilePath))
        {
            loadSurveyPlan(planFilePath);
        }
        else
        {
            onClickNewSurveyPlan(null);
        }

        // The map page is selected before page 0 is removed, dropping the loading page the
        // start-up chain began with.
        mViewPager.setCurrentItem(1);
        mTabAdapter.removePage(0);
    }

    @Override
    public void onFilenameEntered(String tag, CharSequence surveyName)
    {
        Logger.trace();
        // Appends the waypoint suffix only when absent: "bay" becomes "bay.waypoints.txt" while
        // "bay.waypoints.txt" stays as is, so the suffix is never doubled.
        final String filename = (surveyName.toString().endsWith(".waypoints.txt") ?
                surveyName.toString() :
                surveyName.toString() + ".waypoints.txt");
        final File planFile = new File(FileUtils.resolvePlanPath(filename));
        // An existing name prompts first: Yes loads that file and No reopens the filename dialog.
        // A new name goes straight to loadSurveyPlan, which creates the file.
        if (planFile.exists())
        {
            new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(String.format(getString(R.string.survey_plan_file_exists_format), planFile.getName()))
                    .setPositiveButton(R.string.yes, (dialog, which) -> { loadSurveyPlan(planFile.getAbsolutePath()); })
                    .setNegativeButton(R.string.no, (dialog, which) -> { onClickNewSurveyPlan(null); })
                    .show();
        }
        else
        {
            loadSurveyPlan(planFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.log("requestCode: %d, resultCode: %d", requestCode, resultCode);
        // A picked file arrives as the EXTRA_NAME_FILE_NAME extra and is resolved before loading.
        // A cancelled pick does nothing.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK)
        {
            String planFilePath = data.getStringExtra("EXTRA_NAME_FILE_NAME");
            planFilePath = FileUtils.resolvePlanPath(planFilePath);
            loadSurveyPlan(planFilePath);
        }
        else if (requestCode == AUTOCOMPLETE_REQUEST_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Logger.log("Status: %s, Place: %s", Autocomplete.getStatusFromIntent(data).getStatusMessage(), place.getName());
                // Unlike the coordinate dialog's handler, this builder does not start from the
                // current camera, so bearing and tilt return to 0 along with the 19.0 zoom.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(place.getLatLng())
                        .zoom(19.0F).build();
                mMap.animateCamera(
                        CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            else if (data != null)
            {
                // A cancelled or failed search is only logged, and only when result data came
                // back.
                Logger.log("Status: %s", Autocomplete.getStatusFromIntent(data).getStatusMessage());
            }
        }
    }

    /**
     * Discards the edit: the dialog closes and the boat helper is reset without saving.
     */
    public void onClickCancelEditMapItem(View view)
    {
        Logger.trace();
        mOptionsDialog.dismiss();
        mAppContext.getBoatHelper().reset();
    }

    public void onClickDeleteSurveyPlan(View view)
    {
        Logger.trace();
    }

    /**
     * Also called from loadSurveyPlan with a null view; the view is passed to the segment helper
     * unchanged.
     */
    public void onClickFitSurveyToMap(View view)
    {
        Logger.trace();
        if (mMap != null)
        {
            mAppContext.getSegmentHelper().onClickFitSurveyToMap(view);
        }
    }

    /**
     * Does nothing without a loaded plan. The marker and GPS helpers are reset before GPS connects
     * and the plan becomes the marker helper's route, so guided navigation starts from fresh
     * helper state.
     */
    public void onClickLaunchGuidedNavigation(View view)
    {
        Logger.trace();

        MissionPlan missionPlan = mAppContext.getSegmentHelper().getSurveyPlan();
        if (missionPlan != null)
        {
            mAppContext.getMarkerHelper().reset();
            mAppContext.getGpsHelper().reset();
            mAppContext.getGpsHelper().connect();
            mAppContext.getMarkerHelper().setRoute(mAppContext.getSegmentHelper().getSurveyPlan());

            Intent intent = new Intent(this, GuidedNavigationActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * Delivered on the main thread because showing the popup touches views.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickMapLayersEvent(MapLayersRequestedEvent event)
    {
        Logger.trace();
        mPopupMenu.show();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSurveySettingsRequestedEvent(SurveySettingsRequestedEvent event)
    {
        Logger.trace();
        openSettings();
    }

    /**
     * The dialog cannot be cancelled, so a name must be entered. The result comes back through
     * onFilenameEntered.
     */
    public void onClickNewSurveyPlan(View view)
    {
        Logger.trace();
        // The suggested name comes from FileUtils; whatever is entered goes through
        // onFilenameEntered, where the waypoint suffix is added if missing.
        String defaultSurveyName = FileUtils.newSurveyPlanName();
        DialogFragment editSurveyFilenameDialog = SurveyFilenameDialog.newInstance(
                "SURVEY_FILENAME_DIALOG_TAG",
                getString(R.string.label_enter_filename),
                defaultSurveyName,
                true);
        editSurveyFilenameDialog.setCancelable(false);
        editSurveyFilenameDialog.show(getSupportFragmentManager(), "SURVEY_FILENAME_DIALOG_TAG");
        mAppContext.getSegmentHelper().setPlanMenuOpen(false);
    }

    /**
     * Opens the file browser at the SurveyPlans folder under the external files root; the chosen
     * file returns under PICK_FILE_REQUEST and is loaded in onActivityResult.
     */
    public void onClickOpenSurveyPlan(View view)
    {
        Logger.trace();
        File externalAppDir = FileUtils.getExternalFilesRoot();
        File surveyPlansDir = new File(externalAppDir, "SurveyPlans/");

        Intent fileExplorerIntent = new Intent(this, FileExplorerActivity.class);
        fileExplorerIntent.putExtra("EXTRA_NAME_PATH", surveyPlansDir.getAbsolutePath());
        this.startActivityForResult(fileExplorerIntent, PICK_FILE_REQUEST);
        mAppContext.getSegmentHelper().setPlanMenuOpen(false);
    }

    /**
     * Keeps the list's scroll place across a save: the first visible row's index and its top
     * offset inside the padding are read before saving and restored after. With that row's top at
     * 40 and padding 8, the row goes back 32 px down; an empty list gives offset 0.
     */
    public void onClickSaveMapItem(View view)
    {
        Logger.trace();

        int index = mExpandableList.getFirstVisiblePosition();
        View v = mExpandableList.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - mExpandableList.getPaddingTop());
        mAppContext.getBoatHelper().save();
        mExpandableList.setSelectionFromTop(index, top);

        mOptionsDialog.dismiss();
        mAppContext.getBoatHelper().reset();
    }

    /**
     * Closes the search menu and asks for coordinates; on OK, mOkCancelListener moves the camera.
     */
    public void onClickSearchLatLng(View view)
    {
        Logger.trace();
        mAppContext.getSegmentHelper().setSearchMenuOpen(false);
        InputLatLngDialog latLngDialog = InputLatLngDialog.newInstance("LATLNG_DIALOG_TAG");
        latLngDialog.setOnOkCancelListener(mOkCancelListener);
        latLngDialog.show(getSupportFragmentManager(), "LATLNG_DIALOG_TAG");
    }

    public void onClickSearchPlaces(View view)
    {
        Logger.trace();
        mAppContext.getSegmentHelper().setSearchMenuOpen(false);
        // LAT_LNG has to be among the requested fields because onActivityResult aims the camera at
        // the place's coordinates.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(this);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    public void onClickSettings(View view)
    {
        Logger.trace();
        openSettings();
    }

    /**
     * Only the loading page is added here; the map and list pages follow through the event chain
     * once it has been created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.trace();

        TabbedPagerBinding2 binding = DataBindingUtil.setContentView(this, R.layout.activity_survey_planner);
        binding.setViewModel(mAppContext.getSegmentHelper());

        mTabAdapter = new PageAdapter(getSupportFragmentManager());
        mTabAdapter.addListener(mTabCreatedListener);
        mTabAdapter.addPage(R.string.survey_planner_loading, R.layout.fragment_survey_planner_loading);
        mViewPager = binding.viewPager;
        mViewPager.setAdapter(mTabAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        // Minimum width of the edit dialog: screen width less 300 px but never under 320, so 1080
        // px gives 780 and 500 px gives 320.
        final int dialogWidth = Math.max(displayWidth - 300, 320);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EditMapItemBinding editBinding = EditMapItemBinding.inflate(inflater);
        editBinding.setModel(mAppContext.getBoatHelper());

        mOptionsDialog = new Dialog(this, R.style.borderless_dialog);
        editBinding.container.setMinimumWidth(dialogWidth);
        mOptionsDialog.setContentView(editBinding.getRoot());
    }

    @Override
    protected void onDestroy()
    {
        Logger.trace();
        super.onDestroy();
        // Detaching the tab listener stops the adapter from calling the init methods on this
        // destroyed activity.
        mTabAdapter.removeListener(mTabCreatedListener);
    }

    /**
     * The boat helper is reset before the chosen item is bound, so the dialog starts without
     * values from an earlier edit; save and cancel reset it again.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditMapItemRequesteEvent(EditMapItemEvent event)
    {
        Logger.trace();
        mAppContext.getBoatHelper().reset();
        mAppContext.getBoatHelper().bind(event.item);
        mOptionsDialog.show();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditSurveyAngleEvent(EditSurveyAngleEvent event)
    {
        Logger.trace();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditSurveySpacingEvent(EditSurveySpacingEvent event)
    {
        Logger.trace();

    }

    /**
     * Runs on the main thread, where page changes belong; the creation of each new page reaches
     * mTabCreatedListener, whose map case binds the map.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadSurveyPlannerTabsEvent(LoadSurveyPlannerTabsEvent event)
    {
        Logger.log("Adding Map and List tabs...");
        mTabAdapter.addPage(R.string.survey_planner_map, R.layout.fragment_survey_planner_map);
        mTabAdapter.addPage(R.string.survey_planner_list, R.layout.fragment_survey_planner_list);
    }

    /**
     * BACKGROUND mode runs this off the main thread, so the pause does not freeze the loading
     * page; the event it posts is delivered on the main thread by its own subscription.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadingTabCreatedEvent(LoadingTabCreatedEvent event)
    {
        Logger.log(event.toString());

        // Short pause before the map and list tabs are added.
        Environment2.sleep(750);

        AGIApplication.eventBus.post(new LoadSurveyPlannerTabsEvent());
    }

    /**
     * Registration here pairs with unregistering in onStop, so events posted while the activity is
     * stopped never reach it. When the activity restarts with a ready map and a loaded plan, the
     * plan is drawn again.
     */
    @Override
    protected void onStart()
    {
        Logger.trace();
        super.onStart();
        AGIApplication.eventBus.register(this);
        mAppContext.getTrackHelper().addListener(mCameraIdleListener);

        if (mAppContext.getSegmentHelper().getSurveyPlan() != null && mMap != null)
        {
            mAppContext.getSegmentHelper().getSurveyPlan().addToMap(this, mMap);
        }
    }

    /**
     * Mirrors onStart, so the bus subscription and the track helper's listener are both dropped
     * while the activity is not visible.
     */
    @Override
    protected void onStop()
    {
        Logger.trace();
        super.onStop();
        AGIApplication.eventBus.unregister(this);
        mAppContext.getTrackHelper().removeListener(mCameraIdleListener);
    }
}
