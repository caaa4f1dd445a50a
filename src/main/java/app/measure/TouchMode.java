package app.measure;

/**
 * Represents the touch mode when gestures are used.
 */
public enum TouchMode {
	/**
	 * Declaration order fixes ordinal() and values() order.
	 */
	None, Drag, Zoom
}
