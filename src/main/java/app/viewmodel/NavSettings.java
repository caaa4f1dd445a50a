/*
 * Holds navigation, chart-drawing and electrode-cable settings as fields, fills them from the app
 * preferences when constructed, and writes each one back when it changes. loadDefaults reads every
 * setting it persists, using a fallback value when the key is absent. A fresh install therefore
 * starts from those fallbacks, and later runs start from whatever the setters last stored. Each
 * setter takes the same path: compare with the current value, and only on a difference assign the
 * field, store it under its preference key and call notifyPropertyChanged with that setting's id.
 * getElectrodeSpan and getCableLength derive lengths from the electrode fields instead of storing
 * them. Instances are built by SettingsHub, which passes itself in as the service provider.
 */
package app.viewmodel;

import agi.framework.app.AGIApplication;

import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import app.events.SurveySettingsRequestedEvent;
import app.logging.Logger;
import app.measure.ColorChoice;
import app.measure.ControlColor;

public class NavSettings extends BaseViewModel{
    // How the remote display shows the NMEA read-outs: the position comes from the external GPS,
    // and the coordinates carry hemisphere letters or a sign
    public ObservableBoolean externalSource = new ObservableBoolean(true);
    public ObservableBoolean hemisphereCoordinates = new ObservableBoolean(true);
    public ObservableBoolean signedCoordinates = new ObservableBoolean(false);

    /**
     * Colours are held as ColorChoice objects but persisted only as their colour resource id;
     * loadDefaults turns the stored id back into a ColorChoice with ColorChoice.fromColorResId.
     */
    protected ColorChoice navPointerColor;
    /**
     * Both speeds are plain floats read in loadDefaults, with fallbacks 10 and 5; their setters
     * store them without any range check.
     */
    protected float rapidTravelSpeed, rapidSensorTowSpeed;
    protected float boatWidth;
    protected float gpsOffset;
    /**
     * gpsOffsetY has a getter but no setter in this class, so it only ever holds what loadDefaults
     * last read from its key, 0 when the key is absent.
     */
    protected float gpsOffsetY;

    protected int marineChartLineWidth;
    protected int marineChartOverlayLineWidth;
    /**
     * minDisplayDensity and maxDisplayDensity are not settings: loadDefaults fixes them at 10 and
     * 100 on every load, and neither has a key or a setter.
     */
    protected int marineChartDisplayDensity,  minDisplayDensity, maxDisplayDensity;
    protected ColorChoice travelCourseColor;
    protected ColorChoice locationHistoryColor;
    /**
     * Unlike the other colours, the chart background is a ControlColor, with its own
     * fromColorResId used for the round trip through preferences.
     */
    protected ControlColor marineChartBackgroundColor;

    protected int gpsAveragePeriod;
    protected float recalculateThreshold;
    protected float measuringSpeed;

    protected float multiSegmentAngleThreshold;
    protected ColorChoice courseColor;
    protected ColorChoice entryColor;
    protected ColorChoice exitColor;

    /**
     * Spacing, offset and count together give getElectrodeSpan, and cablePaddingFactor scales that
     * span in getCableLength, so any of these four setters changes both derived lengths.
     */
    protected float electrodeSpacing;
    protected float electrodeOffset;
    protected int   electrodeCount;
    protected float cablePaddingFactor;
    protected float minimumTurningRadius;

    /**
     * Integer setting with no bounds enforced anywhere in this class; the fallback when nothing is
     * stored is 1.
     */
    protected int   numberItemsShown;

    protected ColorChoice markerColor;
    protected ColorChoice markerSelectedColor;

    protected ColorChoice segmentColor;
    protected ColorChoice segmentSelectedColor;
    protected float coursePaddingStart;
    protected float coursePaddingEnd;
    protected float measuringTurningSpeed;

    /**
     * Runs loadDefaults straight away, so every getter returns a preference-backed value from
     * construction on. AGIApplication.instance and its app preferences must already be available
     * when the first instance is built, because loadDefaults dereferences them for every field.
     */
    public NavSettings(SettingsHub serviceProvider) {
        super(serviceProvider);
        loadDefaults();
    }

    public ColorChoice getMarkerSelectedColor() {
        return markerSelectedColor;
    }

    public float getMeasuringSpeed() {
        return measuringSpeed;
    }

    public float getMeasuringTurningSpeed() {
        return measuringTurningSpeed;
    }

