package app.measure;

/**
 * Used to specify resistivity units
 */
public enum ResistivityUnit {

	/**
	 * Declaration order fixes ordinal() and values() order.
	 */
	OHMM, OHMCM, OHMFT
}
