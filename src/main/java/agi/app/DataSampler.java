/*
 * Runs a background thread that takes response frames from the instrument view model, turns them
 * into a 16-row by 30-column character screen and posts that screen to the remote-control text
 * field on the UI thread. run() resets the shared flags, may post a clock-sync event, and starts
 * polling. For each frame it runs the pending handshake handlers (instrument type, max error, max
 * repeat, then the time and date acknowledgements), then parseFrame, then renderScreen. State is
 * shared through static fields that renderScreen sets and run reads on later frames. parseFrame
 * carries an unfinished row over to the next frame, so frames must be handled in arrival order.
 */
package agi.app;

import com.agi.app.base.R;

import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import app.chart.data.ByteSlice;
import app.device.GpsUtils;
import app.device.InstrumentPrefs;
import app.errors.InstrumentException;
import app.events.ElectrodeMismatchEvent;
import app.events.FirmwareUpdateRequiredEvent;
import app.events.SyncClockEvent;
import app.instrument.AltScanWindow;
import app.instrument.CmdFileLoader;
import instrument.CrsDataLogger;
import instrument.CrsDataLoggerTask;
import app.instrument.DataRange;
import instrument.DrawerPanelBinding;
import app.instrument.MarineDataCollector;
import app.instrument.ProgressParser;
import app.instrument.RealTimeData;
import app.instrument.ScanWindow;
import app.logging.Logger;
import text.StringUtils2;

/**
 * A Thread subclass whose run loop lasts until the static sampling flag is cleared; stopSampling
 * clears it from any thread.
 */
public class DataSampler extends Thread {

	public DataSampler() {
		super("DataSamplerThread");
	}

	/**
	 * Loop condition of run; set at the start of run and cleared by stopSampling.
	 */
	public static boolean sampling = false;
	public static boolean repeatFlag = false;
	/**
	 * run starts this at true; renderScreen clears it when no SSID instrument is stored, which
	 * makes it send command 219 and makes run call handleInstrumentType until 184 or 177 is seen.
	 */
	public static boolean instrumentDetected = false;
	public static boolean typeDetectPending = false;
	/**
	 * The Pending flags are raised by renderScreen on M1 and M21–M28 screens and lowered on M2
	 * screens or once the value is found. The Found flags are set by handleMaxError and
	 * handleMaxRepeat. The Checking flags are cleared before each query is sent and restored only
	 * when the send succeeds, so a failing send stops further queries.
	 */
	public static boolean maxErrorPending = false;
	public static boolean maxRepeatPending = false;
	public static boolean maxRepeatFound = false;
	public static boolean maxErrorFound = false;
	public static boolean maxErrorChecking = false;
	public static boolean maxRepeatChecking = false;
	public static boolean dataToolsReady = false;
	/**
	 * Keeps renderScreen from scheduling more than one one-second sync timer per run.
	 */
	public static boolean syncTimerScheduled = false;
	public static boolean measuring = false;
	public static boolean measurementTimerSet = false;
	public static boolean dataToolsInitialized = false;
	public static boolean measurementSubmode = false;
	public static boolean dataLoggerActive = false;
	public static boolean crsExportPending = false;
	public static boolean marineMode = false;
	/**
	 * Number of rows parseFrame counted in the last frame; renderScreen walks this many grid rows
	 * at most.
	 */
	private static int blockCount = 0;
	/**
	 * Counts M12 renders; it sets repeatFlag only for the first two and is reset by screens with
	 * '1' in column 1 and '4' in column 3.
	 */
	private static int repeatCount = 0;
	/**
	 * Fill state of rowBuffer for rows keyed -1/-1: rowCount and rowIndex count stored rows and
	 * columnIndex the values in the current row. All three reset when the buffer is handed to
	 * DataRange.
	 */
	private static int rowCount = 0;
	private static int rowIndex = 0;
	private static int columnIndex = 0;
	/**
	 * Fires the measurement-complete notification; cancelled when the M1 screen returns or when
	 * the power-off dialog is dismissed.
	 */
	public static Timer notifyTimer = null;
	/**
	 * Set by sendCommand and read by handleAckStatus to report how long the ACK took.
	 */
	private static long lastSendTime = 0;

	public static String displayValue;
	/**
	 * Selection start used on the UI thread is cursorStart + cursorOffset, both derived in
	 * parseFrame from the keys before a -41 marker.
	 */
	public static int cursorStart = 0;
	public static String rawValue;
	public static int cursorOffset = 0;
	/**
	 * Holds a char code; 'U' moves the selection one place further right.
	 */
	public static int cursorMode = 'N';
	public static boolean timeAckReceived = false;
	public static boolean timeSyncPending = false;
	public static int maxRepeatCode = 0;
	public static boolean timeSyncComplete = false;
	public static int realtimeValue = 0;
	public static boolean timeAckFailed = false;
	public static int lastRealtimeValue = 0;
	public static boolean dateAckReceived = false;
	public static float maxErrorCode = 0;
	public static boolean timeSentFlag = false;

	/**
	 * Last grid returned by parseFrame; run treats a zero in [0][0] as "nothing to draw".
	 */
	private static int[][] resultGrid = new int[16][32];
	public static boolean syncStarted = false;
	/**
	 * Up to 48 rows of 6 values from rows keyed -1/-1, passed to DataRange.loadPoints in batches
	 * of six rows.
	 */
	private static int[][] rowBuffer = new int[48][6];
	public static boolean timeSyncDone = false;

	/**
	 * Screen image written by renderScreen and read by the parse methods; indexed [row][column].
	 */
	public static char[][] screenGrid = new char[16][30];

	public static boolean dateSyncDone = false;
	public static CharSequence screenText = null;
	public static ProgressDialog syncDialog = null;

	/**
	 * Bytes of the current frame, rebuilt by each parseFrame call and consumed while the grid is
	 * filled.
	 */
	private static List<Integer> byteQueue;
	/**
	 * Set when a frame holds a -41 marker. On the UI thread it forces the cursor on unless
	 * renderScreen has already made it visible.
	 */
	private static boolean collectingBlock = false;
	private static boolean repeatBlock = false;
	private static boolean cursorVisible = false;
	private static boolean powerOffRequested = false;
	private static boolean unusedFlag = false;
	/**
	 * Set when a frame clears the screen; together with hasHeader it lets run post blankScreen for
	 * an empty grid.
	 */
	private static boolean hasScreenData = false;
	private static boolean hasHeader = false;
	/**
	 * Holds the bytes of a row that was still open at the end of the previous frame; parseFrame
	 * puts them in front of the next frame's leading bytes.
	 */
	private static List<Integer> blockBuffer = new ArrayList<>();
	private static List<Integer> stageBuffer = new ArrayList<>();
	/**
	 * Parsed from the second '='-field of row 8 on the M1 screen, with its last character dropped.
	 */
	private static float sampleValue = 1.0f;
	private static float scale = 1.0f;
	private static String commandFilename = "null";
	private static String valueUnit = "null";
	/**
	 * Rows of spaces joined by CRLF, posted to the input field when a cleared screen arrives with
	 * no rows to draw.
	 */
	public static final CharSequence blankScreen = "                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n                              \r\n";
	protected static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

	/**
	 * Per-instance flag; once the firmware version is read from the screen, run stops looking for
	 * it.
	 */
	protected boolean firmwareFound = false;

	/**
	 * Gates the debug logging in the max-error and max-repeat handlers and the frame dump in run;
	 * cleared by handleDateAck.
	 */
	protected boolean debugEnabled = false;

	public static void stopSampling() {
		byte[] emptyBytes;
		Logger.debug("Canceling...");
		// sampling is cleared before the wake-up packet is queued, so run sees false when
		// takeResponse returns and leaves its loop.
		InstrumentService.getInstrument().stopPolling();
		sampling = false;
		emptyBytes = new byte[1];
		// a packet with length -555 wakes up the sampler loop
		AGIApplication.vmLocator.instrumentViewModel().enqueue(new ByteSlice(emptyBytes, -555));
		Logger.debug("Canceled");
	}

	/**
	 * Returns the text after the first colon of the last screen row, trimmed. With no colon,
	 * indexOf gives -1 and the whole row is returned. For example "BATTERY VOLTAGE: 12.3" gives
	 * "12.3".
	 */
	public static String getStatusValue() {
		String statusStr;
		String statusSub;
		statusStr = String.valueOf(screenGrid[15]);
		statusStr.trim();
		statusSub = statusStr.substring(statusStr.indexOf(':') + 1, statusStr.length()).trim();
		return statusSub;
	}

	public static String getCommandFilename() {
		return commandFilename;
	}

	/**
	 * Reads screen row 3 up to its first 'A', drops the first two characters and leading spaces,
	 * and stores the result with "A" appended in rawValue and without it in displayValue. For
	 * example "I:  245mA" gives the token "I:  245m", then rawValue "245mA" and displayValue
	 * "245m". If the row has no token, Scanner.next throws to the caller.
	 */
	public static void parseRawValue() {
		String rawStr24;
		Scanner measScanner;
		rawStr24 = String.valueOf(screenGrid[3]);
		measScanner = new Scanner(rawStr24);
		measScanner.useDelimiter("A");
		rawValue = measScanner.next().trim();
		displayValue = rawValue;
		rawValue = rawValue.substring(2) + "A";
		rawValue = rawValue.trim();
		displayValue = rawValue.substring(0, rawValue.length() - 1);
	}

