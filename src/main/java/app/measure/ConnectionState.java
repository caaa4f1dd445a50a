/*
 * Connection states, from disconnected through connecting to connected.
 */
package app.measure;

public enum ConnectionState {
	DISCONNECTED, CONNECTING, CONNECTED
}
