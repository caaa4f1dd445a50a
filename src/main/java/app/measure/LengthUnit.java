package app.measure;

/**
 * Specifies the valid length units
 */
public enum LengthUnit {
	/**
	 * Reordering entries changes their ordinal() values.
	 */
	METERS, CM, FT
}
