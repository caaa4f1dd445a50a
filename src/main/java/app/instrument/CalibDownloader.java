/*
 * Downloads calibration data from the instrument after sending command 201, and checks it against
 * a 16-bit checksum before writing it with BinaryFileWriter. The received bytes stay in the static
 * values list, and the head and tail getters read from it. Those getters need a finished download
 * of at least 19 bytes. The instrument's own timeout is raised for the transfer and restored in
 * every case.
 */
package app.instrument;

import agi.app.Connection;
import agi.app.MeasurementData;
import agi.app.Registration;
import agi.app.RemoteConnection;
import agi.framework.services.InstrumentService;

import app.errors.InstrumentException;

import app.logging.Logger;

import com.agi.app.base.R;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class CalibDownloader
{
	/**
	 * Filled by downloadCalib with one entry per data byte, and replaced on every call.
	 */
	static List<Integer> values;
	static List<Integer> extraValues;
	
	private static int wordCount, shiftedByte;
	
	public static CharSequence getTailText()
	{
		int[] tailIntArray = getTailValues();
		byte[] tail = new byte[tailIntArray.length];
		for (int i = 0; i < tailIntArray.length; i++)
			tail[i] = (byte) tailIntArray[i];
		
		// Each value is cast to a byte, so only its low 8 bits are kept. The bytes are decoded
		// with the platform default charset, and trim drops padding spaces and control characters
		// at both ends.
		return new String(tail).trim();
	}
	
	public static int[] getTailValues()
	{
		// Entries 10 to 18 of the download, directly after the ten header entries.
		int[] tail = new int[9];
		
		for (int i = 0; i < tail.length; i++)
			tail[i] = values.get(i + 10);
		
		return tail;
	}
	
	public static int[] getHeadValues()
	{
		int[] header = new int[10];
		for (int i = 0; i < 10; i++)
			header[i] = values.get(i);
		
		return header;
	}
	
	public static CharSequence getHeadText()
	{
		int[] headIntArray = getHeadValues();
		byte[] head = new byte[headIntArray.length];
		for (int i = 0; i < headIntArray.length; i++)
			head[i] = (byte) headIntArray[i];
		
		return new String(head).trim();
	}
	
	public static boolean downloadCalib()
	{
		Logger.info("GETCALIB.getcalib()");
		
		values = new ArrayList<Integer>();
		extraValues = new ArrayList<Integer>();
		int test, value, value2, shiftFactor, checksum, checksumByte;
		test = value2 = value = checksum = 0;
		// The first length byte is shifted by 24, then 16, 8 and 0, because the shift is reduced
		// by 8 before each use. For example, 0,0,1,2 gives wordCount 258.
		shiftFactor = 32;
		Boolean result = true;

		checksumByte = 0;

		MeasurementData.selectionMode = 0;
		int timeoutValue = 500;
		
		try
		{
			// use a 5000 timeout during the download, the previous one is restored afterwards
			timeoutValue = InstrumentService.getInstrument().getTimeout();
			InstrumentService.getInstrument().setTimeout(5000);

			InstrumentService.getInstrument().flushInput();
			InstrumentService.getInstrument().sendCommand(201);
			wordCount = 0;

			// the first four bytes hold the big-endian length of the calibration data
			if (Registration.preferences.getBoolean("automatic_download", false))
			{
				for (int i = 0; i < 4; i++)
				{
					value = InstrumentService.getInstrument().readByte();

					// In automatic mode a 6 read as the first byte is discarded and the read
					// starts again at i = 0, so any run of leading 6s is skipped.
					if (i == 0 && value == 6)
					{
						i = -1;
						continue;
					}
					else if (value == -1)
					{
						result = false;
						break;
					}

					shiftFactor -= 8;
					shiftedByte = value << shiftFactor;
					wordCount |= shiftedByte;
				}
			}
			else
			{
				for (int i = 0; i < 4; i++)
				{
					value = InstrumentService.getInstrument().readByte();
					if (value == -1)
					{
						result = false;
						break;
					}

					shiftFactor -= 8;
					shiftedByte = value << shiftFactor;
					wordCount |= shiftedByte;
				}
			}

			for (int i = 0; i < wordCount; i++)
			{
				value2 = InstrumentService.getInstrument().readByte();
				if (value2 == -1)
				{
					result = false;
					break;
				};
				values.add(value2);

				// The sum is masked to 16 bits afterwards. For example, data 0x10, 0x20, 0xF0 sums
				// to 0x120, which matches trailing bytes 0x01, 0x20.
				checksum += value2;
			}

			// two trailing bytes hold the 16-bit checksum
			for (int x = 0; x < 2; x++)
			{
				value2 = InstrumentService.getInstrument().readByte();
				if(value2 == -1)
				{
					result = false;
					break;
				}
				else if (x == 0)
					test = value2;
				else
					checksumByte = value2;
			}
			// The first trailing byte becomes the high byte and the second the low byte. Operator
			// precedence makes this (low & 255) | ((high & 255) << 8).
			checksumByte = checksumByte & 255 | (test & 255) << 8;
			checksum &= 65535;
		}
		catch (IOException e)
		{
			Logger.errorWithMessage(e, "GETCALIB.getcalib(): Exception occurred!");
			result = false;
		}
		catch (InstrumentException e)
		{
			Logger.errorWithMessage(e, "GETCALIB.getcalib(): Exception occurred!");
			result = false;
		}
		finally
		{
			try
			{
				// Runs after both success and exceptions, so later reads use the caller's timeout
				// again.
				InstrumentService.getInstrument().setTimeout(timeoutValue);
			}
			catch (SocketException e)
			{
				Logger.error(e);
			}
		}

		// Checked after the catch blocks, so the comparison happens even after a failed read.
		if (checksum != checksumByte)
			result = false;

		if (result)
		{
			int[] intsToWrite = new int[values.size()];
			for (int i = 0; i < values.size(); i++)
				intsToWrite[i] = values.get(i);

			// The file name is taken from the remote activity in automatic mode and from the
			// connection activity otherwise.
			BinaryFileWriter.writeBinaryFile(intsToWrite,
					(Registration.preferences.getBoolean("automatic_download", false) ? RemoteConnection.activity
							: Connection.activity).getString(R.string.calib),
							2);
			
			Logger.info("Successfully downloaded the calibration data");
		}
		else
		{
			Logger.info("Error reading the Calib file in GETCALIB");
		}

		Logger.info("GETCALIB.getcalib(): returning: %b", result);

		return result;
	}
}
