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
			for (int cursor = startIndex; cursor + 2 * a <= endIndex; cursor++)
				CommandSetC.addSpread(commands, cursor, 0, cursor, a, maxN, startIndex, endIndex);
		}
		if (CommandCreator.createReverse) CommandSetC.remapElectrodes(commands, startIndex, endIndex);
		if (CommandCreator.superSting1) commands = ItemExpander.expandItems(commands);
		Log.d("Completed", "Pole-Dipole command sequence");
	}
}