    public float getMinimumTurningRadius()
    {
        return minimumTurningRadius;
    }

    public float getMultiSegmentAngleThreshold()
    {
        return multiSegmentAngleThreshold;
    }

    public ColorChoice getNavPointerColor() {
        return navPointerColor;
    }

    public int getNumberItemsShown() {
        return numberItemsShown;
    }

    public int getMarineChartOverlayLineWidth() {
        return marineChartOverlayLineWidth;
    }

    public float getRapidSensorTowSpeed() {
        return rapidSensorTowSpeed;
    }

    public float getRapidTravelSpeed() {
        return rapidTravelSpeed;
    }

    public float getRecalculateThreshold() {
        return recalculateThreshold;
    }

    public ColorChoice getSegmentColor() {
        return segmentColor;
    }

    // The padding factor is a percentage added on top of the electrode span
    public float getCableLength()
    {
        // Nothing is cached, so the result always follows the current fields. With the fallbacks
        // (offset 1, spacing 10, 11 electrodes, padding 20) the span is 1 + 10 × 10 = 101 and the
        // cable length is 101 × 1.2 = 121.2. A padding of 0 gives exactly the span.
        return(getElectrodeSpan() * (1 + (getCablePaddingFactor()/100)));
    }

    public ColorChoice getSegmentSelectedColor() {
        return segmentSelectedColor;
    }

    public ColorChoice getTravelCourseColor()
    {
        return travelCourseColor;
    }


    /**
     * The view argument is never read; the method only logs the call and posts a new
     * SurveySettingsRequestedEvent on the application event bus, leaving any reaction to that
     * bus's subscribers.
     */
    public void onSettingsButtonClicked(View view) {
        Logger.logMethod();
        AGIApplication.eventBus.post(new SurveySettingsRequestedEvent());
    }

    /**
     * The float != test means a NaN argument always counts as a change, while 0.0 and -0.0 count
     * as equal and do nothing. The field is assigned before the preference write and the
     * notification, so a callback that calls getBoatWidth already sees the new width. An unchanged
     * value causes neither a write nor a callback.
     */
    public void setBoatWidth(float boatWidth) {
        boolean isChanged;
        isChanged = this.boatWidth != boatWidth;
        if (isChanged) {
            this.boatWidth = boatWidth;
            AGIApplication.instance.getAppPreferences().edit().putFloat("BOAT_WIDTH_M", this.boatWidth).apply();

            notifyPropertyChanged(25);
        }
    }

    /**
     * Only id 27 is raised here; getCableLength and getElectrodeSpan have no notification of their
     * own in this class. Anything that displays the cable length must refresh on this id and on
     * the ids of the three electrode setters.
     */
    public void setCablePaddingFactor(float cablePaddingFactor) {
        boolean isChanged;
        isChanged = this.cablePaddingFactor != cablePaddingFactor;
        if (isChanged) {
            this.cablePaddingFactor = cablePaddingFactor;
            AGIApplication.instance.getAppPreferences().edit().putFloat("CABLE_LENGTH_PADDING_FACTOR", this.cablePaddingFactor).apply();
            notifyPropertyChanged(27);
        }
    }

    /**
     * Widths are stored as given, with no range check, so zero or negative values reach the
     * preferences unchanged.
     */
    public void setMarineChartLineWidth(int marineChartLineWidth) {
        boolean isChanged;
        isChanged = this.marineChartLineWidth != marineChartLineWidth;
        if (isChanged) {
            this.marineChartLineWidth = marineChartLineWidth;
            AGIApplication.instance.getAppPreferences().edit().putInt("MARINE_CHART_LINE_WIDTH_SETTINGS_KEY", this.marineChartLineWidth).apply();
            notifyPropertyChanged(31);
        }
    }

    /**
     * Only the lower bound is applied here, and the change test compares the unclamped argument.
     * While the value is 10, asking for 5 still rewrites the preference and calls notifyPropertyChanged(33).
     */
    public void setMarineChartDisplayDensity(int marineChartDisplayDensity) {
        boolean isChanged;
        isChanged = this.marineChartDisplayDensity != marineChartDisplayDensity;
        if (isChanged) {
            this.marineChartDisplayDensity = Math.max(getMinDisplayDensity(), marineChartDisplayDensity);
            AGIApplication.instance.getAppPreferences().edit().putInt("MARINE_CHART_DISPLAY_DENSITY_SETTINGS_KEY", this.marineChartDisplayDensity).apply();
            notifyPropertyChanged(33);
        }
    }

