/*
 * Each entry holds the integer its name spells out, from 0 to 15, and getValue returns it.
 */
package app.measure;

/**
 * Defines the possible step settings
 */
public enum StepSetting {
	ZERO(0), FOUR(4), EIGHT(8), TWELVE(12), FIFTEEN(15);

	protected int value;

	private StepSetting(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
