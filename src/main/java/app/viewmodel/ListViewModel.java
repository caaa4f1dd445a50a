package app.viewmodel;

import app.chart.data.SampleList;
import app.logging.Logger;

public class ListViewModel extends BaseViewModel {
    public SampleList items;

    public ListViewModel(SettingsHub settings) {
        super(settings);

        items = new SampleList();

        reset();
    }

    /**
     * Empties the list but keeps the same object, so bindings stay attached.
     */
    public void reset() {
        Logger.log("clear()");
        items.clear();
    }
}
