package app.measure;

import agi.framework.app.AGIApplication;

import com.agi.app.base.R;

public enum MeasurementType {
	APPARENT_RESISTIVITY(R.string.apparent_resistivity), MEASURED_VOLTAGE(R.string.measured_voltage), TRANSMITTED_CURRENT(
	    R.string.transmitted_current), VOLTAGE_OVER_CURRENT(R.string.voltage_over_current);

	private int labelResId;

	private MeasurementType(int labelResId) {
		this.labelResId = labelResId;
	}

	@Override
	public String toString() {
		// The label comes from application string resources on each call, so AGIApplication.instance
		// must be set.
		return AGIApplication.instance.getString(labelResId);
	}
}
