/*
 * Keeps one shared hub, reached through getInstance, that creates each view model the first time
 * it is asked for and returns the same object afterwards. Each view model receives the hub in its
 * constructor, so a view model can reach the hub's other getters. The first call to a getter also
 * runs that view model's constructor; for NavSettings, that means a full read of the app
 * preferences. The alias methods at the end add more names that route to the same lazy getters, so
 * every name for a type yields the one cached instance.
 */
package app.viewmodel;

public class SettingsHub {
    /**
     * Set by the first getInstance call and never cleared in this class, so the view models cached
     * in it stay alive for as long as the hub does.
     */
    private static SettingsHub instance = null;

    /**
     * One slot per view model, null until its getter first runs; a getter builds its view model
     * only while the slot is still null.
     */
    protected AccountViewModel account;
    protected ProgressViewModel progress;
    protected ConnectionViewModel connection;
    protected DeviceSession deviceSession;
    protected MapOptionsViewModel mapOptions;
    protected ResistivityViewModel resistivity;
    protected ChartSettingsViewModel chartSettings;
    protected NmeaViewModel nmea;
    protected GpsLoggerViewModel gpsLogger;
    protected GpsTrackingViewModel gpsTracking;
    protected SurveyPresenter surveyPresenter;
    protected ListViewModel list;
    protected SurveyFileViewModel surveyFile;
    protected ExportViewModel export;
    protected MapViewModel map;
    protected NavSettings navSettings;
    protected TrackEditViewModel trackEdit;
    protected PlaybackViewModel playback;
    protected MapViewModel2 map2;
    protected UnitSettings unitSettings;

    /**
     * Being protected, this constructor can't be called from outside this package or its
     * subclasses, so that code has to use getInstance. The explicit nulls match Java's field
     * defaults and only mark each slot as not yet built.
     */
    protected SettingsHub() {
        account = null;
        progress = null;
        connection = null;
        deviceSession = null;
        mapOptions = null;
        resistivity = null;
        chartSettings = null;
        nmea = null;
        gpsLogger = null;
        gpsTracking = null;
        surveyPresenter = null;
        list = null;
        surveyFile = null;
        export = null;
        map = null;
        map2 = null;
        navSettings = null;
        trackEdit = null;
        playback = null;
        unitSettings = null;
    }

    /**
     * The first call creates the hub; every later call returns that same object.
     */
    public static SettingsHub getInstance() {
        if (instance == null) {
            instance = new SettingsHub();
        }

        return instance;
    }

    /**
     * Every getter of this form checks its slot, constructs the view model with this hub on the
     * first call and caches it. The getter names don't follow the types they return (getBoatHelper
     * returns TrackEditViewModel), so go by the return type when looking for a view model.
     */
    public TrackEditViewModel getBoatHelper()
    {
        if (trackEdit == null)
        {
            trackEdit = new TrackEditViewModel(this);
        }

        return trackEdit;
    }


    public ExportViewModel getCourseHelper()
    {
        if (export == null)
        {
            export = new ExportViewModel(this);
        }

        return export;
    }

    public GpsTrackingViewModel getEntryHelper()
    {
        if (gpsTracking == null)
        {
            gpsTracking = new GpsTrackingViewModel(this);
        }

        return gpsTracking;
    }

    public GpsLoggerViewModel getGpsHelper()
    {
        if (gpsLogger == null)
        {
            gpsLogger = new GpsLoggerViewModel(this);
        }

        return gpsLogger;
    }

    public MapViewModel getMarkerHelper()
    {
        if (map == null)
        {
            map = new MapViewModel(this);
        }

        return map;
    }

    public ConnectionViewModel getAnchorHelper()
    {
        if (connection == null)
        {
            connection = new ConnectionViewModel(this);
        }

        return connection;
    }

    public MapOptionsViewModel getNavHelper()
    {
        if (mapOptions == null)
        {
            mapOptions = new MapOptionsViewModel(this);
        }

        return mapOptions;
    }

    /**
     * MapViewModel2 has its own slot, map2, separate from the MapViewModel that getMarkerHelper
     * builds, so the two are independent objects.
     */
    public MapViewModel2 getTrackHelper()
    {
        if (map2 == null)
        {
            map2 = new MapViewModel2(this);
        }

        return map2;
    }

    public ChartSettingsViewModel getRouteHelper()
    {
        if (chartSettings == null)
        {
            chartSettings = new ChartSettingsViewModel(this);
        }

        return chartSettings;
    }

    public NmeaViewModel getChartHelper()
    {
        if (nmea == null)
        {
            nmea = new NmeaViewModel(this);
        }

        return nmea;
    }

    public ListViewModel getCableHelper()
    {
        if (list == null)
        {
            list = new ListViewModel(this);
        }

        return list;
    }

    public ProgressViewModel getElectrodeHelper()
    {
        if (progress == null)
        {
            progress = new ProgressViewModel(this);
        }

        return progress;
    }

    public ResistivityViewModel getSensorHelper()
    {
        if (resistivity == null)
        {
            resistivity = new ResistivityViewModel(this);
        }

        return resistivity;
    }

    public AccountViewModel getLayoutHelper()
    {
        if (account == null)
        {
            account = new AccountViewModel(this);
        }

        return account;
    }


    public DeviceSession getDisplayHelper()
    {
        if (deviceSession == null)
        {
            deviceSession = new DeviceSession(this);
        }

        return deviceSession;
    }

    public SurveyFileViewModel getZoneHelper()
    {
        if (surveyFile == null)
        {
            surveyFile = new SurveyFileViewModel(this);
        }

        return surveyFile;
    }

