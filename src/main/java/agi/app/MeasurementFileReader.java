/*
 * Downloads one measurement file from the instrument through InstrumentService and decodes it in
 * memory. readDataFile requests the file and reads a 64-byte header, then a run of records, each a
 * 30-byte fixed part followed by a variable data block, then writes the header and record bytes to
 * a binary file. The bytes are kept in static lists that the getters read afterwards, so the
 * getters depend on an earlier readDataFile call, and each call replaces what the last one left.
 * Header getters decode fixed offsets in rawData, record getters index into one 30-byte record,
 * and bytesToFloat turns four bytes into a float.
 */
package agi.app;

import app.instrument.BinaryFileWriter;

import agi.framework.services.InstrumentService;

import app.logging.Logger;

import app.errors.InstrumentException;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so one download's data is shared by the whole process.
 */
public class MeasurementFileReader {
    // the static members
    static List<Integer> rawData;
    static List<Integer> extraData;
    static List<Integer> auxData;
    /**
     * Byte 8 of each stored record, in arrival order; countSetBits reads it.
     */
    static List<Integer> flagWords;
    static List<Integer> reservedA;
    static List<Integer> reservedB;
    static List<Integer> reservedC;
    static List<Integer> reservedD;
    static List<Integer> reservedE;
    static List<Integer> currentRecord;
    static List<Integer> shortRecordValues;
    static List<Integer> longRecordValues;
    /**
     * Fixed 30-byte parts in arrival order; position i matches position i in recordGroups.
     */
    static List<List<Integer>> records;
    /**
     * One data block per record; if a read fails mid-block, the shorter block is still added.
     */
    static List<List<Integer>> recordGroups;
    /**
     * Starts as the header's record count and counts down as records are read, so it stays above
     * zero after a download that stopped early.
     */
    public static int remainingRecords;

    /**
     * Three floats from record bytes 15 to 26, four bytes each, read from the 30-int copy made by
     * getRecordInts.
     */
    public static float[] getRecordVector(int i) {
        int[] bytes = new int[4];
        float[] vector = new float[3];
        int[] record = getRecordInts(i);
        int index = 0;
        for (int j = 0; j < 3; ++j) {
            for (int k = 0; k < 4; ++k) {
                bytes[k] = record[index + 15 + k];
            }
            index += 4;
            vector[j] = bytesToFloat(bytes);
        }
        return vector;
    }

    static int getRecordDelta(int i) {
        int[] bytes = new int[2];
        List<Integer> record = records.get(i);
        for (int j = 0; j < 2; j++) {
            bytes[j] = record.get(j + 3);
        }
        // Bytes 3 and 4, high byte first, count the fixed part too, so 30 is subtracted to get the
        // data length; e.g. 0x00 and 0x50 give 80 - 30 = 50. A field below 30 gives zero or a
        // negative count, and readDataFile then reads no data bytes.
        return (((bytes[0] << 8) | (bytes[1] & 0xFF)) - 30);
    }

    public static int getHeaderInterval() {
        int[] bytes = new int[2];

        for (int i = 0; i < 2; ++i) {
            bytes[i] = rawData.get(i + 16);
        }

        // Header bytes 16 and 17; unlike the other two-byte readers, the low byte is not masked.
        return (bytes[0] << 8) | bytes[1];
    }

    public static int getRecordCode(int i) {
        List<Integer> record = records.get(i);
        // Example: bytes 0x12 and 0x34 give 0x1234, which is 4660.
        int value = (record.get(0) << 8) | (record.get(1) & 0xff);
        return value;
    }

    public static int[] getRecordTimeBytes(int i) {
        int[] times = new int[4];
        List<Integer> record = new ArrayList<>();
        record = records.get(i);
        for (int j = 0; j < 4; ++j) {
            // Record bytes 11 to 14, in order.
            times[j] = record.get(j + 11);
        }
        return times;
    }

    public static int getRecordByte10(int i) {
        List<Integer> record = records.get(i);
        return record.get(10);
    }

    public static List<Integer> getRecordGroup(int i) {
        List<Integer> group = new ArrayList<>();
        // Returns the stored list itself, so a caller's changes show up in later calls.
        return recordGroups.get(i);
    }

    public static int[] getHeaderTriple() {
        int[] values = new int[3];
        for (int i = 0; i < 3; ++i) {
            // Header bytes 21, 22 and 23.
            values[i] = rawData.get(i + 21);
        }
        return values;
    }

    public static int getRecordByte9(int i) {
        List<Integer> record = records.get(i);
        return record.get(9);
    }