	/**
	 * Like parseRawValue, but it converts the number to base units. A trailing 'm' scales by 0.001
	 * and a trailing μ by 0.000001. For example "I:  245m" gives 245 × 0.001 = 0.245 and
	 * displayValue "0.245". Any parse failure sets "0.000".
	 */
	public static void parseMeasurement() {
		char unitChar;
		double result;
		Scanner lineScanner;
		String measurement;
		try {
			measurement = String.valueOf(screenGrid[3]);
			lineScanner = new Scanner(measurement);
			lineScanner.useDelimiter("A");
			displayValue = lineScanner.next().trim();
			rawValue = displayValue;
			rawValue = rawValue.substring(2).trim();
			unitChar = rawValue.charAt(rawValue.length() - 1);
			if (unitChar == 'm') {
				result = Double.valueOf(rawValue.substring(0, rawValue.length() - 1));
				result = result * 0.001;
			} else if (unitChar == '\u03bc') {
				result = Double.valueOf(rawValue.substring(0, rawValue.length() - 1));
				result = result * 0.000001;
			} else {
				result = Double.valueOf(rawValue);
			}
			displayValue = String.valueOf(result);
		} catch (Exception ex) {
			Logger.error(ex);
			displayValue = "0.000";
		}
	}

	public static float getSampleValue() {
		return sampleValue;
	}

