/*
 * Maps selectable colors to a label resource and a color resource. Both are resolved through the
 * global application instance each time they are read.
 */
package app.measure;

import agi.framework.app.AGIApplication;

import com.agi.app.base.R;

public enum ColorChoice {
	AZURE(R.string.azure, R.color.google_azure), BLACK(R.string.black, R.color.solid_black), BLUE(R.string.blue,
	    R.color.google_blue), CYAN(R.string.cyan, R.color.google_cyan), GREEN(R.string.green,
	        R.color.google_green), MAGENTA(R.string.magenta, R.color.google_magenta), ORANGE(R.string.orange,
	            R.color.google_orange), RED(R.string.red, R.color.google_red), ROSE(R.string.rose,
	                R.color.google_rose), VIOLET(R.string.violet, R.color.google_violet), YELLOW(R.string.yellow,
	                    R.color.google_yellow);

	private int labelResId;
	private int colorResId;

	private ColorChoice(int labelResId, int colorResId) {
		this.labelResId = labelResId;
		this.colorResId = colorResId;
	}

	/**
	 * Falls back to GREEN when no entry matches; if more than one entry matches, the loop keeps
	 * the last one.
	 */
	public static ColorChoice fromColorResId(int colorResId) {
		ColorChoice colorChoice = GREEN;
		for (ColorChoice value : values()) {
			if (value.getColorResId() == colorResId) {
				colorChoice = value;
			}
		}

		return colorChoice;
	}

	/**
	 * Resolves the color against the application's resources, so AGIApplication.instance must be
	 * set.
	 */
	public int getColorValue() {
		return AGIApplication.instance.getResources().getColor(colorResId);
	}

	public int getColorResId() {
		return colorResId;
	}

	@Override
	public String toString() {
		// Returns the localized label, so the label follows the current locale.
		return AGIApplication.instance.getString(labelResId);
	}

}
