package instrument;

import app.instrument.ProgressParser;
import app.instrument.RepeatDataLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Real-time data of a measurement with repeats (instrument type 184): plotData takes the rows of
 * the current screen through RepeatDataLogger and keeps the measured rows in dataPoints for the
 * plots.
 */
public class DrawerPanelBinding {

	public static List<String> dataPoints = new ArrayList<>();
	public static int pointCount;
	/** True while plotData runs. */
	public static boolean plotting;

	public static void plotData() {
		if (plotting)
			return;
		plotting = true;
		try {
			RepeatDataLogger.logRepeatData();
			dataPoints = new ArrayList<>(ProgressParser.rows);
			pointCount = dataPoints.size();
		} finally {
			plotting = false;
		}
	}
}
