/*
 * Builds an inverse Schlumberger command list from the entries that SchlumbergerBuilder produces.
 * Each input entry is turned around, so its Q/R pair becomes the start/stop codes and its
 * start/stop codes become Q/R. Consecutive inputs that share that Q/R pair are folded into one
 * output entry, filling S/T, U/V and W/X in turn as far as CommandCreator.maxElectrodesForIp
 * allows. All working state sits in static fields, and the result is left in outputCommands, run
 * through ItemExpander when CommandCreator.superSting1 is set.
 */
package agi.app;

import app.instrument.DirEntry;
import app.instrument.ItemExpander;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class InverseSchlumbergerBuilder {

    static int index;
    static DirEntry currentCommand;
    static DirEntry builtCommand;
    /**
     * Refers to SchlumbergerBuilder.geometries after buildSequence; its entries are read but never
     * changed.
     */
    static List<DirEntry> inputCommands;
    /**
     * Replaced by a new list on every call; callers read the finished sequence here.
     */
    static List<DirEntry> outputCommands;

    public static void buildSequence(int span, int ratio, int origin, int step) {
        SchlumbergerBuilder.buildSchlumbergerSequence(span, ratio, origin, step);
        inputCommands = SchlumbergerBuilder.geometries;
        outputCommands = new ArrayList<>();

        index = 0;
        // index moves past each input entry exactly once, whether that entry starts an output
        // entry or is merged into one; an empty input leaves outputCommands empty.
        while (index < inputCommands.size()) { // extract geometry parameters
            currentCommand = inputCommands.get(index);
            builtCommand = new DirEntry();
            builtCommand.setStartCode(currentCommand.getPointQ());
            builtCommand.setStopCode(currentCommand.getPointR());
            builtCommand.setPointQ(currentCommand.getStartCode());
            builtCommand.setPointR(currentCommand.getStopCode());
            builtCommand.setLabel("1");

            index++;
            if (index < inputCommands.size()) {
                // Each extra pair needs a higher limit: above 2 for S/T, above 4 for U/V, above 6
                // for W/X.
                if (CommandCreator.maxElectrodesForIp > 2) {
                    // Example: inputs (start 1, stop 2, Q 3, R 4) and (start 5, stop 6, Q 3, R 4)
                    // give one entry with start 3, stop 4, Q 1, R 2, S 5, T 6 and label "13".
                    if (inputCommands.get(index).getPointQ() == builtCommand.getStartCode() && inputCommands.get(index).getPointR() == builtCommand.getStopCode()) {
                        builtCommand.getMask();
                        builtCommand.setPointS(inputCommands.get(index).getStartCode());
                        builtCommand.setPointT(inputCommands.get(index).getStopCode());
                        builtCommand.setLabel("13");
                        index++;
                        if (index < inputCommands.size()) {
                            if (CommandCreator.maxElectrodesForIp > 4) {
                                if (inputCommands.get(index).getPointQ() == builtCommand.getStartCode() && inputCommands.get(index).getPointR() == builtCommand.getStopCode()) {
                                    builtCommand.getMask();
                                    builtCommand.setPointU(inputCommands.get(index).getStartCode());
                                    builtCommand.setPointV(inputCommands.get(index).getStopCode());
                                    builtCommand.setLabel("135");
                                    index++;
                                    if (index < inputCommands.size()) {
                                        if (CommandCreator.maxElectrodesForIp > 6) {
                                            if (inputCommands.get(index).getPointQ() == builtCommand.getStartCode() && inputCommands.get(index).getPointR() == builtCommand.getStopCode()) {
                                                builtCommand.getMask();
                                                builtCommand.setLabel("1357");
                                                builtCommand.setPointW(inputCommands.get(index).getStartCode());
                                                builtCommand.setPointX(inputCommands.get(index).getStopCode());
                                                index++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // The current entry was the last input, so it is added here and the loop ends
                // before the shared add below.
                outputCommands.add(builtCommand);
                break;
            }

            // Reached after no merge as well as after one or more merges consumed later inputs.
            outputCommands.add(builtCommand);
        }
        // The list from ItemExpander replaces the built list entirely.
        if (CommandCreator.superSting1) {
            List<DirEntry> commands = outputCommands;
            outputCommands = new ArrayList<>();
            outputCommands = ItemExpander.expandItems(commands);
        }

        Log.d("finished", "Creating InverseSchlumberger command sequence");
    }
}