    public PlaybackViewModel getTimerHelper()
    {
        if (playback == null)
        {
            playback = new PlaybackViewModel(this);
        }

        return playback;
    }


    public SurveyPresenter getSegmentHelper()
    {
        if (surveyPresenter == null)
        {
            surveyPresenter = new SurveyPresenter(this);
        }

        return surveyPresenter;
    }

    /**
     * The first call builds NavSettings, whose constructor reads all its settings from
     * preferences. Later calls return that same instance, so a setter change is seen by every
     * holder of it.
     */
    public NavSettings getNavSettings()
    {
        if (navSettings == null)
        {
            navSettings = new NavSettings(this);
        }

        return navSettings;
    }

    /**
     * Built once like the others. Because a new UnitSettings always starts at meters, this cached
     * instance is what keeps a chosen unit shared between callers.
     */
    public UnitSettings getUnitSettings() {
        if (unitSettings == null) {
            unitSettings = new UnitSettings(this);
        }

        return unitSettings;
    }

    // The names the rest of the app asks for its view models by, each giving the view model of
    // the getter above that builds it.

    public ConnectionViewModel getController() { return getAnchorHelper(); }

    /**
     * ConnectionViewModel has the most aliases. All of them, including getDeviceInfo,
     * instrumentModel, getFlags, alarmModel and getInstrumentState further down, return the single
     * instance from getAnchorHelper.
     */
    public ConnectionViewModel getDevice() { return getAnchorHelper(); }

    public ConnectionViewModel getDeviceSettings() { return getAnchorHelper(); }

    public ConnectionViewModel settingsViewModel() { return getAnchorHelper(); }

    public ConnectionViewModel getSurveyViewModel() { return getAnchorHelper(); }

    public DeviceSession instrumentViewModel() { return getDisplayHelper(); }

    public DeviceSession getInstrumentViewModel() { return getDisplayHelper(); }

    public GpsLoggerViewModel gpsLogViewModel() { return getGpsHelper(); }

    public GpsLoggerViewModel gpsModel() { return getGpsHelper(); }

    /**
     * All four NavSettings aliases share one instance, so a setting changed through getMapStyle is
     * the same value that is read through getSettings.
     */
    public NavSettings getSettings() { return getNavSettings(); }

    public NavSettings getMapSettings() { return getNavSettings(); }

    public NavSettings getMapStyle() { return getNavSettings(); }

    public NavSettings getMapSettingsViewModel() { return getNavSettings(); }

    public UnitSettings getUnitsViewModel() { return getUnitSettings(); }

    public AccountViewModel getViewModel() { return getLayoutHelper(); }

    public AccountViewModel getAccountViewModel() { return getLayoutHelper(); }

    public PlaybackViewModel getSimulationViewModel() { return getTimerHelper(); }

    public ResistivityViewModel getResistivityModel() { return getSensorHelper(); }

    public ResistivityViewModel getResistivityViewModel() { return getSensorHelper(); }

    /**
     * getMapViewModel returns the ResistivityViewModel from getSensorHelper; the MapViewModel
     * instance comes from getMarkerHelper or mapModel.
     */
    public ResistivityViewModel getMapViewModel() { return getSensorHelper(); }

    public ChartSettingsViewModel getChartSettingsViewModel() { return getRouteHelper(); }

    public ChartSettingsViewModel getState() { return getRouteHelper(); }

    public ChartSettingsViewModel getSettingsViewModel() { return getRouteHelper(); }

    public ChartSettingsViewModel getSoundingData() { return getRouteHelper(); }

    public SurveyFileViewModel getSurveyModel() { return getZoneHelper(); }

    public ListViewModel getDetailModel() { return getCableHelper(); }

    /**
     * getProfileModel and getSimulationViewModel both return the PlaybackViewModel built by
     * getTimerHelper.
     */
    public PlaybackViewModel getProfileModel() { return getTimerHelper(); }

    public ProgressViewModel getProgressState() { return getElectrodeHelper(); }

    public ConnectionViewModel getDeviceInfo() { return getAnchorHelper(); }

    public MapViewModel mapModel() { return getMarkerHelper(); }

    public ProgressViewModel progressModel() { return getElectrodeHelper(); }

    public SurveyFileViewModel soundingsModel() { return getZoneHelper(); }

    /**
     * getFileExplorerModel is the only alias for the GpsTrackingViewModel built by getEntryHelper.
     */
    public GpsTrackingViewModel getFileExplorerModel() { return getEntryHelper(); }

    public ConnectionViewModel instrumentModel() { return getAnchorHelper(); }

    public ConnectionViewModel getFlags() { return getAnchorHelper(); }

    public ConnectionViewModel alarmModel() { return getAnchorHelper(); }

    public ConnectionViewModel getInstrumentState() { return getAnchorHelper(); }

    public DeviceSession simulator() { return getDisplayHelper(); }

    public DeviceSession clockModel() { return getDisplayHelper(); }

    public DeviceSession timeSyncViewModel() { return getDisplayHelper(); }

    public GpsLoggerViewModel getComponents() { return getGpsHelper(); }

    public GpsLoggerViewModel getMeasureViewModel() { return getGpsHelper(); }

    public DeviceSession getControlViewModel() { return getDisplayHelper(); }

    public DeviceSession getDataViewModel() { return getDisplayHelper(); }

    /**
     * MapOptionsViewModel and NmeaViewModel each have exactly one alias, getInputModel and
     * getAppState.
     */
    public MapOptionsViewModel getInputModel() { return getNavHelper(); }

    public NmeaViewModel getAppState() { return getChartHelper(); }
}
