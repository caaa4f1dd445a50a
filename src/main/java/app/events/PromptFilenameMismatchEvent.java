package app.events;

/**
 * Posted when the names of the survey file and the GPS file do not match.
 */
public class PromptFilenameMismatchEvent {
    /** The survey file name. */
    public final String stgFileName;

    /** The GPS file name. */
    public final String gpsFileName;

    public PromptFilenameMismatchEvent(String stgFileName, String gpsFileName) {
        this.stgFileName = stgFileName;
        this.gpsFileName = gpsFileName;
    }
}
