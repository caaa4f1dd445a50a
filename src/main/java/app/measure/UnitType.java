package app.measure;

/**
 * The valid unit types
 */
public enum UnitType {
	/**
	 * Declaration order fixes ordinal() and values() order.
	 */
	METERS, FT, ID
}
