/*
 * Loads the selected command file in the background and turns it into static tables that other
 * code reads. onPreExecute clears those tables and shows the progress dialog. doInBackground finds
 * the file and gets its binary layout from ByteFileReader. It then decodes the geometry rows
 * (parseRanges), the command records with a channel type each (parseRecordsDefault or
 * parseRecordsAlt, chosen by instrument type), the span (computeSpan), and one PlotSettings per
 * active channel with its position, range and marker ranks (parseCommandPoints). The nine per-type
 * marker lists are instance fields: they are filled while records are parsed and read by the
 * lookups of parseCommandPoints, so both steps must run on the same task. Each stage reports
 * progress and records failures in fileNotFound or parseError, which onPostExecute turns into an
 * alert or, when both are clear, a CmdFileParsedEvent.
 */
package app.instrument;

import app.device.FileUtils;
import app.device.InstrumentPrefs;
import app.device.Stopwatch;

import agi.app.DataSampler;
import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.events.CmdFileParsedEvent;

/**
 * Results go only into static fields; doInBackground always returns null, so onPostExecute decides
 * what to do from the flags alone.
 */
public class CmdFileLoader extends AsyncTask<String, Integer, String>
{
	/* public static variables */
	public static List<BinaryFloatDecoder> rangeRecords = new ArrayList<>();
	/**
	 * One DirEntry per command record, in file order. Its index plus one is the record number
	 * stored in each PlotSettings.
	 */
	public static List<DirEntry> cmdRecords = new ArrayList<>();
	/**
	 * One PlotSettings per active channel of each record, in record order and then channel order.
	 * AltScanWindow.update writes the newest reading into the entry with the same index.
	 */
	public static List<PlotSettings> plotPoints = new ArrayList<>();
	/**
	 * Number of active channels per record, in step with cmdRecords; for example, a mask of 0x05
	 * stores 2.
	 */
	public static List<Integer> recordPointCounts = new ArrayList<>();

	/**
	 * Set when any geometry row has a nonzero byte in the four bytes read into rangeB. Once set,
	 * it stays set for the rest of the load.
	 */
	public static boolean hasNonZeroRange = false;
	/**
	 * Smallest and largest first float over all geometry rows, set by parseRanges.
	 */
	public static float minValue, maxValue;
	/**
	 * Set at the end of every doInBackground run, including runs that failed, so readers must also
	 * check fileNotFound and parseError.
	 */
	public static boolean parsed;
	/**
	 * fileNotFound means there was no file name, or ByteFileReader returned its single zero byte.
	 * parseError means at least one parse stage threw.
	 */
	public static boolean fileNotFound, parseError;
	/**
	 * Set when the channel type changes at least once, that is, when the records form more than
	 * one run.
	 */
	public static boolean hasChanges;

	/**
	 * Channel mask of the record being read. It is always 1 in the 10-byte layout and comes from
	 * the mask byte in the 25-byte layout.
	 */
	private static int pointCode;
	/**
	 * Scratch arrays for the eleven two-byte values of one record, holding the file's signed bytes
	 * as read. New arrays are made for every record.
	 */
	private static int[] bytesA, bytesB, bytesC, bytesD, bytesE, bytesF, bytesG, bytesH, bytesI, bytesJ, bytesK;
	/**
	 * Last record built by the parse loops. The later passes use local variables of the same name
	 * instead of this field.
	 */
	private static DirEntry currentRecord;
	/**
	 * changeIndices holds the exclusive end index of each run of equal channel type, and its last
	 * entry is always cmdRecords.size(). changeCodes holds the type each new run starts with.
	 */
	private static List<Integer> changeIndices, changeCodes;
	/**
	 * markersByAxis collects the markers that findMarker returns from the lists matched on
	 * getMin/getMax; markersAll collects those matched on getStep/getCount. After de-duplication
	 * and sorting, each marker's getOrigin is its 1-based rank, which becomes the frames of each
	 * PlotSettings.
	 */
	private static List<ScaleWindow> markersByAxis, markersAll;
	/**
	 * Geometry row being decoded and appended to rangeRecords.
	 */
	private static BinaryFloatDecoder currentRange;
	/**
	 * The PlotSettings most recently appended to plotPoints.
	 */
	public static PlotSettings currentPlotPoint;
	/**
	 * Values of the channel being turned into a PlotSettings. They are fields, so the default case
	 * of parseCommandPoints reuses those of the previous channel.
	 */
	private static int lastType, lastRxId, lastTxId;
	/**
	 * lastPair is the code pair of the current channel. rangeD and rangeA to rangeC hold one
	 * geometry row's electrode number and three float byte groups. rangeE holds the two
	 * command-number bytes of one record.
	 */
	private static int[] lastPair, rangeA, rangeB, rangeC, rangeD, rangeE;
	/**
	 * Geometry row count (header bytes 23-24) and command record count (bytes 20-21).
	 */
	private static short recordSize, recordCount;
	/**
	 * rangeSpan is set by computeSpan. maxDelta is the largest range of any plot point and is
	 * reset to 0 in onPreExecute.
	 */
	private static float rangeSpan, maxDelta;
	/**
	 * The whole command file in the binary layout that ByteFileReader describes: a 30-byte header,
	 * then 14 bytes per geometry row, then the command records.
	 */
	private static byte[] fileBytes;

	/* private class member variables */
	List<ScaleWindow> markersType1, markersType3, markersType4, markersType7, markersType2,
			markersType3Alt, markersType5, markersType6, markersType7Alt;

	/**
	 * Reads recordCount records of 10 bytes for instrument types other than 184 and gives each a
	 * channel type from 1 to 7. It then splits the records into runs of equal type and builds the
	 * marker lists for each run. recordSize and recordCount must already hold the header values.
	 */
	protected void parseRecordsDefault()
	{
		Logger.trace();
		// The nine marker lists are recreated for each parse. The build methods append to them run
		// after run, so a list shared by several run types collects markers from all of them.
		markersType1 = new ArrayList<ScaleWindow>();
		markersType3 = new ArrayList<ScaleWindow>();
		markersType4 = new ArrayList<ScaleWindow>();
		markersType7 = new ArrayList<ScaleWindow>();
		markersType2 = new ArrayList<ScaleWindow>();
		markersType3Alt = new ArrayList<ScaleWindow>();
		markersType5 = new ArrayList<ScaleWindow>();
		markersType6 = new ArrayList<ScaleWindow>();
		markersType7Alt = new ArrayList<ScaleWindow>();
		// Command records start after the 30-byte header and the 14-byte geometry rows; for
		// example, 24 rows put record 0 at 30 + 336 = 366.
		int rowOffset = 30 + 14 * recordSize;

		/* parse the data for this block */
		for (int i = 0; i < recordCount; i++)
		{
			int j;
			rangeE = new int[2];
			bytesA = new int[2];
			bytesB = new int[2];
			bytesC = new int[2];
			bytesD = new int[2];
			bytesE = new int[2];
			bytesF = new int[2];
			bytesG = new int[2];
			bytesH = new int[2];
			bytesI = new int[2];
			bytesJ = new int[2];
			bytesK = new int[2];
			// The 10-byte layout has no mask byte, so every record counts as channel 1 only, and
			// bitCount gives 1.
			pointCode = 1;
			for (j = 0; j < 2; j++)
			{
				// Bytes 0-1 of each record hold its command number.
				rangeE[j] = fileBytes[rowOffset + j + i * 10];
			}
			for (j = 0; j < 2; j++)
			{
				// Bytes 2-9 hold four two-byte values, read into bytesA to bytesD in file order at
				// offsets 2, 4, 6 and 8.
				bytesA[j] = fileBytes[rowOffset + j + 2 + i * 10];
			}
			for (j = 0; j < 2; j++)
			{
				bytesB[j] = fileBytes[rowOffset + j + 4 + i * 10];
			}
			for (j = 0; j < 2; j++)
			{
				bytesC[j] = fileBytes[rowOffset + j + 6 + i * 10];
			}
			for (j = 0; j < 2; j++)
			{
				bytesD[j] = fileBytes[rowOffset + j + 8 + i * 10];
			}
			for (j = 0; j < 2; j++)
			{
				// This layout has no further values, so bytesE to bytesK all take byte 0 of the
				// file header.
				bytesE[j] = fileBytes[0];
			}
			for (j = 0; j < 2; j++)
			{
				bytesF[j] = fileBytes[0];
			}
			for (j = 0; j < 2; j++)
			{
				bytesG[j] = fileBytes[0];
			}
			for (j = 0; j < 2; j++)
			{
				bytesH[j] = fileBytes[0];
			}
			for (j = 0; j < 2; j++)
			{
				bytesI[j] = fileBytes[0];
			}
			for (j = 0; j < 2; j++)
			{
				bytesJ[j] = fileBytes[0];
			}
			for (j = 0; j < 2; j++)
			{
				bytesK[j] = fileBytes[0];
			}

			// Arguments are the number bytes, the mask, then the eleven value arrays in file
			// order.
			currentRecord = new DirEntry(rangeE, pointCode, bytesA, bytesB, bytesC, bytesD, bytesE, bytesF, bytesG,
					bytesH, bytesI, bytesJ, bytesK);

			cmdRecords.add(currentRecord);
			// bitCount examines only the low 8 bits, so the fixed mask of 1 counts as one point.
			int num = bitCount(pointCode);
			recordPointCounts.add(num);
		}
		publishProgress(30);

		/* now find which command records become a channel set change */
		/* store indexes where channel sets change within this block */
		changeIndices = new ArrayList<Integer>();
		changeCodes = new ArrayList<Integer>();
		// This local lastType shadows the field. The value 0 means no record has been typed yet,
		// which cannot be confused with a real type because types run from 1 to 7.
		int type, lastType = 0;
		DirEntry currentRecord;
		for (int i = 0; i < cmdRecords.size(); i++)
		{
			currentRecord = cmdRecords.get(i);
			int d, c;
			d = currentRecord.getCodeD();
			// Each record gets a channel type from 1 to 7, and this must run before the grouping
			// pass and parseCommandPoints read getChannelType. Example: d = 4, b = 3, a = 2, c =
			// 1 gives gaps of 1, 1 and 1, so the type is 2. d = 5, b = 3, a = 2, c = 1 gives
			// unequal gaps, and since d > b and a > c the type is 1.
			if (d == 0)
			{
				// Counts the codes from getCode(1) onward up to the first zero, at most nine. For
				// example, mask 0x07 with codes 4, 5, 6, 0 gives 3, which equals the 3 set bits,
				// so the type is 5; codes 4, 5, 0 give 2 and type 4.
				int bits = bitCount(currentRecord.getMask());
				int bitsCounted = 0;
				for (int ib = 1; ib < 10; ib++)
				{
					int code = currentRecord.getCode(ib);
					if (code == 0)
					{
						break;
					}
					bitsCounted++;
				}
				if (bitsCounted == bits)
				{
					type = 5;
					currentRecord.setChannelType(type);
				}
				else
				{
					type = 4;
					currentRecord.setChannelType(type);
				}
			}
			else
			{
				// With d at most c the record is type 3; for example, d = 2 and c = 5.
				c = currentRecord.getCodeC();
				if (d > c)
				{
					int a, b;
					a = currentRecord.getCode(1);
					b = currentRecord.getCode(2);
					int shot1, shot1reverse, shot2;

					shot1 = Math.abs(d - b);
					shot1reverse = Math.abs(b - a);
					shot2 = Math.abs(a - c);

					// With unequal gaps, the next tests give 6 when b > d and c > a (d = 3, c = 2,
					// b = 5, a = 1 gives gaps 2, 4 and 1), 1 when d > b and a > c, and 7
					// otherwise.
					if (shot1 - shot1reverse == 0 && shot1reverse - shot2 == 0)
					{
						type = 2;
						currentRecord.setChannelType(type);
					}
					else if (b > d && c > a)
					{
						type = 6;
						currentRecord.setChannelType(type);
					}
					else if (d > b && a > c)
					{
						type = 1;
						currentRecord.setChannelType(type);
					}
					else if (b > d && c > a)
					{
						type = 6;
						currentRecord.setChannelType(type);
					}
					else
					{
						// For example, d = 5, c = 1, b = 5, a = 3 gives gaps 0, 2 and 2, and
						// neither order test holds, so the type is 7.
						type = 7;
						currentRecord.setChannelType(type);
					}
				}
				else
				{
					type = 3;
					currentRecord.setChannelType(type);
				}
			}

			// The first record fixes the starting type without recording a change, so index 0
			// never enters changeIndices.
			if (lastType == 0)
			{
				lastType = type;
			}
			// A new type starts a run at i. For example, types 2, 2, 3, 3, 3, 2 add 2 and 5, and
			// the closing entry below adds 6, giving runs [0,2), [2,5) and [5,6).
			if (lastType != type)
			{
				changeIndices.add(i);
				changeCodes.add(type);
				lastType = type;
			}
		}
		// The closing entry is the record count, so every run has an exclusive end. With no
		// records this leaves a single end of 0.
		if (changeIndices.size() == 0)
		{
			changeIndices.add(cmdRecords.size());
		}
		else
		{
			changeIndices.add(changeIndices.size(), cmdRecords.size());
			hasChanges = true;
		}

		publishProgress(35);

		/*
		 * now we have all the points and the channel change indices in this file. we
		 * need to figure out the start and end indices of each point group type
		 */
		int startRecordIndex = 0, changeOffset = 0;
		// Walks the runs in order, each starting where the previous one ended.
		for (int i = changeOffset; i < changeIndices.size(); i++)
		{
			int endRecordIndex = changeIndices.get(i);
			// The first record of a run decides which builders run. With no records, get(0) throws
			// here, and doInBackground turns that into parseError.
			currentRecord = cmdRecords.get(startRecordIndex);
			int channelType = currentRecord.getChannelType();

			// Each type fills one list matched on getMin/getMax and one matched on
			// getStep/getCount, the same lists that findMarker and the two lookups choose by type
			// number. Types 1 and 2 share builders, and types 1, 2 and 6 all feed markersType1.
			switch (channelType)
			{
				case 1:
				case 2:
					buildType1Markers(startRecordIndex, endRecordIndex);
					buildType2Markers(startRecordIndex, endRecordIndex);
					break;
				case 3:
					buildType3Group(startRecordIndex, endRecordIndex);
					buildType3Markers(startRecordIndex, endRecordIndex);
					break;
				case 4:
					buildType4Markers(startRecordIndex, endRecordIndex);
					buildType3Markers(startRecordIndex, endRecordIndex);
					break;
				case 5:
					buildType4Markers(startRecordIndex, endRecordIndex);
					buildType5Markers(startRecordIndex, endRecordIndex);
					break;
				case 6:
					buildType1Markers(startRecordIndex, endRecordIndex);
					buildType6Markers(startRecordIndex, endRecordIndex);
					break;
				case 7:
					buildType7Group(startRecordIndex, endRecordIndex);
					buildType7Markers(startRecordIndex, endRecordIndex);
					break;
			}

			startRecordIndex = endRecordIndex;
		}

		publishProgress(45);
	}

