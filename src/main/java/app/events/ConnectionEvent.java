package app.events;

/**
 * Posted when the connection to the instrument opens or closes.
 */
public class ConnectionEvent {
    /** Whether the instrument is now connected. */
    public final boolean connected;

    public ConnectionEvent(boolean connected) {
        this.connected = connected;
    }
}
