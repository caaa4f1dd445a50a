package app.events;

/**
 * Posted when the map is reset.
 */
public class ResetEvent {
}
