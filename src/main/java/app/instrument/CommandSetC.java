package app.instrument;

import agi.app.CommandCreator;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the dipole-dipole command records into the static commands list. Each record holds the
 * current dipole A, B (spacing a, A next to the potentials, as CommandFileParser classifies and
 * plots it) and a chain of potential electrodes A + a, A + 2a, ... that
 * forms one dipole per channel; the label lists the channels, e.g. "123" for three. All working
 * state is static, so a second call replaces the first call's list.
 */
public class CommandSetC {

	public static List<DirEntry> commands;

	/** Set once the last build has finished. */
	public static boolean finished;

	/**
	 * maxN is the largest dipole separation factor n and maxDipole the largest spacing a. With
	 * extendedCoverage, a current dipole whose spread is cut short by the end of the line also
	 * gets the mirrored spread to its left.
	 */
	public static void buildSequence(int maxN, int maxDipole, int startIndex, int endIndex, boolean extendedCoverage) {
		commands = new ArrayList<DirEntry>();

		for (int a = 1; a <= maxDipole; a++) {
			for (int cursor = startIndex; cursor + 3 * a <= endIndex; cursor++) {
				// A is the current electrode next to the potentials, B the far one (B A M N)
				int channels = addSpread(commands, cursor + a, cursor, cursor + a, a, maxN, startIndex, endIndex);
				if (extendedCoverage && channels < maxN) {
					// the mirrored spread: N M A B, the potentials to the left
					addSpread(commands, cursor, cursor + a, cursor, -a, maxN, startIndex, endIndex);
				}
			}
		}
		if (CommandCreator.createReverse) remapElectrodes(commands, startIndex, endIndex);
		if (CommandCreator.includeReverse) {
			// the forward records, then the same records in the reversed electrode order
			List<DirEntry> reverse = new ArrayList<DirEntry>(commands);
			remapElectrodes(reverse, startIndex, endIndex);
			commands.addAll(reverse);
		}
		if (CommandCreator.superSting1) commands = ItemExpander.expandItems(commands);
		finished = true;
		Log.d("Completed", "Dipole-Dipole command sequence");
	}

	/**
	 * Adds to the list the records for the current dipole (first, second) with potentials at
	 * origin + n*step, n = 1 .. maxN + 1, as far as the line (startIndex .. endIndex) allows. Like
	 * the pole-pole groups, a record takes as many channels as the instrument has and the next n
	 * go into a further record. Returns the
	 * number of channels, 0 when no record was added.
	 */
	static int addSpread(List<DirEntry> commands, int first, int second, int origin, int step, int maxN,
			int startIndex, int endIndex) {
		int perRecord = Math.min(8, CommandCreator.maxElectrodesForIp);
		int channels = 0;
		for (int group = 1; group <= maxN; group += perRecord) {
			int[] points = new int[9];
			int count = 0;
			for (int n = group; n <= Math.min(maxN, group + perRecord - 1) + 1; n++) {
				int p = origin + n * step;
				if (p < startIndex || p > endIndex) break;
				points[count++] = p;
			}
			if (count < 2) break;
			commands.add(new DirEntry(first, second, points[0], points[1], points[2], points[3], points[4],
					points[5], points[6], points[7], points[8], channelLabel(count - 1)));
			channels += count - 1;
		}
		return channels;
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
