package app.events;

/**
 * Posted when the instrument refuses a connection.
 */
public class ConnectionRefusedEvent {
}
