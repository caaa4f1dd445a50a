package app.instrument;

import agi.app.DataSampler;

import app.logging.Logger;

/**
 * The part of the command file's points that the running measurement has filled, for instrument
 * type 184. ProgressParser and RepeatDataLogger add the measured rows to ProgressParser.rows and
 * then call refreshRows or update; the plots read the window through the getters. Reading i of
 * the window is CmdFileLoader.plotPoints entry getStart() + i.
 */
public class ScanWindow
{
	/** Index of the first row of the newest batch; keyBase + keyOffset is its last row. */
	public static int keyBase;
	public static int keyOffset;

	private static int start;
	private static int count;
	private static int midCount;
	private static int tailCount;
	/** Number of rows already counted into the window. */
	private static int rowLimit;

	/**
	 * Takes the batch ProgressParser has just added: its size is the last entry of rowCounts.
	 */
	public static void refreshRows()
	{
		setRows(ProgressParser.rows.size(), ProgressParser.rowCounts.get(ProgressParser.rowCounts.size() - 1));
	}

	/**
	 * Takes every row added since the last call, including repeats RepeatDataLogger inserted at
	 * their placeholders.
	 */
	public static void update()
	{
		int total = ProgressParser.rows.size();
		setRows(total, total - rowLimit);
	}

	private static void setRows(int total, int batch)
	{
		if (batch <= 0)
			return;
		count = total;
		midCount = total - batch;
		tailCount = batch;
		keyBase = start + midCount;
		keyOffset = batch - 1;
		rowLimit = total;
		fillPoints(midCount, total);
	}

	/**
	 * Copies the readings of rows from..to-1 of ProgressParser.rows into their points. A reading
	 * row holds the channel, Vrx [V], the apparent resistivity [ohm-m] and the % error; the
	 * transmitted current is the screen's (row 3, read by DataSampler). A row that doesn't read
	 * leaves its point as it was.
	 */
	private static void fillPoints(int from, int to)
	{
		DataSampler.parseMeasurement();
		double current = Double.parseDouble(DataSampler.displayValue);
		for (int i = from; i < to && start + i < CmdFileLoader.plotPoints.size(); i++)
		{
			String[] fields = ProgressParser.rows.get(i).trim().split("\\s+");
			try
			{
				PlotSettings point = CmdFileLoader.plotPoints.get(start + i);
				point.setAmplitude(Double.parseDouble(fields[1]));
				point.setScale(Double.parseDouble(fields[2]));
				point.setSource(fields[3].replace("%", ""));
				point.setOffset(current);
				point.setEnabled(true);
				point.setVisible(true);
			}
			catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
			{
				Logger.warn("Reading row %d: %s", i, e.toString());
			}
		}
	}

	public static void clearData()
	{
		count = 0;
		midCount = 0;
		tailCount = 0;
	}

	public static void clearSeries()
	{
		start = 0;
	}

	public static void clearLabels()
	{
		keyBase = 0;
		keyOffset = 0;
	}

	public static void clearLimits()
	{
		rowLimit = 0;
	}

	/** First point of the window. */
	public static int getStart()
	{
		return start;
	}

	/** Number of measured points in the window. */
	public static int getCount()
	{
		return count;
	}

	/** First reading of the window in the resistivity plot. */
	public static int getStartIndex()
	{
		return start;
	}

	/** Readings measured before the newest batch. */
	public static int getMidCount()
	{
		return midCount;
	}

	/** Readings of the newest batch. */
	public static int getTailCount()
	{
		return tailCount;
	}
}
