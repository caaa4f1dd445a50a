/*
 * Writes a comma-separated .crs text file to the external files root, one line per measurement
 * record, using data already gathered by StgFileWriter, StgGeometryBuilder, TrackBuilder and
 * MeasurementFileReader. run() first writes the header bytes and two tag lines. It then picks a
 * per-record entry list by mode: user records for modes 0 and 2 or when (mode & 0x81) is 128, and
 * records for modes 1 and 3 or when it is 129. Each record line joins a padded record number,
 * values from the chosen entry, a decoded time float, the two position codes and two triples of
 * numbers. Both on success and on failure, the stream is closed and an ExportFinishedThread is
 * started at the end.
 */
package app.instrument;

import agi.app.FileDownload;
import agi.app.MeasurementFileReader;
import agi.app.STGbuilder1;
import agi.app.StgGeometryBuilder;
import agi.app.TrackBuilder;

import app.device.FileUtils;

import com.agi.app.base.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every field is static, so all instances share one export state and each run overwrites it.
 */
public class CrsExporter extends Thread
{

	/**
	 * Bits 7 and 0 are tested together: for example, 0x82 masks to 0x80 and selects user records,
	 * while 0x83 masks to 0x81 and selects records.
	 */
	private static int mode;
	private static byte[] headerBytes;
	private static String headerTag;
	private static String dataTag;
	private static String baseName;
	private static String fileName;
	/**
	 * Multiplies every location component and the vector components taken from a layer, but not a
	 * vector obtained when the second code is 0.
	 */
	private static float scale;
	private static List<DirEntry> sensorEntries;
	private static List<SessionInfo> xEntries;
	private static List<SampleInfo> yEntries;
	private static List<BinaryFloatDecoder> valueEntries;
	private static SampleInfo yEntry;
	private static SessionInfo xEntry;


	// builds a float from four big-endian bytes
	float decodeFloat(int[] data)
	{
		int byte1 = data[0];
		int byte2 = data[1];
		int byte3 = data[2];
		int byte4 = data[3];
	    // Masking keeps only the low eight bits of each element, so a sign-extended -1 contributes
	    // 0xFF; for example, {0x3F, 0x80, 0, 0} gives the bits 0x3F800000, which is 1.0f.
	    int a = (byte1 & 0xFF)<<24 |(byte2 & 0xFF)<<16 |(byte3 & 0xFF)<<8 | (byte4 & 0xFF);
	    return Float.intBitsToFloat(a);
	}



