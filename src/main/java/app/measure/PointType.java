package app.measure;

import agi.framework.app.AGIApplication;

import com.agi.app.base.R;

public enum PointType {
	NONE(R.string.none), POINT_OF_INTEREST(R.string.point_of_interest),

	SINGLE_LEG(R.string.segment_single_leg), MULTI_LEG(R.string.segment_multi_leg), DELETE(R.string.delete);

	private int labelResId;

	private PointType(int labelResId) {
		this.labelResId = labelResId;
	}

	/**
	 * The toString() method is overridden to return the locale's string for use
	 * in the UI.
	 */
	@Override
	public String toString() {
		// Looked up on every call, so AGIApplication.instance must be set before any entry is shown.
		return AGIApplication.instance.getString(labelResId);
	}
}
