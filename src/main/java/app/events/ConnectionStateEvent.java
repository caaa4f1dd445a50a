package app.events;

import app.measure.ConnectionState;

/**
 * Posted when the state of the external GPS connection changes.
 */
public class ConnectionStateEvent {
    /** The new connection state. */
    public final ConnectionState state;

    public ConnectionStateEvent(ConnectionState state) {
        this.state = state;
    }
}
