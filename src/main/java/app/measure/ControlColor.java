/*
 * Pairs control background colors with label and color resources, which are looked up through the
 * global application instance.
 */
package app.measure;

import agi.framework.app.AGIApplication;

import com.agi.app.base.R;

public enum ControlColor {
	WHITE(R.string.color_white, R.color.control_enabled_background), LIGHT_GRAY(R.string.color_light_gray,
	    R.color.control_disabled_background), MEDIUM_GRAY(R.string.color_medium_gray, R.color.control_gray),
	DARK_GRAY(R.string.color_dark_gray, R.color.ic_menu_gray);

	private int labelResId;
	private int colorResId;

	private ControlColor(int labelResId, int colorResId) {
		this.labelResId = labelResId;
		this.colorResId = colorResId;
	}

	/**
	 * Unknown ids fall back to LIGHT_GRAY; when several entries match, the last one in declaration
	 * order wins.
	 */
	public static ControlColor fromColorResId(int colorResId) {
		ControlColor controlColor = LIGHT_GRAY;
		for (ControlColor value : values()) {
			if (value.getColorResId() == colorResId) {
				controlColor = value;
			}
		}

		return controlColor;
	}

	public int getColorValue() {
		// Resolves against the global application's resources, so AGIApplication.instance must be set.
		return AGIApplication.instance.getResources().getColor(colorResId);
	}

	public int getColorResId() {
		return colorResId;
	}

	@Override
	public String toString() {
		// The label text is looked up on each call, so it follows the current locale.
		return AGIApplication.instance.getString(labelResId);
	}

}
