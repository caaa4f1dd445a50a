package app.instrument;

import agi.app.MeasurementFileReader;
import agi.app.STGbuilder1;
import agi.app.TrackBuilder;

import android.os.AsyncTask;

import app.device.FileUtils;
import app.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Started by TrackBuilder once a downloaded data file is decoded. Writes the text files of the
 * download next to its .stg.bin in the app root: &lt;name&gt;.stg (the STG header of STGbuilder1,
 * then one line per record: its number and the record's three values) and, for a multi-track
 * file, &lt;name&gt;.gps (TrackBuilder's NMEA log). Then CrsExporter writes the .crs with the same
 * header. The header, name and mode stay readable through the static getters.
 */
public class StgFileWriter extends AsyncTask<String, Void, String> {

	private static byte[] outputBytes = new byte[0];
	private static String baseName = "";
	private static int mode;

	/** The STG header of the last written file. */
	public static byte[] getOutputBytes() {
		return outputBytes;
	}

	/** The data file's name as its header stores it (may carry blanks). */
	public static String getBaseName() {
		return baseName;
	}

	/** The record mode of the data file (TrackBuilder.getMode()). */
	public static int getMode() {
		return mode;
	}

	@Override
	protected String doInBackground(String... params) {
		int records = MeasurementFileReader.getRecordCount();
		List<Byte> header = STGbuilder1.buildBytes(records);
		outputBytes = new byte[header.size()];
		for (int i = 0; i < outputBytes.length; i++)
			outputBytes[i] = header.get(i);
		baseName = TrackBuilder.getTrackName();
		mode = TrackBuilder.getMode();

		String name = baseName.trim();
		File root = FileUtils.getExternalFilesRoot();
		try (FileOutputStream stg = new FileOutputStream(new File(root, name + ".stg"))) {
			stg.write(outputBytes);
			stg.write("\r\n".getBytes());
			for (int i = 0; i < records; i++) {
				float[] vector = MeasurementFileReader.getRecordVector(i);
				stg.write(String.format(Locale.US, "%d,%E,%E,%E\r\n", i + 1, vector[0], vector[1], vector[2]).getBytes());
			}
		} catch (IOException e) {
			Logger.error(e, "Writing the STG file failed");
		}
		if (TrackBuilder.isMultiTrack && TrackBuilder.gpsLog != null) {
			try (FileOutputStream gps = new FileOutputStream(new File(root, name + ".gps"))) {
				gps.write(TrackBuilder.gpsLog.getBytes());
			} catch (IOException e) {
				Logger.error(e, "Writing the GPS file failed");
			}
		}
		new CrsExporter().start();
		return null;
	}
}
