/*
 * Turns a current and a total count into a "current/total" text and a whole-number percentage for
 * a progress display, next to a label. Only current carries the callback, so the texts refresh
 * when current changes but not when only total does.
 */
package app.viewmodel;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.logging.Logger;

public class ProgressViewModel extends BaseViewModel {
    public ObservableField<String> label;
    public ObservableInt total;
    public ObservableInt current;
    public ObservableField<String> percentText;
    public ObservableField<String> countText;
    protected Observable.OnPropertyChangedCallback progressListener;

    public ProgressViewModel(SettingsHub settings) {
        super(settings);

        label = new ObservableField<>();
        total = new ObservableInt();
        current = new ObservableInt();
        percentText = new ObservableField<>();
        countText = new ObservableField<>();

        progressListener =
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable observable, int i) {
                        countText.set(String.format("%1d/%2d", current.get(), total.get()));
                        // The percentage is current divided by one hundredth of total: current 30
                        // and total 200 give 30 / 2 = 15, shown as "15%".
                        float percent = (float) current.get() / ((float) total.get() / 100f);
                        percentText.set(String.format("%.0f%%", percent));
                    }
                };
        current.addOnPropertyChangedCallback(progressListener);

        reset();
    }

    public void reset() {
        Logger.log("clear()");
        label.set(null);
        total.set(100);
        // total is set before current so any refresh uses the new total, and the texts are cleared
        // last so reset ends with no text.
        current.set(0);
        percentText.set(null);
        countText.set(null);
    }
}
