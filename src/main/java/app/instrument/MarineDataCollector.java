/*
 * Parses the instrument's text screen in DataSampler.screenGrid into shared static fields. Row 14
 * gives expectedMeasures, or on "DONE" sets isDone and stops measuring through the view models on
 * the UI thread. Row 2's third token gives sampleIndex. Unless that index, the done flag or the
 * expected count blocks it, rows 6 to 13 that hold data are gathered into markerNames and
 * QuoteBatchLoader.loadBatch() is invoked. Any exception is logged and swallowed.
 */
package app.instrument;

import agi.app.DataSampler;
import agi.app.QuoteBatchLoader;
import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;

import com.agi.app.base.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import app.logging.Logger;

public class MarineDataCollector {
	
	private static String rawStatus;
	private static String lastToken;
	public static int expectedMeasures;
	public static int sampleIndex;
	public static List<String> markerNames;
	public static int validCount;
	public static String statusText;
	public static boolean isDone;
	public static int minIndex;
	public static int minCount;
	
	/**
	 * Read new marine data
	 */
	public static void collectMarineData() {
		try {	
			markerNames = new ArrayList<String>();
						
			rawStatus = String.valueOf(DataSampler.screenGrid[14]);
			Scanner textReader = new Scanner(rawStatus);
			// The first token is discarded, and only the second token of row 14 is used; for
			// example "X 12" gives expectedMeasures 12.
			String nextToken = textReader.next();
			nextToken = textReader.next().trim();
			if (nextToken.compareTo("DONE") != 0) {
				expectedMeasures = Integer.parseInt(nextToken);
				
			} else {
				isDone = true;
				// The view-model updates are posted to RemoteControl's UI thread rather than run
				// on the calling thread.
				RemoteControl.instance.runOnUiThread(new Runnable() {
					public void run() {
						AGIApplication.vmLocator.getMeasureViewModel().stopMeasuring();
						AGIApplication.vmLocator.getMeasureViewModel().measuringStatus.set(RemoteControl.instance.getString(R.string.not_measuring));
						AGIApplication.vmLocator.getControlViewModel().measurementScreen.set(false);
					}
				});
			}
			
			String measStatus = String.valueOf(DataSampler.screenGrid[2]);
			textReader = new Scanner(measStatus);
			for (int i = 0; i < 3 && textReader.hasNext(); i++) {
				nextToken = textReader.next();
				lastToken = nextToken;
				if (i == 2) {
					sampleIndex = Integer.valueOf(nextToken);
				}
			}
			
			// markerNames was already reset above, so an early return leaves it empty. isDone is
			// never cleared in this class, so once set, every later call returns here.
			if (sampleIndex <= minIndex || isDone || expectedMeasures <= minCount) {
				return;
			}
			
			for (int i = 0; i < 8; i++) {
				char c = DataSampler.screenGrid[i + 6][2];
				// a blank space or "I" at this position means the line holds no data
				if (c != ' ' && c != 'I') {
					String s = String.valueOf(DataSampler.screenGrid[i + 6]);
					markerNames.add(s);
					// validCount is not reset per call, so it accumulates across calls, unlike
					// markerNames.
					validCount++;
				}
			}
			QuoteBatchLoader.loadBatch();
		} catch (Exception e) {
			Logger.logError(e, "There is an error collecting marine data");
		}
	}

}
