package instrument;

import agi.app.DataSampler;
import agi.app.RemoteControl;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Logs continuous-resistivity readings: while the instrument shows the CRS screen (M31), each
 * update appends the reading rows (6 to 13) not logged yet to RemoteControl.crsDataView, the text
 * SaveCrsLogTask stores as the .crslog file.
 */
public class CrsDataLogger {

	private static final Set<String> logged = new LinkedHashSet<>();

	public static void update() {
		StringBuilder text = new StringBuilder();
		for (int i = 6; i < 14; i++) {
			String row = String.valueOf(DataSampler.screenGrid[i]).trim();
			if (!row.isEmpty() && logged.add(row))
				text.append(row).append('\n');
		}
		if (text.length() > 0 && RemoteControl.crsDataView != null) {
			final String lines = text.toString();
			RemoteControl.instance.runOnUiThread(() -> RemoteControl.crsDataView.append(lines));
		}
	}

	/** Ends the log of the finished run, so the next run logs all of its rows again. */
	public static void complete() {
		logged.clear();
	}
}
