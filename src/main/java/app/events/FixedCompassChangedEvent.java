package app.events;

/**
 * Posted when the compass is fixed or set free.
 */
public class FixedCompassChangedEvent {
    /** Whether the compass is fixed. */
    public final boolean fixed;

    public FixedCompassChangedEvent(boolean fixed) {
        this.fixed = fixed;
    }
}
