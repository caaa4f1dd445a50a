package app.events;

/**
 * Posted when the export of a survey has ended.
 */
public class ExportDoneEvent {
    /** Whether the export succeeded. */
    public final boolean succeeded;

    public ExportDoneEvent(boolean succeeded) {
        this.succeeded = succeeded;
    }
}
