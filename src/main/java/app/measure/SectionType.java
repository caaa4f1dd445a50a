/*
 * Three section kinds, with None meaning that no section type applies.
 */
package app.measure;

public enum SectionType {
	None, PseudoSection, TxRxPair
}
