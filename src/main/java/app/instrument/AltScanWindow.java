package app.instrument;

import app.logging.Logger;

/**
 * The part of the command file's points that the running measurement has filled, for instruments
 * other than type 184. RealTimeData adds one sample per reading to RealTimeData.dataStrings and
 * calls update; the plots read the window through the getters. Reading i of the window is
 * CmdFileLoader.plotPoints entry getStart() + i.
 */
public class AltScanWindow
{
	/** Index of the newest sample. */
	public static int key;

	private static int start;
	private static int count;
	private static int offset;

	/**
	 * The samples of the previous update join the window and the ones added since become its
	 * offset, so getCount() + getOffset() is the number of samples taken.
	 */
	public static void update()
	{
		int total = RealTimeData.dataStrings.size();
		count += offset;
		offset = total - start - count;
		key = total - 1;
		// The newest reading goes into its point: Vrx [V], Itx [A], the % error and the apparent
		// resistivity [ohm-m] as RealTimeData read them from the screen.
		if (key >= 0 && key < CmdFileLoader.plotPoints.size())
		{
			PlotSettings point = CmdFileLoader.plotPoints.get(key);
			try
			{
				point.setAmplitude(Double.parseDouble(RealTimeData.serialNumber));
				point.setOffset(Double.parseDouble(RealTimeData.label));
				point.setSource(RealTimeData.deviceCode);
				point.setScale(Double.parseDouble(RealTimeData.sensorId));
				point.setEnabled(true);
				point.setVisible(true);
			}
			catch (NumberFormatException e)
			{
				Logger.warn("Reading %d: %s", key, e.toString());
			}
		}
	}

	public static void clearData()
	{
		count = 0;
		offset = 0;
	}

	public static void clearSeries()
	{
		start = 0;
	}

	public static void clearLabels()
	{
		key = 0;
	}

	public static void clearLimits()
	{
		offset = 0;
	}

	public static int getStart()
	{
		return start;
	}

	/** Samples taken before the last update. */
	public static int getCount()
	{
		return count;
	}

	/** Samples added by the last update. */
	public static int getOffset()
	{
		return offset;
	}

	public static int getStartIndex()
	{
		return start;
	}

	public static int getMidCount()
	{
		return count;
	}

	public static int getTailCount()
	{
		return offset;
	}
}
