/*
 * Distance units whose toString returns a localized label, resolved from resources through
 * AGIApplication.instance.
 */
package app.measure;

import agi.framework.app.AGIApplication;

import com.agi.app.base.R;

public enum DistanceUnit {
	METERS(R.string.distance_unit_meters), FEET(R.string.distance_unit_feet);

	private int labelResId;

	private DistanceUnit(int labelResId) {
		this.labelResId = labelResId;
	}

	@Override
	public String toString() {
		return AGIApplication.instance.getString(labelResId);
	}
}
