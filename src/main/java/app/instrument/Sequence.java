package app.instrument;

/**
 * One 32-value sequence record of a data file's header (read by StgGeometryBuilder): the interval
 * code, the point count, four bytes of the speed float, two bytes of the satellite count and six
 * groups of four bytes read as raw big-endian values.
 */
public class Sequence {
	private int intervalCode;
	private int pointCount;
	private int[] speedBytes;
	private int[] satelliteBytes;
	private int[][] rawBytes;

	public Sequence(int intervalCode, int pointCount, int[] speedBytes, int[] satelliteBytes, int[] raw0, int[] raw1,
			int[] raw2, int[] raw3, int[] raw4, int[] raw5) {
		this.intervalCode = intervalCode;
		this.pointCount = pointCount;
		this.speedBytes = speedBytes;
		this.satelliteBytes = satelliteBytes;
		this.rawBytes = new int[][] { raw0, raw1, raw2, raw3, raw4, raw5 };
	}

	public int getIntervalCode() {
		return intervalCode;
	}

	public int getPointCount() {
		return pointCount;
	}

	/**
	 * The four speed bytes joined big-endian, first byte highest, read as an IEEE 754 float.
	 */
	public float getSpeed() {
		return Float.intBitsToFloat(getRaw(speedBytes));
	}

	/**
	 * Unsigned big-endian 16-bit value of the two satellite bytes.
	 */
	public int getSatellites() {
		return ((satelliteBytes[0] & 255) << 8) | (satelliteBytes[1] & 255);
	}

	/**
	 * Group i (0 to 5) of four bytes joined big-endian.
	 */
	public int getRawValue(int i) {
		return getRaw(rawBytes[i]);
	}

	private static int getRaw(int[] bytes) {
		return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
	}
}