    /**
     * ColorChoice values are compared by reference, and only getColorResId() is written. After a
     * restart, the colour is whatever ColorChoice.fromColorResId returns for that stored id.
     */
    public void setCourseColor(ColorChoice courseColor) {
        boolean isChanged;
        isChanged = this.courseColor != courseColor;
        if (isChanged) {
            this.courseColor = courseColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("COURSE_COLOR", this.courseColor.getColorResId()).apply();
            notifyPropertyChanged(39);
        }
    }

    public void setCoursePaddingEnd(float coursePaddingEnd) {
        boolean isChanged;
        isChanged = this.coursePaddingEnd != coursePaddingEnd;
        if (isChanged) {
            this.coursePaddingEnd = coursePaddingEnd;
            AGIApplication.instance.getAppPreferences().edit().putFloat("COURSE_PADDING_END_M_SETTINGS_KEY", this.coursePaddingEnd).apply();
            notifyPropertyChanged(40);
        }
    }

    public void setCoursePaddingStart(float coursePaddingStart) {
                boolean isChanged;
        isChanged = this.coursePaddingStart != coursePaddingStart;
        if (isChanged) {
            this.coursePaddingStart = coursePaddingStart;
            AGIApplication.instance.getAppPreferences().edit().putFloat("COURSE_PADDING_START_M_SETTINGS_KEY", this.coursePaddingStart).apply();
            notifyPropertyChanged(41);
        }
    }

    /**
     * The count enters getElectrodeSpan as count − 1 gaps. With spacing 10, 11 electrodes give 100
     * of spacing, a single electrode gives just the offset, and 0 electrodes give offset − 10,
     * since no bounds are checked here.
     */
    public void setElectrodeCount(int electrodeCount) {
                boolean isChanged;
        isChanged = this.electrodeCount != electrodeCount;
        if (isChanged) {
            this.electrodeCount = electrodeCount;
            AGIApplication.instance.getAppPreferences().edit().putInt("ELECTRODE_COUNT", this.electrodeCount).apply();
            notifyPropertyChanged(56);
        }
    }

    /**
     * The offset adds one-for-one to getElectrodeSpan before padding. With a padding factor of 20,
     * raising the offset by 1 raises getCableLength by 1.2.
     */
    public void setElectrodeOffset(float electrodeOffset) {
                boolean isChanged;
        isChanged = this.electrodeOffset != electrodeOffset;
        if (isChanged) {
            this.electrodeOffset = electrodeOffset;
            AGIApplication.instance.getAppPreferences().edit().putFloat("ELECTRODE_OFFSET_FROM_ANCHOR_M", this.electrodeOffset).apply();
            notifyPropertyChanged(57);
        }
    }

    /**
     * Spacing is multiplied by count − 1. With 11 electrodes, a spacing change of 1 changes the
     * span by 10, and with padding 20 it changes the cable length by 12.
     */
    public void setElectrodeSpacing(float electrodeSpacing) {
        boolean isChanged;
        isChanged = this.electrodeSpacing != electrodeSpacing;
        if (isChanged) {
            this.electrodeSpacing = electrodeSpacing;
            AGIApplication.instance.getAppPreferences().edit().putFloat("ELECTRODE_SPACING_M", this.electrodeSpacing).apply();
            notifyPropertyChanged(59);
        }
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Only forwards to the superclass, so registering a callback here behaves exactly as it
        // does in BaseViewModel.
        super.addOnPropertyChangedCallback(callback);
    }

    /**
     * Follows the same identity check and resource-id storage as setCourseColor. Entry and exit
     * colours use separate keys and separate ids, so changing one never notifies observers of the
     * other.
     */
    public void setEntryColor(ColorChoice entryColor) {
                boolean isChanged;
        isChanged = this.entryColor != entryColor;
        if (isChanged) {
            this.entryColor = entryColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("ENTRY_COLOR", this.entryColor.getColorResId()).apply();
            notifyPropertyChanged(62);
        }
    }

    public void setExitColor(ColorChoice exitColor) {
                        boolean isChanged;
        isChanged = this.exitColor != exitColor;
        if (isChanged) {
            this.exitColor = exitColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("EXIT_COLOR", this.exitColor.getColorResId()).apply();
            notifyPropertyChanged(63);
        }
    }

