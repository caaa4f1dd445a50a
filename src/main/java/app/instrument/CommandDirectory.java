package app.instrument;

import agi.app.Connection;
import agi.app.MeasurementData;
import agi.app.Registration;
import agi.app.RemoteConnection;
import agi.framework.services.InstrumentService;

import com.agi.app.base.R;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import app.device.FileUtils;
import app.errors.InstrumentException;
import app.logging.Logger;

/**
 * Holds the directory last read from the instrument. Each commandTable row is: entry number, file
 * title, electrode label, array type, first size, second size.
 */
public class CommandDirectory {
	static List<Integer> pairList;
	static List<Integer> secondPairList;
	static List<Integer> indexPairs;
	public static String[][] commandTable;
	private static String outputDir;
	private static int dataLength;
	private static int tempShifted;
	private static int lastReadValue;
	private static String schlumLabel;
	private static String wennerLabel;
	private static String dipdipLabel;
	private static String poldipLabel;
	private static String polpolLabel;
	private static String schinvLabel;
	
	/**
	 * @return values at odd indexes in command directory
	 */
	public static List<Integer> getSecondValues() {
		List<Integer> seconds = new ArrayList<Integer>();
		// Every second element of indexPairs: [3, 7, 5, 9] gives [7, 9].
		int secondCount = indexPairs.size() / 2 + indexPairs.size() % 2;
		for (int i = 0; i < secondCount; i++) {
			seconds.add(indexPairs.get(i*2 + 1));
		}
		return seconds;
	}
	
