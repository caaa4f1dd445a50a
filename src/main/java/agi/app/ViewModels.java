package agi.app;

import app.viewmodel.AccountViewModel;
import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;
import app.viewmodel.ExportViewModel;
import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.GpsTrackingViewModel;
import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NmeaViewModel;
import app.viewmodel.PlaybackViewModel;
import app.viewmodel.SettingsHub;
import app.viewmodel.SurveyFileViewModel;
import app.viewmodel.SurveyPresenter;

/**
 * Names the state each screen works with and hands out the matching view model of the
 * application's SettingsHub, so every screen shares one object per kind of state.
 */
public class ViewModels {

    private static SettingsHub hub() {
        return SettingsHub.getInstance();
    }

    /** Wi-Fi, instrument link, glove and marine mode, firmware version. */
    public static ConnectionViewModel getDeviceState() {
        return hub().getAnchorHelper();
    }

    /** The tracking session of the phone's position (guided navigation). */
    public static GpsTrackingViewModel getSessionState() {
        return hub().getEntryHelper();
    }

    /** The marine survey playback (simulation). */
    public static PlaybackViewModel getSimulationState() {
        return hub().getTimerHelper();
    }

    /** The survey stretch being exported. */
    public static ExportViewModel getExportState() {
        return hub().getCourseHelper();
    }

    /** The survey plan and data file chosen for export or simulation. */
    public static SurveyFileViewModel getSelectionState() {
        return hub().getZoneHelper();
    }

    /** The GPS logger (GPS diagnostics). */
    public static GpsLoggerViewModel getGpsState() {
        return hub().getGpsHelper();
    }

    /** Guided navigation along a survey plan. */
    public static MapViewModel getGuidedState() {
        return hub().getMarkerHelper();
    }

    /** The map shown by the map screens. */
    public static MapViewModel2 getMapState() {
        return hub().getTrackHelper();
    }

    /** The NMEA sentences read from the instrument's GPS/echo-sounder stream. */
    public static NmeaViewModel getNmeaState() {
        return hub().getChartHelper();
    }

    /** The registration / unregistration form. */
    public static AccountViewModel getRegistrationState() {
        return hub().getLayoutHelper();
    }

    /** The remote-control session with the instrument (keypad, display, command file). */
    public static DeviceSession getRemoteState() {
        return hub().getDisplayHelper();
    }

    /** The survey planner. */
    public static SurveyPresenter getSurveyPlannerState() {
        return hub().getSegmentHelper();
    }
}
