package app.events;

/**
 * Posted when the user turns the external GPS logging off.
 */
public class ExternalGpsTurnedOffEvent {
}
