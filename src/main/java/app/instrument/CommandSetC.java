package app.instrument;

import agi.app.CommandCreator;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the dipole-dipole command records into the static commands list. Each record holds the
 * current dipole A, B (spacing a) and a chain of potential electrodes B + a, B + 2a, ... that
 * forms one dipole per channel; the label lists the channels, e.g. "123" for three. All working
 * state is static, so a second call replaces the first call's list.
 */
public class CommandSetC {

	public static List<DirEntry> commands;

	/** Set once the last build has finished. */
	public static boolean finished;

	static int startIndex, endIndex;

	/**
	 * maxN is the largest dipole separation factor n and maxDipole the largest spacing a. With
	 * extendedCoverage, a current dipole whose spread is cut short by the end of the line also
	 * gets the mirrored spread to its left.
	 */
	public static void buildSequence(int maxN, int maxDipole, int startIndex, int endIndex, boolean extendedCoverage) {
		commands = new ArrayList<DirEntry>();
		CommandSetC.startIndex = startIndex;
		CommandSetC.endIndex = endIndex;

		for (int a = 1; a <= maxDipole; a++) {
			for (int cursor = startIndex; cursor + 3 * a <= endIndex; cursor++) {
				int channels = addSpread(cursor, cursor + a, a, maxN);
				if (extendedCoverage && channels < maxN) {
					// the mirrored spread: current dipole B, A with the potentials to the left
					addSpread(cursor + a, cursor, -a, maxN);
				}
			}
		}
		if (CommandCreator.createReverse) remapElectrodes(commands, startIndex, endIndex);
		if (CommandCreator.superSting1) commands = ItemExpander.expandItems(commands);
		finished = true;
		Log.d("Completed", "Dipole-Dipole command sequence");
	}

	/**
	 * Adds one record for the current dipole (first, second) with potentials at second + n*step,
	 * n = 1 .. maxN + 1, as far as the line and the instrument's channels allow. Returns the
	 * number of channels, 0 when no record was added.
	 */
	static int addSpread(int first, int second, int step, int maxN) {
		int[] points = new int[9];
		int count = 0;
		for (int n = 1; n <= maxN + 1 && count < Math.min(9, CommandCreator.maxElectrodesForIp + 1); n++) {
			int p = second + n * step;
			if (p < startIndex || p > endIndex) break;
			points[count++] = p;
		}
		if (count < 2) return 0;
		commands.add(new DirEntry(first, second, points[0], points[1], points[2], points[3], points[4],
				points[5], points[6], points[7], points[8], channelLabel(count - 1)));
		return count - 1;
	}

	/** "1" for one channel, "12" for two, up to "12345678". */
	static String channelLabel(int channels) {
		StringBuilder label = new StringBuilder();
		for (int i = 1; i <= channels; i++) label.append(i);
		return label.toString();
	}

	/**
	 * Reverses the numbering of the records in place so startIndex+i becomes endIndex-i; 0
	 * (unused slot) stays 0.
	 */
	static void remapElectrodes(List<DirEntry> commands, int startIndex, int endIndex) {
		HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < endIndex; i++)
			positionMap.put(startIndex + i, endIndex - i);
		positionMap.put(0, 0);
		for (int i = 0; i < commands.size(); i++) {
			DirEntry current = commands.get(i);
			commands.set(i, new DirEntry(positionMap.get(current.getStartCode()), positionMap.get(current.getStopCode()),
					positionMap.get(current.getPointQ()), positionMap.get(current.getPointR()),
					positionMap.get(current.getPointS()), positionMap.get(current.getPointT()),
					positionMap.get(current.getPointU()), positionMap.get(current.getPointV()),
					positionMap.get(current.getPointW()), positionMap.get(current.getPointX()),
					positionMap.get(current.getPointY()), current.getLabel()));
		}
	}
}
