package app.instrument;

/**
 * One induced-polarization decay curve: the six window values read from the instrument, the
 * curve's number in the plot and the six screen points RealTimeIPCurves draws it through.
 */
public class IPCurve {
	private final float[] values;
	private int number;
	private final float[] pointX = new float[6];
	private final float[] pointY = new float[6];

	public IPCurve(float value1, float value2, float value3, float value4, float value5, float value6) {
		values = new float[] { value1, value2, value3, value4, value5, value6 };
	}

	/**
	 * offset is the number of rows, six rows per curve; each row of vals holds the characters of
	 * one value (0 ends the text early). Example: 12 rows give two curves of six texts.
	 */
	public static String[][] formatRows(int[][] vals, int offset) {
		int n = offset / 6;
		String[][] rows = new String[n][6];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < 6; j++) {
				StringBuilder text = new StringBuilder();
				for (int c : vals[i * 6 + j]) {
					if (c == 0)
						break;
					text.append((char) (c & 0xFF));
				}
				rows[i][j] = text.toString().trim();
			}
		}
		return rows;
	}

	/**
	 * Parses the texts of formatRows into numbers; a text that is not a number throws
	 * NumberFormatException.
	 */
	public static float[][] parseRows(String[][] rows, int offset) {
		int n = offset / 6;
		float[][] values = new float[n][6];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < 6; j++) {
				values[i][j] = Float.parseFloat(rows[i][j]);
			}
		}
		return values;
	}

	/** Value of window i, 0 to 5. */
	public float getValue(int i) {
		return values[i];
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public float getPoint1X() { return pointX[0]; }
	public float getPoint1Y() { return pointY[0]; }
	public float getPoint2X() { return pointX[1]; }
	public float getPoint2Y() { return pointY[1]; }
	public float getPoint3X() { return pointX[2]; }
	public float getPoint3Y() { return pointY[2]; }
	public float getPoint4X() { return pointX[3]; }
	public float getPoint4Y() { return pointY[3]; }
	public float getPoint5X() { return pointX[4]; }
	public float getPoint5Y() { return pointY[4]; }
	public float getPoint6X() { return pointX[5]; }
	public float getPoint6Y() { return pointY[5]; }

	public void setPoint1X(float x) { pointX[0] = x; }
	public void setPoint1Y(float y) { pointY[0] = y; }
	public void setPoint2X(float x) { pointX[1] = x; }
	public void setPoint2Y(float y) { pointY[1] = y; }
	public void setPoint3X(float x) { pointX[2] = x; }
	public void setPoint3Y(float y) { pointY[2] = y; }
	public void setPoint4X(float x) { pointX[3] = x; }
	public void setPoint4Y(float y) { pointY[3] = y; }
	public void setPoint5X(float x) { pointX[4] = x; }
	public void setPoint5Y(float y) { pointY[4] = y; }
	public void setPoint6X(float x) { pointX[5] = x; }
	public void setPoint6Y(float y) { pointY[5] = y; }
}