    /**
     * The average period is an int stored with no lower bound; 0 or a negative value is persisted
     * and returned as given.
     */
    public void setGpsAveragePeriod(int gpsAveragePeriod) {
                                boolean isChanged;
        isChanged = this.gpsAveragePeriod != gpsAveragePeriod;
        if (isChanged) {
            this.gpsAveragePeriod = gpsAveragePeriod;
            AGIApplication.instance.getAppPreferences().edit().putInt("GPS_AVERAGE_PERIOD_SETTINGS_KEY", this.gpsAveragePeriod).apply();
            notifyPropertyChanged(68);
        }
    }

    /**
     * Only this horizontal offset can be set here; its companion gpsOffsetY is read back in
     * loadDefaults but never written by this class.
     */
    public void setGpsOffset(float gpsOffset) {
                        boolean isChanged;
        isChanged = this.gpsOffset != gpsOffset;
        if (isChanged) {
            this.gpsOffset = gpsOffset;
            AGIApplication.instance.getAppPreferences().edit().putFloat("GPS_OFFSET_FROM_ANCHOR_M", this.gpsOffset).apply();
            notifyPropertyChanged(70);
        }
    }

    public void setLocationHistoryColor(ColorChoice locationHistoryColor) {
        boolean isChanged;
        isChanged = this.locationHistoryColor != locationHistoryColor;
        if (isChanged) {
            this.locationHistoryColor = locationHistoryColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("LOCATION_HISTORY_COLOR_SETTINGS_KEY", this.locationHistoryColor.getColorResId()).apply();
            notifyPropertyChanged(82);
        }
    }

