package app.events;

/**
 * Posted when the name of the data file being logged changes.
 */
public class DataFilenameChangedEvent {
    /** The new data file name. */
    public final String filename;

    public DataFilenameChangedEvent(String filename) {
        this.filename = filename;
    }
}
