package app.events;

/**
 * Posted when the instrument's clock is to be set.
 */
public class SyncClockEvent {
    /** The date to set. */
    public final String date;

    /** The UTC time to set. */
    public final String timeUtc;

    public SyncClockEvent(String date, String timeUtc) {
        this.date = date;
        this.timeUtc = timeUtc;
    }
}