	@Override
	public void run()
	{
		dataTag = STGbuilder1.appContext.getString(R.string.crsData);
		headerTag = STGbuilder1.appContext.getString(R.string.crsHead);
		headerBytes = StgFileWriter.getOutputBytes();
		baseName = StgFileWriter.getBaseName();
		baseName = baseName.trim();
		fileName = baseName + ".crs";
		mode = StgFileWriter.getMode();
		scale = StgGeometryBuilder.getScale();
		sensorEntries = new ArrayList<DirEntry>();
		sensorEntries = StgGeometryBuilder.getGeometries();
		valueEntries = new ArrayList<BinaryFloatDecoder>();
		valueEntries = StgGeometryBuilder.getLayers();
		FileOutputStream outputStream = null;
		try
		{
			File storage = FileUtils.getExternalFilesRoot();
		    File localFile = new File(storage, fileName);
		    // If the file already exists, createNewFile leaves it in place and the
		    // FileOutputStream below truncates it, so a repeated export replaces the old content.
		    localFile.createNewFile();
		    outputStream = new FileOutputStream(localFile);
		    DataOutputStream outStream = new DataOutputStream(outputStream);
		    outStream.write(headerBytes, 0, headerBytes.length);
		    // writeBytes writes only the low eight bits of each char, so every line is written as
		    // one byte per character.
		    outStream.writeBytes("\r\n");
		    outStream.writeBytes(dataTag);
		    outStream.writeBytes("\r\n");
		    outStream.writeBytes(headerTag);
		    outStream.writeBytes("\r\n");
		    // A mode that matches neither branch, such as 4, leaves both entry lists unset; the
		    // loop then writes no record lines, so the file holds only the header and the tags.
		    if ((mode == 0) || (mode == 2)
		    		|| ((mode & 0x81) == 128))
		    {
				yEntries = new ArrayList<SampleInfo>();
				yEntries = TrackBuilder.getUserRecords();
				// An empty list throws here and goes to the catch block.
				yEntry = yEntries.get(0);
		    }
		    else if ((mode == 1) || (mode == 3)
		    		|| ((mode & 0X81) == 129))
		    {
				xEntries = new ArrayList<SessionInfo>();
				xEntries = TrackBuilder.getRecords();
				xEntry = xEntries.get(0);
		    }
			int records = MeasurementFileReader.getRecordCount();
			// Each record reads the entry at the running total of set bits in rawBits[8] from
			// earlier records; for example, maps 0b101 and 0b1 make records 0, 1 and 2 use entries
			// 0, 2 and 3.
			int hCounter = 0;
			for (int i = 0; i < records; i++)
			{
				String line1;
				String line2;
				if ((mode == 0) || (mode == 2)
						|| ((mode & 0x81) == 128))
				{
					int code = MeasurementFileReader.getRecordCode(i);
					// Record codes are 1-based, and so are pos1 and pos2 into valueEntries; a code
					// of 0 throws and ends the run through the catch block.
					DirEntry sensor = sensorEntries.get(code - 1);
					int pos1 = sensor.getCodeC();
					int pos2 = sensor.getCodeD();
					int[] rawBits = MeasurementFileReader.getRecordInts(i);
					int bitCount = 0;
					float[] location = null;
					float[] vector = null;
					int mapBits = rawBits[8];
					bitCount = Integer.bitCount(mapBits);
					yEntry = yEntries.get(hCounter);
					int[] timeBytes = MeasurementFileReader.getRecordTimeBytes(i);
					// The four time bytes are read as a big-endian IEEE float.
					float elapsedSeconds = decodeFloat(timeBytes);
					hCounter += bitCount;
					location = valueEntries.get(pos1 - 1).getFloats();
					// A second code of 0 means no layer: modes 2 and 3 compute a vector for this
					// record index, while other modes reuse the single vector from getVector().
					if (pos2 == 0)
					{
						if ((mode == 2) || (mode == 3))
						{
							vector = StgGeometryBuilder.computeCoords(i);	//note than i is the current record index
						}
						else
						{
							vector = StgGeometryBuilder.getVector();
						}
					}
					else
					{
						vector = valueEntries.get(pos2 - 1).getFloats();
					}

					// Non-negative values get a leading space so they take the same width as
					// negative ones, for example " 1.23450E+00" and "-1.23450E+00".
					if (location[0] < 0)
					{
						line1 = (String.format(Locale.US, "%1.5E", (location[0]*scale))) + ",";
					} 
					else
					{
						line1 = " " + (String.format(Locale.US, "%1.5E", (location[0]*scale))) + ",";
					}

					// Only indices 0 to 2 are printed, and each field ends with a comma, so line1
					// itself ends with a comma.
					for (int k = 1; k < 3; ++k)
					{
						if (location[k] < 0)
						{
							line1 = line1
									+ (String.format(Locale.US, "%1.5E", location[k] * scale))
									+ ",";
						}
						else
						{
							line1 = line1 + " " +
									(String.format(Locale.US, "%1.5E", location[k] * scale))
									+ ",";
						}
					}

					// This vector is printed unscaled, unlike a vector read from a layer below.
					if (pos2 == 0)
					{
						if (vector[0] < 0)
						{
							line2 = (String.format(Locale.US, "%1.5E", vector[0])) + ",";
						}
						else
						{
							line2 = " " + (String.format(Locale.US, "%1.5E", vector[0])) + ",";
						}

						for (int k = 1; k < 3; ++k)
						{
							if (vector[k] < 0)
							{
								line2 = line2 +
										(String.format(Locale.US, "%1.5E", vector[k]))
										+ ",";
							}
							else
							{
								line2 = line2 + " " +
										(String.format(Locale.US, "%1.5E", vector[k]))
										+ ",";
							}
						}
					}
					else
					{
						if (vector[0]<0)
						{
							line2 = (String.format(Locale.US, "%1.5E", (vector[0]*scale))) + ",";
						}
						else
						{
							line2 = " " +
									(String.format(Locale.US, "%1.5E", (vector[0]*scale))) + ",";
						}

						for (int k = 1; k < 3; ++k)
						{
							if (vector[k] < 0)
							{
								line2 = line2
										+ (String.format(Locale.US, "%1.5E", vector[k] * scale))
										+ ",";
							}
							else
							{
								line2 = line2 + " " +
										(String.format(Locale.US, "%1.5E", vector[k] * scale))
										+ ",";
							}
						}
					}

					String recLine = "";
					int num = i + 1;
					// Record numbers 1 to 9 are padded to two characters; for example, i = 4 gives
					// " 5" and i = 11 gives "12".
					if (num < 10)
					{
						recLine = " " + Integer.toString(num);
					}
					else
					{
						recLine = Integer.toString(num);
					}
					String line0 = "";
					// The second column is getHeight() / 1.6 rounded; for example, 8.0 gives 5.
					// The fourth column divides getHeight() by the time float, and a zero time
					// yields Infinity or NaN printed as text, with no exception thrown.
					float miles = (yEntry.getHeight() / 1.6f);
					float kilometers = (yEntry.getHeight() / elapsedSeconds);
					// Single-digit codes get two spaces before them, and codes of 10 or more get
					// one; the four branches differ only in this padding.
					if ((pos1 < 10) && (pos2 < 10))
					{
						line0 = recLine + ", " +
								Integer.toString(Math.round(miles)) + ", " +
								(String.format(Locale.US, "%1.5E", elapsedSeconds)) +
								", " +
								(String.format(Locale.US, "%1.5E", kilometers)) +
								"," +
								yEntry.getLabel().trim() + "," + yEntry.getUnit().trim() +
								        ",  " + Integer.toString(pos1) +
								        ",  " + Integer.toString(pos2) + ", " + line1 + " " +
								        line2 + "\r\n";
					}
					else if (pos1 < 10)
					{
						line0 = recLine + ", " +
								Integer.toString(Math.round(miles)) + ", " +
								(String.format(Locale.US, "%1.5E", elapsedSeconds)) +
								", " +
								(String.format(Locale.US, "%1.5E", kilometers)) +
								"," +
								yEntry.getLabel().trim() + "," + yEntry.getUnit().trim() +
								",  " + Integer.toString(pos1) + ", " + Integer.toString(pos2) +
								", " +
								line1 + " " + line2 + "\r\n";
					}

					else if (pos2 < 10)
					{
						line0 = recLine + ", " +
								Integer.toString(Math.round(miles)) + ", " +
								(String.format(Locale.US, "%1.5E", elapsedSeconds)) +
								", " +
								(String.format(Locale.US, "%1.5E", kilometers)) +
								"," +
								yEntry.getLabel().trim() + "," + yEntry.getUnit().trim() +
								", " + Integer.toString(pos1) + ",  " + Integer.toString(pos2) +
								", " +
								line1 + " " + line2 + "\r\n";
					}
					else
					{
						line0 = recLine + ", " +
								Integer.toString(Math.round(miles)) + ", " +
								(String.format(Locale.US, "%1.5E", elapsedSeconds)) +
								", " +
								(String.format(Locale.US, "%1.5E", kilometers)) +
								"," +
								yEntry.getLabel().trim() + "," + yEntry.getUnit().trim() +
								", " + Integer.toString(pos1) + ", " + Integer.toString(pos2) +
								", " +
								line1 + " " + line2 + "\r\n";
					}
					outStream.writeBytes(line0);
				}

				// This is a separate if rather than an else, but the two mode tests exclude each
				// other, so at most one line is written per record.
				if ((mode == 1) || (mode == 3)
						|| ((mode & 0X81) == 129))
				{
					int code = MeasurementFileReader.getRecordCode(i);
					DirEntry sensor = sensorEntries.get(code - 1);
					int pos1 = sensor.getCodeC();
					int pos2 = sensor.getCodeD();
					int[] rawBits = MeasurementFileReader.getRecordInts(i);
					int bitCount = 0;
					float[] location = null;
					float[] vector = null;
					int mapBits = rawBits[8];
					bitCount = Integer.bitCount(mapBits);
					// Indexing works as in the block above, using the running bit total over
					// xEntries.
					xEntry = xEntries.get(hCounter);
					int[] timeBytes = MeasurementFileReader.getRecordTimeBytes(i);
					float elapsedSeconds = decodeFloat(timeBytes);
					hCounter += bitCount;
					location = valueEntries.get(pos1 - 1).getFloats();
					if (pos2 == 0)
					{
						if ((mode == 2) || (mode == 3))
						{
							vector = StgGeometryBuilder.computeCoords(i);	//note than i is the current record index
						}
						else
						{
							vector = StgGeometryBuilder.getVector();
						}
					}
					else
					{
						vector = valueEntries.get(pos2 - 1).getFloats();
					}

					if (location[0] < 0)
					{
						line1 = (String.format(Locale.US, "%1.5E", (location[0]*scale))) + ",";
					}
					else
					{
						line1 = " " + (String.format(Locale.US, "%1.5E", (location[0]*scale))) + ",";
					}

					for (int k = 1; k < 3; ++k)
					{
						if (location[k] < 0)
						{
							line1 = line1
									+ (String.format(Locale.US, "%1.5E", location[k] * scale))
									+ ",";
						}
						else
						{
							line1 = line1 + " " +
									(String.format(Locale.US, "%1.5E", location[k] * scale))
									+ ",";
						}
					}

					if (pos2 == 0)
					{
						if (vector[0] < 0)
						{
							line2 = (String.format(Locale.US, "%1.5E", vector[0])) + ",";
						}
						else
						{
							line2 = " " + (String.format(Locale.US, "%1.5E", vector[0])) + ",";
						}

						for (int k = 1; k < 3; ++k)
						{
							if (vector[k] < 0)
							{
								line2 = line2 +
										(String.format(Locale.US, "%1.5E", vector[k]))
										+ ",";
							}
							else
							{
								line2 = line2 + " " +
										(String.format(Locale.US, "%1.5E", vector[k]))
										+ ",";
							}
						}
					}
					else
					{
						if (vector[0]<0)
						{
							line2 = (String.format(Locale.US, "%1.5E", (vector[0]*scale))) + ",";
						}
						else
						{
							line2 = " " +
									(String.format(Locale.US, "%1.5E", (vector[0]*scale))) + ",";
						}

						for (int k = 1; k < 3; ++k)
						{
							if (vector[k] < 0)
							{
								line2 = line2
										+ (String.format(Locale.US, "%1.5E", vector[k] * scale))
										+ ",";
							}
							else
							{
								line2 = line2 + " " +
										(String.format(Locale.US, "%1.5E", vector[k] * scale))
										+ ",";
							}
						}
					}

					String recLine = "";
					int num = i + 1;
					if (num < 10)
					{
						recLine = " " + Integer.toString(num);
					}
					else
					{
						recLine = Integer.toString(num);
					}
					String line0 = "";
					// The same columns as above are derived from getSampleRate() instead of
					// getHeight().
					float miles = (xEntry.getSampleRate() / 1.6f);
					float kilometers = (xEntry.getSampleRate() / elapsedSeconds);

					// This branch uses no code padding, and the trimmed host and port take the
					// place of the label and unit.
					line0 = recLine + ", " +
							Integer.toString(Math.round(miles)) + ", " +
							(String.format(Locale.US, "%1.5E", elapsedSeconds)) +
							", " +
							(String.format(Locale.US, "%1.5E", kilometers)) +
							"," +
							xEntry.getHost().trim() + "," + xEntry.getPort().trim() +
							"," + Integer.toString(pos1) + ", " + Integer.toString(pos2) +
							", " +
							line1 + " " + line2 + "\r\n";

					outStream.writeBytes(line0);
				}

			}//end get records and write them to crs file
			// Closing the DataOutputStream also closes outputStream; the close in the finally
			// block then has no effect.
			outStream.close();
		} //end try
		catch (Exception ex)
		{
			// Any failure, including an index out of range in the lists above, shows the error
			// notice (on the UI thread) and ends the run.
			FileDownload.activity.runOnUiThread(() -> FileDownload.errorNotice.show());
			return;
		}
		finally
		{
			// The finally block runs after the return in the catch block as well, so the stream is
			// closed and ExportFinishedThread starts on both success and failure.
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (Exception ignored)
				{
				}
			}
			(new ExportFinishedThread()).start();
		}
	}//end run method

}
