package app.viewmodel;

import androidx.databinding.ObservableBoolean;

import app.logging.Logger;

/**
 * Three input enable flags, all off at construction and after every reset(); external GPS
 * logging turns them off while it runs.
 */
public class MapOptionsViewModel extends BaseViewModel {
    public ObservableBoolean primaryEnabled = new ObservableBoolean(false);
    public ObservableBoolean secondaryEnabled = new ObservableBoolean(false);
    public ObservableBoolean tertiaryEnabled = new ObservableBoolean(false);

    public MapOptionsViewModel(SettingsHub app) {
        super(app);
        reset();
    }

    public void reset() {
        Logger.debug("clear()");

        primaryEnabled.set(false);
        secondaryEnabled.set(false);
        tertiaryEnabled.set(false);
    }
}
