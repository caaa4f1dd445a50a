package app.events;

/**
 * Posted when building the soundings from the survey and GPS files starts.
 */
public class BuildSoundingsStartedEvent {
}
