package app.chart.data;

import androidx.databinding.CallbackRegistry;

import app.events.ChangeSource;

/**
 * Registry that notifies its listeners of a change of a {@link ChangeSource}.
 */
public class ListChangeNotifier extends CallbackRegistry<ChangeSource.Listener, ChangeSource, Void> {
    /**
     * One stateless notifier shared by every instance. It ignores sender, what and arg and only
     * calls onChanged().
     */
    private static final CallbackRegistry.NotifierCallback<ChangeSource.Listener, ChangeSource, Void> callback = new CallbackRegistry.NotifierCallback<ChangeSource.Listener, ChangeSource, Void>() {
        @Override
        public void onNotifyCallback(ChangeSource.Listener observer, ChangeSource sender, int what, Void arg) {
            observer.onChanged();
        }
    };

    /**
     * Create the registry with its notifier.
     */
    public ListChangeNotifier() {
        super(callback);
    }

    public void notifyListeners(ChangeSource source) {
        // what is always 0 and arg null, because the notifier reads neither.
        notifyCallbacks(source, 0, null);
    }
}