	/**
	 * @return list of command names in command directory
	 */
	public static List<String> getCommandNames() {
		int count = commandTable.length;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			names.add(commandTable[i][1]);
		}
		return names;
	}
	
	/**
	 * @return number of commands
	 */
	public static int getCommandCount() {
		return commandTable.length;
    }
	
	/**
	 * @return command table
	 */
	public static String[][] getCommandTable() {
		return commandTable;
	}
	
	/**
	 * Looks up item at index by command name.
	 * @param fileName
	 * @return program number
	 */
	public static int getProgramNumber(String fileName) {
		int result = 0;
		Logger.debug("GETCMDDIR.getcmdProgNum(): fileName: %s", fileName);
		for (int i = 0; i < commandTable.length; i++) {
			// The first title containing fileName wins; 0 is returned when none matches.
			if (commandTable[i][1].contains(fileName)) {
				String programNum = commandTable[i][0];
				result = Integer.decode(programNum.trim());
				break;
			}
		}
		return result;
	}
	
	/**
	 * Reads the command directory from the instrument into <code>commandTable</code>.
	 * The directory is a 480-byte block of 16 entries, 30 bytes each.
	 * @return true: success, false: reading failed or an exception occurred
	 */
	public static boolean readCommandDirectory() {
		Logger.debug("GETCMDDIR.getcmddir()");
		// The preference picks which activity supplies the label strings and the output directory
		// name.
		if (Registration.preferences.getBoolean("automatic_download", false)) {
			dipdipLabel = RemoteConnection.activity.getString(R.string.dipdip);
			schlumLabel = RemoteConnection.activity.getString(R.string.schlum);
			wennerLabel = RemoteConnection.activity.getString(R.string.wenner);
			poldipLabel = RemoteConnection.activity.getString(R.string.poldip);
			polpolLabel = RemoteConnection.activity.getString(R.string.polpol);
			schinvLabel = RemoteConnection.activity.getString(R.string.schinv);
			
			outputDir = RemoteConnection.activity.getString(R.string.cmddir);
		} else {
			dipdipLabel = Connection.activity.getString(R.string.dipdip);
			schlumLabel = Connection.activity.getString(R.string.schlum);
			wennerLabel = Connection.activity.getString(R.string.wenner);
			poldipLabel = Connection.activity.getString(R.string.poldip);
			polpolLabel = Connection.activity.getString(R.string.polpol);
			schinvLabel = Connection.activity.getString(R.string.schinv);
			
			outputDir = Connection.activity.getString(R.string.cmddir);
		}
		List<Integer> dataSent = new ArrayList<Integer>();
		List<Integer> compNums = new ArrayList<Integer>();
		List<Integer> compFile = new ArrayList<Integer>();
		List<Integer> datas = new ArrayList<Integer>();
		List<Integer> electList = new ArrayList<Integer>();
		// These lists are rebuilt on every call. After a failed read, lookupValue and
		// getSecondValues see no pairs while commandTable keeps the previous table.
		pairList = new ArrayList<Integer>();
		secondPairList = new ArrayList<Integer>();
		indexPairs = new ArrayList<Integer>();
		int count;
		Boolean resultFlag2 = true;
		MeasurementData.selectionMode = 0;
		dataLength = 0;
		lastReadValue = 0;
		int oldTimeoutMillis = 500;
		try {
			InstrumentService.getInstrument().flushInput();
			oldTimeoutMillis = InstrumentService.getInstrument().getTimeout(); // Get old timeout for resetting
			InstrumentService.getInstrument().setTimeout(5000); // set new timeout
			InstrumentService.getInstrument().send(195);
			// read data length in four bytes: most significant byte first
			int shiftSize = 32;
			// The length arrives most significant byte first. shiftSize steps 24, 16, 8, 0, so
			// bytes 0, 0, 1, 224 give 480.
			for (count = 0; count<4; count++) {
				lastReadValue = InstrumentService.getInstrument().readByte();
				shiftSize = shiftSize - 8;
				tempShifted = lastReadValue << shiftSize;
				dataLength = tempShifted|dataLength;
				if (lastReadValue == -1) {
					resultFlag2 = false;
					break;
				}
			}
			// receive data with count set to received data length
			for (count = 0; count < dataLength; count++) {
				lastReadValue = InstrumentService.getInstrument().readByte();
				if (lastReadValue == -1) {
					resultFlag2 = false;
					break;
				} else {
					dataSent.add(lastReadValue);
				}
			}
			// read the two trailing bytes
			for (count = 0; count < 2 ; count++) {
				lastReadValue = InstrumentService.getInstrument().readByte();
				if (lastReadValue == -1) {
					resultFlag2 = false;
					break;
				}
			}
		} catch (InstrumentException | IOException e) {
			Logger.logException(e);
			resultFlag2 = false;
		} finally {
			try {
				// Restored whether reading succeeded or not.
				InstrumentService.getInstrument().setTimeout(oldTimeoutMillis); // Set back to original timeout
			} catch (SocketException e) {
				Logger.logException(e);
			}
		}
		try {
			List<String> compList = new ArrayList<String>();
			// With any other length compList stays empty, so an empty table is built and the bytes
			// are still written if no read failed.
			if (dataSent.size() == 480) {
				// collect the numbers of the used entries; 255 marks an unused entry
				int index = 0;
				// Entries start at offsets 0, 30, ..., 450, and the first byte of each is its
				// entry number.
				for (int entryNum = 16; entryNum != 0; entryNum--) {
					int entry = dataSent.get(index);
					if (entry != 255) {
						compFile.add(entry);
						compList.add(String.valueOf(entry));
					}
					index = index + 30;
				}
				if (0 == compList.size()) {
					resultFlag2 = false;
				}
			}
			if (resultFlag2 == true) {
				// Append 17 file title codes of each entry to datas, padded with zeros
				int numSte = compList.size();
				int numStep = numSte;
				int sentIndex = 0;
				int datasIndex = 0;
				while (numStep > 0) {
					// Entry numbers are 1-based: entry 3 starts at offset 60. An entry numbered
					// above 16 points past the block and ends in the catch.
					int entryPointer = ((compFile.get(sentIndex))-1) * 30;
					for (int codeCount = 0; codeCount < 17; codeCount++) {
						// Title bytes sit at entry offsets 2 to 18. Padding after the first zero
						// makes every title take exactly 17 slots, which the table loop relies on
						// when it steps datasIndex by 17.
						int fileTitleCode = dataSent.get(entryPointer+2+codeCount);
						if (fileTitleCode != 0) {
							datas.add(fileTitleCode);
						} else {
							while (codeCount < 17) {
								datas.add(0);
								codeCount++;
							}
							break;
						}
					}
					numStep--;
					sentIndex++;
				}
				// Append entry number and the value after it to indexPairs
				numStep = numSte;
				sentIndex = 0;
				while (numStep > 0) {
					int entryPointer = ((compFile.get(sentIndex))-1) * 30;
					// Offset 1 holds the value paired with the entry number; lookupValue and
					// getSecondValues read these pairs.
					int pairValue = dataSent.get(entryPointer+1);
					indexPairs.add(compFile.get(sentIndex));
					indexPairs.add(pairValue);
					numStep--;
					sentIndex++;
				}
				// Append electrode type (Integer values) to electList
				numStep = numSte;
				sentIndex = 0;
				while (numStep > 0) {
					int entryPointer = ((compFile.get(sentIndex))-1) * 30;
					// Offset 29 holds the electrode type.
					int electListValue = dataSent.get(entryPointer+29);
					electList.add(electListValue);
					numStep--;
					sentIndex++;
				}
				// Append Array Type to compNums
				numStep = numSte;
				sentIndex = 0;
				while (numStep > 0) {
					int entryPointer = ((compFile.get(sentIndex))-1) * 30;
					// Offset 19 holds the array type.
					int compNumValue = dataSent.get(entryPointer+19);
					compNums.add(compNumValue);
					numStep--;
					sentIndex++;
				}
				// Append stack size bytes (MSB and LSB) to pairList
				numStep = numSte;
				sentIndex = 0;
				while (numStep > 0) {
					int entryPointer = ((compFile.get(sentIndex))-1) * 30;
					// Offsets 20 and 21 hold the first size, most significant byte first.
					int firstValue = dataSent.get(entryPointer+20);
					pairList.add(firstValue);
					firstValue = dataSent.get(entryPointer+21);
					pairList.add(firstValue);
					numStep--;
					sentIndex++;
				}
				// Append array size bytes (MSB and LSB) to secondPairList
				numStep = numSte;
				sentIndex = 0;
				while (numStep > 0) {
					int entryPointer = ((compFile.get(sentIndex))-1) * 30;
					// Offsets 23 and 24 hold the second size, most significant byte first.
					int firstValue = dataSent.get(entryPointer+23);
					secondPairList.add(firstValue);
					firstValue = dataSent.get(entryPointer+24);
					secondPairList.add(firstValue);
					numStep--;
					sentIndex++;
				}
				// Build the command table
				String[][] table = new String[numSte][6];
				numStep = numSte;
				datasIndex = 0;
				int secondPairListIdx = 0;
				int compNumsIdx = 0;
				int electListIdx = 0;
				int fileTitleIdx = 0;
				int compListIdx = 0;
				int pairListIdx = 0;
				// label and array type keep their previous values for unknown codes
				String electrodeLabel = null;
				String arrayType = null;
				while (numStep > 0) {
					String fileTitle = FileUtils.decodeCharCodes(datas, datasIndex, 17);
					datasIndex = datasIndex + 17;
					switch (electList.get(electListIdx)) {
					case 1: electrodeLabel = schlumLabel;
					break;
					case 2: electrodeLabel = wennerLabel;
					break;
					case 3: electrodeLabel = dipdipLabel;
					break;
					case 4: electrodeLabel = poldipLabel;
					break;
					case 5: electrodeLabel = polpolLabel;
					break;
					case 6: electrodeLabel = schinvLabel;
					}
					electListIdx++;
					int arrayTypeInt = compNums.get(compNumsIdx);
					switch (arrayTypeInt) {
					case 0: arrayType = "Res";	// resistivity
					break;
					case 1: arrayType = "Res/IP";  // induced polarization
					}
					compNumsIdx++;
					// combine most and least significant bytes of the first size
					int mostSignificantByte = pairList.get(pairListIdx)<<8;
					// Example: bytes 1 and 44 give (1 << 8) | 44 = 300.
					int fStackSizeInt = mostSignificantByte|(pairList.get(pairListIdx+1)&0xFFFF); // first pair stack
					String firstStakeSize = String.valueOf(fStackSizeInt);
					pairListIdx = pairListIdx + 2;
					// combine most and least significant bytes of the second size
					mostSignificantByte = secondPairList.get(secondPairListIdx)<<8;
					int sStackSizeInt = mostSignificantByte|(secondPairList.get(secondPairListIdx+1)&0xFFFF);
					String secondStakeSize = String.valueOf(sStackSizeInt);
					secondPairListIdx = secondPairListIdx + 2;
					// one row of the table
					String[] oneRow = {compList.get(compListIdx), fileTitle, electrodeLabel, arrayType, firstStakeSize, secondStakeSize};
					// copy the row into the table
					for (int i=0; i < 6; i++) {
						table[fileTitleIdx][i]=oneRow[i];
					}
					fileTitleIdx++;
					compListIdx++;
					numStep--;
				}
				commandTable = table;
			}
			// Write the received bytes to a file if reading succeeded
			if (resultFlag2 == true) {
				int size = dataSent.size();
				int[] temp = new int[size];
				for (int i = 0; i < dataSent.size(); i++) {
					temp[i] = dataSent.get(i);
				}
				Logger.debug("Writing to SD card: %s, dataSent.length: %d", outputDir, temp.length);
				// Reached only when every read step succeeded. The raw received bytes, not the
				// table, are written.
				BinaryFileWriter.writeBinaryFile(temp, outputDir, 2);
			}
		} catch (Exception e) {
			resultFlag2 = false;
			Logger.logException(e);
		}

		Logger.debug("GETCMDDIR.getcmddir(): returning: %b", resultFlag2);
		return resultFlag2;
	}

	/**
	 * @param programNumber
	 * @return index
	 */
	public static int lookupValue(int programNumber) {
		int result = 0;
		// Returns 0 when programNumber is not an entry number in indexPairs.
		for (int i = 0; i < indexPairs.size(); i+=2) {
			if (programNumber == indexPairs.get(i)) {
				result = indexPairs.get(i+1);
				break;
			}
		}
		return result;
	}

}
