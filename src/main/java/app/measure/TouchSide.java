package app.measure;

/**
 * Represents the side on which a touch event began.
 */
public enum TouchSide {
	/**
	 * Reordering entries changes their ordinal() values.
	 */
	Unknown, Left, Right
}