    public static int[] getRecordInts(int i) {
        // Sized for the fixed part; readDataFile stores only records that got all 30 bytes, so
        // every copy fills the array.
        int[] values = new int[30];
        List<Integer> ints = new ArrayList<>();
        ints = records.get(i);
        for (int j = 0; j < ints.size(); ++j) {
            values[j] = ints.get(j);
        }
        return values;
    }

    public static float[] getVectorAt52() {
        int[] bytes = new int[4];
        float[] vector = new float[3];
        int offset = 0;
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Header bytes 52 to 63, the last twelve of the header.
                bytes[j] = rawData.get(j + 52 + offset);
            }
            offset += 4;
            vector[i] = bytesToFloat(bytes);
        }
        return vector;
    }

    public static float[] getVectorAt40() {
        int[] bytes = new int[4];
        float[] vector = new float[3];
        int offset = 0;
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Header bytes 40 to 51.
                bytes[j] = rawData.get(j + 40 + offset);
            }
            offset += 4;
            vector[i] = bytesToFloat(bytes);
        }
        return vector;
    }

    public static int getFirstRecordByte2() {
        List<Integer> record = new ArrayList<>();
        // Throws IndexOutOfBoundsException when no record was stored.
        record = records.get(0);
        return record.get(2);
    }

    public static int getRecordByte7(int i) {
        List<Integer> record = records.get(i);
        return record.get(7);
    }

    static int getRecordByte2(int i) {
        List<Integer> record = new ArrayList<>();
        record = records.get(i);
        return record.get(2);
    }

    public static int getHeaderWord19() {
        int[] bytes = new int[2];
        for (int i = 0; i < 2; ++i) {
            bytes[i] = rawData.get(i + 19);
        }
        // Header bytes 19 and 20, the same pair readDataFile reads as the record count; this still
        // gives the original count after remainingRecords has counted down.
        return (bytes[0] << 8) | (bytes[1] & 0xFF);
    }

    public static int getRecordCount() {
        // Counts only records whose fixed part arrived in full.
        return records.size();
    }

    public static float[] getVectorAt24() {
        int[] bytes = new int[4];
        float[] vector = new float[3];
        int offset = 0;
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Header bytes 24 to 35.
                bytes[j] = rawData.get(j + 24 + offset);
            }
            offset += 4;
            vector[i] = bytesToFloat(bytes);
        }
        return vector;
    }

    public static float getFloatAt36() {
        int[] bytes = new int[4];
        for (int i = 0; i < 4; ++i) {
            // Header bytes 36 to 39.
            bytes[i] = rawData.get(i + 36);
        }
        return bytesToFloat(bytes);
    }

    public static int[] getHeaderBytes() {
        int[] values = new int[9];
        for (int i = 0; i < 9; ++i) {
            // Header bytes 7 to 15.
            values[i] = rawData.get(i + 7);
        }
        return values;
    }

    public static int[] getRecordTail(int i) {
        int[] bytes = new int[3];
        List<Integer> record = new ArrayList<>();
        record = records.get(i);
        for (int j = 0; j < 3; ++j) {
            // Record bytes 27 to 29, the last three of the fixed part.
            bytes[j] = record.get(j + 27);
        }
        return bytes;
    }

    public static int countSetBits() {
        int count = 0;
        for (int i = 0; i < flagWords.size(); ++i) {
            // Example: flag bytes 0x03 and 0x10 add 2 and 1, for a total of 3.
            count += Integer.bitCount(flagWords.get(i));
        }
        return count;
    }

    // four big-endian bytes to an IEEE 754 float
    static float bytesToFloat(int[] bytes) {
        // Only the low eight bits of each int count; e.g. 0x3F, 0x80, 0x00, 0x00 gives 1.0f.
        return Float.intBitsToFloat(
                ((bytes[0] & 0xFF) << 24) |
                        ((bytes[1] & 0xFF) << 16) |
                        ((bytes[2] & 0xFF) << 8) |
                        (bytes[3] & 0xFF)
        );
    }

    // private static members
    private static int lastByte;
    /**
     * The four bytes read before the header are packed here, first byte highest; they are not
     * written to the file.
     */
    private static int bitBuffer;

    /**
     * Returns true only when every expected byte arrived and no exception was thrown, and only
     * then writes the file.
     */
    public static boolean readDataFile(int selection, String measFileName) {
        Logger.debug("GETFILE.getfile(): sel: %d, measFileName: %s", selection, measFileName);
        boolean success = false;
        // Restored in finally if getTimeout throws before the real value is saved.
        int timeout = 500;
        // All lists are replaced first, so after a failed call the getters see this attempt's
        // partial data, not the previous download.
        rawData = new ArrayList<>();
        reservedD = new ArrayList<>();
        reservedE = new ArrayList<>();
        flagWords = new ArrayList<>();
        reservedC = new ArrayList<>();
        reservedB = new ArrayList<>();
        reservedA = new ArrayList<>();
        extraData = new ArrayList<>();
        auxData = new ArrayList<>();
        records = new ArrayList<>();
        recordGroups = new ArrayList<>();
        try {
            timeout = InstrumentService.getInstrument().getTimeout();
            // The 5-second timeout covers the whole transfer; finally puts back the saved value.
            InstrumentService.getInstrument().setTimeout(5000);
            // Sends command byte 194, then the selection, with short pauses before reading starts.
            InstrumentService.getInstrument().send(194);
            InstrumentService.getInstrument().delay(100);
            InstrumentService.getInstrument().send(selection);
            InstrumentService.getInstrument().delay(250);
            // 4 header bytes, packed big-endian into bitBuffer
            bitBuffer = 0;
            for (int byteIndex = 0; byteIndex < 4; ++byteIndex) {
                final int value = InstrumentService.getInstrument().readByte();
                bitBuffer |= (lastByte = value << (32 - 8 * (byteIndex + 1)));
                // success turns true only as bytes arrive; a -1 at any of the four stops here with
                // success false.
                if (value == -1) {
                    success = false;
                    break;
                }
                success = true;
            }
            // The header bytes open rawData, so the header getters' offsets are positions in this
            // list.
            for (int byteIndex = 0; byteIndex < 64; ++byteIndex) {
                final int value = InstrumentService.getInstrument().readByte();
                if (value == -1) {
                    success = false;
                    break;
                }
                rawData.add(value);
            }
            // number of records, stored at offsets 19 and 20
            remainingRecords = rawData.size() > 20 ? (rawData.get(19) << 8) | (rawData.get(20) & 255) : 0;
            int recordIndex = 0;
            while (success && remainingRecords > 0) {
                if (remainingRecords > 0) {
                    currentRecord = new ArrayList<>();
                    // there are 30 bytes overhead for record
                    for (int byteIndex = 0; byteIndex < 30; ++byteIndex) {
                        int value = InstrumentService.getInstrument().readByte();
                        if (value == -1) {
                            success = false;
                            break;
                        }
                        rawData.add(value);
                        currentRecord.add(value);
                    }
                    // A partial fixed part is never added to records, which keeps the record
                    // getters within 30 bytes.
                    if (!success) {
                        break;
                    }
                    records.add(currentRecord);
                    // recordIndex equals the position of the record just added, so these getters
                    // read that record.
                    int dataLength = getRecordDelta(recordIndex);
                    final int groupFlag = getRecordByte2(recordIndex);
                    flagWords.add(currentRecord.get(8));
                    ++recordIndex;
                    // Both branches read the same way; the flag only decides which static field
                    // holds the block.
                    if (groupFlag == 0) {
                        shortRecordValues = new ArrayList<>();
                        for (int byteIndex = 0; byteIndex < dataLength; ++byteIndex) {
                            final int value = InstrumentService.getInstrument().readByte();
                            if (value == -1) {
                                success = false;
                                break;
                            }
                            rawData.add(value);
                            shortRecordValues.add(value);
                        }
                        recordGroups.add(shortRecordValues);
                    } else {
                        longRecordValues = new ArrayList<>();
                        for (int byteIndex = 0; byteIndex < dataLength; ++byteIndex) {
                            final int value = InstrumentService.getInstrument().readByte();
                            if (value == -1) {
                                success = false;
                                break;
                            }
                            rawData.add(value);
                            longRecordValues.add(value);
                        }
                        recordGroups.add(longRecordValues);
                    }
                    --remainingRecords;
                }
            }
            // two trailing bytes end the transfer
            for (int j = 0; j < 2; ++j) {
                // Runs even after an earlier failure; it can clear success but never set it, and
                // these bytes are not stored.
                if (InstrumentService.getInstrument().readByte() == -1) {
                    success = false;
                    break;
                }
            }
        } catch (final IOException | InstrumentException ex) {
            Logger.error(ex, "getfile(): error retrieving the data file in GETFILE");
            FileDownload.downloadFailed = true;
            success = false;
        } finally {
            try {
                InstrumentService.getInstrument().setTimeout(timeout);
            } catch (SocketException e) {
                Logger.exception(e);
            }
        }
        if (success) {
            int[] rawDataArray = new int[rawData.size()];
            for (int j = 0; j < rawData.size(); j++)
                rawDataArray[j] = rawData.get(j);
            // rawData holds the header, each fixed part and each data block in arrival order,
            // without the four leading and two trailing bytes.
            BinaryFileWriter.writeBinaryFile(rawDataArray, measFileName, 0);
        }
        Logger.debug("GETFILE.getfile(): returning: %b", success);
        return success;
    }

}
