package app.events;

/**
 * Posted when marine mode is switched on or off.
 */
public class MarineModeChangedEvent {
    /** Whether marine mode is on. */
    public final boolean marineMode;

    public MarineModeChangedEvent(boolean marineMode) {
        this.marineMode = marineMode;
    }
}
