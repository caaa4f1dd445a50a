/*
 * Builds a list of DirEntry commands in which each start electrode is followed by later
 * electrodes, taken in groups of at most CommandCreator.maxElectrodesForIp. All working state
 * lives in static fields, so generateCommands must run first, and each call replaces commands.
 * Depending on CommandCreator flags, generateCommands then mirrors every electrode number through
 * remapIndices and hands the list to ItemExpander.expandItems. Each entry's label comes from
 * buildIndexString.
 */
package agi.app;

import app.instrument.DirEntry;
import app.instrument.ItemExpander;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolePoleCommandBuilder {

    static HashMap<Integer, Integer> indexMap;
    static String pattern;
    static int currentStart;
    static int rangeStart;
    static int rangeEnd;
    static int groupIndex;
    static int stepIndex;
    static int count;
    static int limit;
    static int mappedFirst;
    static int mappedSecond;

    static DirEntry currentCommand;

    static int[] mappedIndices; // 9 values for pole numbers
    static int[] indices; // 9 values for pole numbers
    static List<DirEntry> commands;

    /**
     * Worked example with maxElectrodesForIp 8, start 1, end 12 and listedElectrodes 20: start 1
     * yields points 2..9 labelled 12345678 and points 10..12 labelled 123, while start 11 yields
     * only point 12 labelled 1.
     */
    public static void generateCommands(int listedElectrodes, int maxLoops, int startElectrode, int endElectrode) {

        rangeStart = startElectrode;
        rangeEnd = endElectrode;
        limit = listedElectrodes;

        // start with a new ArrayList of data model DirEntry objects
        commands = new ArrayList<DirEntry>();

        // iterate each start electrode
        for (currentStart = rangeStart;  currentStart <= rangeEnd - 1; currentStart++)
        {
            // iterate each group of electrodes after the start
            for (groupIndex = 0; groupIndex  <=  ((rangeEnd - currentStart)/CommandCreator.maxElectrodesForIp) + 1; groupIndex++)
            {
                // count restarts for each group. Start electrodes stop at rangeEnd - 1 because the
                // last one has no later electrode. The group bound (rangeEnd - start)/max + 1 can
                // allow one group more than fits, and the next check ends it.
                count = 0;

                if (currentStart + (groupIndex *  CommandCreator.maxElectrodesForIp) + 1 > rangeEnd) {
                    break;
                }

                // stop once the group passes the listed electrodes
                if ((groupIndex * CommandCreator.maxElectrodesForIp) +  1 > limit ||
                        ((groupIndex *  CommandCreator.maxElectrodesForIp) +  1) * 85 > limit * 100)
                {
                    break;
                }

                // Reaching this line means the first inner step passes both of its checks, so
                // count ends at 1 or more, which buildIndexString needs.
                currentCommand = new DirEntry();

                currentCommand.setStartCode(currentStart);
                // The stop code is always 0 here; remapIndices maps 0 to 0, so it stays 0.
                currentCommand.setStopCode(0);

                // A fresh array is made for each entry, so unused trailing slots stay 0. A
                // maxElectrodesForIp above 9 would index past its end.
                indices = new int[9]; // 9 values for pole numbers

                for ( stepIndex = 1; stepIndex <= CommandCreator.maxElectrodesForIp; stepIndex++)
                {
                    // A step stops at rangeEnd, or once its offset from the start exceeds
                    // listedElectrodes, so the last group of a start can be short.
                    if ((currentStart + (groupIndex * CommandCreator.maxElectrodesForIp ) + stepIndex) > rangeEnd ||
                            ((groupIndex * CommandCreator.maxElectrodesForIp) +  stepIndex) > limit)
                    {
                        break;
                    }
                    indices[stepIndex -1] = currentStart + (groupIndex * CommandCreator.maxElectrodesForIp ) + stepIndex;

                    count += 1;
                }

                // count is the number of points filled, so the label lists 1 to count.
                pattern = buildIndexString(count);

                // place the points into the data model

                currentCommand.setPointQ(indices[0]);
                currentCommand.setPointR(indices[1]);
                currentCommand.setPointS(indices[2]);
                currentCommand.setPointT(indices[3]);
                currentCommand.setPointU(indices[4]);
                currentCommand.setPointV(indices[5]);
                currentCommand.setPointW(indices[6]);
                currentCommand.setPointX(indices[7]);
                currentCommand.setPointY(indices[8]);

                 currentCommand.setLabel(pattern);
                commands.add(currentCommand );

            }


        }

        // remap the commands to the reversed electrode order

        if (CommandCreator.createReverse) {

            // Remapping runs before expansion, so the expander sees the mirrored numbers.
            remapIndices();
        }

        if (CommandCreator.superSting1) {

            // expand the command list

            List<DirEntry> reverseCmds = commands;
            commands = new ArrayList<DirEntry>();
            // commands ends up holding whatever expandItems returns for the remapped or plain
            // list.
            commands = ItemExpander.expandItems(reverseCmds);


        }

        Log.d("completed", "PolePole command sequence");
    }

    /**
     * Rebuilds every entry with each electrode number mirrored across the range and writes it back
     * at the same position. With start 1 and end 12, electrode 1 becomes 12, 2 becomes 11 and 12
     * becomes 1.
     */
    public static void remapIndices() {

        indexMap = new HashMap<Integer, Integer>();
        mappedIndices = new int[9]; // 9 values for pole numbers

        // map each electrode to its reversed position
        for (int i = 0; i < rangeEnd; i++) {

            // Keys run from rangeStart to rangeStart + rangeEnd - 1, which covers every electrode
            // generateCommands produces when rangeStart is at least 1. A number without a key
            // would throw when its null is unboxed.
            indexMap.put(rangeStart + i, rangeEnd - i);
        }

        // unused points (0) stay 0
        indexMap.put(0, 0);

        int commandSetSize = commands.size();

        for (int i = 0; i < commandSetSize; i++) {

            currentCommand = commands.get(i);

            // map the values of the start and stop

            mappedFirst = indexMap.get(currentCommand.getStartCode());
            // Uses the range saved by the last generateCommands call, so this method must not run
            // before that call.
            mappedSecond = indexMap.get(currentCommand.getStopCode());

            mappedIndices[0] = indexMap.get(currentCommand.getPointQ());
            mappedIndices[1] = indexMap.get(currentCommand.getPointR());
            mappedIndices[2] = indexMap.get(currentCommand.getPointS());
            mappedIndices[3] = indexMap.get(currentCommand.getPointT());
            mappedIndices[4] = indexMap.get(currentCommand.getPointU());
            mappedIndices[5] = indexMap.get(currentCommand.getPointV());
            mappedIndices[6] = indexMap.get(currentCommand.getPointW());
            mappedIndices[7] = indexMap.get(currentCommand.getPointX());
            mappedIndices[8] = indexMap.get(currentCommand.getPointY());

            // create the remapped entry
            currentCommand = new DirEntry(mappedFirst, mappedSecond,
                    mappedIndices[0], mappedIndices[1], mappedIndices[2], mappedIndices[3], mappedIndices[4], mappedIndices[5],
                    mappedIndices[6], mappedIndices[7], mappedIndices[8],
                    currentCommand.getLabel());

            // replace the old entry in place
            commands.remove(i);
            // Removing and reinserting at i keeps the size and order unchanged, so the loop over
            // the saved size stays in bounds.
            commands.add(i,currentCommand);

        }
    }

    /**
     * Concatenates the numbers 1 to count with no separator: 3 gives "123". A count below 1
     * throws, because A.get(0) has no element.
     */
    public static String buildIndexString(int count) {

        List<Integer> A = new ArrayList<Integer>();

        for (int i = 1; i <= count; i++) {

            A.add(i);
        }

        String list = String.valueOf(A.get(0));
        for (int i = 1; i < A.size(); i++) {
            list+= A.get(i);
        }

        return list;
    }

}
