/*
 * Playback speed choices, each pairing a localized label with a factor from 0.5 to 5.
 */
package app.measure;

import agi.framework.app.AGIApplication;

import com.agi.app.base.R;

public enum PlaybackSpeed {
	HALF_X(R.string.playback_speed_half_x, .5f), ONE_X(R.string.playback_speed_one_x, 1), TWO_X(
	    R.string.playback_speed_two_x, 2), FIVE_X(R.string.playback_speed_five_x, 5);

	private int labelResId;
	private float factor;

	private PlaybackSpeed(int labelResId, float factor) {
		this.labelResId = labelResId;
		this.factor = factor;
	}

	/**
	 * The factor is relative to ONE_X, which is 1; HALF_X gives 0.5 and FIVE_X gives 5.
	 */
	public float getFactor() {
		return factor;
	}

	@Override
	public String toString() {
		return AGIApplication.instance.getString(labelResId);
	}
}
