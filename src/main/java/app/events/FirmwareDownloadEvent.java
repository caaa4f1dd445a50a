package app.events;

/**
 * Posted when the download of a firmware update has ended.
 */
public class FirmwareDownloadEvent {
    /** Whether the firmware was downloaded. */
    public final boolean success;

    public FirmwareDownloadEvent(boolean success) {
        this.success = success;
    }
}