	/**
	 * Same work as parseRecordsDefault for instrument type 184, whose records are 25 bytes long
	 * and carry their own channel mask. The typing, run splitting and marker building are
	 * identical.
	 */
	protected void parseRecordsAlt()
	{
		Logger.trace();

		markersType1 = new ArrayList<ScaleWindow>();
		markersType3 = new ArrayList<ScaleWindow>();
		markersType4 = new ArrayList<ScaleWindow>();
		markersType7 = new ArrayList<ScaleWindow>();
		markersType2 = new ArrayList<ScaleWindow>();
		markersType3Alt = new ArrayList<ScaleWindow>();
		markersType5 = new ArrayList<ScaleWindow>();
		markersType6 = new ArrayList<ScaleWindow>();
		markersType7Alt = new ArrayList<ScaleWindow>();
		// Same start as the 10-byte layout; record i begins at rowOffset + 25 * i.
		int rowOffset = 30 + 14 * recordSize;

		/* parse the data for this block */
		for (int i = 0; i < recordCount; i++)
		{
			int j;
			rangeE = new int[2];
			bytesA = new int[2];
			bytesB = new int[2];
			bytesC = new int[2];
			bytesD = new int[2];
			bytesE = new int[2];
			bytesF = new int[2];
			bytesG = new int[2];
			bytesH = new int[2];
			bytesI = new int[2];
			bytesJ = new int[2];
			bytesK = new int[2];
			// Byte 2 of the record is the channel mask. Because bytes are signed, 0xFF reads as -1
			// and is turned into 255 here. Any other negative value, such as -128, still counts as
			// channel 8 alone, because bitCount and the mask loops look only at the low 8 bits.
			pointCode = fileBytes[rowOffset + 2 + i * 25];
			if (pointCode == -1)
			{
				pointCode = pointCode + 256;
			}
			for (j = 0; j < 2; j++)
			{
				rangeE[j] = fileBytes[rowOffset + j + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				// Bytes 3-24 hold eleven two-byte values in file order, read into bytesA to
				// bytesK. For files that ByteFileReader converted from text, these are A, B and P1
				// to P9.
				bytesA[j] = fileBytes[rowOffset + j + 3 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesB[j] = fileBytes[rowOffset + j + 5 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesC[j] = fileBytes[rowOffset + j + 7 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesD[j] = fileBytes[rowOffset + j + 9 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesE[j] = fileBytes[rowOffset + j + 11 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesF[j] = fileBytes[rowOffset + j + 13 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesG[j] = fileBytes[rowOffset + j + 15 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesH[j] = fileBytes[rowOffset + j + 17 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesI[j] = fileBytes[rowOffset + j + 19 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesJ[j] = fileBytes[rowOffset + j + 21 + i * 25];
			}
			for (j = 0; j < 2; j++)
			{
				bytesK[j] = fileBytes[rowOffset + j + 23 + i * 25];
			}

			currentRecord = new DirEntry(rangeE, pointCode, bytesA, bytesB, bytesC, bytesD, bytesE, bytesF, bytesG,
					bytesH, bytesI, bytesJ, bytesK);

			cmdRecords.add(currentRecord);
			int num = bitCount(pointCode);
			recordPointCounts.add(num);
		}
		publishProgress(30);

		/* now find which command records become a channel set change */
		/* store indexes where channel sets change within this block */
		changeIndices = new ArrayList<Integer>();
		changeCodes = new ArrayList<Integer>();
		// Types are assigned exactly as in parseRecordsDefault, from getCodeD, getCodeC,
		// getCode(1) and getCode(2).
		int type, lastType = 0;
		DirEntry currentRecord;
		for (int i = 0; i < cmdRecords.size(); i++)
		{
			currentRecord = cmdRecords.get(i);
			int d, c;
			d = currentRecord.getCodeD();
			// A d of 0 means the record is judged only by how many leading codes are nonzero: a
			// count equal to the mask's bit count gives 5, any other count gives 4.
			if (d == 0)
			{
				int bits = bitCount(currentRecord.getMask());
				int bitsCounted = 0;
				for (int ib = 1; ib < 10; ib++)
				{
					int code = currentRecord.getCode(ib);
					if (code == 0)
					{
						break;
					}
					bitsCounted++;
				}
				if (bitsCounted == bits)
				{
					type = 5;
					currentRecord.setChannelType(type);
				}
				else
				{
					type = 4;
					currentRecord.setChannelType(type);
				}
			}
			else
			{
				c = currentRecord.getCodeC();
				// For d > c, the three gaps |d - b|, |b - a| and |a - c| decide the type. All gaps
				// equal gives 2; for example, d = 7, b = 5, a = 3, c = 1.
				if (d > c)
				{
					int a, b;
					a = currentRecord.getCode(1);
					b = currentRecord.getCode(2);
					int shot1, shot1reverse, shot2;

					shot1 = Math.abs(d - b);
					shot1reverse = Math.abs(b - a);
					shot2 = Math.abs(a - c);

					if (shot1 - shot1reverse == 0 && shot1reverse - shot2 == 0)
					{
						type = 2;
						currentRecord.setChannelType(type);
					}
					else if (b > d && c > a)
					{
						type = 6;
						currentRecord.setChannelType(type);
					}
					else if (d > b && a > c)
					{
						type = 1;
						currentRecord.setChannelType(type);
					}
					else if (b > d && c > a)
					{
						type = 6;
						currentRecord.setChannelType(type);
					}
					else
					{
						type = 7;
						currentRecord.setChannelType(type);
					}
				}
				else
				{
					// d equal to c also lands here; for example, d = c = 4 gives type 3.
					type = 3;
					currentRecord.setChannelType(type);
				}
			}

			if (lastType == 0)
			{
				lastType = type;
			}
			if (lastType != type)
			{
				changeIndices.add(i);
				changeCodes.add(type);
				lastType = type;
			}
		}
		// Same closing rule as the 10-byte path: changeIndices always ends with the record count.
		if (changeIndices.size() == 0)
		{
			changeIndices.add(cmdRecords.size());
		}
		else
		{
			changeIndices.add(changeIndices.size(), cmdRecords.size());
			hasChanges = true;
		}

		publishProgress(35);

		/*
		 * now we have all the points and the channel change indices in this file. we
		 * need to figure out the start and end indices of each point group type
		 */
		int startRecordIndex = 0, changeOffset = 0;
		for (int i = changeOffset; i < changeIndices.size(); i++)
		{
			int endRecordIndex = changeIndices.get(i);
			currentRecord = cmdRecords.get(startRecordIndex);
			int channelType = currentRecord.getChannelType();

			// Same builder pairs as parseRecordsDefault, chosen by the first record of each run.
			switch (channelType)
			{
				case 1:
				case 2:
					buildType1Markers(startRecordIndex, endRecordIndex);
					buildType2Markers(startRecordIndex, endRecordIndex);
					break;
				case 3:
					buildType3Group(startRecordIndex, endRecordIndex);
					buildType3Markers(startRecordIndex, endRecordIndex);
					break;
				case 4:
					buildType4Markers(startRecordIndex, endRecordIndex);
					buildType3Markers(startRecordIndex, endRecordIndex);
					break;
				case 5:
					buildType4Markers(startRecordIndex, endRecordIndex);
					buildType5Markers(startRecordIndex, endRecordIndex);
					break;
				case 6:
					buildType1Markers(startRecordIndex, endRecordIndex);
					buildType6Markers(startRecordIndex, endRecordIndex);
					break;
				case 7:
					buildType7Group(startRecordIndex, endRecordIndex);
					buildType7Markers(startRecordIndex, endRecordIndex);
					break;
			}

			startRecordIndex = endRecordIndex;
		}

		publishProgress(45);
	}

	/**
	 * Decodes the recordSize geometry rows into rangeRecords and finds the range of their first
	 * floats. Row i starts at 30 + 14i: two bytes of electrode number, then three four-byte
	 * groups, passed to BinaryFloatDecoder as signed bytes.
	 */
	protected void parseRanges()
	{
		Logger.trace();

		for (int i = 0; i < recordSize; i++)
		{
			int j;
			rangeA = new int[4];
			rangeB = new int[4];
			rangeC = new int[4];
			rangeD = new int[2];
			for (j = 0; j < 2; j++)
			{
				// Bytes 30-31 for row 0 and bytes 44-45 for row 1: the electrode number.
				rangeD[j] = fileBytes[j + 30 + (14 * i)];
			}
			for (j = 0; j < 4; j++)
			{
				rangeA[j] = fileBytes[j + 32 + (14 * i)];
			}
			for (j = 0; j < 4; j++)
			{
				rangeB[j] = fileBytes[j + 36 + (14 * i)];
			}
			for (j = 0; j < 4; j++)
			{
				rangeC[j] = fileBytes[j + 40 + (14 * i)];
			}
			currentRange = new BinaryFloatDecoder(rangeD, rangeA, rangeB, rangeC);

			// Only the bytes of the second group are tested. Any nonzero byte sets the flag, and
			// nothing in this load clears it again.
			if ((rangeB[0] != 0) || (rangeB[1] != 0) || (rangeB[2] != 0) || (rangeB[3] != 0))
			{
				hasNonZeroRange = true;
			}

			rangeRecords.add(currentRange);
		}
		// With no rows, get(0) below throws, which ends this stage with parseError.
		List<Float> rangeValues = new ArrayList<Float>();
		for (int i = 0; i < rangeRecords.size(); i++)
		{
			float[] floatArray = rangeRecords.get(i).getFloats();
			rangeValues.add(floatArray[0]);
		}
		maxValue = rangeValues.get(0);
		minValue = rangeValues.get(0);

		// Both bounds start at the first value; for example, 2.0, 5.5 and -1.0 give maxValue 5.5
		// and minValue -1.0. The else is enough because a value above the maximum cannot also be
		// below the minimum.
		for (int i = 1; i < rangeValues.size(); i++)
		{
			if (rangeValues.get(i) > maxValue)
			{
				maxValue = rangeValues.get(i);
			}
			else if (rangeValues.get(i) < minValue)
			{
				minValue = rangeValues.get(i);
			}
		}
	}

	/**
	 * Orders markersAll by getStep, then by getCount within equal steps, and stores each marker's
	 * 1-based position with setOrigin. findWeightW later reads that number as the end frame.
	 */
	protected void sortMarkersW()
	{

		int size = markersAll.size();

		// Makes size passes of adjacent swaps. Equal steps are swapped too (dif >= 0), which keeps
		// the order by step but lets equal-step neighbours trade places.
		for (int j = 0; j < size; j++)
		{
			for (int i = 0; i < size - 1; i++)
			{
				ScaleWindow markerA = markersAll.get(i);
				ScaleWindow markerB = markersAll.get(i + 1);
				int xB = markerA.getStep();
				int xC = markerB.getStep();
				int dif = xB - xC;
				if (dif >= 0)
				{
					markersAll.remove(i);
					markersAll.add(i, markerB);
					markersAll.remove(i + 1);
					markersAll.add(i + 1, markerA);
				}
			}
		}

		// This pass only orders markers within equal steps: a pair with equal steps whose first
		// count is larger is swapped. In every other branch the remove and add calls put the same
		// markers back at the same indices, so the list stays as it is.
		for (int j = 0; j < size; j++)
		{
			for (int i = 0; i < size - 1; i++)
			{
				ScaleWindow markerA = markersAll.get(i);
				int xA = markerA.getStep();
				int yA = markerA.getCount();

				ScaleWindow markerB = markersAll.get(i + 1);
				int xB = markerB.getStep();
				int yB = markerB.getCount();

				if (xA == xB)
				{
					if (yA > yB)
					{

						markersAll.remove(i);
						markersAll.add(i, markerB);
						markersAll.remove(i + 1);
						markersAll.add(i + 1, markerA);
						continue;
					}
					else if (yB > yA)
					{
						markersAll.remove(i);
						markersAll.add(i, markerA);
					}
					else
					{
						continue;

					}

				}
				else
				{
					if (Math.abs(xB - xA) == 1 && Math.abs(yB - yA) == 1)
					{
						markersAll.remove(i);
						markersAll.add(i, markerA);
					}
				}
				markersAll.remove(i + 1);
				markersAll.add(i + 1, markerB);
			}
		}
		// Ranks start at 1; for example, step/count pairs (1,2), (1,5) and (3,4) get 1, 2 and 3.
		for (int i = 0; i < size; i++)
		{
			ScaleWindow marker = markersAll.get(i);
			marker.setOrigin(i + 1);
		}
	}

	/**
	 * Same two-pass ordering as sortMarkersW, applied to markersByAxis with getMin as the first
	 * key and getMax as the second, skipping null entries.
	 */
	protected void sortMarkersV()
	{
		int size = markersByAxis.size();

		for (int j = 0; j < size; j++)
		{
			for (int i = 0; i < markersByAxis.size() - 1; i++)
			{
				ScaleWindow markerA = markersByAxis.get(i);
				ScaleWindow markerB = markersByAxis.get(i + 1);
				int yA, yC, yB;
				// A pair with a null member is skipped, so markers on either side of a null are
				// never compared across it.
				if (markerA == null || markerB == null)
				{
					continue;
				}
				yA = markerA.getMin();
				yB = markerB.getMin();
				yC = yA - yB;
				if (yC >= 0)
				{
					markersByAxis.remove(i);
					markersByAxis.add(i, markerB);
					markersByAxis.remove(i + 1);
					markersByAxis.add(i + 1, markerA);
				}
			}
		}

		for (int j = 0; j < size; j++)
		{
			for (int i = 0; i < size - 1; i++)
			{
				ScaleWindow markerA = markersByAxis.get(i);
				ScaleWindow markerB = markersByAxis.get(i + 1);
				if (markerA == null || markerB == null)
				{
					continue;
				}
				int xA, xB, yA, yB;
				xA = markerA.getMin();
				yA = markerA.getMax();
				xB = markerB.getMin();
				yB = markerB.getMax();
				if (xA == xB)
				{
					if (yA > yB)
					{
						markersByAxis.remove(i);
						markersByAxis.add(i, markerB);
						markersByAxis.remove(i + 1);
						markersByAxis.add(i + 1, markerA);
						continue;
					}
					else if (yB > yA)
					{
						markersByAxis.remove(i);
						markersByAxis.add(i, markerA);
					}
					else
					{
						continue;

					}

				}
				else
				{
					if (Math.abs(xB - xA) == 1 && Math.abs(yB - yA) == 1)
					{
						markersByAxis.remove(i);
						markersByAxis.add(i, markerA);
					}
				}
				markersByAxis.remove(i + 1);
				markersByAxis.add(i + 1, markerB);
			}
		}
		// The rank is the list position including any null slot, so a null still uses up a number;
		// for example, [m1, null, m2] gives m1 rank 1 and m2 rank 3.
		for (int i = 0; i < size; i++)
		{
			ScaleWindow marker = markersByAxis.get(i);
			if (marker != null)
			{
				marker.setOrigin(i + 1);
			}
		}
	}

	/**
	 * Returns the rank (getOrigin) of the marker with step a and count b in the getStep/getCount
	 * list kept for type. It returns 0 when no marker matches, or when the type is outside 1-7 and
	 * the empty list is searched. parseCommandPoints stores the result as the tx id.
	 */
	protected int lookupMarkerCount(int type, int a, int b)
	{
		List<ScaleWindow> markers = new ArrayList<ScaleWindow>();
		switch (type)
		{
			case 1:
			case 2:
				markers = markersType2;
				break;
			case 3:
			case 4:
				markers = markersType3Alt;
				break;
			case 5:
				markers = markersType5;
				break;
			case 6:
				markers = markersType6;
				break;
			case 7:
				markers = markersType7Alt;
				break;
		}
		int result = 0;
		for (int i = 0; i < markers.size(); i++)
		{
			ScaleWindow marker = markers.get(i);
			int xA = marker.getStep();
			int yA = marker.getCount();
			if (xA == a && yA == b)
			{
				result = marker.getOrigin();
				return result;
			}
		}
		return result;
	}

	/**
	 * Same search as lookupMarkerCount but on the lists matched by getMin/getMax: markersType1 for
	 * types 1, 2 and 6, and markersType4 for types 4 and 5. The result becomes the rx id.
	 */
	protected int lookupMarkerIndex(int type, int a, int b)
	{
		List<ScaleWindow> markers = new ArrayList<ScaleWindow>();
		switch (type)
		{
			case 1:
			case 2:
			case 6:
				markers = markersType1;
				break;
			case 3:
				markers = markersType3;
				break;
			case 4:
			case 5:
				markers = markersType4;
				break;
			case 7:
				markers = markersType7;
				break;
		}
		int result = 0;
		for (int i = 0; i < markers.size(); i++)
		{
			ScaleWindow marker = markers.get(i);
			int xA = marker.getMin();
			int yA = marker.getMax();
			if (xA == a && yA == b)
			{
				result = marker.getOrigin();
				return result;
			}
		}
		return result;
	}

	/**
	 * Adds one marker per distinct (getCodeC, getCodeD) pair of the run to markersType1. It then
	 * ranks the whole list, including markers from earlier runs, by getMin and then getMax,
	 * starting at 1.
	 */
	protected void buildType1Markers(int startRecordIndex, int endRecordIndex)
	{
		ScaleWindow marker;
		int markerIndex = 0;
		for (int i = startRecordIndex; i < endRecordIndex; i++)
		{
			DirEntry currentRecord = cmdRecords.get(i);
			int a = currentRecord.getCodeC();
			int b = currentRecord.getCodeD();
			// The first marker is added here and then found by the check below, so it is not added
			// twice.
			if (markersType1.size() == 0)
			{
				marker = new ScaleWindow(markerIndex++, a, b, 0, 0);
				markersType1.add(marker);
			}
			boolean found = false;
			for (int j = 0; j < markersType1.size(); j++)
			{
				marker = markersType1.get(j);
				int xA = marker.getMin();
				int yA = marker.getMax();
				if (a == xA && b == yA)
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				// Later markers get the record index i as their first argument; the first marker
				// gets 0.
				marker = new ScaleWindow(i, a, b, 0, 0);
				markersType1.add(marker);
			}
		}

		// size is taken before sorting, and both sort loops below use it as their pass count.
		int size = markersType1.size();

		for (int j = 0; j < size; j++)
		{
			for (int i = 0; i < markersType1.size() - 1; i++)
			{
				ScaleWindow markerA = markersType1.get(i);
				ScaleWindow markerB = markersType1.get(i + 1);
				int xA, xC, yA;
				xA = markerA.getMin();
				yA = markerB.getMin();
				xC = xA - yA;
				if (xC >= 0)
				{
					markersType1.remove(i);
					markersType1.add(i, markerB);
					markersType1.remove(i + 1);
					markersType1.add(i + 1, markerA);
				}
			}
		}
		// These 0-based ranks only hold between the two sorts; the 1-based ranks at the end
		// overwrite them.
		for (int i = 0; i < markersType1.size(); i++)
		{
			marker = markersType1.get(i);
			marker.setOrigin(i);
		}

		// Same tie-break pass as sortMarkersV: only equal-min pairs whose first max is larger are
		// swapped.
		for (int j = 0; j < size; j++)
		{
			for (int i = 0; i < markersType1.size() - 1; i++)
			{
				ScaleWindow markerA = markersType1.get(i);
				int xA = markerA.getMin();
				int yA = markerA.getMax();

				ScaleWindow markerB = markersType1.get(i + 1);
				int xB = markerB.getMin();
				int yB = markerB.getMax();

				if (xA == xB)
				{
					if (yA > yB)
					{

						markersType1.remove(i);
						markersType1.add(i, markerB);
						markersType1.remove(i + 1);
						markersType1.add(i + 1, markerA);
						continue;
					}
					else if (yB > yA)
					{
						markersType1.remove(i);
						markersType1.add(i, markerA);
					}
					else
					{
						continue;
					}
				}
				else
				{

					if (Math.abs(xB - xA) == 1 && Math.abs(yB - yA) == 1)
					{
						markersType1.remove(i);
						markersType1.add(i, markerA);
					}
				}
				markersType1.remove(i + 1);
				markersType1.add(i + 1, markerB);
			}
		}
		// Final ranks, for example: pairs (1,4), (1,2) and (2,3) end as (1,2) = 1, (1,4) = 2 and
		// (2,3) = 3.
		for (int i = 0; i < markersType1.size(); i++)
		{
			marker = markersType1.get(i);
			marker.setOrigin(i + 1);
		}
	}

	/**
	 * Collects the distinct code pairs of every active channel of the run's records into
	 * markersType2. It then ranks some of them through an ordered list of positions in a
	 * step-sorted copy.
	 */
	protected void buildType2Markers(int startRecordIndex, int endRecordIndex)
	{

		ScaleWindow marker;
		int markerIndex = 0;

		List<ScaleWindow> potentialMarkers = new ArrayList<ScaleWindow>();
		List<Integer> markersToDelete = new ArrayList<Integer>();
		for (int i = startRecordIndex; i < endRecordIndex; i++)
		{
			DirEntry currentRecord = cmdRecords.get(i);
			List<Integer> activeChannels = new ArrayList<Integer>();
			int mask = currentRecord.getMask();
			// Channel numbers are 1-based bit positions; for example, mask 0x05 gives channels 1
			// and 3.
			for (int j = 0; j < 8; j++)
			{
				int bitValue = mask & 1;
				if (bitValue == 1)
				{
					activeChannels.add(j + 1);
				}
				mask = mask >> 1;
			}

			for (int j = 0; j < activeChannels.size(); j++)
			{
				int channelIndex = activeChannels.get(j);
				int[] codePair = currentRecord.getCodePair(channelIndex);

				if (markersType2.size() == 0)
				{
					// The first argument is the record's position within the run (markerIndex),
					// not its index in cmdRecords.
					marker = new ScaleWindow(markerIndex, 0, 0, codePair[0], codePair[1]);
					markersType2.add(marker);
				}
				boolean found = false;
				for (int k = 0; k < markersType2.size(); k++)
				{
					int xA = markersType2.get(k).getStep();
					int yA = markersType2.get(k).getCount();
					if (codePair[0] == xA && codePair[1] == yA)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					marker = new ScaleWindow(markerIndex, 0, 0, codePair[0], codePair[1]);
					markersType2.add(marker);
				}
			}
			markerIndex++;
		}

		// potentialMarkers is a separate list holding the same marker objects. Sorting it leaves
		// markersType2's order alone, while setOrigin below still changes the markers that
		// markersType2 holds.
		for (int i = 0; i < markersType2.size(); i++)
		{
			potentialMarkers.add(markersType2.get(i));
		}

		for (int j = 0; j < potentialMarkers.size(); j++)
		{
			for (int i = 0; i < potentialMarkers.size() - 1; i++)
			{
				ScaleWindow markerA = potentialMarkers.get(i);
				ScaleWindow markerB = potentialMarkers.get(i + 1);
				int xB = markerA.getStep();
				int xC = markerB.getStep();
				int dif = xB - xC;
				if (dif >= 0)
				{
					potentialMarkers.remove(i);
					potentialMarkers.add(i, markerB);
					potentialMarkers.remove(i + 1);
					potentialMarkers.add(i + 1, markerA);
				}
			}
		}

		// One pass over neighbours builds markersToDelete, an ordered list of positions; the
		// marker at entry k then gets rank k + 1. With equal steps, the smaller count goes first;
		// when step and count both differ by one, both markers are added in order; any other pair
		// adds only the left one. For example, (1,2), (1,5), (3,4) give [0, 1], so ranks 1 and 2,
		// while (3,4) gets no rank here and keeps its earlier origin.
		for (int i = 0; i < potentialMarkers.size() - 1; i++)
		{
			ScaleWindow markerA = potentialMarkers.get(i);
			int xA = markerA.getStep();
			int yA = markerA.getCount();

			ScaleWindow markerB = potentialMarkers.get(i + 1);
			int xB = markerB.getStep();
			int yB = markerB.getCount();

			if (xA == xB)
			{
				// For example, (2,7) followed by (2,3) adds 1 and then 0, so (2,3) ranks 1 and
				// (2,7) ranks 2.
				if (yA > yB)
				{
					if (!markersToDelete.contains(i + 1))
					{
						markersToDelete.add(i + 1);
					}
					if (markersToDelete.contains(i))
					{
						continue;
					}
					markersToDelete.add(i);
				}
				else if (yB > yA)
				{
					if (!markersToDelete.contains(i))
					{
						markersToDelete.add(i);
					}
					if (markersToDelete.contains(i + 1))
					{
						continue;
					}
					markersToDelete.add(i + 1);

				}
				else
				{
					continue;

				}

			}
			else
			{
				if (Math.abs(xB - xA) == 1 && Math.abs(yB - yA) == 1)
				{
					if (!markersToDelete.contains(i))
					{
						markersToDelete.add(i);
					}
					if (markersToDelete.contains(i + 1))
					{
						continue;
					}
					markersToDelete.add(i + 1);

				}
				else
				{
					if (markersToDelete.contains(i))
					{
						continue;
					}
					markersToDelete.add(i);
				}
			}
		}
		// No marker is removed here; each listed position only receives its rank.
		for (int i = 0; i < markersToDelete.size(); i++)
		{
			int markerIndexToDelete = markersToDelete.get(i);
			marker = potentialMarkers.get(markerIndexToDelete);
			marker.setOrigin(i + 1);
		}

	}

	/**
	 * Same collection and ranking as buildType2Markers, applied to markersType3Alt. Runs of types
	 * 3 and 4 both call it, so their markers share one list.
	 */
	protected void buildType3Markers(int startRecordIndex, int endRecordIndex)
	{
		ScaleWindow marker;
		int markerIndex = 0;

		List<ScaleWindow> potentialMarkers = new ArrayList<ScaleWindow>();
		List<Integer> markersToDelete = new ArrayList<Integer>();
		for (int i = startRecordIndex; i < endRecordIndex; i++)
		{
			DirEntry currentRecord = cmdRecords.get(i);
			List<Integer> activeChannels = new ArrayList<Integer>();
			int mask = currentRecord.getMask();
			for (int j = 0; j < 8; j++)
			{
				int bitValue = mask & 1;
				if (bitValue == 1)
				{
					activeChannels.add(j + 1);
				}
				mask = mask >> 1;
			}

			for (int j = 0; j < activeChannels.size(); j++)
			{
				int channelIndex = activeChannels.get(j);
				int[] codePair = currentRecord.getCodePair(channelIndex);

				if (markersType3Alt.size() == 0)
				{
					marker = new ScaleWindow(markerIndex, 0, 0, codePair[0], codePair[1]);
					markersType3Alt.add(marker);
				}
				boolean found = false;
				for (int k = 0; k < markersType3Alt.size(); k++)
				{
					int xA = markersType3Alt.get(k).getStep();
					int yA = markersType3Alt.get(k).getCount();
					if (codePair[0] == xA && codePair[1] == yA)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					marker = new ScaleWindow(markerIndex, 0, 0, codePair[0], codePair[1]);
					markersType3Alt.add(marker);
				}
			}
			markerIndex++;
		}

		for (int i = 0; i < markersType3Alt.size(); i++)
		{
			potentialMarkers.add(markersType3Alt.get(i));
		}

		for (int j = 0; j < potentialMarkers.size(); j++)
		{
			for (int i = 0; i < potentialMarkers.size() - 1; i++)
			{
				ScaleWindow markerA = potentialMarkers.get(i);
				ScaleWindow markerB = potentialMarkers.get(i + 1);
				int xB = markerA.getStep();
				int xC = markerB.getStep();
				int dif = xB - xC;
				if (dif >= 0)
				{
					potentialMarkers.remove(i);
					potentialMarkers.add(i, markerB);
					potentialMarkers.remove(i + 1);
					potentialMarkers.add(i + 1, markerA);
				}
			}
		}

		for (int i = 0; i < potentialMarkers.size() - 1; i++)
		{
			ScaleWindow markerA = potentialMarkers.get(i);
			int xA = markerA.getStep();
			int yA = markerA.getCount();

			ScaleWindow markerB = potentialMarkers.get(i + 1);
			int xB = markerB.getStep();
			int yB = markerB.getCount();

			if (xA == xB)
			{
				if (yA > yB)
				{
					if (!markersToDelete.contains(i + 1))
					{
						markersToDelete.add(i + 1);
					}
					if (markersToDelete.contains(i))
					{
						continue;
					}
					markersToDelete.add(i);

				}
				else if (yB > yA)
				{
					if (!markersToDelete.contains(i))
					{
						markersToDelete.add(i);
					}
					if (markersToDelete.contains(i + 1))
					{
						continue;
					}
					markersToDelete.add(i + 1);

				}
				else
				{
					continue;

				}

			}
			else
			{
				if (Math.abs(xB - xA) == 1 && Math.abs(yB - yA) == 1)
				{
					if (!markersToDelete.contains(i))
					{
						markersToDelete.add(i);
					}
					if (markersToDelete.contains(i + 1))
					{
						continue;
					}
					markersToDelete.add(i + 1);

				}
				else
				{
					if (markersToDelete.contains(i))
					{
						continue;
					}
					markersToDelete.add(i);

				}

			}

		}
		for (int i = 0; i < markersToDelete.size(); i++)
		{
			int markerIndexToDelete = markersToDelete.get(i);
			marker = potentialMarkers.get(markerIndexToDelete);
			marker.setOrigin(i + 1);
		}
	}

	/**
	 * Turns the run's records into numbered markers in markersType3. Later lookups match them on
	 * getMin/getMax against getCodeC and getCodeD.
	 */
	protected void buildType3Group(int startRecordIndex, int endRecordIndex)
	{
		int c, d;
		List<Integer> markersToAdd = new ArrayList<Integer>();
		DirEntry currentRecord;
		ScaleWindow marker;
		int markerIndex = 0;

		List<Integer> markersAt = new ArrayList<Integer>();

		// Every record matches its own getCodeD, so markersAt ends up with all indices of the run,
		// grouped by D in order of first appearance. For example, D values 5, 6, 5 at indices 0,
		// 1, 2 give [0, 2, 1].
		for (int j = startRecordIndex; j < endRecordIndex; j++)
		{
			int x = cmdRecords.get(j).getCodeD();
			for (int m = startRecordIndex; m < endRecordIndex; m++)
			{
				if (cmdRecords.get(m).getCodeD() == x)
				{
					if (!markersAt.contains(m))
					{
						markersAt.add(m);
					}
				}
			}
		}

		for (int i = 0; i < markersAt.size(); i++)
		{
			currentRecord = cmdRecords.get(markersAt.get(i));
			c = currentRecord.getCodeC();
			d = currentRecord.getCodeD();

			/* compare against every collected record after the first one */
			for (int k = 1; k < markersAt.size(); k++)
			{
				DirEntry currentRecord2 = cmdRecords.get(markersAt.get(k));
				int c2 = currentRecord2.getCodeC();
				int d2 = currentRecord2.getCodeD();
				// A record that is not first in markersAt meets its own entry, where c2 >= c and d
				// <= d2 hold, so it is always added. Only the first collected record needs another
				// record whose C and D are at least as large.
				if (c2 >= c && d <= d2)
				{
					markersToAdd.add(markersAt.get(i));
					break;
				}
			}
		}

		// Markers are numbered from 1 upward in each call, in the order of markersToAdd. Records
		// that share C and D get separate markers.
		for (int i = 0; i < markersToAdd.size(); i++)
		{
			int recordIndex = markersToAdd.get(i);
			currentRecord = cmdRecords.get(recordIndex);
			c = currentRecord.getCodeC();
			d = currentRecord.getCodeD();
			marker = new ScaleWindow(++markerIndex, c, d, 0, 0);
			markersType3.add(marker);
		}
	}

	/**
	 * Adds one marker per record, with the record index plus one as first argument and its
	 * (getCodeC, getCodeD) pair, without checking for duplicates. Runs of types 4 and 5 both
	 * append to this list.
	 */
	protected void buildType4Markers(int startRecordIndex, int endRecordIndex)
	{
		ScaleWindow marker;
		int c, d;
		DirEntry currentRecord;
		for (int i = startRecordIndex; i < endRecordIndex; i++)
		{
			int rangeIndex = i + 1;
			currentRecord = cmdRecords.get(i);
			c = currentRecord.getCodeC();
			d = currentRecord.getCodeD();

			marker = new ScaleWindow(rangeIndex, c, d, 0, 0);

			markersType4.add(marker);

		}
	}

	/**
	 * Collects the distinct single codes getCode(channel) of every active channel into
	 * markersType5, each with count 0. lookupMarkerCount and findMarker therefore match them with
	 * b = 0.
	 */
	protected void buildType5Markers(int startRecordIndex, int endRecordIndex)
	{
		ScaleWindow marker;
		int markerIndex = 0;

		for (int i = startRecordIndex; i < endRecordIndex; i++)
		{
			DirEntry currentRecord = cmdRecords.get(i);
			List<Integer> activeChannels = new ArrayList<Integer>();
			int mask = currentRecord.getMask();
			for (int j = 0; j < 8; j++)
			{
				int bitValue = mask & 1;
				if (bitValue == 1)
				{
					activeChannels.add(j + 1);
				}
				mask = mask >> 1;
			}

			for (int j = 0; j < activeChannels.size(); j++)
			{
				int channelIndex = activeChannels.get(j);
				int xA = currentRecord.getCode(channelIndex);

				if (markersType5.size() == 0)
				{
					marker = new ScaleWindow(markerIndex, 0, 0, xA, 0);
					markersType5.add(marker);
				}
				boolean found = false;
				for (int k = 0; k < markersType5.size(); k++)
				{
					int aB = markersType5.get(k).getStep();
					if (xA == aB)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					marker = new ScaleWindow(markerIndex, 0, 0, xA, 0);
					markersType5.add(marker);
				}
			}
			markerIndex++;
		}

		// Ranks follow insertion order over the whole list, with no sorting; for example, codes 7,
		// 3, 7, 5 give 7 = 1, 3 = 2 and 5 = 3.
		for (int i = 0; i < markersType5.size(); i++)
		{
			marker = markersType5.get(i);
			marker.setOrigin(i + 1);
		}

	}

	/**
	 * Collects distinct code pairs as buildType2Markers does, then replaces markersType6 with a
	 * list sorted by step and, within a step, by count. Every marker is ranked from 1 upward.
	 */
	protected void buildType6Markers(int startRecordIndex, int endRecordIndex)
	{
		ScaleWindow marker;
		int markerIndex = 0;

		List<ScaleWindow> potentialMarkers = new ArrayList<ScaleWindow>();
		for (int i = startRecordIndex; i < endRecordIndex; i++)
		{
			DirEntry currentRecord = cmdRecords.get(i);
			List<Integer> activeChannels = new ArrayList<Integer>();
			int mask = currentRecord.getMask();
			for (int j = 0; j < 8; j++)
			{
				int bitValue = mask & 1;
				if (bitValue == 1)
				{
					activeChannels.add(j + 1);
				}
				mask = mask >> 1;
			}

			for (int j = 0; j < activeChannels.size(); j++)
			{
				int channelIndex = activeChannels.get(j);
				int[] codePair = currentRecord.getCodePair(channelIndex);

				if (markersType6.size() == 0)
				{
					marker = new ScaleWindow(markerIndex, 0, 0, codePair[0], codePair[1]);
					markersType6.add(marker);
				}
				boolean found = false;
				for (int k = 0; k < markersType6.size(); k++)
				{
					int xB = markersType6.get(k).getStep();
					int yB = markersType6.get(k).getCount();
					if (codePair[0] == xB && codePair[1] == yB)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					marker = new ScaleWindow(markerIndex, 0, 0, codePair[0], codePair[1]);
					markersType6.add(marker);
				}
			}
			markerIndex++;
		}

		for (int i = 0; i < markersType6.size(); i++)
		{
			potentialMarkers.add(markersType6.get(i));
		}

		for (int j = 0; j < potentialMarkers.size(); j++)
		{
			for (int i = 0; i < potentialMarkers.size() - 1; i++)
			{
				ScaleWindow markerA = potentialMarkers.get(i);
				ScaleWindow markerB = potentialMarkers.get(i + 1);
				int xB = markerA.getStep();
				int xC = markerB.getStep();
				int dif = xB - xC;
				if (dif >= 0)
				{
					potentialMarkers.remove(i);
					potentialMarkers.add(i, markerB);
					potentialMarkers.remove(i + 1);
					potentialMarkers.add(i + 1, markerA);
				}
			}
		}

		// Swaps equal-step neighbours when the right count is not larger. Markers with equal step
		// and equal count swap each time they meet, so such duplicates can end in either order.
		for (int j = 0; j < potentialMarkers.size(); j++)
		{
			for (int i = 0; i < potentialMarkers.size() - 1; i++)
			{
				ScaleWindow markerA = potentialMarkers.get(i);
				ScaleWindow markerB = potentialMarkers.get(i + 1);
				int yB = markerA.getCount();
				int yC = markerB.getCount();
				int xB = markerA.getStep();
				int xC = markerB.getStep();
				if (yC <= yB && xB == xC)
				{
					potentialMarkers.remove(i);
					potentialMarkers.add(i, markerB);
					potentialMarkers.remove(i + 1);
					potentialMarkers.add(i + 1, markerA);
				}
			}
		}

		// A new list replaces markersType6, so lookupMarkerCount and findMarker search it in
		// sorted order. It also holds markers from earlier runs, because potentialMarkers copied
		// the whole list.
		markersType6 = new ArrayList<ScaleWindow>();
		for (int i = 0; i < potentialMarkers.size(); i++)
		{
			marker = potentialMarkers.get(i);
			marker.setOrigin(i + 1);
			markersType6.add(marker);
		}

	}

	/**
	 * Numbers the run's records into markersType7, which later lookups match on getMin/getMax.
	 */
	protected void buildType7Group(int startRecordIndex, int endRecordIndex)
	{
		int c, d;
		List<Integer> markersToAdd;
		DirEntry currentRecord;
		ScaleWindow marker;
		int markerIndex = 0;
		markersToAdd = new ArrayList<Integer>();

		List<Integer> markersAt = new ArrayList<Integer>();

		for (int j = startRecordIndex; j < endRecordIndex; j++)
		{
			int x = cmdRecords.get(j).getCodeD();
			for (int m = startRecordIndex; m < endRecordIndex; m++)
			{
				if (cmdRecords.get(m).getCodeD() == x)
				{
					if (!markersAt.contains(m))
					{
						markersAt.add(m);
					}
				}
			}
		}
		for (int i = 0; i < markersAt.size(); i++)
		{
			int recordIndex = markersAt.get(i);
			currentRecord = cmdRecords.get(recordIndex);
			c = currentRecord.getCodeC();

			// The scan starts at the record itself, whose own C satisfies c2 <= c, so every
			// collected record is added. markersType7 therefore gets one marker per record of the
			// run, in the D-grouped order of markersAt, numbered from 1.
			for (int a = recordIndex; a < cmdRecords.size(); a++)
			{
				DirEntry currentRecord2 = cmdRecords.get(a);
				int c2 = currentRecord2.getCodeC();
				if (c2 <= c)
				{
					markersToAdd.add(markersAt.get(i));
					break;
				}
			}
		}

		for (int i = 0; i < markersToAdd.size(); i++)
		{
			int recordIndex = markersToAdd.get(i);
			currentRecord = cmdRecords.get(recordIndex);
			c = currentRecord.getCodeC();
			d = currentRecord.getCodeD();
			marker = new ScaleWindow(++markerIndex, c, d, 0, 0);
			markersType7.add(marker);
		}
	}

	/**
	 * Same collection and ranking as buildType2Markers, applied to markersType7Alt, except that
	 * every marker gets 0 as its first argument.
	 */
	protected void buildType7Markers(int startRecordIndex, int endRecordIndex)
	{
		ScaleWindow marker;

		List<ScaleWindow> potentialMarkers = new ArrayList<ScaleWindow>();
		List<Integer> markersToDelete = new ArrayList<Integer>();
		for (int i = startRecordIndex; i < endRecordIndex; i++)
		{
			DirEntry currentRecord = cmdRecords.get(i);
			List<Integer> activeChannels = new ArrayList<Integer>();
			int mask = currentRecord.getMask();
			for (int j = 0; j < 8; j++)
			{
				int bitValue = mask & 1;
				if (bitValue == 1)
				{
					activeChannels.add(j + 1);
				}
				mask = mask >> 1;
			}

			for (int j = 0; j < activeChannels.size(); j++)
			{
				int channelIndex = activeChannels.get(j);
				int[] codePair = currentRecord.getCodePair(channelIndex);

				if (markersType7Alt.size() == 0)
				{
					marker = new ScaleWindow(0, 0, 0, codePair[0], codePair[1]);
					markersType7Alt.add(marker);
				}
				boolean found = false;
				for (int k = 0; k < markersType7Alt.size(); k++)
				{
					int xA = markersType7Alt.get(k).getStep();
					int yA = markersType7Alt.get(k).getCount();
					if (codePair[0] == xA && codePair[1] == yA)
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					marker = new ScaleWindow(0, 0, 0, codePair[0], codePair[1]);
					markersType7Alt.add(marker);
				}
			}
		}

		for (int i = 0; i < markersType7Alt.size(); i++)
		{
			potentialMarkers.add(markersType7Alt.get(i));
		}

		for (int j = 0; j < potentialMarkers.size(); j++)
		{
			for (int i = 0; i < potentialMarkers.size() - 1; i++)
			{
				ScaleWindow markerA = potentialMarkers.get(i);
				ScaleWindow markerB = potentialMarkers.get(i + 1);
				int xB = markerA.getStep();
				int xC = markerB.getStep();
				int dif = xB - xC;
				if (dif >= 0)
				{
					potentialMarkers.remove(i);
					potentialMarkers.add(i, markerB);
					potentialMarkers.remove(i + 1);
					potentialMarkers.add(i + 1, markerA);
				}
			}
		}

		for (int i = 0; i < potentialMarkers.size() - 1; i++)
		{
			ScaleWindow markerA = potentialMarkers.get(i);
			int xA = markerA.getStep();
			int yA = markerA.getCount();

			ScaleWindow markerB = potentialMarkers.get(i + 1);
			int xB = markerB.getStep();
			int yB = markerB.getCount();

			if (xA == xB)
			{
				if (yA > yB)
				{
					if (!markersToDelete.contains(i + 1))
					{
						markersToDelete.add(i + 1);
					}
					if (markersToDelete.contains(i))
					{
						continue;
					}
					markersToDelete.add(i);
				}
				else if (yB > yA)
				{
					if (!markersToDelete.contains(i))
					{
						markersToDelete.add(i);
					}
					if (markersToDelete.contains(i + 1))
					{
						continue;
					}
					markersToDelete.add(i + 1);
				}
				else
				{
					continue;
				}
			}
			else
			{
				if (Math.abs(xB - xA) == 1 && Math.abs(yB - yA) == 1)
				{
					if (!markersToDelete.contains(i))
					{
						markersToDelete.add(i);
					}
					if (markersToDelete.contains(i + 1))
					{
						continue;
					}
					markersToDelete.add(i + 1);
				}
				else
				{
					if (markersToDelete.contains(i))
					{
						continue;
					}
					markersToDelete.add(i);
				}
			}
		}
		for (int i = 0; i < markersToDelete.size(); i++)
		{
			int markerIndexToDelete = markersToDelete.get(i);
			marker = potentialMarkers.get(markerIndexToDelete);
			marker.setOrigin(i + 1);
		}

	}

	/**
	 * Returns the marker itself rather than its rank: marker 0 searches the type's getMin/getMax
	 * list, and marker 1 searches its getStep/getCount list. Any other marker value, an unknown
	 * type or no match gives null.
	 */
	protected ScaleWindow findMarker(int type, int marker, int a, int b)
	{
		ScaleWindow target = null;
		List<ScaleWindow> markers = new ArrayList<ScaleWindow>();
		List<ScaleWindow> altMarkers = new ArrayList<ScaleWindow>();
		if (marker == 0)
		{
			switch (type)
			{
				case 1:
				case 2:
					markers = markersType1;
					break;
				case 3:
					markers = markersType3;
					break;
				case 4:
					markers = markersType4;
					break;
				case 5:
					markers = markersType4;
					break;
				case 6:
					markers = markersType1;
					break;
				case 7:
					markers = markersType7;
					break;
			}
		}
		else
		{
			switch (type)
			{
				case 1:
				case 2:
					altMarkers = markersType2;
					break;
				case 3:
					altMarkers = markersType3Alt;
					break;
				case 4:
					altMarkers = markersType3Alt;
					break;
				case 5:
					altMarkers = markersType5;
					break;
				case 6:
					altMarkers = markersType6;
					break;
				case 7:
					altMarkers = markersType7Alt;
					break;
			}
		}

		switch (marker)
		{
			case 0:
				for (int i = 0; i < markers.size(); i++)
				{
					ScaleWindow targetMarker = markers.get(i);
					int xA = targetMarker.getMin();
					int xB = targetMarker.getMax();
					if (xA == a && xB == b)
					{
						target = targetMarker;
						break;
					}
				}
				break;
			case 1:
				for (int i = 0; i < altMarkers.size(); i++)
				{
					ScaleWindow targetMarker = altMarkers.get(i);
					int xA = targetMarker.getStep();
					int xB = targetMarker.getCount();
					if (xA == a && xB == b)
					{
						target = targetMarker;
						break;
					}
				}
		}
		return target;
	}

	/**
	 * Rank of the (a, b) pair in the sorted markersByAxis, or 0 when no marker matches. It becomes
	 * a plot point's start frame.
	 */
	protected int findWeightV(int a, int b)
	{
		ScaleWindow marker;
		int weight = 0;

		for (int i = 0; i < markersByAxis.size(); i++)
		{
			marker = markersByAxis.get(i);
			if (marker == null)
			{
				continue;
			}
			int xA = marker.getMin();
			int xB = marker.getMax();
			if (xA == a && xB == b)
			{

				weight = marker.getOrigin();
				break;
			}
		}
		return weight;
	}

	/**
	 * Rank of the (a, b) step/count pair in the sorted markersAll, or 0 when no marker matches. It
	 * becomes a plot point's end frame.
	 */
	protected int findWeightW(int a, int b)
	{
		ScaleWindow marker;
		int weight = 0;
		for (int i = 0; i < markersAll.size(); i++)
		{
			marker = markersAll.get(i);
			int xA = marker.getStep();
			int xB = marker.getCount();
			if (xA == a && xB == b)
			{
				weight = marker.getOrigin();
				break;
			}
		}
		return weight;
	}

	/**
	 * Turns each record's active channels into PlotSettings and collects the matched markers into
	 * markersByAxis and markersAll. It then de-duplicates and ranks those two lists, and finally
	 * gives every plot point its start and end frame. It needs the channel types and the nine
	 * marker lists built by the record stage of the same task.
	 */
	protected void parseCommandPoints()
	{
		Logger.trace();

		float position = 0, range = 0;
		int startC = 0, startD = 0;
		ScaleWindow marker, altMarker;

		// These fields carry values from one channel to the next; starting from 0 and an empty
		// pair means a typeless first record produces zeros.
		lastType = 0;
		lastRxId = 0;
		lastTxId = 0;
		lastPair = new int[2];

		// One PlotSettings is added per active channel of each record. Record numbers are 1-based,
		// from i + 1. A record with no type set hits the default case and gets null markers.
		for (int i = 0; i < recordCount; i++)
		{
			List<Integer> activeChannels = new ArrayList<Integer>();
			DirEntry currentRecord = cmdRecords.get(i);
			startC = currentRecord.getCodeC();
			startD = currentRecord.getCodeD();
			int mask = currentRecord.getMask();
			for (int j = 0; j < 8; j++)
			{
				int bitValue = mask & 1;
				if (bitValue == 1)
				{
					activeChannels.add(j + 1);
				}
				mask = mask >> 1;
			}

			for (int j = 0; j < activeChannels.size(); j++)
			{
				int[] channelPair;
				int channelType = currentRecord.getChannelType();

				switch (channelType)
				{
					case 1:
						channelPair = currentRecord.getCodePair(activeChannels.get(j));
						lastPair = channelPair;
						lastType = 1;
						// For types 1 and 2, position is the pair's midpoint and range is the gap
						// between C and D. For example, pair (5, 6) with C = 1 and D = 2 gives
						// position 5.5 and range 1.
						position = midDistanceX(lastPair[1], lastPair[0]);
						range = absDiffReverse(startC, startD);
						lastTxId = lookupMarkerCount(lastType, lastPair[0], lastPair[1]);
						lastRxId = lookupMarkerIndex(lastType, startC, startD);
						marker = findMarker(lastType, 1, lastPair[0], lastPair[1]);
						altMarker = findMarker(lastType, 0, startC, startD);

						break;
					case 2:
						channelPair = currentRecord.getCodePair(activeChannels.get(j));
						lastPair = channelPair;
						lastType = 2;
						position = midDistanceX(lastPair[1], lastPair[0]);
						range = absDiffReverse(startC, startD);
						lastTxId = lookupMarkerCount(lastType, lastPair[0], lastPair[1]);
						lastRxId = lookupMarkerIndex(lastType, startC, startD);
						marker = findMarker(lastType, 1, lastPair[0], lastPair[1]);
						altMarker = findMarker(lastType, 0, startC, startD);
						break;
					case 3:
						channelPair = currentRecord.getCodePair(activeChannels.get(j));
						lastPair = channelPair;
						lastType = 3;
						// For type 3, position is the midpoint of the pair's first code and C, and
						// range is the gap between the pair's midpoint and the midpoint of C and
						// D. For example, C = 1, D = 2 and pair (5, 6) give position 3 and range
						// |5.5 - 1.5| = 4.
						position = midDistanceW(lastPair[0], startC);
						range = diagonalDistance(startC, startD, lastPair[0], lastPair[1]);
						lastTxId = lookupMarkerCount(lastType, lastPair[0], lastPair[1]);

						lastRxId = lookupMarkerIndex(lastType, startC, startD);

						// An id of 0 means no marker matched in lookupMarkerCount or
						// lookupMarkerIndex; only type 3 logs this.
						if (lastRxId == 0 || lastTxId == 0)
						{
							String a, b;
							a = String.valueOf(lastRxId);
							b = String.valueOf(lastTxId);
							Log.d("txId= , rxId= ", a + " , " + b);
						}

						marker = findMarker(lastType, 1, lastPair[0], lastPair[1]);
						altMarker = findMarker(lastType, 0, startC, startD);
						break;
					case 4:
						lastType = 4;
						lastPair = currentRecord.getCodePair(activeChannels.get(j));
						position = midDistanceW(lastPair[0], startC);
						// For type 4, range is the distance from C to the pair's midpoint; for
						// example, C = 1 and pair (5, 6) give 4.5, with position 3.
						range = midpointDistance(lastPair[0], lastPair[1], startC);
						lastTxId = lookupMarkerCount(lastType, lastPair[0], lastPair[1]);
						lastRxId = lookupMarkerIndex(lastType, startC, startD);
						marker = findMarker(lastType, 1, lastPair[0], lastPair[1]);
						altMarker = findMarker(lastType, 0, startC, startD);
						break;
					case 5:
						lastType = 5;
						// Type 5 uses the channel's single code with 0 as the second value,
						// matching how buildType5Markers stored it. For example, C = 2 and code 8
						// give position 5 and range 6.
						lastPair = new int[] { currentRecord.getCode(activeChannels.get(j)), 0 };
						position = midDistanceW(lastPair[0], startC);
						range = absDiff(lastPair[0], startC);
						lastTxId = lookupMarkerCount(lastType, lastPair[0], 0);
						lastRxId = lookupMarkerIndex(lastType, startC, startD);
						marker = findMarker(lastType, 1, lastPair[0], 0);
						altMarker = findMarker(lastType, 0, startC, 0);
						break;
					case 6:
						channelPair = currentRecord.getCodePair(activeChannels.get(j));
						lastPair = channelPair;
						lastType = 6;
						// For type 6, position is the midpoint of C and D, and range is the gap
						// within the pair; for example, C = 1, D = 5 and pair (2, 6) give 3 and 4.
						position = midDistanceV(startD, startC);
						range = distanceAbsDiff(lastPair[0], lastPair[1]);
						lastTxId = lookupMarkerCount(lastType, lastPair[0], lastPair[1]);
						lastRxId = lookupMarkerIndex(lastType, startC, startD);
						marker = findMarker(lastType, 1, lastPair[0], lastPair[1]);
						altMarker = findMarker(lastType, 0, startC, startD);
						break;
					case 7:
						channelPair = currentRecord.getCodePair(activeChannels.get(j));
						lastPair = channelPair;
						lastType = 7;
						// Type 7 uses the type 3 formulas with its own marker lists.
						position = midDistanceW(lastPair[0], startC);
						range = diagonalDistance(startC, startD, lastPair[0], lastPair[1]);
						lastTxId = lookupMarkerCount(lastType, lastPair[0], lastPair[1]);
						lastRxId = lookupMarkerIndex(lastType, startC, startD);
						marker = findMarker(lastType, 1, lastPair[0], lastPair[1]);
						altMarker = findMarker(lastType, 0, startC, startD);
						break;
					// lastPair, position, range, both ids and lastType keep the previous channel's
					// values, and those values go into this point.
					default:
						marker = null;
						altMarker = null;
						break;
				}
				// findMarker returns null when nothing matches, and contains() then lets at most
				// one null into markersByAxis. This is why sortMarkersV and findWeightV skip null
				// entries; markersAll takes none, because sortMarkersW and findWeightW read each.
				if (!markersByAxis.contains(altMarker))
				{
					markersByAxis.add(altMarker);
				}
				if (marker != null && !markersAll.contains(marker))
				{
					markersAll.add(marker);
				}
				// Every range here is an absolute value, and maxDelta starts at 0 in onPreExecute,
				// so it ends as the largest range of this load.
				if (range > maxDelta)
				{
					maxDelta = range;
				}
				// Arguments are C, D, the channel pair, position, range, rx id, tx id, type, the
				// 1-based record number and the channel number.
				currentPlotPoint = new PlotSettings(startC, startD, lastPair[0], lastPair[1], position, range, lastRxId,
						lastTxId, lastType, (i + 1), activeChannels.get(j));
				plotPoints.add(currentPlotPoint);
			}
		}
		{
			publishProgress(85);

			try
			{
				// Removes other entries with the same (getMin, getMax) pair from markersByAxis so
				// that each pair has one marker and one rank; size is refreshed after each
				// removal. An exception only ends this step with a log line, and the next step
				// still runs.
				int size = markersByAxis.size();
				ScaleWindow markerA, markerB;
				for (int i = 0; i < size; i++)
				{
					markerA = markersByAxis.get(i);
					if (markerA == null)
					{
						continue;
					}
					int xA, xB, yA, yB;
					xA = markerA.getMin();
					yA = markerA.getMax();
					for (int j = 0; j < size; j++)
					{
						markerB = markersByAxis.get(j);
						if (markerB == null)
						{
							continue;
						}
						xB = markerB.getMin();
						yB = markerB.getMax();
						if (xA == xB && yA == yB && i != j)
						{
							markersByAxis.remove(j);
							size = markersByAxis.size();
						}
					}
				}
			}
			catch (Exception e)
			{
				Log.d("error", "bug1");
			}
			try
			{
				// Ranks markersByAxis after de-duplication, so the ranks count distinct pairs.
				sortMarkersV();
			}
			catch (Exception e)
			{
				Log.d("error", "bug2");
			}

			try
			{
				// Same de-duplication for markersAll on (getStep, getCount). A failure at one
				// index only skips that index.
				int size = markersAll.size();
				ScaleWindow markerA, markerB;
				for (int i = 0; i < size; i++)
				{
					try
					{
						markerA = markersAll.get(i);
						int xA, xB, yA, yB;
						xA = markerA.getStep();
						yA = markerA.getCount();
						for (int j = 0; j < size; j++)
						{
							markerB = markersAll.get(j);
							xB = markerB.getStep();
							yB = markerB.getCount();
							if (xA == xB && yA == yB && i != j)
							{
								markersAll.remove(j);
								size = markersAll.size();
							}
						}
					}
					catch (Exception e)
					{
						// entries that cannot be compared are skipped
					}
				}
			}
			catch (Exception e)
			{
				Log.d("error", "bug3");
			}
			try
			{
				// Ranks markersAll; the 95 percent mark is reported only if sorting succeeded.
				sortMarkersW();
				publishProgress(95);
			}
			catch (Exception e)
			{
				Log.d("error", "bug4");
			}

			try
			{
				// Each plot point gets its start frame from markersByAxis using
				// getChannelA/getChannelB, and its end frame from markersAll using
				// getChannelC/getChannelD, with 0 where nothing matches. This must follow both
				// sorts, because they set the ranks.
				for (int i = 0; i < plotPoints.size(); i++)
				{
					int endFrame, weightV, weightW;
					PlotSettings plotPoint = plotPoints.get(i);
					weightV = findWeightV(plotPoint.getChannelA(), plotPoint.getChannelB());
					weightW = findWeightW(plotPoint.getChannelC(), plotPoint.getChannelD());
					endFrame = weightW;
					plotPoint.setStartFrame(weightV);
					plotPoint.setEndFrame(endFrame);

				}
			}
			catch (Exception e)
			{
				Log.d("error", "bug5");
			}

		}
	}

	/**
	 * Span from the first to the last geometry row: the difference of their first floats times
	 * DataSampler.getSampleValue(). For example, 0.0 to 47.0 with a value of 2 gives 94. With no
	 * rows, get(0) throws, rangeSpan stays 0 and doInBackground sets parseError.
	 */
	protected void computeSpan()
	{
		Logger.trace();
		rangeSpan = 0;
		float[] rangeA, rangeB;
		rangeA = rangeRecords.get(0).getFloats();
		rangeB = rangeRecords.get(rangeRecords.size() - 1).getFloats();

		rangeSpan = (rangeB[0] - rangeA[0]) * DataSampler.getSampleValue();
	}

	/**
	 * Runs on the worker thread after onPreExecute has reset the tables. It finds and reads the
	 * file, runs the four parse stages, sets parsed and asks the live curves to redraw.
	 */
	@Override
	protected String doInBackground(String... params)
	{
		// Files are tried in the order name.cmd.txt, name.cmd, name.cmd.bin. File.length() is 0
		// for a missing file, so a missing or empty file moves on to the next name. Only the
		// .cmd.bin choice is read as binary (mode 1); the other two are converted from text.
		String fileName = DataSampler.getCommandFilename() + ".cmd.txt";
		boolean isBinary = false;
		Stopwatch watch = new Stopwatch(String.format("%s: %s", getClass().getSimpleName(), fileName));
		Logger.debug(fileName);
		// String.valueOf turns a null name into "null", so a missing command file name also ends
		// as fileNotFound.
		if (String.valueOf(DataSampler.getCommandFilename()).compareTo("null") != 0)
		{
			File appRoot = FileUtils.getExternalFilesRoot();

			File file = new File(appRoot, "CmdFiles/" + fileName);
			long fileSize = file.length();

			if (fileSize == 0)
			{
				file = new File(appRoot, "CmdFiles/" + DataSampler.getCommandFilename() + ".cmd");
				fileSize = file.length();
			}
			if (fileSize == 0)
			{
				file = new File(appRoot, "CmdFiles/" + DataSampler.getCommandFilename() + ".cmd.bin");
				fileSize = file.length();
				isBinary = true;
			}
			fileBytes = new byte[1];
			fileBytes[0] = 0;
			fileBytes = ByteFileReader.readBytes(file, fileSize, isBinary == true ? 1 : 0);
			publishProgress(5);
			// A single zero byte is what ByteFileReader returns when it cannot read the file.
			if (fileBytes.length == 1 && fileBytes[0] == 0)
			{
				fileNotFound = true;
			}
		}
		else
		{
			fileNotFound = true;
		}

		if (!fileNotFound)
		{
			// These header fields are big-endian: the count from bytes 20-21 and the size from
			// bytes 23-24. Values above 32767 come out negative, and then the loops over them do
			// not run.
			// Each stage has its own try, so one failure sets parseError while later stages still
			// run on whatever was built before it.
			try
			{
				recordCount = toShort(fileBytes[20], fileBytes[21]);
				recordSize = toShort(fileBytes[23], fileBytes[24]);
				parseRanges();

				publishProgress(25);
			}
			catch (Exception e)
			{
				Logger.error(e);
				parseError = true;
			}

			// Instrument type 184 selects the 25-byte layout. ByteFileReader applies the same test
			// when converting a text file, so both sides use the same record width.
			try
			{
				/* instrument type 184 uses the 25 byte record layout */
				if (InstrumentPrefs.getInstrumentType() == 184)
				{
					parseRecordsAlt();
				}
				else
				{
					parseRecordsDefault();
				}
				publishProgress(65);
			}
			catch (Exception e)
			{
				Logger.error(e);
				parseError = true;
			}

			try
			{
				// computeSpan only needs rangeRecords, so it can succeed even when the record
				// stage failed.
				computeSpan();
				publishProgress(75);
			}
			catch (Exception e)
			{
				Logger.error(e);
				parseError = true;
			}

			try
			{
				// parseCommandPoints needs the records, channel types and marker lists built by
				// the record stage.
				parseCommandPoints();
				publishProgress(100);
			}
			catch (Exception e)
			{
				Logger.error(e);
				parseError = true;
			}
			Log.d("alert", "parsed");
		}
		// Set on every path, whether the load succeeded or not.
		parsed = true;
		Logger.debug("PARSED_FLAG: %b", parsed);

		try
		{
			// postInvalidate is used because this runs on the worker thread. The redraw happens
			// only while no measurement runs and the parse succeeded.
			if (!DataSampler.measuring && !fileNotFound && !parseError)
			{
				View view = RemoteControl.realTimeIpCurves;
				if (view != null)
				{
					view.postInvalidate();
				}
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}

		watch.lap();
		Logger.debug("finished building %d points", plotPoints != null ? plotPoints.size() : 0);
		return null;
	}

	/**
	 * Distance between the midpoint of (a, b) and the midpoint of (c, d), always non-negative. The
	 * parameters are reused so that x1 becomes the (c, d) midpoint and y1 the (a, b) midpoint. For
	 * example, a = 1, b = 2, c = 5, d = 6 gives |5.5 - 1.5| = 4.
	 */
	protected float diagonalDistance(int a, int b, int c, int d)
	{
		float result = 0f, x, y, x1, y1;
		y = b;
		y1 = d;
		x = a;
		x1 = c;

		x1 = x1 + (y1 - x1) / 2;
		y1 = y + (x - y) / 2;

		result = Math.abs(x1 - y1);
		return result;
	}

	/**
	 * Runs on the UI thread before doInBackground. It shows the progress dialog if there is one
	 * and gives every static result list and flag a fresh value, so a new load never mixes with
	 * the previous one. markersByAxis and markersAll are created only here.
	 */
	@Override
	protected void onPreExecute()
	{
		Logger.trace();
		if (RemoteControl.surveyInitDialog != null)
		{
			RemoteControl.surveyInitDialog.show();
		}
		rangeRecords = new ArrayList<>();
		cmdRecords = new ArrayList<>();
		plotPoints = new ArrayList<>();
		recordPointCounts = new ArrayList<>();
		markersByAxis = new ArrayList<>();
		markersAll = new ArrayList<>();

		fileNotFound = false;
		parseError = false;
		hasChanges = false;

		parsed = false;
		maxDelta = 0.0f;

		hasNonZeroRange = false;
	}

	/**
	 * Receives the percentages that doInBackground publishes, from 5 up to 100, on the UI thread
	 * and passes the first one to the dialog.
	 */
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		if (RemoteControl.surveyInitDialog != null)
		{
			RemoteControl.surveyInitDialog.setProgress(values[0]);
		}
	}

	/**
	 * Runs on the UI thread. It closes the progress dialog, then shows one alert, with
	 * file-not-found checked before parse error, or posts CmdFileParsedEvent when the load
	 * succeeded.
	 */
	@Override
	protected void onPostExecute(String result)
	{
		Logger.trace();
		if (RemoteControl.surveyInitDialog != null)
		{
			RemoteControl.surveyInitDialog.dismiss();
		}

		if (fileNotFound)
		{
			Logger.debug("FILE_NOT_FOUND: %b", fileNotFound);
			RemoteControl.pendingDialog.setTitle(RemoteControl.instance.getString(com.agi.app.base.R.string.alert));
			// The message names the command file and the folder where command files are expected.
			RemoteControl.pendingDialog.setMessage(RemoteControl.instance.getString
					(com.agi.app.base.R.string.file_not_found_error_1) + " " + DataSampler.getCommandFilename() + "\n" +
							RemoteControl.instance.getString(com.agi.app.base.R.string.file_not_found_error_2)
							+ " " + RemoteControl.instance.getString(com.agi.app.base.R.string.cmd_files_path));
			RemoteControl.pendingDialog.setIcon(com.agi.app.base.R.drawable.icon);
			RemoteControl.pendingDialog.setButton(DialogInterface.BUTTON_POSITIVE, RemoteControl.instance
					.getString(com.agi.app.base.R.string.ok), new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			RemoteControl.pendingDialog.show();
		}
		else if (parseError)
		{
			Logger.debug("PARSE_ERROR: %b", parseError);
			RemoteControl.pendingDialog.setTitle(RemoteControl.instance.getString(com.agi.app.base.R.string.alert));
			RemoteControl.pendingDialog.setMessage(RemoteControl.instance.getString(com.agi.app.base.R.string
					.errorInitializeRealTimePlots));
			RemoteControl.pendingDialog.setIcon(com.agi.app.base.R.drawable.icon);
			RemoteControl.pendingDialog.setButton(DialogInterface.BUTTON_POSITIVE, RemoteControl.instance
					.getString(com.agi.app.base.R.string.ok), new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			RemoteControl.pendingDialog.show();
		}
		else
		{
			// Posted only when neither fileNotFound nor parseError is set.
			AGIApplication.eventBus.post(new CmdFileParsedEvent());
		}
	}

	/**
	 * Largest range of any plot point from the last load.
	 */
	public static float getMaxDelta()
	{
		return maxDelta;
	}

	/**
	 * Set by computeSpan; it stays 0 when that stage failed before the product was taken.
	 */
	public static float getRangeSpan()
	{
		return rangeSpan;
	}

	/**
	 * Counts set bits among the low 8 only. For example, 0x0B gives 3, and -1 (0xFF as a signed
	 * byte) gives 8, because higher bits are never examined.
	 */
	public static int bitCount(int val)
	{
		int intValue = val;
		int cnt = 0;
		int bit = 0;
		for (int i = 0; i < 8; i++)
		{
			bit = intValue & 0x01;
			if (bit == 1)
			{
				cnt++;
			}
			intValue >>= 1;
		}
		return cnt;
	}

	/**
	 * Size of markersByAxis, counting a null entry if one was added.
	 */
	public static int markerCountV()
	{
		return markersByAxis.size();
	}

	public static int markerCountW()
	{
		return markersAll.size();
	}

	/**
	 * Joins two bytes big-endian, masking lsb so that its sign does not spread. For example, 0x01
	 * and 0x2C give 300, and 0xFF and 0xFF give -1.
	 */
	protected short toShort(byte msb, byte lsb)
	{
		short val = (short) (msb << 8 | (lsb & 0xFF));
		return val;
	}

	/**
	 * Geometry row count from header bytes 23-24.
	 */
	public static short getRecordSize()
	{
		return recordSize;
	}

	protected float absDiff(int a, int b)
	{
		float result = Math.abs((float) a - (float) b);
		return result;
	}

	/**
	 * Gives the same value as absDiff(a, b), because the order of subtraction does not change the
	 * absolute value.
	 */
	protected float absDiffReverse(int a, int b)
	{
		float result = Math.abs((float) b - (float) a);
		return result;
	}

	protected float distanceAbsDiff(int a, int b)
	{
		float result = Math.abs((float) a - (float) b);
		return result;
	}

	/**
	 * Absolute midpoint of a and b, computed in float as b + (a - b) / 2. For example, 5 and 6
	 * give 5.5, and -4 and 0 give 2.
	 */
	protected float midDistanceX(int a, int b)
	{

		float result = (float) b + ((float) a - (float) b) / 2;
		result = Math.abs(result);
		return result;
	}

	/**
	 * Same formula as midDistanceX; parseCommandPoints calls it with a pair code and C.
	 */
	protected float midDistanceW(int a, int b)
	{
		float result = (float) b + ((float) a - (float) b) / 2;
		result = Math.abs(result);
		return result;
	}

	/**
	 * Same formula as midDistanceX; parseCommandPoints calls it with D and C.
	 */
	protected float midDistanceV(int a, int b)
	{
		float result = (float) b + ((float) a - (float) b) / 2;
		result = Math.abs(result);
		return result;
	}

	/**
	 * Distance from c to the midpoint of a and b; for example, a = 5, b = 6, c = 1 gives 4.5.
	 */
	protected float midpointDistance(int a, int b, int c)
	{
		float result = 0;
		result = (float) a + ((float) b - (float) a) / 2;
		result = Math.abs(result - (float) c);
		return result;
	}
}
