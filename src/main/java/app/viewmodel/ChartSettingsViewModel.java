/*
 * Holds the settings and live state of a sounding chart: a SoundingTrack whose four edges are
 * exposed as first to fourth values, plot options written to the app preferences on each change,
 * min, max and offset values, and counters and flags for data and measuring. Setters act only when
 * the value differs and then raise a property change for bound views. reset restores defaults from
 * the preferences, creates the track on first use and empties it. The unit-settings callback
 * re-announces the four values whenever unit settings change.
 */
package app.viewmodel;

import agi.app.MarinePoint;
import agi.framework.app.AGIApplication;

import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.chart.data.SoundingGroup;
import app.chart.data.SoundingTrack;
import app.events.ChartHelpEvent;
import app.events.SurveySettingsRequestedEvent;
import app.logging.Logger;
import app.measure.MeasurementType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartSettingsViewModel extends BaseViewModel {
    public SoundingTrack chart;
    public List<SoundingGroup> soundings;
    public ObservableInt leftCount;
    public ObservableInt rightCount;
    public ObservableBoolean hasData;
    public ObservableBoolean hasLeftData;
    public ObservableBoolean hasRightData;
    public ObservableBoolean measuring;
    public ObservableField<Date> time;
    protected boolean gradientScaleOverall;
    protected MeasurementType plotType;
    protected boolean showMarineOverlays;
    protected boolean scaleZero;
    protected boolean channelLineMode;
    protected float minValue;
    protected float maxValue;
    protected float offset;
    protected int maxSoundings;

    protected Observable.OnPropertyChangedCallback soundingsListener =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    // Raises the same four ids the value setters use, so all four edge values are
                    // read again after a unit change.
                    hasData.set(hasNonZeroValue());
                    notifyPropertyChanged(71);
                    notifyPropertyChanged(72);
                    notifyPropertyChanged(58);
                    notifyPropertyChanged(59);
                }
            };


    public ChartSettingsViewModel(SettingsHub settings) {
        super(settings);

        leftCount = new ObservableInt();
        rightCount = new ObservableInt();
        hasData = new ObservableBoolean();
        hasLeftData = new ObservableBoolean();
        hasRightData = new ObservableBoolean();
        measuring = new ObservableBoolean();
        time = new ObservableField<>();

        reset();

        // Registered after reset, so the listener's hasNonZeroValue call finds a track.
        app.getUnitSettings().addOnPropertyChangedCallback(soundingsListener);
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        if (offset != value) {
            offset = value;
            notifyPropertyChanged(48);
        }
    }

    public double getFirstValue() {
        return chart.getRight();
    }

    public void setFirstValue(double value) {
        // Each of the four value setters maps to one track edge (first is right, second bottom,
        // third left, fourth top) and refreshes hasData, which depends on the bottom edge alone.
        if (chart.getRight() != value) {
            chart.setRight(value);
            notifyPropertyChanged(58);
            hasData.set(hasNonZeroValue());
        }
    }

    public double getSecondValue() {
        return chart.getBottom();
    }

    public void setSecondValue(double value) {
        if (chart.getBottom() != value) {
            chart.setBottom(value);
            notifyPropertyChanged(59);
            hasData.set(hasNonZeroValue());
        }
    }

    public double getThirdValue() {
        Logger.log("%f", chart.getLeft());
        return chart.getLeft();
    }

    public void setThirdValue(double value) {
        if (chart.getLeft() != value) {
            Logger.log("old: %f, new: %f", chart.getLeft(), value);
            chart.setLeft(value);
            notifyPropertyChanged(71);
            hasData.set(hasNonZeroValue());
        }
    }

    public double getFourthValue() {
        return chart.getTop();
    }

    public void setFourthValue(double value) {
        if (chart.getTop() != value) {
            chart.setTop(value);
            notifyPropertyChanged(72);
            hasData.set(hasNonZeroValue());
        }
    }

    public boolean isGradientScaleOverall() {
        return gradientScaleOverall;
    }

    public void setGradientScaleOverall(boolean value) {
        if (gradientScaleOverall != value) {
            gradientScaleOverall = value;
            // On the first reset this runs before the track exists; reset applies the value to the
            // new track afterwards.
            if (chart != null) {
                chart.setFullRange(value);
            }
            notifyPropertyChanged(74);
            // apply writes the preference asynchronously, but the field is already updated, so the
            // getter returns the new value at once.
            AGIApplication.instance.getAppPreferences().edit()
                    .putBoolean("GRADIENT_SCALE_OVERALL_SETTINGS_KEY",
                            gradientScaleOverall)
                    .apply();
        }
    }


    /**
     * Needs data and no connected instrument. While measuring it also needs the measure model's
     * measuring to be off.
     */
    public boolean canShowChart() {
        // The measure model's flag is read only while this model is measuring; with data, no
        // connected instrument and measuring off, the result is true without consulting it.
        return hasData.get() && !app.getInstrumentState().connected.get() &&
                (!measuring.get() || measuring.get() &&
                        !app.getMeasureViewModel().measuring.get());
    }

    public MeasurementType getPlotType() {
        return plotType;
    }

    public void setPlotType(MeasurementType value) {
        if (plotType != value) {
            plotType = value;
            notifyPropertyChanged(89);
        }
    }

    public boolean isScaleZero() {
        return scaleZero;
    }

    public void setScaleZero(boolean value) {
        if (scaleZero != value) {
            scaleZero = value;
            notifyPropertyChanged(90);
            AGIApplication.instance.getAppPreferences().edit()
                    .putBoolean("MARINE_CHART_OVERLAYS_SCALE_ZERO_SETTINGS_KEY",
                            scaleZero)
                    .apply();
        }
    }

    public boolean hasNonZeroValue() {
        // True when the bottom edge, exposed as the second value, is non-zero; the other three
        // edges do not count.
        return (chart.getBottom() != 0);
    }

    public boolean isShowMarineOverlays() {
        return showMarineOverlays;
    }

    public void setShowMarineOverlays(boolean value) {
        if (showMarineOverlays != value) {
            showMarineOverlays = value;
            notifyPropertyChanged(128);
            AGIApplication.instance.getAppPreferences().edit()
                    .putBoolean("SHOW_MARINE_CHART_OVERLAYS_SETTINGS_KEY",
                            showMarineOverlays)
                    .apply();
        }
    }

    public void reset() {
        Logger.log("clear()");
        // Each setter below persists only when its field changes, so restoring from the
        // preferences writes back just the values that differ from the field.
        setPlotType(MeasurementType.APPARENT_RESISTIVITY);

        setShowMarineOverlays(
                AGIApplication.instance.getAppPreferences()
                        .getBoolean("SHOW_MARINE_CHART_OVERLAYS_SETTINGS_KEY", true));
        setGradientScaleOverall(
                AGIApplication.instance.getAppPreferences()
                        .getBoolean("GRADIENT_SCALE_OVERALL_SETTINGS_KEY", true));
        setScaleZero(
                AGIApplication.instance.getAppPreferences()
                        .getBoolean("MARINE_CHART_OVERLAYS_SCALE_ZERO_SETTINGS_KEY", true));
        setChannelLineMode(
                AGIApplication.instance.getAppPreferences().getBoolean(
                        "CHANNEL_LINE_CHART_MODE_SETTINGS_KEY", false));
        setChannelLineMode(false);

        // The stored limit reaches the track only when the track is created below; later resets
        // reassign the field without touching an existing track, and setMaxSoundings is the path
        // that updates it.
        maxSoundings = AGIApplication.instance.getAppPreferences().
                getInt("MARINE_CHART_MAX_SOUNDINGS", 200);

        if (chart == null) {
            chart = new SoundingTrack();
            chart.setMaxGroups(getMaxSoundings());
        }
        // The track object is kept across resets and emptied, so anything holding the reference
        // sees the cleared data.
        chart.clear();

        chart.setFullRange(isGradientScaleOverall());

        // Like the track, the soundings list is created once and only emptied on later resets.
        if (soundings == null) {
            soundings = new ArrayList<>();
        }

        soundings.clear();
        leftCount.set(0);
        rightCount.set(0);
        // Going through the setters notifies observers only for values that were not already zero.
        setMinValue(0);
        setOffset(0);
        setMaxValue(0);

        hasData.set(false);
        hasLeftData.set(false);
        hasRightData.set(false);
        measuring.set(false);
    }

    public boolean isChannelLineMode() {
        return channelLineMode;
    }

    public void setChannelLineMode(boolean value) {
        if (channelLineMode != value) {
            channelLineMode = value;
            // Persisted like the other chart options, under its own preference key.
            notifyPropertyChanged(30);
            AGIApplication.instance.getAppPreferences().edit()
                    .putBoolean("CHANNEL_LINE_CHART_MODE_SETTINGS_KEY",
                            channelLineMode)
                    .apply();
        }
    }

    public int getMaxSoundings() {
        return maxSoundings;
    }

    public void setMaxSoundings(int value) {
        // Zero, negative or unchanged limits are ignored; a valid one is stored, notified and
        // applied to the track if the track exists.
        if (maxSoundings != value && value > 0) {
            AGIApplication.instance.getAppPreferences().edit()
                    .putInt("MARINE_CHART_MAX_SOUNDINGS",
                            value)
                    .apply();
            maxSoundings = value;
            notifyPropertyChanged(36);

            if (chart != null) {
                chart.setMaxGroups(getMaxSoundings());
            }
        }
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float value) {
        if (minValue != value) {
            minValue = value;
            notifyPropertyChanged(42);
        }
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float value) {
        if (maxValue != value) {
            maxValue = value;
            notifyPropertyChanged(47);
        }
    }

    public void onClickHelp(View view) {
        Logger.trace();
        // Only posts an event; this model holds no view to show the help itself.
        AGIApplication.eventBus.post(new ChartHelpEvent());
    }

    /**
     * The chart's settings are part of the survey settings.
     */
    public void onSettingsClick(View view) {
        Logger.trace();
        AGIApplication.eventBus.post(new SurveySettingsRequestedEvent());
    }

    /**
     * The newest point of the chart's newest sounding, or null before any data arrived.
     */
    protected MarinePoint getCurrentPoint() {
        // Both the track and its last group may be empty, so each level is checked before indexing
        // at size - 1.
        if (chart == null || chart.isEmpty()) {
            return null;
        }
        SoundingGroup group = chart.get(chart.size() - 1);
        return group.isEmpty() ? null : group.get(group.size() - 1);
    }

    public float getCurrentDepth() {
        MarinePoint point = getCurrentPoint();
        // Returns 0 when there is no point, so an empty chart also reads 0; the speed and
        // temperature getters follow the same rule.
        return point == null ? 0 : point.depthMeter;
    }

    public float getCurrentSpeed() {
        MarinePoint point = getCurrentPoint();
        return point == null ? 0 : point.speed;
    }

    public float getCurrentTemperature() {
        MarinePoint point = getCurrentPoint();
        return point == null ? 0 : point.waterTempCel;
    }
}
