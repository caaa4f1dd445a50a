/*
 * Turns the decoded contents of a measurement file into track records and an NMEA-style text log,
 * as an Android AsyncTask. onPreExecute resets the shared static state and reads the header values
 * from StgGeometryBuilder and MeasurementFileReader. doInBackground then walks the data blocks in
 * order. For each sample it builds a SampleInfo or a SessionInfo, chosen by the mode value, and
 * appends it to userRecords or records. When bit 7 of the first record's flag byte is set, it also
 * emits three sentences per record into gpsLog. Whether or not an exception occurs, it finally
 * starts an StgFileWriter.
 */
package agi.app;

import app.instrument.NmeaSentence;
import app.instrument.PacketHeader;
import app.instrument.SampleInfo;
import app.instrument.Sequence;
import app.instrument.SessionInfo;
import app.instrument.StgFileWriter;

import agi.framework.app.AGIApplication;

import android.os.AsyncTask;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.instrument.AutoDownloadTask;

import app.logging.Logger;

/**
 * The String parameters are never read and the result is always null; the output is left in the
 * static fields, which every instance shares and which each onPreExecute resets.
 */
public class TrackBuilder extends AsyncTask<String, Void, String> {
    static int[] altitudeBytes;
    static float altitude;
    static float altitudeMeters;
    /**
     * Sample count times 100 or 1000 depending on mode, then multiplied by 4 and divided by 1000;
     * it is recomputed for every block.
     */
    static double durationMs;
    static float elevation;
    static String eastWest;
    static List<Float> rawFloats;
    static float[] vectorA;
    static int flags;
    static float gyroY;
    static float gyroX;
    static float gyroZ;
    static int intervalCode;
    static float lat;
    static float lon;
    /**
     * Triple from limitsForIndex; only the mode 1/3 branches fill it, and rangeStart and rangeEnd
     * copy its first two entries.
     */
    static int[] limits;
    static String northSouth;
    static int rangeStart;
    static int rangeEnd;
    static int mode;
    static int pointCount;
    static int scale;
    static SessionInfo lastRecord;
    static SampleInfo lastUserRecord;
    /**
     * Filled only in the mode 0/2 branch, one SampleInfo per user record in each block.
     */
    static List<SampleInfo> userRecords;
    /**
     * Filled only in the mode 1/3 branch, one SessionInfo per user record in each block.
     */
    static List<SessionInfo> records;
    static String trackName;
    static int zoom;
    /**
     * Row 0 holds the vector at offset 24, row 1 the gyro vector and row 2 the orientation vector
     * when the block's flag bits supply them; row 3 is never written.
     */
    static float[][] pointsTable;
    /**
     * Per-sample 4x3 input to computeSolidAngle, with rows for position, orientation, acceleration
     * with altitude, and gyro values.
     */
    static float[][] pointsTableCopy;
    static int totalBlocks;
    /**
     * Runs across all blocks rather than restarting per block; it selects the sequence passed to
     * getShortSequenceAt or getSequenceAt and, after the increment, becomes the 1-based record
     * number.
     */
    static int recordIndex;
    /**
     * Loop counter for doInBackground, taken from StgGeometryBuilder.getCount() and decremented
     * once per block.
     */
    static int remainingBlocks;
    static float accelX;
    static float accelY;
    static int sampleCount;
    static int satellites;
    static PacketHeader lastSummary;
    static float speed;
    static Sequence lastStats;
    static double speedKmh;
    /**
     * Index of the block being read, passed to each per-record MeasurementFileReader and
     * StgGeometryBuilder call.
     */
    static int readOffset;
    static int sampleRate;
    static int rawSpeed;
    static float pitch;
    static float roll;
    static float yaw;
    static float[] vectorB;
    static int blockCount;
    static float heading;
    static int sensorId;
    /**
     * Set per block when its flag bits supply orientation (and, for gyroFromBlock, gyro) values,
     * so the per-sample values from rawFloats are not read over them.
     */
    static boolean orientationFromBlock;
    static boolean gyroFromBlock;
    static List<Byte> rawBytes;
    /**
     * Concatenation of all sentence lines built in doInBackground; the first record replaces any
     * earlier content and later records append to it.
     */
    public static String gpsLog;
    static String dateString;
    static int[] dateBytes;
    static int[] nameHexCodes;
    static int[] nameCodes;
    static int[] timeBytes;
    static int[] headerBytes;
    /**
     * Set only when the first record's flag byte has bit 7 set; it is reset to false in
     * onPreExecute.
     */
    public static boolean isMultiTrack;
    static int[] macCodes;
    static String macString;
    static int[] flagCodes;
    /**
     * Holds the current record's vector; index 0 is used as the longitude and index 1 as the
     * latitude.
     */
    float[] sampleValues;
    NmeaSentence currentSentence;
    NmeaSentence previousSentence;
    NmeaSentence previousPrevSentence;
    List<String> nameList;
    /**
     * Receives three sentences per record in a fixed order, so the GPRMC sentence of record n sits
     * at index n*3.
     */
    List<NmeaSentence> sentences;
    float[] floatValues;

