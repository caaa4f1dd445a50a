/*
 * Remote control states: unknown, the main menu, or measuring.
 */
package app.measure;

public enum RemoteControlState {
	Unknown, RemoteControlMainMenu, RemoteControlMeasuring
}
