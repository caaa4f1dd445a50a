/*
 * Holds a single plot reading with the unit, length scale, range type and spacing used to show it,
 * plus a color scale whose log, linear and tick ranges grow to take in new values. The text
 * getters format fields of the current reading and return an empty string when there is none.
 * Setters notify observers only on a real change, while reset assigns defaults straight to the
 * fields without notifying.
 */
package app.viewmodel;

import agi.framework.app.AGIApplication;

import agi.framework.views.ColorScale;

import androidx.databinding.ObservableFloat;

import app.instrument.PlotSettings;
import app.logging.Logger;
import app.measure.LengthUnit;
import app.measure.ResistivityUnit;
import app.measure.UnitType;

import com.agi.app.base.R;

import java.util.Locale;
import java.util.Objects;

public class ResistivityViewModel extends BaseViewModel {
    protected PlotSettings reading;
    protected float spacing;
    protected ResistivityUnit unit;
    protected LengthUnit scale;
    protected UnitType range;
    protected ColorScale plot;
    public ObservableFloat minField;
    public ObservableFloat maxField;
    public ObservableFloat stepField;
    public ObservableFloat scaleField;
    public ObservableFloat lowField;
    public ObservableFloat highField;


    public ResistivityViewModel(SettingsHub settings) {
        super(settings);
        minField = new ObservableFloat();
        maxField = new ObservableFloat();
        stepField = new ObservableFloat();
        scaleField = new ObservableFloat();
        lowField = new ObservableFloat();
        highField = new ObservableFloat();

        reset();
    }

    public PlotSettings getReading() {
        return reading;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float value) {
        if (spacing != value) {
            spacing = value;
            notifyPropertyChanged(108);
        }
    }

    public ResistivityUnit getUnit() {
        return unit;
    }

    public void setUnit(ResistivityUnit value) {
        // Objects.equals handles null on either side, so changing from a value to null, or from
        // null to a value, counts as a change.
        if (!Objects.equals(unit, value)) {
            unit = value;
            notifyPropertyChanged(145);
        }
    }

    public LengthUnit getScale() {
        return scale;
    }

    public void setScale(LengthUnit value) {
        if (!Objects.equals(scale, value)) {
            scale = value;
            notifyPropertyChanged(146);
        }
    }

    public UnitType getRange() {
        return range;
    }

    public void setRange(UnitType value) {
        if (!Objects.equals(range, value)) {
            range = value;
            notifyPropertyChanged(147);
        }
    }

    public void reset() {
        Logger.log("clear()");
        minField.set(20);
        maxField.set(4);
        stepField.set(4);
        scaleField.set(18);
        lowField.set(40);
        highField.set(40);

        reading = null;
        unit = ResistivityUnit.OHMM;
        scale =
                LengthUnit.METERS;
        range =
                UnitType.METERS;
        // reset replaces the color scale with a new object, so ranges built from earlier values
        // are dropped and a reference obtained earlier from getPlot no longer reaches this model's
        // scale.
        plot = new ColorScale();
        spacing = 0.15f;
    }

    public ColorScale getPlot() {
        return plot;
    }

    public String getUnitLabel() {
        // unit must be non-null here, since a switch on null throws; any unit not listed gives an
        // empty label.
        switch (unit) {
            case OHMM: {
                return AGIApplication.instance.getString(R.string.units_ohm_m_glyph);
            }
            case OHMCM: {
                return AGIApplication.instance.getString(R.string.units_ohm_cm_glyph);
            }
            case OHMFT: {
                return AGIApplication.instance.getString(R.string.units_ohm_ft_glyph);
            }
            default:
                return "";
        }
    }

    public String getResistivityText() {
        if (reading != null) {
            // Scientific notation with three decimals in the US locale, so 1500 becomes
            // "1.500e+03" whatever the device language.
            return String.format(Locale.US, "%1.3e", reading.getScale());
        } else {
            return "";
        }
    }

    public String getConductivityText() {
        if (reading != null) {
            // Stride is shown unformatted, through String.valueOf.
            return String.valueOf(reading.getStride());
        } else {
            return "";
        }
    }

    public String getPercentText() {
        if (reading != null) {
            return String.valueOf(reading.getRows());
        } else {
            return "";
        }
    }

    public String getResistanceText() {
        if (reading != null) {
            return String.format(Locale.US, "%1.3e", reading.getOffset());
        } else {
            return "";
        }
    }

    public String getDescriptionText() {
        if (reading != null) {
            return reading.getSource();
        } else {
            return "";
        }
    }

    public String getSpacingRatioText() {
        if (reading != null) {
            // Amplitude over offset, formatted the same way: amplitude 3 and offset 1500 give
            // "2.000e-03".
            return String.format(Locale.US, "%1.3e", reading.getAmplitude() /
                    reading.getOffset());
        } else {
            return "";
        }
    }

    public String getRawText() {
        if (reading != null) {
            return String.format(Locale.US, "%1.3e", reading.getAmplitude());
        } else {
            return "";
        }
    }

    public boolean hasReading() {
        return reading != null;
    }

    public void setMinRange(double value) {
        // Non-positive values are ignored. The value becomes the new minimum when it lies below
        // the current one or the minimum is still 0, and the new maximum when it lies above the
        // current one. With a range of 10 to 100, a value of 5 gives 5 to 100, 500 gives 10 to
        // 500, and 50 changes nothing. The log range is not an input of updatePlot, so updatePlot
        // is not called here.
        if (value > 0) {
            if (value < plot.minLogValue() || (plot.minLogValue() == 0)) {
                plot.setLogRange(value, plot.maxLogValue());
                notifyPropertyChanged(37);
            }
            if (value > plot.maxLogValue()) {
                plot.setLogRange(plot.minLogValue(), value);
                notifyPropertyChanged(37);
            }
        }
    }

    public void setMaxRange(double value) {
        if (value > 0) {
            // Same widening rule for the linear range; updatePlot follows because the secondary
            // range divides by the linear bounds.
            if (value < plot.minLinearValue() || (plot.minLinearValue() == 0)) {
                plot.setLinearRange(value, plot.maxLinearValue());
                updatePlot();
                notifyPropertyChanged(37);
            }
            if (value > plot.maxLinearValue()) {
                plot.setLinearRange(plot.minLinearValue(), value);
                updatePlot();
                notifyPropertyChanged(37);
            }
        }
    }

    public void updatePlot() {
        // The secondary range is tick over linear at each end: ticks 2 to 20 over linear 4 to 40
        // give 0.5 to 0.5.
        plot.setSecondaryRange(plot.minTickValue() / plot.minLinearValue(),
                plot.maxTickValue() / plot.maxLinearValue());
    }

    public void setMinSpacing(double value) {
        if (value > 0) {
            // Same widening rule for the tick range, again followed by updatePlot, since ticks are
            // its other input.
            if (value < plot.minTickValue() || (plot.minTickValue() == 0)) {
                plot.setTickRange(value, plot.maxTickValue());
                updatePlot();
                notifyPropertyChanged(37);
            }
            if (value > plot.maxTickValue()) {
                plot.setTickRange(plot.minTickValue(), value);
                updatePlot();
                notifyPropertyChanged(37);
            }
        }
    }

    public void setReading(PlotSettings value) {
        if (!Objects.equals(reading, value)) {
            reading = value;
            notifyPropertyChanged(107);
        }
    }
}
