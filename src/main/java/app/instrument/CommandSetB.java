package app.instrument;

import agi.app.CommandCreator;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the command records into the static sequences list. All working state lives in static
 * fields, so a second call overwrites the first call's list and values.
 */
public class CommandSetB {
	
	static DirEntry current;
	
	// Parameters passed to the method
	static int maxDepth, startIndex, endIndex;
	
	static int[] electrodes; 
	
	static int stepSize, lastElectrode, firstElectrode;
	
	static int maxFactor;  // Maximum value of factor possible
	
	static int limit; // Largest span allowed by maxDepth
	
	static int factor, cursor;
	
	static HashMap<Integer, Integer> positionMap;
	
	//  Initialize command records to be used by SuperSting
	public static List<DirEntry> sequences; 
	
	// Creates command record arrays for each sequence
	public static void buildSequences(int maxDepth, int startIndex, int endIndex){
		sequences = new ArrayList<DirEntry>();
		
		CommandSetB.startIndex = startIndex;
		CommandSetB.endIndex = endIndex;
		CommandSetB.maxDepth = maxDepth;
		// Integer division. For example, maxDepth 30 gives limit 100, and maxDepth 10 gives
		// 1000/30 = 33.
		limit = maxDepth*100/30;     			// Give maximum limit based on maxDepth
		cursor = startIndex;	  				// Set cursor to start index
		
		// Each cursor needs at least three electrodes after it. If endIndex - startIndex < 3,
		// sequences stays empty.
		while(cursor <= endIndex-3){			
			// The remaining span is rounded down to a multiple of 3 and capped at limit/3. For
			// example, cursor 1, endIndex 48 and limit 33 give 45 > 33, so maxFactor is 11.
			if(((endIndex - cursor)/3)*3 > limit){  // generate the most efficient maxFactor
				maxFactor = limit/3;
			}
			else{								
				maxFactor = ((endIndex - cursor)/3);
			}
			
			electrodes = new int[9];			// create an array for each electrode
			
			// Create N-spacings for each electrode, from the largest factor down
			for(factor = maxFactor; factor >= 1 && (cursor + factor*3) <= endIndex; factor--){
				stepSize = factor * 3;
				
				if(stepSize*30 > maxDepth*100){
					continue;
				}
				
				firstElectrode = cursor; 
				lastElectrode = cursor + factor*3;				
				// The four electrodes are equally spaced: cursor, cursor+f, cursor+2f, cursor+3f.
				// For example, cursor 1 and factor 2 give 1, 3, 5, 7.
				electrodes[0] = cursor + factor; // C_1 electrode
				electrodes[1] = cursor + factor*2; // P_1 electrode
				
				// Used to set values for the remaining electrode arrays
				for (int e=2; e<9; e++)
					electrodes[e]=0;
				
				// Creates each command record
				current = new DirEntry(firstElectrode, lastElectrode, electrodes[0], 
						electrodes[1], electrodes[2], electrodes[3], electrodes[4],
						electrodes[5], electrodes[6], electrodes[7], electrodes[8],
						"1");
				sequences.add(current);// Create Command Record
			}			
			cursor++;
		}
		if (CommandCreator.createReverse) remapElectrodes();
		Log.d("Completed", "Wenner command sequence");
	}
	
	/**
	 * Reverses the numbering so startIndex+i becomes endIndex-i; for example, with 1..48, 1
	 * becomes 48 and 48 becomes 1. Call it only after buildSequences, because it reuses the
	 * electrodes array and the index fields.
	 */
	public static void remapElectrodes()
	{
		positionMap = new HashMap<Integer, Integer>();
		
		Integer rev = 0;
		
		for (int i=0; i < endIndex; i++) // startIndex+i -> endIndex-i
			positionMap.put(startIndex+i, endIndex-i);
		
		// Keeps 0 as 0 for empty slots. Without this entry, get(0) returns null and unboxing it
		// throws.
		positionMap.put(rev, rev);
		
		int size = sequences.size();
		for (int i=0; i < size; i++)
		{
			current = sequences.get(i);
			
			// map to new electrode loc
			firstElectrode = positionMap.get(current.getStartCode());
			lastElectrode = positionMap.get(current.getStopCode());
			electrodes[0] = positionMap.get(current.getPointQ());
			electrodes[1] = positionMap.get(current.getPointR());
			electrodes[2] = positionMap.get(current.getPointS());
			electrodes[3] = positionMap.get(current.getPointT());
			electrodes[4] = positionMap.get(current.getPointU());
			electrodes[5] = positionMap.get(current.getPointV());
			electrodes[6] = positionMap.get(current.getPointW());
			electrodes[7] = positionMap.get(current.getPointX());
			electrodes[8] = positionMap.get(current.getPointY());
			
			// create new record at same position
			current = new DirEntry(	firstElectrode,  lastElectrode, electrodes[0], 
										electrodes[1],  electrodes[2],  electrodes[3], 
										electrodes[4],  electrodes[5],  electrodes[6], 
										electrodes[7],  electrodes[8], current.getLabel());
			// Removing and re-inserting at the same index keeps the order and size, so the loop
			// bound stays valid.
			sequences.remove(i);
			sequences.add(i, current);
		}
	}
}