    public static String getTrackName() {
        return trackName;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Returns the same list object that doInBackground appends to, not a snapshot.
     */
    public static List<SessionInfo> getRecords() {
        return records;
    }

    public static List<SampleInfo> getUserRecords() {
        return userRecords;
    }

    public static List<Byte> getRawBytes() {
        return rawBytes;
    }

    static float getSpeed() {
        return speed;
    }

    static float roundToThousandths(float f) {
        // Returns the value in thousandths, rounded half up, and does not divide
        // back. new BigDecimal(float) uses the exact binary value: 12.3456f is 12.34560012...,
        // which becomes 12346.
        return new BigDecimal(f).scaleByPowerOfTen(3).setScale(0, RoundingMode.HALF_UP).floatValue();
    }

    // Haversine distance between two fixes divided by the elapsed seconds, converted to knots
    static String calculateSpeedKnots(String previousLatitude, String previousLongitude, String currentLatitude, String currentLongitude, String previousTime, String currentTime) {
        int elapsedSeconds;
        // The first and third arguments are treated as latitudes and the second and fourth as
        // longitudes. They are in degrees and are converted to radians before sin and cos.
        double deltaLatRad = Math.toRadians(Math.abs(Float.parseFloat(currentLatitude) - Float.parseFloat(previousLatitude)));
        double deltaLonRad = Math.toRadians(Math.abs(Float.parseFloat(currentLongitude) - Float.parseFloat(previousLongitude)));
        double a = Math.sin(deltaLatRad / 2.0d) * Math.sin(deltaLatRad / 2.0d)
                + Math.cos(Math.toRadians(Float.parseFloat(previousLatitude))) * Math.cos(Math.toRadians(Float.parseFloat(currentLatitude))) * Math.sin(deltaLonRad / 2.0d) * Math.sin(deltaLonRad / 2.0d);
        // Central angle from the haversine term, multiplied by a radius of 6371 to give
        // kilometres.
        double distanceKm = Math.atan2(Math.sqrt(a), Math.sqrt(1.0d - a)) * 2.0d * 6371.0d;
        // Times are read as fixed-width strings: characters from index 4 on are seconds,
        // characters 2 to 3 are minutes, and the leading hour characters are ignored.
        int startSeconds = Integer.parseInt(previousTime.substring(4));
        int endSeconds = Integer.parseInt(currentTime.substring(4));
        int startMinutes = Integer.parseInt(previousTime.substring(2, 4));
        int endMinutes = Integer.parseInt(currentTime.substring(2, 4));
        // Example: "120550" to "120710" gives (7-5)*60 = 120, and since 10 < 50 it subtracts 40,
        // giving 80 seconds.
        if (endMinutes > startMinutes) {
            elapsedSeconds = (endMinutes - startMinutes) * 60;
            if (endSeconds >= startSeconds) {
                if (endSeconds > startSeconds) {
                    elapsedSeconds += endSeconds - startSeconds;
                }
            } else {
                elapsedSeconds -= startSeconds - endSeconds;
            }
        } else if (endMinutes >= startMinutes) {
            elapsedSeconds = endSeconds - startSeconds;
        } else {
            // A smaller end minute is taken as having crossed into the next hour. Example:
            // "125950" to "130010" gives (60-59+0)*60 = 60, then 60-40 = 20 seconds.
            elapsedSeconds = ((60 - startMinutes) + endMinutes) * 60;
            if (endSeconds >= startSeconds) {
                if (endSeconds > startSeconds) {
                    elapsedSeconds += endSeconds - startSeconds;
                }
            } else {
                elapsedSeconds -= startSeconds - endSeconds;
            }
        }
        // 0.539957 converts kilometres to nautical miles; the divisor is in seconds, so 3600
        // gives knots. Pattern "000.0" pads to three integer digits, so 2.46 becomes "002.5".
        return new DecimalFormat("000.0").format(distanceKm / elapsedSeconds * 3600.0d * 0.539957d);
    }

    /**
     * Reads four bytes big-endian, with src[0] as the most significant, and reinterprets the bits
     * as an IEEE float. For example, {0x3F, 0x80, 0, 0} gives 1.0f.
     */
    static float bytesToFloat(int[] src) {
        return Float.intBitsToFloat(((src[3] & 255) | ((((src[0] & 255) << 24) | ((src[1] & 255) << 16)) | ((src[2] & 255) << 8))));
    }

    /**
     * Index 1 is read as the latitude and index 0 as the longitude; a value of exactly zero maps
     * to "N" or "E".
     */
    static String[] hemisphereLetters(float[] coords) {
        String[] letters = new String[2];
        if (coords[1] < 0.0f) {
            letters[0] = "S";
        } else if (coords[1] > 0.0f) {
            letters[0] = "N";
        } else {
            letters[0] = "N";
        }
        if (coords[0] < 0.0f) {
            letters[1] = "W";
        } else if (coords[0] > 0.0f) {
            letters[1] = "E";
        } else {
            letters[1] = "E";
        }
        return letters;
    }

    /**
     * Prefixes "20" to the hex text of the first three values, adding a "0" to values below 10.
     * For example, {36, 5, 23} gives "20" + "24" + "05" + "17" = "20240517".
     */
    static String toYearString(int[] bytes) {
        String result = "20";
        for (int i = 0; i < 3; i++) {
            if (bytes[i] < 10) {
                result = result + "0" + Integer.toHexString(bytes[i]);
            } else {
                result = result + Integer.toHexString(bytes[i]);
            }
        }
        return result;
    }

    /**
     * Same per-byte hex formatting as toYearString but in reverse order without a prefix, so {1,
     * 2, 3} gives "030201".
     */
    static String toHexDateReversed(int[] bytes) {
        String result = null;
        for (int i = 2; i > -1; i--) {
            if (i == 2) {
                if (bytes[i] < 10) {
                    result = "0" + Integer.toHexString(bytes[i]);
                } else {
                    result = Integer.toHexString(bytes[i]);
                }
            } else if (bytes[i] < 10) {
                result = result + "0" + Integer.toHexString(bytes[i]);
            } else {
                result = result + Integer.toHexString(bytes[i]);
            }
        }
        return result;
    }

    /**
     * Concatenates the hex text of each value, padding values below 10 to two characters; an empty
     * array gives "000000". Both arms of the index check append the same text.
     */
    static String toHexString(int[] bytes) {
        if (bytes.length == 0) {
            return "000000";
        }
        StringBuilder sb = new StringBuilder(bytes.length);
        int index = 0;
        for (int value : bytes) {
            if (value < 10) {
                if (index != 2) {
                    sb.append("0" + Integer.toHexString(value));
                } else {
                    sb.append("0" + Integer.toHexString(value));
                }
            } else {
                sb.append(Integer.toHexString(value));
            }
            index++;
        }
        return sb.toString();
    }

    /**
     * Reads the values as characters up to the first zero, so {65, 66, 0, 67} gives "AB"; an empty
     * array gives "".
     */
    static String toAsciiString(int[] values) {
        if (values.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(values.length);
        for (int value : values) {
            if (value != 0) {
                sb.append((char) value);
            } else {
                return sb.toString();
            }
        }
        return sb.toString();
    }

    /**
     * Writes each value in hex with a colon after each entry except index 2. For example, {3, 31,
     * 200} gives "03:1f:c8", and an empty array gives "00:00:00".
     */
    static String toMacString(int[] bytes) {
        if (bytes.length == 0) {
            return "00:00:00";
        }
        StringBuilder sb = new StringBuilder(bytes.length);
        int index = 0;
        for (int value : bytes) {
            if (value < 10) {
                if (index != 2) {
                    sb.append("0" + Integer.toHexString(value) + ":");
                } else {
                    sb.append("0" + Integer.toHexString(value));
                }
            } else if (index != 2) {
                sb.append(Integer.toHexString(value) + ":");
            } else {
                sb.append(Integer.toHexString(value));
            }
            index++;
        }
        return sb.toString();
    }

    /**
     * Maps indexes 0 to 11 onto a 1, 2, 5 step series; indexes 3 and 4 both give 10, 7 and 8 both
     * give 100, and any other index gives 0.
     */
    static int scaleForIndex(int index) {
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
            case 4:
                return 10;
            case 5:
                return 20;
            case 6:
                return 50;
            case 7:
            case 8:
                return 100;
            case 9:
                return 200;
            case 10:
                return 500;
            case 11:
                return 1000;
            default:
                return 0;
        }
    }

    /**
     * Indexes 0 to 4 select a fixed triple; any other index leaves all three entries at 0, so
     * rangeStart and rangeEnd become 0.
     */
    static int[] limitsForIndex(int index) {
        int[] limits = new int[3];
        switch (index) {
            case 0:
                limits[0] = 100;
                limits[1] = 500;
                limits[2] = 65;
                break;
            case 1:
                limits[0] = 100;
                limits[1] = 1000;
                limits[2] = 65;
                break;
            case 2:
                limits[0] = 200;
                limits[1] = 2000;
                limits[2] = 130;
                break;
            case 3:
                limits[0] = 500;
                limits[1] = 4000;
                limits[2] = 260;
                break;
            case 4:
                limits[0] = 1000;
                limits[1] = 8000;
                limits[2] = 520;
                break;
        }
        return limits;
    }

    /**
     * Runs before doInBackground and prepares every static field it reads, so the order of these
     * assignments matters. Later values replace earlier ones: rawBytes, headerBytes and dateBytes
     * are first allocated and then replaced by the arrays the builders return.
     */
    @Override
    protected void onPreExecute() {
        Logger.debug("STGBuilder3.onPreExecute()");
        headerBytes = new int[9];
        dateBytes = new int[3];
        timeBytes = new int[3];
        altitudeBytes = new int[4];
        limits = new int[3];
        vectorA = new float[3];
        vectorB = new float[3];
        // Creates a 4-row by 3-column float array, equivalent to new float[4][3].
        pointsTable = (float[][]) Array.newInstance(Float.TYPE, new int[]{4, 3});
        pointsTableCopy = (float[][]) Array.newInstance(Float.TYPE, new int[]{4, 3});
        records = new ArrayList();
        userRecords = new ArrayList();
        rawBytes = new ArrayList();
        rawFloats = new ArrayList();
        // remainingBlocks sets how many blocks doInBackground will read.
        remainingBlocks = StgGeometryBuilder.getCount();
        totalBlocks = StgGeometryBuilder.getKind();
        readOffset = 0;
        recordIndex = 0;
        blockCount = 0;
        zoom = 0;
        speedKmh = 0.0d;
        sampleRate = 0;
        durationMs = 0.0d;
        sensorId = 0;
        speed = 0.0f;
        mode = 0;
        isMultiTrack = false;
        flagCodes = new int[4];
        rawBytes = StgGeometryBuilder.getByteList();
        mode = StgGeometryBuilder.getMode();
        headerBytes = MeasurementFileReader.getHeaderBytes();
        // The track name is the header bytes read as characters up to the first zero.
        trackName = toAsciiString(headerBytes);
        nameCodes = new int[trackName.length()];
        dateBytes = MeasurementFileReader.getHeaderTriple();
        dateString = toYearString(dateBytes);
        nameHexCodes = new int[dateString.length()];
        // Reads the values for record 0, since recordIndex was just reset.
        sampleRate = MeasurementFileReader.getRecordByte10(recordIndex);
        sampleCount = MeasurementFileReader.getRecordByte7(recordIndex);
        // Mode 0, mode 2, or bit 7 set with bit 0 clear means 100 units per sample count. Mode 1,
        // mode 3, or bits 7 and 0 set mean 1000 units, and only that branch updates rangeStart and
        // rangeEnd.
        if (mode == 0 || mode == 2 || (mode & 129) == 128) {
            durationMs = ((double) sampleCount) * 100.0d;
        } else if (mode == 1 || mode == 3 || (mode & 129) == 129) {
            durationMs = ((double) sampleCount) * 1000.0d;
            limits = limitsForIndex(sampleCount);
            rangeStart = limits[0];
            rangeEnd = limits[1];
        }
        // Example: mode 0 with a sample count of 5 gives 500, then 500*4/1000 = 2.0. Mode 1 with a
        // count of 2 gives 2000, which becomes 8.0, and sets rangeStart to 200 and rangeEnd to
        // 2000. A mode that matches neither branch leaves the reset 0.
        durationMs = (durationMs * 4.0d) / 1000.0d;
        // The auto-download task is posted on the event bus; InstrumentAlerts takes it on a
        // background thread and restarts the sampler.
        if (Registration.preferences.getBoolean("automatic_download", false)) {
            AGIApplication.eventBus.post(new AutoDownloadTask());
        }
    }

    /**
     * Processes one block per outer iteration and one sample per inner iteration. Any exception
     * ends the work early and keeps whatever records were already added.
     */
    @Override
    protected String doInBackground(String... params) {
        Logger.debug("STGBuilder3.doInBackground()");
        try {
            while (remainingBlocks != 0) {
                orientationFromBlock = false;
                gyroFromBlock = false;
                int[] geometryIds = new int[2];
                int[] recordInts = MeasurementFileReader.getRecordInts(readOffset);
                geometryIds[0] = recordInts[0];
                geometryIds[1] = recordInts[1];
                // The two joined bytes form a 1-based sensor id, which is why both lookups below
                // subtract 1; an id of 0 makes those get calls throw.
                sensorId = StgGeometryBuilder.joinBytes(geometryIds);
                int userRecordCount = StgGeometryBuilder.getCountAt(readOffset);
                StgGeometryBuilder.STG_sequence_updateActiveElectrodeShiftRange(readOffset);
                rawFloats = StgGeometryBuilder.STG_electrode_array_list_of_arrays.get(sensorId - 1);
                // Bit mask used below to find where a sample's six values start within rawFloats.
                int offset = StgGeometryBuilder.STG_geom_array.get(sensorId - 1).getMask();
                sampleCount = MeasurementFileReader.getRecordByte7(readOffset);
                if (mode == 0 || mode == 2 || (mode & 129) == 128) {
                    durationMs = ((double) sampleCount) * 100.0d;
                } else if (mode == 1 || mode == 3 || (mode & 129) == 129) {
                    durationMs = ((double) sampleCount) * 1000.0d;
                    limits = limitsForIndex(sampleCount);
                    rangeStart = limits[0];
                    rangeEnd = limits[1];
                }
                durationMs = (durationMs * 4.0d) / 1000.0d;
                timeBytes = MeasurementFileReader.getRecordTail(readOffset);
                macString = toMacString(timeBytes);
                macCodes = new int[macString.length()];
                altitudeBytes = MeasurementFileReader.getRecordTimeBytes(readOffset);
                altitude = bytesToFloat(altitudeBytes);
                altitude = roundToThousandths(altitude);
                flags = StgGeometryBuilder.flag;
                vectorA = MeasurementFileReader.getVectorAt24();
                for (int i = 0; i < 3; i++) {
                    pointsTable[0][i] = vectorA[i];
                }
                // vectorB keeps the offset-24 vector for the solid-angle call, because vectorA is
                // reassigned by the branches below.
                for (int i = 0; i < 3; i++) {
                    vectorB[i] = pointsTable[0][i];
                }
                // Bits 4 and 5 both set supply the gyro and orientation vectors; bit 4 alone
                // supplies only orientation. With bit 5 alone or neither bit, both values come
                // from rawFloats per sample.
                int v = flags & 48;
                if (v == 48) {
                    vectorA = MeasurementFileReader.getVectorAt40();
                    for (int i = 0; i < 3; i++) {
                        pointsTable[1][i] = vectorA[i];
                    }
                    if (mode == 2 || mode == 3) {
                        vectorA = StgGeometryBuilder.computeCoords(readOffset);
                    } else {
                        vectorA = MeasurementFileReader.getVectorAt52();
                    }
                    for (int i = 0; i < 3; i++) {
                        pointsTable[2][i] = vectorA[i];
                    }
                    pitch = pointsTable[2][0];
                    roll = pointsTable[2][1];
                    yaw = pointsTable[2][2];
                    gyroX = pointsTable[1][0];
                    gyroY = pointsTable[1][1];
                    gyroZ = pointsTable[1][2];
                    orientationFromBlock = true;
                    gyroFromBlock = true;
                } else if (v == 16) {
                    if (mode == 2 || mode == 3) {
                        vectorA = StgGeometryBuilder.computeCoords(readOffset);
                    } else {
                        vectorA = MeasurementFileReader.getVectorAt52();
                    }
                    for (int i = 0; i < 3; i++) {
                        pointsTable[2][i] = vectorA[i];
                    }
                    pitch = pointsTable[2][0];
                    roll = pointsTable[2][1];
                    yaw = pointsTable[2][2];
                    orientationFromBlock = true;
                }
                // Each user record in this block uses the same rawFloats position and orientation
                // values; only the mask-selected block, the sequence and the record number differ.
                for (int i = 0; i < userRecordCount; i++) {
                    if (mode == 0 || mode == 2 || (mode & 129) == 128) {
                        rawSpeed = MeasurementFileReader.getRecordByte9(readOffset);
                        zoom = rawSpeed & 255;
                        speedKmh = (((double) zoom) * 1.6d);
                        // This branch rounds: a raw byte of 33 gives 52.8, which becomes 53.
                        speedKmh = Math.round(speedKmh);
                        zoom = (int) speedKmh;
                        lastSummary = StgGeometryBuilder.getShortSequenceAt(recordIndex);
                        pointCount = lastSummary.getCount();
                        intervalCode = lastSummary.getChannel();
                        speed = lastSummary.decodeFloat();
                        satellites = lastSummary.decodeShort();
                        lat = rawFloats.get(0).floatValue();
                        lon = rawFloats.get(1).floatValue();
                        elevation = rawFloats.get(2).floatValue();
                        if (!orientationFromBlock) {
                            pitch = rawFloats.get(3).floatValue();
                            roll = rawFloats.get(4).floatValue();
                            yaw = rawFloats.get(5).floatValue();
                        }
                        // Count the set mask bits below this point to find its block of six values
                        int bits = offset;
                        int recordCount = 0;
                        for (int j = 0; j < pointCount - 1; j++) {
                            if ((bits & 1) == 1) {
                                recordCount++;
                            }
                            bits >>= 1;
                        }
                        // Example: a mask of 0b1011 with a pointCount of 4 checks bits 0 to 2 (1,
                        // 1, 0), giving 2. Reads then start at index 2*6+6 = 18, after the six
                        // leading position and orientation values.
                        accelX = rawFloats.get((recordCount * 6) + 6).floatValue();
                        accelY = rawFloats.get((recordCount * 6) + 7).floatValue();
                        altitudeMeters = rawFloats.get((recordCount * 6) + 8).floatValue();
                        if (!gyroFromBlock) {
                            gyroX = rawFloats.get((recordCount * 6) + 9).floatValue();
                            gyroY = rawFloats.get((recordCount * 6) + 10).floatValue();
                            gyroZ = rawFloats.get((recordCount * 6) + 11).floatValue();
                        }
                        pointsTableCopy[0][0] = lat;
                        pointsTableCopy[0][1] = lon;
                        pointsTableCopy[0][2] = elevation;
                        pointsTableCopy[1][0] = pitch;
                        pointsTableCopy[1][1] = roll;
                        pointsTableCopy[1][2] = yaw;
                        pointsTableCopy[2][0] = accelX;
                        pointsTableCopy[2][1] = accelY;
                        pointsTableCopy[2][2] = altitudeMeters;
                        pointsTableCopy[3][0] = gyroX;
                        pointsTableCopy[3][1] = gyroY;
                        pointsTableCopy[3][2] = gyroZ;
                        scale = scaleForIndex(intervalCode);
                        // Both flags are passed so that computeSolidAngle knows which rows came
                        // from the block and which came from rawFloats.
                        heading = SolidAngleCalc.computeSolidAngle(pointsTableCopy, vectorB, orientationFromBlock, gyroFromBlock);
                        // The increment comes before the constructor, so the first record is
                        // numbered 1 and the next sample reads the following sequence.
                        recordIndex++;
                        lastUserRecord = new SampleInfo(recordIndex, "USER", dateString, macString, speed, satellites, altitude, heading, trackName, lat, lon, elevation, pitch, roll, yaw, accelX, accelY, altitudeMeters, gyroX, gyroY, gyroZ, sensorId, zoom, sampleRate, durationMs, scale, pointCount);
                        userRecords.add(lastUserRecord);
                    } else if (mode == 1 || mode == 3 || (mode & 129) == 129) {
                        rawSpeed = MeasurementFileReader.getRecordByte9(readOffset);
                        zoom = rawSpeed & 255;
                        speedKmh = (double) zoom;
                        speedKmh *= 1.6d;
                        // This branch truncates instead of rounding: 33 gives 52.8, which becomes
                        // 52.
                        zoom = (int) speedKmh;
                        lastStats = StgGeometryBuilder.getSequenceAt(recordIndex);
                        pointCount = lastStats.getPointCount();
                        intervalCode = lastStats.getIntervalCode();
                        speed = lastStats.getSpeed();
                        satellites = lastStats.getSatellites();
                        lat = rawFloats.get(0).floatValue();
                        lon = rawFloats.get(1).floatValue();
                        elevation = rawFloats.get(2).floatValue();
                        if (!orientationFromBlock) {
                            pitch = rawFloats.get(3).floatValue();
                            roll = rawFloats.get(4).floatValue();
                            yaw = rawFloats.get(5).floatValue();
                        }
                        // Count the set mask bits below this point to find its block of six values
                        int bits = offset;
                        int count = 0;
                        for (int j = 0; j < pointCount - 1; j++) {
                            if ((bits & 1) == 1) {
                                count++;
                            }
                            bits >>= 1;
                        }
                        accelX = rawFloats.get((count * 6) + 6).floatValue();
                        accelY = rawFloats.get((count * 6) + 7).floatValue();
                        altitudeMeters = rawFloats.get((count * 6) + 8).floatValue();
                        if (!gyroFromBlock) {
                            gyroX = rawFloats.get((count * 6) + 9).floatValue();
                            gyroY = rawFloats.get((count * 6) + 10).floatValue();
                            gyroZ = rawFloats.get((count * 6) + 11).floatValue();
                        }
                        pointsTableCopy[0][0] = lat;
                        pointsTableCopy[0][1] = lon;
                        pointsTableCopy[0][2] = elevation;
                        pointsTableCopy[1][0] = pitch;
                        pointsTableCopy[1][1] = roll;
                        pointsTableCopy[1][2] = yaw;
                        pointsTableCopy[2][0] = accelX;
                        pointsTableCopy[2][1] = accelY;
                        pointsTableCopy[2][2] = altitudeMeters;
                        pointsTableCopy[3][0] = gyroX;
                        pointsTableCopy[3][1] = gyroY;
                        pointsTableCopy[3][2] = gyroZ;
                        scale = scaleForIndex(intervalCode);
                        int[] hex = new int[6];
                        float[] hexArr = new float[6];
                        for (int k = 0; k < 6; k++) {
                            hex[k] = lastStats.getRawValue(k);
                        }
                        float threshold = 0.0f;
                        // Each raw int is reinterpreted as float bits, not converted numerically,
                        // and the six floats are summed into threshold.
                        for (int k = 0; k < 6; k++) {
                            hexArr[k] = Float.intBitsToFloat(hex[k]);
                            threshold += hexArr[k];
                        }
                        heading = SolidAngleCalc.computeSolidAngle(pointsTableCopy, vectorB, orientationFromBlock, gyroFromBlock);
                        recordIndex++;
                        lastRecord = new SessionInfo(recordIndex, dateString, macString, speed, satellites, altitude, heading, trackName, lat, lon, elevation, pitch, roll, yaw, accelX, accelY, altitudeMeters, gyroX, gyroY, gyroZ, rangeStart, rangeEnd, hexArr[0], hexArr[1], hexArr[2], hexArr[3], hexArr[4], hexArr[5], threshold, sensorId, zoom, sampleRate, durationMs, scale, pointCount);
                        records.add(lastRecord);
                    }
                }
                blockCount++;
                readOffset++;
                remainingBlocks--;
            }
            // When bit 7 of this byte is set, the first test already passes, so the second test
            // adds no further case.
            int fileFlags = MeasurementFileReader.getFirstRecordByte2();
            if ((fileFlags & 128) == 128 || (fileFlags & 129) == 129) {
                isMultiTrack = true;
                nameList = new ArrayList();
                floatValues = MeasurementFileReader.getVectorAt24();
                sentences = new ArrayList();
                // Each record produces a GPRMC, an SDDPT and an SDMTW sentence, added in that
                // order.
                for (int recNum = 0; recNum < MeasurementFileReader.getRecordCount(); recNum++) {
                    int recordCount = MeasurementFileReader.getRecordByte7(recNum);
                    // Integer arithmetic runs before the widening to float. Example: flags 134
                    // gives (134 & 126)/2 = 3, and a count of 53 gives (53 & 240)*4 = 192, so the
                    // value is 195.
                    float threshold = (fileFlags & 126) / 2 + (recordCount & 240) * 4;
                    float[] recordVector = MeasurementFileReader.getRecordVector(recNum);
                    sampleValues = recordVector;
                    timeBytes = MeasurementFileReader.getRecordTail(recNum);
                    String recordTimeString = toHexString(timeBytes);
                    // nameList keeps each record's hex time string, so the record before this one
                    // can be looked up by index.
                    nameList.add(recordTimeString);
                    dateBytes = MeasurementFileReader.getHeaderTriple();
                    // The header triple is read again for every record and formatted in reverse
                    // byte order.
                    String combinedDateString = toHexDateReversed(dateBytes);
                    String[] northEastLetters = hemisphereLetters(sampleValues);
                    northSouth = northEastLetters[0];
                    eastWest = northEastLetters[1];
                    String speedString = "000.0";
                    float floatValue;
                    String longitudeString;
                    // A negative value loses its sign and gains a leading "0". For example, -12.5
                    // is turned into "012.5" and parsed as 12.5, then formatted as "12.500",
                    // giving "012.500"; the hemisphere letter carries the sign instead.
                    if (String.valueOf(recordVector[0]).charAt(0) == '-') {
                        floatValue = Float.valueOf(String.valueOf(recordVector[0]).replaceFirst("-", "0")).floatValue();
                        longitudeString = "0" + String.format(Locale.US, "%1.3f", floatValue);
                    } else {
                        floatValue = Float.valueOf(String.valueOf(recordVector[0])).floatValue();
                        longitudeString = String.format(Locale.US, "%1.3f", floatValue);
                    }
                    String latitudeString;
                    if (String.valueOf(recordVector[1]).charAt(0) == '-') {
                        floatValue = Float.valueOf(String.valueOf(recordVector[1]).replaceFirst("-", "0")).floatValue();
                        latitudeString = "0" + String.format(Locale.US, "%1.3f", floatValue);
                    } else {
                        floatValue = Float.valueOf(String.valueOf(recordVector[1])).floatValue();
                        latitudeString = String.format(Locale.US, "%1.3f", floatValue);
                    }
                    currentSentence = new NmeaSentence("GPRMC", recordTimeString, "A", latitudeString, northSouth, longitudeString, eastWest, "000.0", "0", combinedDateString, "0", eastWest);
                    sentences.add(currentSentence);
                    if (recNum > 0) {
                        // Each record adds three sentences; the GPRMC one comes first
                        previousSentence = sentences.get(recNum * 3);
                        previousPrevSentence = sentences.get((recNum - 1) * 3);
                        // Only records after the first get a computed value; record 0 keeps
                        // "000.0". The time strings come from hex text, so a hex letter among the
                        // parsed characters makes Integer.parseInt throw, and the catch below then
                        // ends the loop.
                        speedString = calculateSpeedKnots(previousPrevSentence.getTime(), previousPrevSentence.getSpeed(), previousSentence.getTime(), previousSentence.getSpeed(), nameList.get(recNum - 1), nameList.get(recNum));
                    }
                    currentSentence.setDate(speedString);
                    String rmcLine = currentSentence.buildSentence(currentSentence, 0);
                    // The third vector value is formatted with one decimal place for the SDDPT
                    // sentence.
                    String depthString = String.format(Locale.US, "%1.1f", recordVector[2]);
                    currentSentence = new NmeaSentence("SDDPT", depthString, "0.0", 0);
                    sentences.add(currentSentence);
                    String dptLine = currentSentence.buildSentence(currentSentence, 1);
                    // The "000.0" pattern pads to three integer digits, so 195 becomes "195.0".
                    String temperatureString = new DecimalFormat("000.0").format((double) threshold);
                    currentSentence = new NmeaSentence("SDMTW", temperatureString, "C");
                    sentences.add(currentSentence);
                    String mtwLine = currentSentence.buildSentence(currentSentence, 2);
                    // Record 0 replaces any text from an earlier run; later records append their
                    // three lines.
                    gpsLog = recNum == 0 ? rmcLine + dptLine + mtwLine : gpsLog + rmcLine + dptLine + mtwLine;
                }
            }
        } catch (Exception e) {
            // Only logs the exception; records and log text built before the failure stay in
            // place.
            Logger.error(e, "Error in STGBuilder3");
        }
        // Runs on the success path and after a caught exception alike, so the writer starts with
        // whatever state was built.
        new StgFileWriter().execute(new String[0]);
        return null;
    }
}