    /**
     * Overwrites the fields directly instead of going through the setters, so nothing is written
     * back and no property-changed callback fires. Observers bound before a second call keep
     * showing the old values until something else notifies them. The three ObservableBoolean
     * fields are not touched.
     */
    public void loadDefaults() {
        Logger.logMessage("clear()");

        // Each colour's fallback is the resource id of a default ColorChoice, so when the key is
        // absent, fromColorResId resolves it straight back to that default colour.
        navPointerColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("NAV_POINTER_COLOR", ColorChoice.BLACK.getColorResId()));
        courseColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("COURSE_COLOR", ColorChoice.ORANGE.getColorResId()));
        travelCourseColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("TRAVEL_COURSE_COLOR_SETTINGS_KEY", ColorChoice.BLUE.getColorResId()));
        locationHistoryColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("LOCATION_HISTORY_COLOR_SETTINGS_KEY", ColorChoice.MAGENTA.getColorResId()));
        entryColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("ENTRY_COLOR", ColorChoice.GREEN.getColorResId()));
        exitColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("EXIT_COLOR", ColorChoice.RED.getColorResId()));

        markerColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("MARKER_COLOR", ColorChoice.GREEN.getColorResId()));
        markerSelectedColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("MARKER_SELECTED_COLOR", ColorChoice.BLUE.getColorResId()));

        segmentColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("SEGMENT_COLOR", ColorChoice.GREEN.getColorResId()));
        segmentSelectedColor = ColorChoice.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("SEGMENT_SELECTED_COLOR", ColorChoice.BLUE.getColorResId()));

        marineChartBackgroundColor = ControlColor.fromColorResId(AGIApplication.instance.getAppPreferences().getInt("MARINE_CHART_BACKGROUND_COLOR_SETTINGS_KEY", ControlColor.LIGHT_GRAY.getColorResId()));
        marineChartLineWidth = AGIApplication.instance.getAppPreferences().getInt("MARINE_CHART_LINE_WIDTH_SETTINGS_KEY", 4);
        marineChartOverlayLineWidth = AGIApplication.instance.getAppPreferences().getInt("MARINE_CHART_OVERLAY_LINE_WIDTH_SETTINGS_KEY", 9);
        // The stored density is taken as is, even below the minimum; the lower bound is applied
        // only when setMarineChartDisplayDensity runs.
        marineChartDisplayDensity = AGIApplication.instance.getAppPreferences().getInt("MARINE_CHART_DISPLAY_DENSITY_SETTINGS_KEY", 50);
        // These bounds are reset on every load. getMinDisplayDensity feeds the clamp in
        // setMarineChartDisplayDensity, while getMaxDisplayDensity is only handed out to callers
        // and is not applied anywhere in this class.
        minDisplayDensity = 10;
        maxDisplayDensity = 100;

        boatWidth = AGIApplication.instance.getAppPreferences().getFloat("BOAT_WIDTH_M", 3);
        gpsOffset = AGIApplication.instance.getAppPreferences().getFloat("GPS_OFFSET_FROM_ANCHOR_M", 1.0f);
        gpsOffsetY = AGIApplication.instance.getAppPreferences().getFloat("GPS_OFFSET_Y_FROM_ANCHOR_M", 0.0f);

        electrodeOffset = AGIApplication.instance.getAppPreferences().getFloat("ELECTRODE_OFFSET_FROM_ANCHOR_M", 1.0f);
        electrodeSpacing = AGIApplication.instance.getAppPreferences().getFloat("ELECTRODE_SPACING_M", 10.0f);
        electrodeCount = AGIApplication.instance.getAppPreferences().getInt("ELECTRODE_COUNT", 11);
        cablePaddingFactor = AGIApplication.instance.getAppPreferences().getFloat("CABLE_LENGTH_PADDING_FACTOR", 20.0f);

        minimumTurningRadius = AGIApplication.instance.getAppPreferences().getFloat("MINIMUM_TURNING_RADIUS_M", 15.0f);
        multiSegmentAngleThreshold = AGIApplication.instance.getAppPreferences().getFloat("MULTI_SEGMENT_ANGLE_THRESHOLD_DEG", 5.0f);

        recalculateThreshold = AGIApplication.instance.getAppPreferences().getFloat("RECALCULATE_TRAVEL_COURSE_THRESHOLD_M_SETTINGS_KEY", 5.0f);
        gpsAveragePeriod = AGIApplication.instance.getAppPreferences().getInt("GPS_AVERAGE_PERIOD_SETTINGS_KEY", 3);
        rapidTravelSpeed = AGIApplication.instance.getAppPreferences().getFloat("RAPID_TRAVEL_SPEED_KN_SETTINGS_KEY", 10.0f);
        rapidSensorTowSpeed = AGIApplication.instance.getAppPreferences().getFloat("RAPID_SENSOR_TOW_SPEED_KN_SETTINGS_KEY", 5.0f);
        measuringSpeed = AGIApplication.instance.getAppPreferences().getFloat("MEASURING_SPEED_KN_SETTINGS_KEY", 1.0f);
        measuringTurningSpeed = AGIApplication.instance.getAppPreferences().getFloat("MEASURING_TURNING_SPEED_KN_SETTINGS_KEY", 1.0f);

        coursePaddingStart = AGIApplication.instance.getAppPreferences().getFloat("COURSE_PADDING_START_M_SETTINGS_KEY", 0);
        coursePaddingEnd = AGIApplication.instance.getAppPreferences().getFloat("COURSE_PADDING_END_M_SETTINGS_KEY", 0);
        numberItemsShown = AGIApplication.instance.getAppPreferences().getInt("NUMBER_ITEMS_SHOWN_SETTINGS_KEY", 1);
    }

    /**
     * Takes a ControlColor rather than a ColorChoice but otherwise follows the colour setters:
     * identity comparison, then storage of getColorResId() under the background key.
     */
    public void setMarineChartBackgroundColor(ControlColor marineChartBackgroundColor) {
        boolean isChanged;
        isChanged = this.marineChartBackgroundColor != marineChartBackgroundColor;
        if (isChanged) {
            this.marineChartBackgroundColor = marineChartBackgroundColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("MARINE_CHART_BACKGROUND_COLOR_SETTINGS_KEY", this.marineChartBackgroundColor.getColorResId()).apply();
            notifyPropertyChanged(88);
        }
    }

    public float getBoatWidth() {
        return boatWidth;
    }

    public void setMarkerColor(ColorChoice markerColor) {
        boolean isChanged;
        isChanged = this.markerColor != markerColor;
        if (isChanged) {
            this.markerColor = markerColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("MARKER_COLOR", this.markerColor.getColorResId()).apply();
            notifyPropertyChanged(93);
        }
    }

    /**
     * electrodeCount − 1 is computed in int arithmetic before it is multiplied by the float
     * spacing. The fallbacks give 1 + 10 × 10 = 101, and a count of 0 or below gives a span
     * smaller than the offset.
     */
    public float getElectrodeSpan() {
        return electrodeOffset + electrodeSpacing * (electrodeCount - 1);
    }

    public void setMarkerSelectedColor(ColorChoice markerSelectedColor) {
                boolean isChanged;
        isChanged = this.markerSelectedColor != markerSelectedColor;
        if (isChanged) {
            this.markerSelectedColor = markerSelectedColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("MARKER_SELECTED_COLOR", this.markerSelectedColor.getColorResId()).apply();
            notifyPropertyChanged(94);
        }
    }

    public float getCablePaddingFactor() {
        return cablePaddingFactor;
    }

    public void setMeasuringSpeed(float measuringSpeed) {
                        boolean isChanged;
        isChanged = this.measuringSpeed != measuringSpeed;
        if (isChanged) {
            this.measuringSpeed = measuringSpeed;
            AGIApplication.instance.getAppPreferences().edit().putFloat("MEASURING_SPEED_KN_SETTINGS_KEY", this.measuringSpeed).apply();
            notifyPropertyChanged(96);
        }
    }

    public int getMarineChartLineWidth() {
        return marineChartLineWidth;
    }

    public void setMeasuringTurningSpeed(float measuringTurningSpeed) {
                        boolean isChanged;
        isChanged = this.measuringTurningSpeed != measuringTurningSpeed;
        if (isChanged) {
            this.measuringTurningSpeed = measuringTurningSpeed;
            AGIApplication.instance.getAppPreferences().edit().putFloat("MEASURING_TURNING_SPEED_KN_SETTINGS_KEY", this.measuringTurningSpeed).apply();
            notifyPropertyChanged(97);
        }
    }

    public int getMarineChartDisplayDensity() {
        return marineChartDisplayDensity;
    }

    /**
     * Stored as given; the radius is not checked against any other setting here, so 0 or a
     * negative value is accepted.
     */
    public void setMinimumTurningRadius(float minimumTurningRadius) {
        boolean isChanged;
        isChanged = this.minimumTurningRadius != minimumTurningRadius;
        if (isChanged) {
            this.minimumTurningRadius = minimumTurningRadius;
            AGIApplication.instance.getAppPreferences().edit().putFloat("MINIMUM_TURNING_RADIUS_M", this.minimumTurningRadius).apply();
            notifyPropertyChanged(99);
        }
    }

    public int getMaxDisplayDensity() {
        return maxDisplayDensity;
    }

    public void setMultiSegmentAngleThreshold(float multiSegmentAngleThreshold) {
                boolean isChanged;
        isChanged = this.multiSegmentAngleThreshold != multiSegmentAngleThreshold;
        if (isChanged) {
            this.multiSegmentAngleThreshold = multiSegmentAngleThreshold;
            AGIApplication.instance.getAppPreferences().edit().putFloat("MULTI_SEGMENT_ANGLE_THRESHOLD_DEG", this.multiSegmentAngleThreshold).apply();
            notifyPropertyChanged(100);
        }
    }

    public int getMinDisplayDensity() {
        return minDisplayDensity;
    }

    public void setNavPointerColor(ColorChoice navPointerColor) {
                boolean isChanged;
        isChanged = this.navPointerColor != navPointerColor;
        if (isChanged) {
            this.navPointerColor = navPointerColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("NAV_POINTER_COLOR", this.navPointerColor.getColorResId()).apply();
            notifyPropertyChanged(101);
        }
    }

    public ColorChoice getCourseColor() {
        return courseColor;
    }

    /**
     * No bounds are checked, so 0 and negative counts are stored and later returned by
     * getNumberItemsShown unchanged.
     */
    public void setNumberItemsShown(int numberItemsShown) {
                        boolean isChanged;
        isChanged = this.numberItemsShown != numberItemsShown;
        if (isChanged) {
            this.numberItemsShown = numberItemsShown;
            AGIApplication.instance.getAppPreferences().edit().putInt("NUMBER_ITEMS_SHOWN_SETTINGS_KEY", this.numberItemsShown).apply();
            notifyPropertyChanged(102);
        }
    }

    public float getCoursePaddingEnd() {
        return coursePaddingEnd;
    }

    public void setMarineChartOverlayLineWidth(int marineChartOverlayLineWidth) {
                        boolean isChanged;
        isChanged = this.marineChartOverlayLineWidth != marineChartOverlayLineWidth;
        if (isChanged) {
            this.marineChartOverlayLineWidth = marineChartOverlayLineWidth;
            AGIApplication.instance.getAppPreferences().edit().putInt("MARINE_CHART_OVERLAY_LINE_WIDTH_SETTINGS_KEY", this.marineChartOverlayLineWidth).apply();
            notifyPropertyChanged(103);
        }
    }

    public float getCoursePaddingStart() {
        return coursePaddingStart;
    }

    /**
     * Like setRapidTravelSpeed, this writes the value with no relation to it enforced; the two
     * speeds can be set in either order to any values.
     */
    public void setRapidSensorTowSpeed(float rapidSensorTowSpeed) {
                        boolean isChanged;
        isChanged = this.rapidSensorTowSpeed != rapidSensorTowSpeed;
        if (isChanged) {
            this.rapidSensorTowSpeed = rapidSensorTowSpeed;
            AGIApplication.instance.getAppPreferences().edit().putFloat("RAPID_SENSOR_TOW_SPEED_KN_SETTINGS_KEY", this.rapidSensorTowSpeed).apply();
            notifyPropertyChanged(111);
        }
    }

    public int getElectrodeCount() {
        return electrodeCount;
    }

    public void setRapidTravelSpeed(float rapidTravelSpeed) {
                        boolean isChanged;
        isChanged = this.rapidTravelSpeed != rapidTravelSpeed;
        if (isChanged) {
            this.rapidTravelSpeed = rapidTravelSpeed;
            AGIApplication.instance.getAppPreferences().edit().putFloat("RAPID_TRAVEL_SPEED_KN_SETTINGS_KEY", this.rapidTravelSpeed).apply();
            notifyPropertyChanged(112);
        }
    }

    public float getElectrodeOffset() {
        return electrodeOffset;
    }

    public void setRecalculateThreshold(float recalculateThreshold) {
                        boolean isChanged;
        isChanged = this.recalculateThreshold != recalculateThreshold;
        if (isChanged) {
            this.recalculateThreshold = recalculateThreshold;
            AGIApplication.instance.getAppPreferences().edit().putFloat("RECALCULATE_TRAVEL_COURSE_THRESHOLD_M_SETTINGS_KEY", this.recalculateThreshold).apply();
            notifyPropertyChanged(114);
        }
    }

    public float getElectrodeSpacing() {
        return electrodeSpacing;
    }

    public void setSegmentColor(ColorChoice segmentColor) {
                        boolean isChanged;
        isChanged = this.segmentColor != segmentColor;
        if (isChanged) {
            this.segmentColor = segmentColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("SEGMENT_COLOR", this.segmentColor.getColorResId()).apply();
            notifyPropertyChanged(119);
        }
    }

    public ColorChoice getEntryColor() {
        return entryColor;
    }

    public void setSegmentSelectedColor(ColorChoice segmentSelectedColor) {
                        boolean isChanged;
        isChanged = this.segmentSelectedColor != segmentSelectedColor;
        if (isChanged) {
            this.segmentSelectedColor = segmentSelectedColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("SEGMENT_SELECTED_COLOR", this.segmentSelectedColor.getColorResId()).apply();
            notifyPropertyChanged(121);
        }
    }

    public ColorChoice getExitColor() {
        return exitColor;
    }

    /**
     * The travel-course colour uses its own key and id, separate from setCourseColor, so the two
     * can differ and notify independently.
     */
    public void setTravelCourseColor(ColorChoice travelCourseColor) {
        boolean isChanged;
        isChanged = this.travelCourseColor != travelCourseColor;
        if (isChanged) {
            this.travelCourseColor = travelCourseColor;
            AGIApplication.instance.getAppPreferences().edit().putInt("TRAVEL_COURSE_COLOR_SETTINGS_KEY", this.travelCourseColor.getColorResId()).apply();
            notifyPropertyChanged(144);
        }
    }

    public int getGpsAveragePeriod() {
        return gpsAveragePeriod;
    }

    public float getGpsOffset() {
        return gpsOffset;
    }

    /**
     * This value changes only when loadDefaults runs again after its preference key has been
     * altered elsewhere.
     */
    public float getGpsOffsetY() {
        return gpsOffsetY;
    }

    public ColorChoice getLocationHistoryColor() {
        return locationHistoryColor;
    }

    /**
     * The one colour getter that returns a ControlColor; the others all return ColorChoice.
     */
    public ControlColor getMarineChartBackgroundColor() {
        return marineChartBackgroundColor;
    }

    public ColorChoice getMarkerColor() {
        return markerColor;
    }

}
