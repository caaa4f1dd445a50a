package app.events;

/**
 * Posted when building the soundings from the survey and GPS files has ended.
 */
public class BuildSoundingsCompletedEvent {
    /** Whether the soundings were built. */
    public final boolean success;

    public BuildSoundingsCompletedEvent(boolean success) {
        this.success = success;
    }
}
