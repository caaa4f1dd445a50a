package app.events;

/**
 * Posted when reading the external GPS fails.
 */
public class ExternalGpsFailureEvent {
}
