/*
 * Parses the instrument's text screen in DataSampler.screenGrid into public static fields. Row 9
 * gives a value and a limit. Reaching the limit marks completion and, if the automaticStgFileGen
 * preference allows (default true), stops sampling, shows a progress dialog and starts
 * SwitchToTransferModeTask on the UI thread. Row 1's third token gives reportedCount. When row 4
 * holds data, a sensor id, serial number, device code and label are cut from rows 4, 3 and 6, and
 * the id is appended to dataStrings unless it repeats the previous record. copiedCount and
 * lastValue keep this call's values for the next call's comparison.
 */
package app.instrument;

import agi.app.Registration;
import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;

import android.app.ProgressDialog;
import android.util.Log;

import com.agi.app.base.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import agi.app.DataSampler;

public class RealTimeData {
	private static boolean isActive;
	public static int sampleCount;
	private static String rawRecord;
	public static int currentValue;
	public static int parsedValue;
	public static int limit;
	private static String limitText;
	private static String valueText;
	public static int lastValue;
	private static boolean isComplete;
	public static int reportedCount;
	public static int copiedCount;
	public static List<String> dataStrings = new ArrayList<String>();
	public static List<Integer> dataFlags = new ArrayList<Integer>();
	public static int listSize;	
	public static String sensorId;
	public static String serialNumber;
	public static String deviceCode;
	public static String label;
	private static String lastToken = "0";
	
	
	/**
	 * @return current sample value
	 */
	public static int getCurrentValue() {
		return currentValue;
	}
	
	/**
	 * Called from a Runnable posted to the UI thread, so execute() is invoked there.
	 */
	private static void runTask(SwitchToTransferModeTask task) {
		task.execute();
	}
	
	/**
	 * Reads the real-time values from the screen data
	 */
	public static void readRealTimeData() {
		try {
			rawRecord = String.valueOf(DataSampler.screenGrid[9]);
			int startIndex = 17;
			int endIndex = 30;
			// Substring ends are exclusive: the limit comes from columns 17 to 29 of row 9 and the
			// value from columns 9 to 13. For example, "250" and "1000" give parsedValue 250 <
			// limit 1000, so isComplete stays false.
			limitText = rawRecord.substring(startIndex, endIndex).trim();
			limit = Integer.parseInt(limitText);
			
			valueText = rawRecord.substring(9, 14).trim();
			parsedValue = Integer.parseInt(valueText);
			
			if (parsedValue < limit) {
				currentValue = parsedValue;
				isComplete = false;
			} else {
				currentValue = parsedValue;
				isComplete = true;
				
				// automatic stg file transfer
				boolean isAutomatic = Registration.preferences.getBoolean("automaticStgFileGen", true);

				//if automatically generating, then download the file
				if (isAutomatic) {
						// Sampling is stopped before the dialog and the task are posted.
						DataSampler.stopSampling();
						RemoteControl.instance.runOnUiThread(new Runnable(){
							public void run() {
								RemoteControl.removeCrsLogger();
								RemoteControl.syncDialog = ProgressDialog.show(RemoteControl.instance,
										RemoteControl.instance.getString(R.string.alert),
										RemoteControl.instance.getString(R.string.preparing_download) + " " + AGIApplication.vmLocator.gpsLogViewModel().getLogPath() + ".zip", 
										true, false, null);
							}
						});
					
						// Posted after the dialog Runnable, so on the UI thread the dialog is
						// shown before the task starts.
						final SwitchToTransferModeTask task = new SwitchToTransferModeTask();
						RemoteControl.instance.runOnUiThread(new Runnable(){
							public void run() {
								runTask(task);
							}
						});
				}

				DataSampler.dataToolsInitialized = true;
			}
			String screen1Data = String.valueOf(DataSampler.screenGrid[1]);
			Scanner scanner1 = new Scanner(screen1Data);
			for (int i = 0; i < 3 && scanner1.hasNext(); i++) {
				String next = scanner1.next();
				lastToken = next;
				if (i == 2) {
					// A non-numeric third token throws here. The catch then skips the rest,
					// including the copiedCount update.
					reportedCount = Integer.valueOf(next);
				}
			}
			char c = DataSampler.screenGrid[4][8];
			// a blank space or "I" at this position means there is no data to read
			if (c != ' ' && c != 'I') {
				String sensorRawData = String.valueOf(DataSampler.screenGrid[4]);
				Scanner scanner = new Scanner(sensorRawData);
				scanner.useDelimiter(String.valueOf((char)937));  // Omega symbol as delimiter
				// Only the text before the first delimiter is kept. The id is columns 7 to 13 of
				// it, and a shorter piece makes substring throw.
				String cropped = scanner.next();
				int sensorStartIdx = 7;
				int sensorEndIdx = 14;
				sensorId = cropped.substring(sensorStartIdx, sensorEndIdx);
				sensorId = sensorId.trim();
				
				String serialRawData = String.valueOf(DataSampler.screenGrid[3]);
				Scanner scanner2 = new Scanner(serialRawData);
				// Row 3 is read twice: up to the first 'V' for the serial (columns 4 to 10), then
				// up to the first '%' for the device code (columns 21 to 24).
				scanner2.useDelimiter(String.valueOf('V'));
				cropped = scanner2.next();
				int serialStartIdx = 4;
				int serialEndIdx = 11;
				serialNumber = cropped.substring(serialStartIdx, serialEndIdx);
				serialNumber = serialNumber.trim();
				
				Scanner scanner4 = new Scanner(serialRawData);
				scanner4.useDelimiter(String.valueOf('%'));
				cropped = scanner4.next();
				int deviceStartIdx = 21;
				int deviceEndIdx = 25;
				deviceCode = cropped.substring(deviceStartIdx, deviceEndIdx);
				deviceCode = deviceCode.trim();
				
				String labelRawData = String.valueOf(DataSampler.screenGrid[6]);
				Scanner scanner6 = new Scanner(labelRawData);
				scanner6.useDelimiter("A");
				cropped = scanner6.next();
				int labelStartIdx = 3;
				int labelEndIdx = 10;
				label = cropped.substring(labelStartIdx, labelEndIdx);
				label = label.trim();
				
				// dataStrings and dataFlags grow by one on every call that finds new sensor data
				// and are never cleared here. sampleCount counts the same additions.
				boolean sameRecord = reportedCount == copiedCount && !dataStrings.isEmpty()
						&& sensorId.equals(dataStrings.get(dataStrings.size() - 1));
				if (!sameRecord) {
					dataStrings.add(sensorId);
					sampleCount++;
					dataFlags.add(1);
				}

				AltScanWindow.update();
				
				listSize = dataStrings.size();
				Log.d("DataR1 size=", String.valueOf(dataStrings.size()));
			}

			// Updated after the comparison, so the next call compares against this call's
			// reportedCount.
			copiedCount = reportedCount;
			lastValue = currentValue;
		} catch (Exception e) {
			// Fields assigned before a failure keep their new values, while later ones keep their
			// old values.
			Log.d("error","Error with RealTimeDataR1");
		}
	}

	public static void deactivate() {
		isActive = false;
	}


}
