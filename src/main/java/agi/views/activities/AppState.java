package agi.views.activities;

import agi.framework.app.AGIApplication;

import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.ExportViewModel;
import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.GpsTrackingViewModel;
import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavSettings;
import app.viewmodel.NmeaViewModel;
import app.viewmodel.SurveyFileViewModel;

/**
 * The view models the map, export and diagnostics screens share, taken from the application's
 * SettingsHub by the role each screen gives them.
 */
public class AppState {

    private AppState() {
    }

    /** Survey plan, course and guidance state. */
    public static MapViewModel getSurveyState() {
        return AGIApplication.vmLocator.getMarkerHelper();
    }

    /** Map layers, camera and touch handling. */
    public static MapViewModel2 getMapState() {
        return AGIApplication.vmLocator.getTrackHelper();
    }

    /** Incoming NMEA sentences. */
    public static NmeaViewModel getListState() {
        return AGIApplication.vmLocator.getChartHelper();
    }

    /** The NMEA source and GPS logging. */
    public static GpsLoggerViewModel getFirmwareState() {
        return AGIApplication.vmLocator.getGpsHelper();
    }

    /** Navigation display settings. */
    public static NavSettings getDisplayState() {
        return AGIApplication.vmLocator.getNavSettings();
    }

    /** Navigation settings shown beside the export map. */
    public static NavSettings getSensorState() {
        return AGIApplication.vmLocator.getNavSettings();
    }

    /** The phone's GPS track. */
    public static GpsTrackingViewModel getGpsState() {
        return AGIApplication.vmLocator.getEntryHelper();
    }

    /** The sounding track of the selected survey. */
    public static ChartSettingsViewModel getSurvey() {
        return AGIApplication.vmLocator.getRouteHelper();
    }

    /** The stretch of the survey chosen for export. */
    public static ExportViewModel getSelection() {
        return AGIApplication.vmLocator.getCourseHelper();
    }

    /** The data and GPS files chosen for the survey. */
    public static SurveyFileViewModel getSurveySelection() {
        return AGIApplication.vmLocator.getZoneHelper();
    }
}
