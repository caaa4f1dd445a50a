/*
 * Downloads the instrument's file directory as one length-prefixed frame and splits the payload
 * into 64-byte slots. From them it builds a five-column string table (slot index, name, code,
 * value, stop code) and a list of per-entry sizes. fetchDirectory must run first: it fills the
 * static rawBytes, entries, sizes and isEmpty that the other methods read. A fetch that finds no
 * used slot leaves the previous entries in place. After a full parse the raw payload is also
 * written to the directory file.
 */
package app.instrument;

import agi.app.Connection;
import agi.app.MeasurementData;
import agi.app.Registration;
import agi.app.RemoteConnection;
import agi.framework.services.InstrumentService;

import app.device.FileUtils;
import app.logging.Logger;
import app.errors.InstrumentException;

import com.agi.app.base.R;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class FileDirReader {
	private static int shiftedByte;
	private static boolean isEmpty;
	private static int dataLength;
	private static int lastByte;
	private static String[][] entries;
    static List<Integer> rawBytes;
    private static List<Integer> sizes;
    private static String directory;

    /**
     * Returns payload bytes 0x15 to 0x17 (21 to 23) as received; rawBytes is null before the first
     * fetch.
     */
    public static int[] readHeader() {
        int[] header = new int[3];
        for (int i = 0; i < 3; i++) {
            header[i] = rawBytes.get(i + 0x15);
        }
        return header;
    }

    /**
     * Matches by substring on the name column, so the first row whose name contains the text wins;
     * the index column is parsed with Integer.decode, and 0 comes back when nothing matches.
     */
    public static int findCodeByName(String name) {
		int code = 0;
		int i = 0;
		while (i < entries.length) {
			if (entries[i][1].contains(name)) {
				code = Integer.decode(entries[i][0].trim());
				break;
			}
			i++;
		}
		return code;
	}

	public static List<String> getNames() {
		int length = entries.length;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			names.add(entries[i][1]);
		}
		return names;
	}

	/**
	 * isEmpty is checked first because a fetch that finds no used slot keeps the old table in
	 * entries.
	 */
	public static int getCount() {
		if (isEmpty)
			return 0;
		return entries.length;
	}

	/**
	 * Reads the frame (4-byte length, payload, 2-byte checksum) under a 5000 ms timeout. It then
	 * parses the 64-byte records and, on success, writes the payload to the directory file.
	 * Returns false on end of stream, on a read error before the checksum or when no slot is in use.
	 */
	public static boolean fetchDirectory() {
		Logger.debug("GETDIR.getdir()");
		// The activity used to look up the file name depends on the automatic_download preference.
		directory = (Registration.preferences.getBoolean("automatic_download", false) ? RemoteConnection.activity : Connection.activity)
				.getString(R.string.filedir);
		List<Integer> entryIndices = new ArrayList<Integer>();
        List<Integer> nameBytes = new ArrayList<Integer>();
		List<Integer> codeBytes = new ArrayList<Integer>();
		List<Integer> stopBytes = new ArrayList<Integer>();
		List<Integer> valueBytes = new ArrayList<Integer>();
		Boolean success = true;
		MeasurementData.selectionMode = 0;
		dataLength = 0;
		isEmpty = false;
		rawBytes = new ArrayList<Integer>();
		// Kept as the value restored in finally if reading the current timeout throws.
		int savedTimeout = 500;
		try {
			// shift starts at 32 and drops by 8 before each byte, so bytes land at 24, 16, 8 and 0
			// bits: 0x00 0x00 0x0B 0x40 gives 2880, exactly 45 slots of 64 bytes.
			int shift = 0x20;
			savedTimeout = InstrumentService.getInstrument().getTimeout();
			InstrumentService.getInstrument().setTimeout(5000);
			InstrumentService.getInstrument().sendCommand(193);
			// 4-byte big-endian length field
			for (int i = 0; i < 4; i++) {
				try {
					lastByte = InstrumentService.getInstrument().readByte();
					if (lastByte == -1) {
						success = false;
						break;
					}
					shift -= 8;
					shiftedByte = lastByte << shift;
					dataLength |= shiftedByte;
				} catch (Exception e) {
					success = false;
					Logger.error(e, "error reading in the length field of the fileDir mInputStream GETDIR");
					break;
				}
			}
			try {
				// A -1 from readByte ends the payload read and marks the fetch failed.
				for (int i = 0; i < dataLength; i++) {
					int byt = InstrumentService.getInstrument().readByte();
					lastByte = byt;
					if (byt == -1) {
						success = false;
						break;
					}
					rawBytes.add(byt);
				}
			} catch (Exception e) {
				success = false;
				Logger.error(e, "error reading in the data field of the fileDir mInputStream GETDIR");
			}
			// 2-byte checksum, read and discarded
			for (int i = 0; i < 2; i++) {
				try {
					lastByte = InstrumentService.getInstrument().readByte();
					if (lastByte == -1) {
						success = false;
						break;
					}
				} catch (Exception e) {
					Logger.error(e, "error reading in the checksum field of the fileDir mInputStream GETDIR");
					break;
				}
			}
		} catch (IOException e) {
			success = false;
			Logger.exception(e);
		} catch (InstrumentException e2) {
			success = false;
			Logger.error(e2, "getdir(): Exception occurred!");
		} finally {
			try {
				InstrumentService.getInstrument().setTimeout(savedTimeout);
			} catch (SocketException e3) {
				Logger.exception(e3);
			}
		}
		// A short or failed read leaves a truncated payload, which is not parsed.
		if (!success) {
			Logger.debug("GETDIR.getdir(): returning: %b", success);
			return false;
		}
		// 45 slots of 64 bytes each; a first byte of 255 is skipped
		int remaining = 45;
		int offset = 0;
		while (remaining != 0) {
			int x = rawBytes.get(offset);
			if (x != 255) {
				entryIndices.add(x);
			}
			remaining--;
			offset += 64;
		}
		int entryCount = entryIndices.size(), position = 0, position2 = 0, position3 = 0, position4 = 0;
		if (entryCount == 0) {
			isEmpty = true;
			success = false;
		}
		if (entryCount != 0) {
			int count = entryIndices.size();
			// Within each used record, bytes 7 to 15 hold the name, 16 and 17 the code, 18 the
			// size, 19 and 20 the stop code, and 36 to 39 the value.
			int nameLeft = count;
			while (nameLeft > 0) {
				for (int k = 0; k < 9; k++) {
					int base = entryIndices.get(position) * 64;
					int value = rawBytes.get(7 + k + base);
					nameBytes.add(value);
				}
				nameLeft--;
				position++;
			}
			int codeLeft = count;
			while (codeLeft > 0) {
				int base = entryIndices.get(position2) * 64;
				int value = rawBytes.get(base + 16);
				codeBytes.add(value);
				value = rawBytes.get(base + 17);
				codeBytes.add(value);
				codeLeft--;
				position2++;
			}
			int stopLeft = count;
			while (stopLeft > 0) {
				int base = entryIndices.get(position3) * 64;
				int value = rawBytes.get(base + 19);
				stopBytes.add(value);
				value = rawBytes.get(base + 20);
				stopBytes.add(value);
				stopLeft--;
				position3++;
			}
			int valueLeft = count;
			while (valueLeft > 0) {
				int base = entryIndices.get(position4) * 64;
				for (int i = 0; i < 4; i++) {
					int value = rawBytes.get(base + i + 36);
					valueBytes.add(value);
				}
				valueLeft--;
				position4++;
			}
			sizes = new ArrayList<Integer>();
			int sizeIndex = 0;
			int sizeLeft = count;
			while (sizeLeft > 0) {
				int base = entryIndices.get(sizeIndex) * 64;
				int value = rawBytes.get(base + 18);
				sizes.add(value);
				sizeIndex++;
				sizeLeft--;
			}
			// Every row reads the byte lists in the same entry order, taking 9 name bytes, 2 code
			// bytes, 2 stop bytes and 4 value bytes per entry.
			String[][] table = new String[count][5];
			int i = 0, nameOffset = 0, o1 = 0, o2 = 0, o3 = 0, row = 0, rowsLeft = count;
			while (rowsLeft > 0) {
				String[] fields = new String[5];
				int index = entryIndices.get(i);
				i += 1;
				fields[0] = String.valueOf(index);
				fields[1] = FileUtils.decodeCharCodes(nameBytes, nameOffset, 9);
				nameOffset += 9;
				int firstByte = codeBytes.get(o1);
				o1++;
				int high = firstByte;
				int secondByte = codeBytes.get(o1);
				o1++;
				int low = secondByte;
				// AND binds tighter than OR, so this is high << 8 | low; bytes 0x01 and 0x2C give
				// 300.
				fields[2] = String.valueOf(high << 8 | low & 0xFFFF);
				int firstByte2 = stopBytes.get(o2);
				o2++;
				int high2 = firstByte2;
				int secondByte2 = stopBytes.get(o2);
				o2++;
				int low2 = secondByte2;
				fields[4] = String.valueOf(high2 << 8 | low2 & 0xFFFF);
				firstByte = valueBytes.get(o3);
				o3++;
				int byte1 = firstByte;
				secondByte = valueBytes.get(o3);
				o3++;
				int byte2 = secondByte;
				firstByte2 = valueBytes.get(o3);
				o3++;
				int byte3 = firstByte2;
				secondByte2 = valueBytes.get(o3);
				o3++;
				int byte4 = secondByte2;
				// The four bytes form a big-endian int that is converted to float by value, not
				// read as float bits: 0, 0, 1, 0 gives 256 and the text "256.0"; above 2^24 the
				// float may round.
				Float asFloat = Float.valueOf((float) ((byte1 << 24) | (0xFF0000 & byte2 << 16) | (0xFF00 & byte3 << 8) | byte4 & 0xFF));
				fields[3] = asFloat.toString();
				for (int i2 = 0; i2 < 5; i2++) {
					table[row][i2] = fields[i2];
				}
				row++;
				rowsLeft--;
			}
			entries = table;
		}
		// Skipped when no slot is in use, since success was cleared above.
		if (success) {
			int[] data = new int[rawBytes.size()];
			for (int i = 0; i < rawBytes.size(); i++) {
				data[i] = rawBytes.get(i).intValue();
			}
			BinaryFileWriter.writeBinaryFile(data, directory, 2);
		}
		Logger.debug("GETDIR.getdir(): returning: %b", success);
		return success;
	}

    /**
     * One size byte per entry in table row order; null until a fetch finds at least one used slot.
     */
    public static List<Integer> getSizes() {
        return sizes;
    }
}