	/**
	 * Splits a received frame into rows. A row starts with 0x01 followed by its
	 * column and row keys and ends with 0x03.
	 */
	public static int[][] parseFrame(ByteSlice byteSlice) {
		// The per-frame flags are reset here because run and the UI runnable read them after each
		// call. blockBuffer and screenGrid are deliberately not reset, so that row and screen
		// state can span frames.
		byteQueue = new ArrayList<>();
		collectingBlock = false;
		repeatBlock = false;
		powerOffRequested = false;
		hasHeader = false;
		hasScreenData = false;
		int[][] grid = null;
		try {
			int startMarkers;
			int endMarkers;
			int position;
			int cursorStartPos = 0;
			// A frame whose first byte is 12 starts afresh: the carry-over buffers and the screen
			// are cleared, and endMarkers starts at -1, so one end byte in this frame goes
			// uncounted.
			if (byteSlice.data[0] == 12) {
				hasHeader = true;
				blockBuffer = new ArrayList<>();
				stageBuffer = new ArrayList<>();
				screenGrid = new char[16][30];
				endMarkers = -1;
			} else {
				endMarkers = 0;
			}
			// For a frame that begins mid-row, the bytes before the first 1 are added to the
			// carried tail and the combined row is queued first. It counts as one start and one
			// end. If the frame has no 1 at all, position returns to 0 and the whole frame is
			// scanned again by the loop below.
			if (byteSlice.data[0] != 1 && !hasHeader) {
				// carry over the unfinished row of the previous frame and the bytes before the first row start
				position = 0;
				while (true) {
					if (position >= byteSlice.offset) {
						position = 0;
						break;
					}
					byte value = byteSlice.data[position];
					if (value == 1) {
						break;
					}
					blockBuffer.add(Integer.valueOf(value));
					position++;
				}
				for (int i = 0; i < blockBuffer.size(); i++) {
					byteQueue.add(blockBuffer.get(i));
				}
				endMarkers++;
				blockBuffer.clear();
				startMarkers = 1;
			} else {
				position = 0;
				startMarkers = 0;
			}
			try {
				// Zero bytes are skipped and never queued. 1 and 3 are counted as row starts and
				// ends, so the two counts decide below whether the last row is complete.
				while (position < byteSlice.offset) {
					byte value = byteSlice.data[position];
					if (value == 0) {
						position++;
						continue;
					}
					if (value == 1) {
						startMarkers++;
					} else if (value == 3) {
						endMarkers++;
					} else if (value == 12 && !hasHeader) {
						endMarkers = 0;
						startMarkers = 0;
						if (byteSlice.data[position + 1] == 3) {
							hasScreenData = true;
							screenGrid = new char[16][30];
							blockBuffer = new ArrayList<>();
							stageBuffer = new ArrayList<>();
							byteQueue.clear();
						}
					} else if (value == -41) {
						collectingBlock = true;
						cursorStartPos = position;
					} else if (value == -48) {
						repeatBlock = true;
						collectingBlock = false;
					} else if (value == -40) {
						powerOffRequested = true;
						break;
					} else if ((value == -39 || value == -38) && !measurementSubmode) {
						hasScreenData = true;
						screenGrid = new char[16][30];
					}
					// Marker bytes are queued like any other byte; the rows holding them are cut
					// out afterwards by removeBlock. Only -40 stops the scan before being queued.
					byteQueue.add(Integer.valueOf(byteSlice.data[position]));
					position++;
				}
			} catch (Exception ex2) {
				Logger.error(ex2);
			}
			// run checks powerOffRequested before it touches the null grid.
			if (powerOffRequested) {
				return null;
			}
			try {
				// The row carrying the -41 marker is cut out of the queue, and both counts drop by
				// the number of rows removed. The cursor is updated only when both keys are zero
				// or negative. The column key is mapped through keyOffsetMap, and the row key
				// through keyOffsetMap and then keyCodeMap.
				if (collectingBlock) {
					int columnKey = byteQueue.get(cursorStartPos - 2).intValue();
					int rowKey = byteQueue.get(cursorStartPos - 1).intValue();
					int removed = removeBlock(-41);
					startMarkers -= removed;
					endMarkers -= removed;
					if (columnKey <= 0 && rowKey <= 0) {
						cursorStart = RemoteControl.keyOffsetMap.get(columnKey).intValue();
						cursorOffset = RemoteControl.keyOffsetMap.get(rowKey).intValue();
						cursorOffset = RemoteControl.keyCodeMap.get(cursorOffset).intValue();
					}
				}
				if (repeatBlock) {
					int removed = removeBlock(-48);
					startMarkers -= removed;
					endMarkers -= removed;
				}
				if (powerOffRequested) {
					int removed = removeBlock(-40);
					startMarkers -= removed;
					endMarkers -= removed;
				}
			} catch (Exception ex3) {
				Logger.error(ex3);
			}
			// An all-zero 1×32 grid makes run skip rendering for this frame.
			if (startMarkers == 0) {
				return new int[1][32];
			}
			// An open last row is excluded from the count, and its non-zero bytes are copied in
			// order into blockBuffer. For example, queue [1,-2,-5,'A',3,1,-2,-6,'B'] has 2 starts
			// and 1 end. The loop walks back from 'B' to the 3 and stores [1,-2,-6,'B']. The next
			// frame's leading 'C',3 then completes it.
			if (startMarkers > endMarkers) {
				// the last row is not finished yet: keep its bytes for the next frame
				startMarkers--;
				List<Integer> tailBytes = new ArrayList<>();
				for (int k = byteQueue.size() - 1; k > 0 && byteQueue.get(k).intValue() != 3; k--) {
					if (byteQueue.get(k).intValue() != 0) {
						tailBytes.add(byteQueue.get(k));
					}
				}
				if (tailBytes.size() > 0) {
					for (int j = tailBytes.size() - 1; j > -1; j--) {
						blockBuffer.add(tailBytes.get(j));
					}
				}
			}
			// Also guards frames whose only end bytes were cancelled out by the start-at--1 rule
			// or removed blocks.
			if (startMarkers <= 0 || endMarkers <= 0) {
				return new int[1][32];
			}
			blockCount = startMarkers;
			grid = new int[startMarkers][32];
			int gridRow = 0;
			// Bytes before a 1 are dropped. Each row is 1, a column key, a row key, data bytes and
			// 3. A row whose next byte is 3 is empty: it is consumed and blockCount shrinks.
			while (startMarkers != 0 && byteQueue.size() > 0) {
				int status = byteQueue.remove(0).intValue();
				columnIndex = 0;
				if (status == 1) {
					int columnKey = byteQueue.remove(0).intValue();
					int rowKey = byteQueue.remove(0).intValue();
					int nextByte = byteQueue.get(0).intValue();
					if (nextByte != 3) {
						// Rows keyed -1/-1 are not drawn. Up to 6 values go into rowBuffer, and
						// gridRow does not move, so the grid keeps trailing zero rows, which
						// renderScreen stops at.
						if (columnKey == -1 && rowKey == -1) {
							while (true) {
								status = byteQueue.remove(0).intValue();
								if (status == 3) {
									break;
								}
								if (columnIndex == 6) {
									break;
								}
								rowBuffer[rowIndex][columnIndex] = status;
								columnIndex++;
							}
							rowIndex++;
							startMarkers--;
							rowCount++;
							continue;
						}
						// Rows keyed -3/-3 only switch the indicator: -39 turns it off and -38
						// turns it on.
						if (columnKey == -3 && rowKey == -3) {
							if (nextByte == -39) {
								AGIApplication.vmLocator.instrumentViewModel().indicatorState.set(false);
								byteQueue.remove(0);
								startMarkers--;
								continue;
							}
							if (nextByte == -38) {
								AGIApplication.vmLocator.instrumentViewModel().indicatorState.set(true);
								byteQueue.remove(0);
								startMarkers--;
							}
							continue;
						}
						// Drawable rows keep both keys in columns 0 and 1 and up to 30 characters
						// in columns 2–31. Reading stops at the end byte, or when the row is full,
						// in which case the byte just read is dropped.
						grid[gridRow][0] = columnKey;
						grid[gridRow][1] = rowKey;
						int j = 2;
						while (byteQueue.size() > 0) {
							status = byteQueue.remove(0).intValue();
							if (status == 3 || j == 32) {
								break;
							}
							// -95 stands for the micro sign
							if (status == -95) {
								grid[gridRow][j] = 956;
							} else {
								grid[gridRow][j] = status;
							}
							j++;
						}
						gridRow++;
					} else {
						byteQueue.remove(0);
						blockCount--;
					}
					startMarkers--;
				}
			}
			// Hands rowBuffer over once a whole number of six-row batches is stored. For example,
			// 4 rows in one frame and 2 in the next make 6, and the buffer is loaded and reset.
			if (rowCount % 6 == 0 && rowCount != 0) {
				DataRange.loadPoints(rowBuffer, rowCount);
				rowBuffer = new int[48][6];
				rowCount = 0;
				rowIndex = 0;
			}
			return grid;
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return grid;
	}

	public static CharSequence renderScreen(int[][] printBuffer) {
		// Draws the grid rows into screenGrid and updates mode flags from the screen header. It
		// may send queries, schedule timers and plot data, then returns the screen as CRLF-joined
		// rows. It returns null if the drawing stage throws, and the text built so far if the data
		// stage throws.
		String currentText = null;
		char offsetChar;
		String remoteLine1;
		String remoteLine12;
		String rtvS;
		String rowString;
		Scanner titleScanner;
		// Reset on each call; only the M12 checks below turn the cursor back on.
		cursorVisible = false;
		render: {
			try {
				// A row with column key 0 ends the walk, which stops at the zero rows parseFrame
				// leaves behind. Rows with positive keys are skipped.
				for (int i = 0; i < blockCount; i++) {
					int[] row = printBuffer[i];
					int columnKey = row[0];
					if (columnKey == 0) {
						break;
					}
					if (columnKey < 0) {
						int startColumn = RemoteControl.keyOffsetMap.get(columnKey).intValue();
						int targetRow = RemoteControl.keyOffsetMap.get(row[1]).intValue();
						int charCount;
						// The condition holds when startColumn is not 0. A row starting at column
						// 0, or with no non-zero bytes, is written across with zeros shown as
						// spaces. Otherwise only as many cells as the row has non-zero bytes are
						// written, and the rest of the screen row is kept. For example, "ABC" at
						// column 10 writes columns 10–12 only.
						if (29 - startColumn != 29) {
							charCount = 0;
							for (int k = 2; k < row.length; k++) {
								if (row[k] != 0) {
									charCount++;
								}
							}
						} else {
							charCount = 0;
						}
						int j = 2;
						if (charCount == 0) {
							for (; j < row.length && startColumn != 30; j++, startColumn++) {
								int ch = row[j];
								if (ch == 0) {
									ch = 32;
								}
								screenGrid[targetRow][startColumn] = (char) ch;
							}
						} else {
							int written = 0;
							while (j < row.length && written < charCount && startColumn != 30) {
								int ch = row[j];
								if (ch == 0) {
									ch = 32;
								}
								screenGrid[targetRow][startColumn] = (char) ch;
								j++;
								written++;
								startColumn++;
							}
						}
					}
				}
				// Screens whose first character is neither 'M' nor 'C' are non-menu screens: a 'P'
				// with 'M' in column 6 is marine, and anything else counts as measuring.
				offsetChar = screenGrid[0][0];
				if (offsetChar != 'M' && offsetChar != 'C') {
					if (offsetChar == 'P' && screenGrid[0][6] == 'M') {
						AGIApplication.vmLocator.instrumentViewModel().measurementScreen.set(true);
						marineMode = true;
					} else {
						measuring = true;
						marineMode = false;
						AGIApplication.vmLocator.instrumentViewModel().measurementScreen.set(false);
						maxErrorPending = false;
						maxRepeatPending = false;
						// The first such screen after run starts sets typeDetectPending. If no
						// SSID instrument is stored, instrumentDetected is cleared as well, so
						// command 219 is sent on every such screen until handleInstrumentType
						// finds a type.
						if (instrumentDetected && !typeDetectPending) {
							typeDetectPending = true;
							if (!InstrumentPrefs.isSsidInstrumentStored()) {
								instrumentDetected = false;
							}
						}
						maxErrorFound = false;
						maxRepeatFound = false;
						if (!instrumentDetected && typeDetectPending) {
							try {
								InstrumentService.getInstrument().sendCommand(219);
								Logger.debug("Instrument check, Marine Mode: %b",
									AGIApplication.vmLocator.settingsViewModel().isMarineMode());
							} catch (Exception ex2) {
								Logger.errorWithMessage(ex2, "Error checking instrument type");
							}
						}
					}
				} else {
					// 'M' and 'C' screens: the branches below match the header text, padded with
					// CRLF, against fixed prefixes.
					measuring = false;
					if (screenGrid[0][1] == '1' && screenGrid[0][3] == '4') {
						repeatCount = 0;
					}
					try {
						remoteLine1 = String.valueOf(screenGrid[0]) + "\r\n";
						if (remoteLine1.regionMatches(0, "M1 ", 0, 3)) {
							maxErrorPending = true;
							maxRepeatPending = true;
							AGIApplication.vmLocator.instrumentViewModel().measurementScreen.set(true);
							measurementSubmode = false;
							// Only when the instrument is known and no earlier send has failed;
							// run then passes each frame to handleMaxError until it finds a value.
							if (!maxErrorFound && maxErrorPending && instrumentDetected && maxErrorChecking) {
								maxErrorChecking = false;
								try {
									InstrumentService.getInstrument().sendCommand(220);
									Logger.debug("Checking for the Max Percent Error");
									maxErrorChecking = true;
								} catch (Exception ex4) {
									Logger.error(ex4);
								}
							}
							// The max-repeat query waits for maxErrorFound, so the two queries and
							// their replies never overlap.
							if (!maxRepeatFound && maxRepeatPending && maxErrorFound && maxRepeatChecking) {
								maxRepeatChecking = false;
								try {
									InstrumentService.getInstrument().sendCommand(221);
									Logger.debug("Checking for Max Repeat");
									maxRepeatChecking = true;
								} catch (Exception ex5) {
									Logger.error(ex5);
								}
							}
							// In marine mode, a one-second timer marks the time sync as done.
							// syncTimerScheduled keeps it to one timer until run resets the flag.
							if (!timeSyncComplete && AGIApplication.vmLocator.settingsViewModel().isMarineMode() && !syncTimerScheduled) {
								syncTimerScheduled = true;
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										try {
											timeSyncComplete = true;
											timeSyncDone = true;
										} catch (Exception ex) {
											Logger.error(ex);
										}
									}
								}, 1000L);
							}
							// Coming back to M1 cancels the measurement notification timer that
							// was set on a 'C' screen.
							if (measurementTimerSet) {
								measurementTimerSet = false;
								if (Registration.preferences.getBoolean("measurementCompleteNoti", true)) {
									notifyTimer.cancel();
								}
							}
							// Row 6 after its colon names the command file; setCommandFilename
							// reloads the data tools only when the name changes.
							remoteLine12 = String.valueOf(screenGrid[6]);
							if (StringUtils2.hasText(remoteLine12) && remoteLine12.contains(":")) {
								setCommandFilename(remoteLine12.substring(remoteLine12.indexOf(":") + 1).trim());
							}
							// Row 8 split on '=': the second field minus its last character
							// becomes sampleValue. For example "V = 12.5V" gives 12.5. An empty
							// second field stops the loop.
							Scanner scanner = new Scanner(String.valueOf(screenGrid[8]));
							scanner.useDelimiter("=");
							for (int i = 0; i < 2 && scanner.hasNext(); i++) {
								if (i == 1) {
									valueUnit = scanner.next().trim();
									if (valueUnit.length() <= 0) {
										break;
									}
									rtvS = valueUnit;
									sampleValue = Float.valueOf(rtvS.substring(0, rtvS.length() - 1));
								} else {
									valueUnit = scanner.next().trim();
								}
							}
							// Each of the first two ':' fields of row 7 that is not the "Data
							// file" label becomes the GPS log path. For example "Data file: S1"
							// sets "S1".
							Scanner lineScanner = new Scanner(String.valueOf(screenGrid[7]));
							lineScanner.useDelimiter(":");
							for (int i = 0; i < 2 && lineScanner.hasNext(); i++) {
								rtvS = lineScanner.next().trim();
								if (!rtvS.equalsIgnoreCase("Data file")) {
									Logger.debug("Setting GPSLogViewModel.DataFileName: %s", rtvS);
									AGIApplication.vmLocator.gpsLogViewModel().setLogPath(rtvS);
								}
							}
						}
						remoteLine12 = String.valueOf(screenGrid[0]) + "\r\n";
						// "M31 " is the data-logger screen. "DONE" in row 14, with the preference
						// on, completes the logger, and the first completion in a run also
						// schedules the export, because crsExportPending is set only by run.
						if (remoteLine12.regionMatches(0, "M31 ", 0, 4)) {
							dataLoggerActive = true;
							if (String.valueOf(screenGrid[14]).trim().compareTo("DONE") == 0
								&& Registration.preferences.getBoolean("crsDataLogger", true)) {
								CrsDataLogger.update();
								CrsDataLogger.complete();
								RemoteControl.crsLogged = false;
								if (crsExportPending) {
									new Timer().schedule(new CrsDataLoggerTask(), 0L);
									crsExportPending = false;
								}
							} else {
								CrsDataLogger.update();
							}
							if (RemoteControl.crsLogged) {
								new Timer().schedule(new CrsDataLoggerTask(), 0L);
							}
						}
						if (remoteLine12.regionMatches(0, "M3 ", 0, 3)) {
							dataLoggerActive = false;
						}
						(String.valueOf(screenGrid[0]) + "\r\n").regionMatches(0, "M41 ", 0, 4);
						if ((String.valueOf(screenGrid[0]) + "\r\n").regionMatches(0, "M64 ", 0, 4)) {
							String titleLine = String.valueOf(screenGrid[10]).trim();
							titleScanner = new Scanner(titleLine);
							for (int i = 0; i < 5 && titleScanner.hasNext(); i++) {
								if (i == 4) {
									titleScanner.next().trim();
								} else {
									titleScanner.next().trim();
								}
							}
						}
						if (remoteLine1.regionMatches(0, "M2 ", 0, 3)) {
							maxErrorPending = false;
							maxRepeatPending = false;
							maxErrorFound = false;
							maxRepeatFound = false;
						}
						// On M21–M28 screens, the submode flag is set and fixed cells are
						// overwritten with Ω. The same max-error and max-repeat queries are sent
						// as on M1.
						if (remoteLine1.regionMatches(0, "M21 ", 0, 4) || remoteLine1.regionMatches(0, "M22 ", 0, 4)
							|| remoteLine1.regionMatches(0, "M23 ", 0, 4) || remoteLine1.regionMatches(0, "M24 ", 0, 4)
							|| remoteLine1.regionMatches(0, "M25 ", 0, 4) || remoteLine1.regionMatches(0, "M26 ", 0, 4)
							|| remoteLine1.regionMatches(0, "M27 ", 0, 4) || remoteLine1.regionMatches(0, "M28 ", 0, 4)) {
							measurementSubmode = true;
							maxErrorPending = true;
							maxRepeatPending = true;
							screenGrid[11][28] = '\u03a9';
							if (remoteLine1.regionMatches(0, "M22 ", 0, 4) || remoteLine1.regionMatches(0, "M23 ", 0, 4)
								|| remoteLine1.regionMatches(0, "M24 ", 0, 4) || remoteLine1.regionMatches(0, "M25 ", 0, 4)
								|| remoteLine1.regionMatches(0, "M26 ", 0, 4)) {
								screenGrid[8][20] = '\u03a9';
								screenGrid[9][18] = '\u03a9';
							} else {
								if (remoteLine1.regionMatches(0, "M21 ", 0, 4)) {
									screenGrid[9][18] = '\u03a9';
								} else if (remoteLine1.regionMatches(0, "M27 ", 0, 4)
									|| remoteLine1.regionMatches(0, "M28 ", 0, 4)) {
									screenGrid[9][18] = '\u03a9';
								}
							}
							if (!maxErrorFound && maxErrorPending && instrumentDetected && maxErrorChecking) {
								maxErrorChecking = false;
								try {
									InstrumentService.getInstrument().sendCommand(220);
									Logger.debug("Checking for the Max percent Error");
									maxErrorChecking = true;
								} catch (Exception ex6) {
									Logger.error(ex6);
								}
							}
							if (!maxRepeatFound && maxRepeatPending && maxErrorFound && maxRepeatChecking) {
								maxRepeatChecking = false;
								try {
									InstrumentService.getInstrument().sendCommand(221);
									Logger.debug("Checking for the Max repeats");
									maxRepeatChecking = true;
								} catch (Exception ex7) {
									Logger.error(ex7);
								}
							}
						}
						// Matches header columns 1–2 of "12" or "51" while a measurement has been
						// started and the command file loaded without error. It then resets the
						// plot state of the window used by the stored instrument type, 184 or the
						// other.
						if ((screenGrid[0][1] == '1' && screenGrid[0][2] == '2' && RemoteControl.measureStarted && !CmdFileLoader.fileNotFound && !CmdFileLoader.parseError) || (screenGrid[0][1] == '5' && screenGrid[0][2] == '1' && RemoteControl.measureStarted && !CmdFileLoader.fileNotFound && !CmdFileLoader.parseError)) {
							if (Registration.preferences.getBoolean("measurementCompleteNoti", true)) {
								if (InstrumentPrefs.getInstrumentType() == 184) {
									RemoteControl.updateSizes();
									dataToolsInitialized = true;
									ScanWindow.clearData();
									ScanWindow.clearSeries();
									ScanWindow.clearLabels();
									ScanWindow.clearLimits();
									ProgressParser.resetFlag();
									DrawerPanelBinding.dataPoints = new ArrayList<>();
									DrawerPanelBinding.pointCount = 0;
									DrawerPanelBinding.plotting = false;
								} else {
									RemoteControl.updateSizes();
									dataToolsInitialized = true;
									AltScanWindow.clearData();
									AltScanWindow.clearLabels();
									RealTimeData.deactivate();
								}
							}
						}
					} catch (Exception ex8) {
						Logger.error(ex8);
					}
					try {
						// 'C' screens on type 184 get fixed labels. The first such screen after a
						// reset schedules the notification timer from the fourth token of row 1.
						if (screenGrid[0][0] == 'C' && InstrumentPrefs.getInstrumentType() == 184) {
							AGIApplication.vmLocator.instrumentViewModel().measurementScreen.set(true);
							screenGrid[14][17] = 'A';
							screenGrid[14][18] = ':';
							screenGrid[14][24] = 'B';
							screenGrid[14][25] = ':';
							screenGrid[5][10] = '\u03c1';
							screenGrid[5][11] = 'a';
							screenGrid[5][13] = '\u03a9';
							screenGrid[5][14] = 'm';
							screenGrid[3][13] = 'C';
							screenGrid[3][14] = 'y';
							screenGrid[3][15] = 'c';
							screenGrid[3][16] = 'l';
							screenGrid[3][17] = 'e';
							screenGrid[3][18] = 's';
							screenGrid[3][19] = ':';
							screenGrid[15][0] = 'B';
							screenGrid[15][1] = 'A';
							screenGrid[15][2] = 'T';
							screenGrid[15][3] = 'T';
							screenGrid[15][4] = 'E';
							screenGrid[15][5] = 'R';
							screenGrid[15][6] = 'Y';
							screenGrid[15][7] = ' ';
							screenGrid[15][8] = 'V';
							screenGrid[15][9] = 'O';
							screenGrid[15][10] = 'L';
							screenGrid[15][11] = 'T';
							screenGrid[15][12] = 'A';
							screenGrid[15][13] = 'G';
							screenGrid[15][14] = 'E';
							screenGrid[15][15] = ':';
							screenGrid[15][16] = ' ';
							if (!measurementTimerSet) {
								rowString = String.valueOf(screenGrid[1]).trim();
								Scanner rowStringScanner = new Scanner(rowString);
								long time = 0L;
								boolean setTimer = false;
								for (int field = 0; field < 4 && rowStringScanner.hasNext(); field++) {
									if (field == 3) {
										String timeValueString = rowStringScanner.next().trim();
										int colon = timeValueString.indexOf(':');
										// Tokens of 7 characters or fewer set no timer. A token
										// with '/' schedules the notification with zero delay.
										// Otherwise the minutes between ':' and '.' are bumped:
										// 1–2 become 4 and 0 becomes 1, plus one when the part
										// after '.' is 50 or more. For example "Time:1.50" gives
										// 4+1 = 5 minutes = 300000 ms.
										if (timeValueString.length() <= 7) {
											break;
										}
										if (timeValueString.contains("/")) {
											setTimer = true;
											break;
										}
										int dot = timeValueString.indexOf('.');
										String timeString = timeValueString.substring(colon + 1, dot).trim();
										String tenthsString = timeValueString.substring(dot + 1, timeValueString.length()).trim();
										int timerMinutes = Integer.parseInt(timeString);
										int timerSeconds = Integer.parseInt(tenthsString);
										if (timerMinutes <= 2 && timerMinutes > 0) {
											timerMinutes = 4;
										} else if (timerMinutes == 0) {
											timerMinutes = 1;
										}
										if (timerSeconds >= 50) {
											timerMinutes++;
										}
										time = timerMinutes * 60000;
										setTimer = true;
									} else {
										rowStringScanner.next().trim();
									}
								}
								if (setTimer && Registration.preferences.getBoolean("measurementCompleteNoti", true)) {
									notifyTimer = new Timer();
									notifyTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											RemoteControl.notificationManager.notify(0,
												RemoteControl.measurementNotification);
											Timer timer = new Timer();
											TimerTask vibTask = new TimerTask() {
												@Override
												public void run() {
												}
											};
											timer.schedule(vibTask, 30000L);
										}
									}, time);
									measurementTimerSet = true;
								}
							}
						} else if (screenGrid[0][0] == 'C' && InstrumentPrefs.getInstrumentType() == 177) {
							screenGrid[4][14] = '\u03a9';
							screenGrid[11][0] = ' ';
							screenGrid[11][1] = ' ';
							screenGrid[11][2] = ' ';
							screenGrid[6][28] = '\u03a9';
							if (!measurementTimerSet) {
								rowString = String.valueOf(screenGrid[2]).trim();
								Scanner rowStringScanner2 = new Scanner(rowString);
								long time = 0L;
								boolean setTimer = false;
								for (int field = 0; field < 4 && rowStringScanner2.hasNext(); field++) {
									if (field == 3) {
										String trimh = rowStringScanner2.next().trim();
										int colon = trimh.indexOf(':');
										if (trimh.length() <= 7) {
											break;
										}
										if (trimh.contains("/")) {
											setTimer = true;
											break;
										}
										int dot = trimh.indexOf('.');
										String timeString = trimh.substring(colon + 1, dot).trim();
										int is10SecOff = Integer.parseInt(trimh.substring(dot + 1, trimh.length()).trim());
										int timerMinutes = Integer.parseInt(timeString);
										if (timerMinutes <= 2 && timerMinutes > 0) {
											timerMinutes = 4;
										} else if (timerMinutes == 0) {
											timerMinutes = 1;
										}
										if (is10SecOff >= 50) {
											timerMinutes++;
										}
										time = timerMinutes * 60000;
										Logger.debug("Meas timer set(ms): " + String.valueOf(time));
										setTimer = true;
									} else {
										rowStringScanner2.next().trim();
									}
								}
								if (setTimer && Registration.preferences.getBoolean("measurementCompleteNoti", true)) {
									notifyTimer = new Timer();
									notifyTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											RemoteControl.notificationManager.notify(0,
												RemoteControl.measurementNotification);
											Timer timer = new Timer();
											TimerTask vibTask = new TimerTask() {
												@Override
												public void run() {
												}
											};
											timer.schedule(vibTask, 30000L);
										}
									}, time);
									measurementTimerSet = true;
								}
							}
						} else {
							// On other screens with "33" in header columns 1–2 and 'm' at row 2,
							// column 18, column 19 of rows 2–9 is set to Ω.
							if (screenGrid[0][1] == '3' && screenGrid[0][2] == '3') {
								if (screenGrid[2][18] == 'm') {
									screenGrid[2][19] = '\u03a9';
									screenGrid[3][19] = '\u03a9';
									screenGrid[4][19] = '\u03a9';
									screenGrid[5][19] = '\u03a9';
									screenGrid[6][19] = '\u03a9';
									screenGrid[7][19] = '\u03a9';
									screenGrid[8][19] = '\u03a9';
									screenGrid[9][19] = '\u03a9';
								}
							}
						}
					} catch (Exception ex9) {
						Logger.error(ex9);
					}
					if (screenGrid[0][1] == '2') {
						offsetChar = screenGrid[0][2];
						if (offsetChar == '1' || offsetChar == '2' || offsetChar == '3' || offsetChar == '4' || offsetChar == '5' || offsetChar == '6' || offsetChar == '7' || offsetChar == '8') {
							AGIApplication.vmLocator.instrumentViewModel().measurementScreen.set(true);
						}
					}
					if (screenGrid[0][1] == '3' && screenGrid[0][2] == '3') {
						AGIApplication.vmLocator.instrumentViewModel().measurementScreen.set(true);
					}
				}
				// On M12 outside the submode, the cursor is shown and repeatFlag is true only for
				// the first two renders. Inside the submode, an 'I' at row 9, column 8 or a 'P' at
				// row 9, column 1 hides the cursor and clears the flag.
				remoteLine1 = String.valueOf(screenGrid[0]) + "\r\n";
				if (remoteLine1.regionMatches(0, "M12 ", 0, 4) && !measurementSubmode) {
					cursorVisible = true;
					repeatCount++;
					if (repeatCount > 2) {
						repeatFlag = false;
					} else {
						repeatFlag = true;
					}
				} else if (remoteLine1.regionMatches(0, "M12 ", 0, 4) && measurementSubmode) {
					if (screenGrid[9][8] == 'I' || screenGrid[9][1] == 'P') {
						cursorVisible = false;
						repeatFlag = false;
					} else {
						cursorVisible = true;
						repeatFlag = true;
					}
				}
			} catch (Exception ex10) {
				Logger.error(ex10);
				break render;
			}
			try {
				// Row 0 is read before nulls become spaces, so only rows 1–15 are guaranteed
				// blank-padded. The last row gets no trailing CRLF.
				currentText = String.valueOf(screenGrid[0]) + "\r\n";
				for (int i = 0; i < 16; i++) {
					for (int j = 0; j < 30; j++) {
						if (screenGrid[i][j] == '\0') {
							screenGrid[i][j] = ' ';
						}
					}
				}
				for (int i = 1; i < screenGrid.length - 1; i++) {
					currentText = currentText + String.valueOf(screenGrid[i]) + "\r\n";
				}
				currentText = String.valueOf(currentText);
				currentText = currentText + String.valueOf(screenGrid[screenGrid.length - 1]);
				// When "ENTR" and "MEN" appear at these cells, collectingBlock is cleared, so the
				// UI no longer forces the cursor on.
				if (screenGrid[4][7] == 'E' && screenGrid[4][8] == 'N' && screenGrid[4][9] == 'T' && screenGrid[4][10] == 'R' && screenGrid[6][8] == 'M' && screenGrid[6][9] == 'E' && screenGrid[6][10] == 'N') {
					collectingBlock = false;
				}
				// Only 'C' and 'P' screens carry realtime data; the text is already built, so
				// leaving here still returns it.
				if (screenGrid[0][0] != 'C' && screenGrid[0][0] != 'P') {
					break render;
				}
				// The third whitespace token of row 2 is the realtime count. A missing or
				// non-numeric token throws into the catch below, with the text already set.
				Scanner rtvScanner = new Scanner(String.valueOf(screenGrid[2]));
				rtvScanner.next();
				rtvScanner.next();
				if (rtvScanner.hasNext()) {
					realtimeValue = Integer.valueOf(rtvScanner.next());
				}
				// For type 184, data is taken when row 4 has the 'R'…'Y' pattern without 'R' and
				// 'T' at columns 14 and 19, or when the count has gone up. Marine mode collects
				// only when the count rises and GPS logging or a location request is active.
				// Storing lastRealtimeValue keeps the same count from triggering again, except
				// when realtime plots are off.
				if (InstrumentPrefs.getInstrumentType() == 184) {
					if ((screenGrid[4][2] == 'R' && screenGrid[4][6] == 'Y' && screenGrid[4][14] != 'R' && screenGrid[4][19] != 'T') || realtimeValue > lastRealtimeValue) {
						if (!Registration.preferences.getBoolean("realtimeDataPlots", true)) {
							break render;
						}
						if (AGIApplication.vmLocator.settingsViewModel().isMarineMode() && realtimeValue > lastRealtimeValue) {
							if (AGIApplication.vmLocator.gpsLogViewModel().logging.get() || AGIApplication.vmLocator.gpsLogViewModel().locationRequested.get()) {
								parseMeasurement();
								MarineDataCollector.collectMarineData();
							}
						} else if (!CmdFileLoader.fileNotFound && !CmdFileLoader.parseError && !AGIApplication.vmLocator.settingsViewModel().isMarineMode()) {
							parseRawValue();
							ProgressParser.parseStatus();
						}
						lastRealtimeValue = realtimeValue;
					} else {
						// The other case requires the full 'R','Y','R','T' pattern in row 4 and
						// plots through DrawerPanelBinding.
						if (screenGrid[4][2] != 'R' || screenGrid[4][6] != 'Y' || screenGrid[4][14] != 'R' || screenGrid[4][19] != 'T') {
							break render;
						}
						if (Registration.preferences.getBoolean("realtimeDataPlots", true)) {
							if (AGIApplication.vmLocator.settingsViewModel().isMarineMode()) {
								if (AGIApplication.vmLocator.gpsLogViewModel().logging.get() || AGIApplication.vmLocator.gpsLogViewModel().locationRequested.get()) {
									parseMeasurement();
									MarineDataCollector.collectMarineData();
								}
							} else if (!CmdFileLoader.fileNotFound && !CmdFileLoader.parseError && !AGIApplication.vmLocator.settingsViewModel().isMarineMode()) {
								parseRawValue();
								DrawerPanelBinding.plotData();
							}
						}
						lastRealtimeValue = realtimeValue;
					}
					break render;
				}
				// For type 177, the 'R'…'Y' tag is blanked before parsing so it does not stay on
				// screen. The 'R'…'T' variant is blanked and logged without collecting data.
				if (InstrumentPrefs.getInstrumentType() == 177) {
					if (screenGrid[8][4] == 'R' && screenGrid[8][8] == 'Y') {
						if (Registration.preferences.getBoolean("realtimeDataPlots", true) && !CmdFileLoader.fileNotFound && !CmdFileLoader.parseError) {
							screenGrid[8][4] = ' ';
							screenGrid[8][5] = ' ';
							screenGrid[8][6] = ' ';
							screenGrid[8][7] = ' ';
							screenGrid[8][8] = ' ';
							screenGrid[3][26] = ' ';
							parseRawValue();
							RealTimeData.readRealTimeData();
						}
					} else if (screenGrid[8][4] == 'R' && screenGrid[8][9] == 'T'
						&& Registration.preferences.getBoolean("realtimeDataPlots", true) && !CmdFileLoader.fileNotFound && !CmdFileLoader.parseError) {
						screenGrid[8][4] = ' ';
						screenGrid[8][5] = ' ';
						screenGrid[8][6] = ' ';
						screenGrid[8][7] = ' ';
						screenGrid[8][8] = ' ';
						screenGrid[8][9] = ' ';
						screenGrid[3][26] = ' ';
						Logger.debug("Repeat Data, Don't collect Error R1 data");
					}
				}
			} catch (Exception ex11) {
				Logger.error(ex11);
			}
		}
		offsetChar = screenGrid[13][19];
		return currentText;
	}

	/**
	 * Removes the five-byte block around every occurrence of the given marker.
	 */
	protected static int removeBlock(int marker) {
		int k;
		int i;
		int removeCount;
		// For each marker at index k, five bytes from k-3 are removed: the start byte and two keys
		// before it, the marker, and the byte after it. k then lands on the first byte after the
		// block. For example [1,-2,-5,-41,3,1…] loses its first five bytes and scanning resumes at
		// the next 1. A marker before index 3 makes remove throw, which parseFrame's catch logs.
		removeCount = 0;
		k = 0;
		i = 0;
		while (k < byteQueue.size()) {
			if (byteQueue.get(k).intValue() == marker) {
				for (i = 0; i < 5; i++) {
					byteQueue.remove(k - 3);
				}
				k -= 4;
				removeCount++;
			}
			k++;
		}
		Logger.debug("removeBlock(int %d): Removed %d", marker, removeCount);
		return removeCount;
	}

	public static void setCommandFilename(String fn) {
		Logger.debug("mCmdFilename: %s, filename: %s", commandFilename, fn);
		// TextUtils.equals treats two nulls as equal. Because run sets commandFilename to null on
		// exit, the first name after a restart always counts as a change.
		if (!TextUtils.equals(commandFilename, fn)) {
			AGIApplication.vmLocator.instrumentViewModel().loadCommandFile(fn);
		}
		boolean changed = !TextUtils.equals(commandFilename, fn);
		commandFilename = fn;
		// A new command file gives the plots its points: the data tools load it (CmdFileLoader
		// shows its dialog, so on the UI thread).
		final DataSampler current = RemoteControl.sampler;
		// The data tools are rebuilt only when the sampler and activity exist. The type-184
		// variant runs for that stored type and the R1 variant for any other.
		if (changed && current != null && RemoteControl.instance != null) {
			RemoteControl.instance.runOnUiThread(InstrumentPrefs.getInstrumentType() == 184
					? current::initializeDataTools : current::initializeR1DataTools);
		}
	}

	/**
	 * Final sync step: the first ACK (6) or NAK (21) byte decides. An ACK sets both
	 * dateAckReceived and timeAckReceived, which ends run's sync sequence. A NAK leaves the flags,
	 * so the next frame is checked again.
	 */
	protected void handleDateAck(ByteSlice byteSlice) {
		int convertByte;
		Logger.debug("Started looking for the ACK for Date");
		for (int i = 0; i < byteSlice.offset; i++) {
			convertByte = byteSlice.data[i] & 0xFF;
			if (convertByte == 21) {
				Logger.debug("Received NAK");
				break;
			} else if (convertByte == 6) {
				debugEnabled = false;
				dateAckReceived = true;
				Logger.debug("Received ACK for sending the date");
				Logger.debug("Both time and date sent, going to look for ACK sent by SS indicating the time and date are set");
				break;
			}
		}
		if (dateAckReceived) {
			timeAckReceived = true;
			Logger.debug("Time and date both successfully set.");
		}
	}

	/**
	 * First sync step. On the first ACK, timeAckFailed is set to true, which moves run on to the
	 * time-ACK step. The six time digits are then sent as values 0–9; for example "142305" sends
	 * {1,4,2,3,0,5}. Any exception resets the flag so the step runs again on the next frame.
	 */
	protected void handleSetTimeAck(ByteSlice byteSlice) {
		byte[] iFrame;
		char h10;
		char h1;
		char m10;
		char m1;
		char s10;
		char s1;
		int i;
		int convertByte;
		String time;
		Logger.debug("Started looking for the ACK for set time and date command.");
		for (i = 0; i < byteSlice.offset; i++) {
			convertByte = byteSlice.data[i] & 0xFF;
			if (convertByte == 6) {
				try {
					timeAckFailed = true;
					Logger.debug("Received ACK for set time and date command");
					// GPS time is used only in marine mode with logging active; otherwise the
					// device clock is used, matching the choice run makes for SyncClockEvent.
					if (AGIApplication.vmLocator.settingsViewModel().isMarineMode() && AGIApplication.vmLocator.gpsLogViewModel().logging.get() && StringUtils2.hasText(NmeaUnits.sentenceTime)) {
						time = NmeaUnits.sentenceTime;
					} else {
						Date now = Calendar.getInstance().getTime();
						time = new SimpleDateFormat("HHmmss").format(now);
					}
					h10 = time.charAt(0);
					h1 = time.charAt(1);
					m10 = time.charAt(2);
					m1 = time.charAt(3);
					s10 = time.charAt(4);
					s1 = time.charAt(5);
					iFrame = new byte[6];
					iFrame[0] = (byte) (h10 - '0');
					iFrame[1] = (byte) (h1 - '0');
					iFrame[2] = (byte) (m10 - '0');
					iFrame[3] = (byte) (m1 - '0');
					iFrame[4] = (byte) (s10 - '0');
					iFrame[5] = (byte) (s1 - '0');
					Logger.debug(String.format("Sending hhmmss: %d%d%d%d%d%d", iFrame[0], iFrame[1],
						iFrame[2], iFrame[3], iFrame[4], iFrame[5]));
					Thread.sleep(10);
					InstrumentService.getInstrument().sendBytes(iFrame);
				} catch (Exception e) {
					timeAckFailed = false;
					e.printStackTrace();
				}
				Logger.debug("Time sent, going to look for time ACK from SS");
				break;
			}
		}
	}

	/**
	 * Every 184 or 177 byte in the frame is saved and marks the instrument as detected, so the
	 * last one in the frame wins.
	 */
	protected void handleInstrumentType(ByteSlice byteSlice) {
		int i;
		int convertByte;
		Logger.debug("Started looking for instrument type code");
		for (i = 0; i < byteSlice.offset; i++) {
			convertByte = byteSlice.data[i] & 0xFF;
			if (convertByte == 184) {
				InstrumentPrefs.saveInstrumentType(184);
				instrumentDetected = true;
			} else if (convertByte == 177) {
				InstrumentPrefs.saveInstrumentType(177);
				instrumentDetected = true;
			} else
				continue;
			Logger.debug("Instrument=" + String.valueOf(convertByte));
		}

		Logger.debug("Finished looking for instrument type code");
	}

	/**
	 * run calls this only while ackReceived is false, which sendCommand sets before each send. A
	 * missing ACK is logged only once more than 3000 ms have passed since that send.
	 */
	protected void handleAckStatus(ByteSlice byteSlice) {
		boolean b;
		int i;
		long t;
		long sinceSend;
		b = false;
		for (i = 0; i < byteSlice.offset; i++) {
			if ((byteSlice.data[i] & 0xFF) == 6) {
				b = true;
				break;
			}
		}
		t = System.currentTimeMillis();
		sinceSend = t - lastSendTime;
		if (b || sinceSend > 3000) {
			Logger.debug("ACK %sreceived after %d (ms)", b ? "" : "not ", sinceSend);
		}
		AGIApplication.vmLocator.instrumentViewModel().ackReceived.set(b);
	}

	/**
	 * Finds a '.' with more than five bytes after it. A space followed by a row-start 1 must lie
	 * within the next five positions. It then searches back up to four places for a space at the
	 * frame start or after an end byte 3, and parses the five characters after that space. For
	 * example 3,' ','1','2','.','5',' ',1 gives "12.5 " = 12.5. Later matches in the frame
	 * overwrite earlier ones.
	 */
	protected void handleMaxError(ByteSlice byteSlice) {
		int i;
		int j;
		int k;
		if (debugEnabled) {
			Logger.debug("Started looking for the Max Error code");
		}

		for (i = 0; i < byteSlice.offset; i++) {
			if (byteSlice.data[i] == 46 && i < (byteSlice.offset - 5)) {
				for (k = i; k < i + 5; k++) {
					if ((byteSlice.data[k] == 32) && (byteSlice.data[k + 1] == 1)) {
						for (j = i; j > i - 4; j--) {
							if (byteSlice.data[j] == 32) {
								if (j == 0) {
									maxErrorCode = Float.valueOf(String.valueOf((char) byteSlice.data[j + 1])
											+ String.valueOf((char) byteSlice.data[j + 2])
											+ String.valueOf((char) byteSlice.data[j + 3])
											+ String.valueOf((char) byteSlice.data[j + 4])
											+ String.valueOf((char) byteSlice.data[j + 5]));
									Logger.info("Max Error Code=" + String.valueOf(maxErrorCode));
								} else if ((j > 0) && (byteSlice.data[j - 1] == 3)) {
									maxErrorCode = Float.valueOf(String.valueOf((char) byteSlice.data[j + 1])
											+ String.valueOf((char) byteSlice.data[j + 2])
											+ String.valueOf((char) byteSlice.data[j + 3])
											+ String.valueOf((char) byteSlice.data[j + 4])
											+ String.valueOf((char) byteSlice.data[j + 5]));
									Logger.info("Max Error Code=" + String.valueOf(maxErrorCode));
								} else {
									continue;
								}
								maxErrorFound = true;
								break;
							}
						}
					}
				}
			}
		}
		if (debugEnabled) {
			Logger.debug("Finished looking for the Max Error code");
		}
	}

	/**
	 * Takes the first byte after index 0 that is 0 or 1 and is either followed by a 1 or preceded
	 * by an end byte 3. That byte becomes maxRepeatCode, and the scan stops.
	 */
	protected void handleMaxRepeat(ByteSlice byteSlice) {
		byte b;
		int i;
		if (debugEnabled) {
			Logger.debug("Started looking for the Max Repeat code");
		}

		for (i = 0; i < byteSlice.offset; i++) {
			b = byteSlice.data[i];
			if (b == 0 || b == 1) {
				if (i > 0 && i < byteSlice.offset) {
					if ((byteSlice.data[i + 1] == 1) || (byteSlice.data[i - 1] == 3)) {
						maxRepeatCode = b;
						if (debugEnabled) {
							Logger.debug("Max Repeat Code=" + String.valueOf(maxRepeatCode));
						}
						maxRepeatFound = true;
						break;
					}
				} else if (i == byteSlice.offset) {
					if (byteSlice.data[i - 1] == 3) {
						maxRepeatCode = b;
					}
					if (debugEnabled) {
						Logger.debug("Max Repeat Code=" + String.valueOf(maxRepeatCode));
					}
					maxRepeatFound = true;
					break;
				}
			}
		}
		if (debugEnabled) {
			Logger.debug("Finished looking for the Max Repeat code");
		}
	}

	/**
	 * Second sync step. On the first ACK it marks the time as sent and transmits the date. A NAK
	 * leaves timeSentFlag false, so run calls this again on the next frame.
	 */
	protected void handleTimeAck(ByteSlice byteSlice) {
		byte[] iFrame;
		char dd10;
		char dd1;
		char mm10;
		char mm1;
		char yy10;
		char yy1;
		int i;
		int convertByte;
		String date;
		Logger.debug("Started looking for the ACK for time");
		for (i = 0; i < byteSlice.offset; i++) {
			convertByte = byteSlice.data[i] & 0xFF;
			if (convertByte == 21) {
				Logger.debug("Received NAK");
				break;
			} else if (convertByte == 6) {
				timeSentFlag = true;
				try {
					Logger.debug("Received ACK for sending the time");
					if (AGIApplication.vmLocator.settingsViewModel().isMarineMode() && AGIApplication.vmLocator.gpsLogViewModel().logging.get() && StringUtils2.hasText(NmeaUnits.sentenceDate)) {
						date = NmeaUnits.sentenceDate;
					} else {
						Date now = Calendar.getInstance().getTime();
						date = new SimpleDateFormat("ddMMyy").format(now);
					}

					// The date is read as ddMMyy but sent in year, month, day order; for example
					// the digits "123456" are sent as {5,6,3,4,1,2}.
					dd10 = date.charAt(0);
					dd1 = date.charAt(1);
					mm10 = date.charAt(2);
					mm1 = date.charAt(3);
					yy10 = date.charAt(4);
					yy1 = date.charAt(5);
					iFrame = new byte[6];
					iFrame[0] = (byte) (yy10 - '0');
					iFrame[1] = (byte) (yy1 - '0');
					iFrame[2] = (byte) (mm10 - '0');
					iFrame[3] = (byte) (mm1 - '0');
					iFrame[4] = (byte) (dd10 - '0');
					iFrame[5] = (byte) (dd1 - '0');
					Logger.debug(String.format("Sending yymmdd: %d%d%d%d%d%d", iFrame[0], iFrame[1],
						iFrame[2], iFrame[3], iFrame[4], iFrame[5]));
					Thread.sleep(10);
					InstrumentService.getInstrument().sendBytes(iFrame);
				} catch (Exception e) {
					timeSentFlag = false;
					e.printStackTrace();
				}
				Logger.debug("Date sent, going to look for date ACK from SS");
				break;
			}
		}
	}

	/**
	 * Runs on the UI thread through setCommandFilename, and only outside marine mode. It replaces
	 * the command-file and plot lists with new ones before starting CmdFileLoader, so the loader
	 * fills empty lists. It leaves dataToolsReady false.
	 */
	protected void initializeDataTools() {
		Logger.debug("initializeDataTools()");
		dataToolsReady = false;
		if (!AGIApplication.vmLocator.settingsViewModel().isMarineMode()) {
			ProgressParser.rows = new ArrayList<>();
			DrawerPanelBinding.dataPoints = new ArrayList<>();
			DrawerPanelBinding.pointCount = 0;
			DrawerPanelBinding.plotting = false;
			CmdFileLoader.cmdRecords = new ArrayList<>();
			CmdFileLoader.rangeRecords = new ArrayList<>();
			CmdFileLoader.plotPoints = new ArrayList<>();
			CmdFileLoader.recordPointCounts = new ArrayList<>();
			(new CmdFileLoader()).execute(new String[0]);
			ScanWindow.clearData();
			ScanWindow.clearSeries();
			ScanWindow.clearLabels();
			ScanWindow.clearLimits();
			ProgressParser.progress = 0;
			ProgressParser.lastProgress = 0;
			ProgressParser.currentCount = 0;
			ProgressParser.previousCount = 0;
			ProgressParser.rowCount = 0;
			ProgressParser.resetFlag();
			DataRange.points = new ArrayList<>();
			DataRange.highValues = new ArrayList<>();
			DataRange.lowValues = new ArrayList<>();
			DataRange.resetMax();
			DataRange.resetMin();
			dataToolsInitialized = false;
			realtimeValue = 0;
			lastRealtimeValue = 0;
		}
	}

	/**
	 * R1 variant for the other instrument type; unlike initializeDataTools, it runs in marine mode
	 * too and ends with dataToolsReady set.
	 */
	protected void initializeR1DataTools() {
		Logger.debug("initializeDataToolsR1()");
		RealTimeData.dataStrings = new ArrayList<>();
		CmdFileLoader.cmdRecords = new ArrayList<>();
		CmdFileLoader.rangeRecords = new ArrayList<>();
		CmdFileLoader.plotPoints = new ArrayList<>();
		CmdFileLoader.recordPointCounts = new ArrayList<>();
		(new CmdFileLoader()).execute(new String[0]);
		AltScanWindow.clearSeries();
		AltScanWindow.clearData();
		AltScanWindow.clearLabels();
		AltScanWindow.clearLimits();
		RealTimeData.currentValue = 0;
		RealTimeData.lastValue = 0;
		RealTimeData.reportedCount = 0;
		RealTimeData.copiedCount = 0;
		RealTimeData.sampleCount = 0;
		RealTimeData.listSize = 0;
		RealTimeData.deactivate();
		DataRange.points = new ArrayList<>();
		DataRange.highValues = new ArrayList<>();
		DataRange.lowValues = new ArrayList<>();
		DataRange.resetMax();
		DataRange.resetMin();
		dataToolsInitialized = false;
		realtimeValue = 0;
		lastRealtimeValue = 0;
		dataToolsReady = true;
	}

	@Override
	public void run() {
		ByteSlice byteSlice;
		Logger.debug("run()");
		// Every shared flag is reset because static state survives earlier runs.
		// instrumentDetected starts true and both Checking flags start enabled, so the first type
		// check and the first queries can fire. crsExportPending allows one logger export per run.
		sampling = true;
		measurementSubmode = false;
		measurementTimerSet = false;
		dataLoggerActive = false;
		marineMode = false;
		instrumentDetected = true;
		maxRepeatFound = false;
		maxErrorFound = false;
		typeDetectPending = false;
		maxErrorPending = false;
		maxRepeatPending = false;
		timeSyncPending = false;
		timeAckReceived = false;
		timeSyncComplete = false;
		dateSyncDone = false;
		syncStarted = true;
		syncTimerScheduled = false;
		timeSyncDone = false;
		timeSentFlag = false;
		dateAckReceived = false;
		timeAckFailed = false;
		crsExportPending = true;
		measuring = true;
		unusedFlag = false;
		maxErrorChecking = true;
		maxRepeatChecking = true;
		realtimeValue = 0;
		lastRealtimeValue = 0;
		rowCount = 0;
		rowIndex = 0;
		columnIndex = 0;
		repeatCount = 0;
		maxRepeatCode = 1;
		maxErrorCode = 0;
		rawValue = "";
		// The instrument's clock is set before polling starts: in marine mode with GPS logging
		// from the GPS date and time, else from this device's (as handleSetTimeAck chooses).
		if (Registration.preferences.getBoolean("android_time_sync", false)) {
			if (AGIApplication.vmLocator.settingsViewModel().isMarineMode() && AGIApplication.vmLocator.gpsLogViewModel().logging.get() && StringUtils2.hasText(NmeaUnits.sentenceTime)) {
				AGIApplication.eventBus.post(new SyncClockEvent(NmeaUnits.sentenceDate, NmeaUnits.sentenceTime));
			} else {
				Date now = Calendar.getInstance().getTime();
				AGIApplication.eventBus.post(new SyncClockEvent(new SimpleDateFormat("ddMMyy").format(now), new SimpleDateFormat("HHmmss").format(now)));
			}
		}
		InstrumentService.getInstrument().startPolling();
		// The loop polls every 100 ms while the time-sync view model is busy. Null slices, wake-up
		// slices with offset -555, and frames whose first byte is 0 are dropped.
		while (sampling) {
			try {
				if (AGIApplication.vmLocator.timeSyncViewModel().syncing.get()) {
					Logger.debug("Waiting for SS time to sync...");
					Thread.sleep(100);
					continue;
				}
				byteSlice = AGIApplication.vmLocator.instrumentViewModel().takeResponse();
				if (byteSlice == null || byteSlice.offset == -555) {
					continue;
				}
				if (debugEnabled) {
					GpsUtils.bytesToString(byteSlice.data);
				}
				if (byteSlice.data[0] == 0) {
					continue;
				}
			} catch (final Exception ex) {
				Logger.error(ex);
				continue;
			}
			try {
				// Each handshake handler sees frames only while its own flag is pending, so
				// replies to commands 219, 220 and 221 are read from the same stream that feeds
				// the screen.
				if (!instrumentDetected && typeDetectPending) {
					Thread.sleep(10);
					handleInstrumentType(byteSlice);
				}
				if (!maxErrorFound && maxErrorPending) {
					handleMaxError(byteSlice);
					if (maxErrorFound) {
						maxErrorPending = false;
					}
				}
				if (!maxRepeatFound && maxRepeatPending) {
					handleMaxRepeat(byteSlice);
					if (maxRepeatFound) {
						maxRepeatPending = false;
					}
				}
				// Three-step clock handshake, run while timeSyncPending is set: set-time ACK, then
				// time ACK, then date ACK. Each step consumes the frame with continue, so no
				// screen is drawn from it. In marine mode a spinner is posted for each frame
				// handled in the first step.
				if (!timeAckReceived && timeSyncPending) {
					if (!timeAckFailed) {
						if (AGIApplication.vmLocator.settingsViewModel().isMarineMode()) {
							RemoteControl.instance.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									syncDialog = new ProgressDialog(RemoteControl.instance);
									syncDialog.setMessage(RemoteControl.instance.getString(R.string.time_sync));
									syncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									syncDialog.setCancelable(true);
									syncDialog.show();
								}
							});
						}
						Thread.sleep(10);
						handleSetTimeAck(byteSlice);
						Thread.sleep(10);
						continue;
					}
					if (!timeSentFlag) {
						handleTimeAck(byteSlice);
						Thread.sleep(10);
						continue;
					}
					if (!dateAckReceived) {
						handleDateAck(byteSlice);
						if (AGIApplication.vmLocator.settingsViewModel().isMarineMode()) {
							RemoteControl.instance.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									syncDialog.cancel();
									Toast.makeText(RemoteControl.instance,
										RemoteControl.instance.getString(R.string.date_time_sync_complete),
										Toast.LENGTH_LONG).show();
								}
							});
						} else {
							RemoteControl.instance.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									syncDialog.cancel();
									Toast.makeText(RemoteControl.instance,
										RemoteControl.instance.getString(R.string.date_time_sync_android_complete),
										Toast.LENGTH_LONG).show();
								}
							});
						}
						continue;
					}
				}
				if (!AGIApplication.vmLocator.instrumentViewModel().ackReceived.get()) {
					handleAckStatus(byteSlice);
				}
				// parseFrame returns null on power-off; the check just below handles that case
				// before resultGrid is read.
				resultGrid = parseFrame(byteSlice);
			} catch (Exception ex3) {
				Logger.error(ex3);
			}
			try {
				// The power-off case stops sampling, so continue ends the loop. Confirming the
				// dialog finishes the activity and cancels any notification timer.
				if (powerOffRequested) {
					stopSampling();
					RemoteControl.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RemoteControl.pendingDialog.setTitle(
								RemoteControl.instance.getString(R.string.alert));
							RemoteControl.pendingDialog
								.setMessage(RemoteControl.instance.getString(R.string.powerOff));
							RemoteControl.pendingDialog.setIcon(R.drawable.icon);
							RemoteControl.pendingDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								RemoteControl.instance.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
															int which) {
										RemoteControl.instance.finish();
										if (Registration.preferences
											.getBoolean("measurementCompleteNoti",
												true)) {
											Timer timer = notifyTimer;
											if (timer != null) {
												timer.cancel();
											}
										}
									}
								});
							RemoteControl.pendingDialog.show();
							powerOffRequested = false;
						}
					});
					continue;
				}
				// An empty grid draws nothing unless the frame cleared the screen and began with
				// the 12 header, in which case the blank screen is shown.
				if (resultGrid[0][0] == 0) {
					if (!hasScreenData || !hasHeader || RemoteControl.inputField == null) {
						continue;
					}
					RemoteControl.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RemoteControl.inputField.setText(blankScreen);
						}
					});
					continue;
				}
				try {
					screenText = renderScreen(resultGrid);
				} catch (Exception ex4) {
					Logger.error(ex4);
				}

				// Takes 30 characters from "Firmware:", which may run past the row into the CRLF
				// and the next row. The label is then removed and the rest trimmed. Fewer than 30
				// characters left makes substring throw into the catch below.
				if (!firmwareFound) {
					if (StringUtils2.contains(screenText, "Firmware:")) {
						String screenTextString = screenText.toString();
						int index = screenTextString.indexOf("Firmware:");
						String firmwareVersionRaw = screenTextString.substring(index, index + 30);

						Logger.debug("firmwareVersionRaw: %s", firmwareVersionRaw);
						String firmwareVersion = firmwareVersionRaw.replace("Firmware:", "").trim();

						Logger.debug("%s", firmwareVersion);
						if (StringUtils2.hasText(firmwareVersion)) {
							AGIApplication.vmLocator.instrumentViewModel().setFirmwareVersion(firmwareVersion);

							firmwareFound = true;
						}
					}
				}

				// These checks run on every drawn frame, so each screen showing the text posts its
				// event again.
				if (StringUtils2.contains(screenText, "Electrode Mismatch goto M62")) {
					Logger.warn("Electrode Mismatch goto M62");
					measuring = false;
					AGIApplication.eventBus.post(new ElectrodeMismatchEvent());
				}
				if (StringUtils2.contains(screenText, "F1. UPDATE FW")) {
					Logger.warn("Time to update the firmware!");
					AGIApplication.eventBus.postSticky(new FirmwareUpdateRequiredEvent());
				}
				if (RemoteControl.inputField == null) {
					continue;
				}
				// The runnable reads the static screenText when it runs, not when it is posted.
				// The cursor goes to cursorStart + cursorOffset, one place further for cursorMode
				// 'U'; for example 10 + 3 gives 13, or 14.
				RemoteControl.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RemoteControl.inputField.setText(screenText);
						if (collectingBlock && !cursorVisible) {
							RemoteControl.inputField.setCursorVisible(true);
							RemoteControl.inputField.requestFocus();
						} else {
							if (!cursorVisible) {
								RemoteControl.inputField.setCursorVisible(false);
								return;
							}
							RemoteControl.inputField.setCursorVisible(true);
							RemoteControl.inputField.requestFocus();
							if (cursorMode == 'U') {
								RemoteControl.inputField
									.setSelection(cursorStart + cursorOffset + 1);
								return;
							}
						}
						RemoteControl.inputField.setSelection(cursorStart + cursorOffset);
					}
				});
			} catch (Exception ex5) {
				Logger.error(ex5);
			}
		}
		// Makes the next setCommandFilename call count as a change, so the data tools are reloaded
		// after a restart.
		commandFilename = null;
		Logger.debug("Sampler ended");
	}

	/**
	 * Clears ackReceived and records the send time before sending, so run calls handleAckStatus on
	 * each later frame until an ACK arrives.
	 */
	public void sendCommand(int commandCode) {
		boolean success = false;
		try {
			AGIApplication.vmLocator.instrumentViewModel().ackReceived.set(success);
			long t = System.currentTimeMillis();
			lastSendTime = t;
			InstrumentService.getInstrument().sendCommand(commandCode);
		} catch (InstrumentException ex) {
			Logger.error(ex);
		}
	}

}
