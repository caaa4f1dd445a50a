package app.events;

/**
 * Something whose listeners are told when it changes.
 */
public interface ChangeSource {

    /** Told when the source changes. */
    interface Listener {
        void onChanged();
    }
}
