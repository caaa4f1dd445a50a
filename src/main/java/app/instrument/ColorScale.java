package app.instrument;

import app.chart.data.DoubleRange;

/**
 * Maps values to the 16 colours of the plots, from dark blue (level 0) to red (level 15). The
 * static setters set the range all new scales share: resistivity is spaced logarithmically,
 * voltage, current and plain ranges linearly. load and setRange give one scale its own range.
 */
public class ColorScale
{
	protected static final int[] LEVEL_COLORS = {
			0xFF0002AC, 0xFF1B1DFF, 0xFF9094FF, 0xFF7CBAFF,
			0xFF4FE7FF, 0xFF3EFFD0, 0xFF17FF6C, 0xFF00FE3A,
			0xFF16C800, 0xFFBAFF52, 0xFFECFF2B, 0xFFFFDD09,
			0xFFF89700, 0xFFFF6E02, 0xFFFF3910, 0xFFF30000
	};

	private static double sharedMin;
	private static double sharedMax;
	private static boolean sharedLog;

	protected double min;
	protected double max;
	protected boolean log;

	public ColorScale()
	{
		min = sharedMin;
		max = sharedMax;
		log = sharedLog;
	}

	public static void setRange(double min, double max)
	{
		setShared(min, max, false);
	}

	public static void setResistivityRange(double min, double max)
	{
		setShared(min, max, true);
	}

	public static void setVoltageRange(double min, double max)
	{
		setShared(min, max, false);
	}

	public static void setCurrentRange(double min, double max)
	{
		setShared(min, max, false);
	}

	private static void setShared(double min, double max, boolean log)
	{
		sharedMin = min;
		sharedMax = max;
		sharedLog = log;
	}

	/** Takes a range of resistivities, spaced logarithmically when it is all positive. */
	public void load(DoubleRange range)
	{
		min = range.min;
		max = range.max;
		log = true;
	}

	/** Takes a linear range. */
	public void setRange(DoubleRange range)
	{
		min = range.min;
		max = range.max;
		log = false;
	}

	/** The colour of level i, 0 to 15. */
	public int colorAt(int level)
	{
		return LEVEL_COLORS[level];
	}

	/** The colour of the level the value falls in; values outside the range take the end colours. */
	public int colorFor(double value)
	{
		return LEVEL_COLORS[levelOf(value)];
	}

	public int getColor(double value)
	{
		return colorFor(value);
	}

	/** The value at the lower edge of level i. */
	public double valueAt(int level)
	{
		double fraction = (double) level / LEVEL_COLORS.length;
		if (isLog())
			return min * Math.pow(max / min, fraction);
		return min + (max - min) * fraction;
	}

	/** The five values labelled beside the scale: the lower edges of levels 0, 4, 8 and 12, and the top. */
	public double[] getValues()
	{
		double[] values = new double[5];
		for (int i = 0; i < 4; i++)
			values[i] = valueAt(4 * i);
		values[4] = max;
		return values;
	}

	/** The value held inside the range, so that it maps to a colour of the scale. */
	public double normalize(double value)
	{
		return Math.max(min, Math.min(max, value));
	}

	protected boolean isLog()
	{
		return log && min > 0 && max > min;
	}

	protected int levelOf(double value)
	{
		double fraction;
		if (max <= min)
			fraction = 0;
		else if (isLog())
			fraction = value > 0 ? Math.log(value / min) / Math.log(max / min) : 0;
		else
			fraction = (value - min) / (max - min);
		int level = (int) Math.floor(fraction * LEVEL_COLORS.length);
		return Math.max(0, Math.min(LEVEL_COLORS.length - 1, level));
	}
}
