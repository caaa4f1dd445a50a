package app.viewmodel;

import app.logging.Logger;
import app.measure.DistanceUnit;

/**
 * The unit is never persisted. loadDefaults always sets meters, and setUnit only assigns and calls
 * notifyPropertyChanged(53) on a change.
 */
public class UnitSettings extends BaseViewModel {
    protected DistanceUnit unit;

    public UnitSettings(SettingsHub serviceProvider) {
        super(serviceProvider);
        loadDefaults();
    }

    public void loadDefaults() {
        Logger.logMessage("clear()");
        unit = DistanceUnit.METERS;
    }

    public DistanceUnit getUnit() {
        return unit;
    }

    public void setUnit(DistanceUnit unit)
    {
        boolean isChanged = this.unit != unit;
        if (isChanged) {
            this.unit = unit;

            notifyPropertyChanged(53);
        }
    }
}
