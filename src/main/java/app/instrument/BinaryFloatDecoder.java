package app.instrument;

/**
 * Class that handles the decoding of binary float data.
 *
 */
public class BinaryFloatDecoder {
	private int[] headerBytes;
	private int[] valueBytes;
	private int[] xBytes;
	private int[] yBytes;

	public BinaryFloatDecoder() {
	}

	/**
	 * Constructor for a BinaryFloatDecoder that decodes binary data for three values
	 * @param headerBytes Array containing the 2 header bytes
	 * @param valueBytes Array containing the value bytes
	 * @param xBytes Array containing the x bytes
	 * @param yBytes Array containing the y bytes
	 */
	public BinaryFloatDecoder(int[] headerBytes, int[] valueBytes, int[] xBytes, int[] yBytes) {
		this.headerBytes = headerBytes;
		this.valueBytes = valueBytes;
		this.xBytes = xBytes;
		this.yBytes = yBytes;
	}

	/**
	 * Converts three arrays of byte values to float values
	 * @return Array of the three float values
	 */
	float[] toFloats(int[] intArray1, int[] intArray2, int[] intArray3) {
		int[][] intArrays = {intArray1,intArray2,intArray3};
		final int[] intBuffer = new int[4];
		final float[] values = new float[3];

		for(int i = 0; i<3; i++) {
			for(int j=0; j<4;j++)
				intBuffer[j] = intArrays[i][j];

			//assemble the big-endian bytes into a float value
			float value = Float.intBitsToFloat(
					(intBuffer[0]&0xff)<<24 |
					(intBuffer[1]&0xff)<<16 | 
					(intBuffer[2]&0xff)<< 8 |
					(intBuffer[3]&0xff));

			//put the value in the values array
			values[i] = value;
		}
		return values;
	}

	/**
	 * returns the array of float decoded values
	 * @return Array of decoded float values
	 */
	public float[] getFloats() {
		return toFloats(valueBytes, xBytes, yBytes);
	}

	/**
	 * Returns the short value stored in the header
	 */
	public int getShortValue (){
		return headerBytes[0]<< 8 | headerBytes[1];
	}
}
