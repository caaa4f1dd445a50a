package app.viewmodel;

import androidx.databinding.ObservableBoolean;

import app.logging.Logger;

/**
 * Three map overlay toggles, all off at construction and after every reset().
 */
public class MapOptionsViewModel extends BaseViewModel {
    public ObservableBoolean showRouteOverlay = new ObservableBoolean(false);
    public ObservableBoolean showMarkerOverlay = new ObservableBoolean(false);
    public ObservableBoolean showDragHandles = new ObservableBoolean(false);

    public MapOptionsViewModel(SettingsHub app) {
        super(app);
        reset();
    }

    public void reset() {
        Logger.debug("clear()");

        showRouteOverlay.set(false);
        showMarkerOverlay.set(false);
        showDragHandles.set(false);
    }
}
