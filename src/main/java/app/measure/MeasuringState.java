/*
 * States for disconnected, connected, and connected while measuring.
 */
package app.measure;

public enum MeasuringState {
	Disconnected, Connected, ConnectedMeasuring
}
