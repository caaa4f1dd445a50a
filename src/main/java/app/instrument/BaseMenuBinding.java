package app.instrument;

import agi.app.TrackBuilder;

/**
 * The name of the data file being downloaded, as its header stores it.
 */
public class BaseMenuBinding {

	/** The track name of the last built data file without surrounding blanks, e.g. "line1". */
	public static String getFileName() {
		return TrackBuilder.getTrackName().trim();
	}
}
