package app.instrument;

import agi.app.CommandCreator;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pole-dipole command records into the static commands list. Each record holds the
 * current pole A (B is 0, the remote electrode) and a chain of potential electrodes A + a,
 * A + 2a, ... that forms one dipole per channel. All working state is static, so a second call
 * replaces the first call's list.
 */
public class CommandSetD {

	public static List<DirEntry> commands;

	/**
	 * maxN is the largest separation factor n and maxDipole the largest spacing a.
	 */
	public static void buildSequence(int maxN, int maxDipole, int startIndex, int endIndex) {
		commands = new ArrayList<DirEntry>();

		for (int a = 1; a <= maxDipole; a++) {
			for (int cursor = startIndex; cursor + 2 * a <= endIndex; cursor++) {
				int[] points = new int[9];
				int count = 0;
				for (int n = 1; n <= maxN + 1 && count < Math.min(9, CommandCreator.maxElectrodesForIp + 1); n++) {
					int p = cursor + n * a;
					if (p > endIndex) break;
					points[count++] = p;
				}
				if (count < 2) continue;
				commands.add(new DirEntry(cursor, 0, points[0], points[1], points[2], points[3], points[4],
						points[5], points[6], points[7], points[8], CommandSetC.channelLabel(count - 1)));
			}
		}
		if (CommandCreator.createReverse) CommandSetC.remapElectrodes(commands, startIndex, endIndex);
		if (CommandCreator.superSting1) commands = ItemExpander.expandItems(commands);
		Log.d("Completed", "Pole-Dipole command sequence");
	}
}
