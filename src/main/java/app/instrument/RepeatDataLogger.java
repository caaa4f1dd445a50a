/*
 * Reads one snapshot of DataSampler.screenGrid and files its measurement records into
 * ProgressParser.rows, keeping measurement order when readings that failed the error limit are
 * repeated. Row 14 gives the sample count as its second token, or DONE, and rows 6 to 13 hold
 * records. previousCount and placeholders persist between calls and mark where missing readings
 * must later be inserted.
 */
package app.instrument;

import agi.app.DataSampler;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class RepeatDataLogger {

	public static String line;
	public static int sampleCount;
	
	public static boolean doneFlag;
	
	public static List<Integer> placeholders = new ArrayList<Integer>();	// Positions of missing data
	public static List<String> records;	// Records read from the current screen
	
	public static int previousCount = 0;
	
	/**
	 * Logs repeated data from Super Sting.
	 * It inserts data in the proper position if data is missing because of errors.
	 */
	public static void logRepeatData(){
		
		try{
			line = String.valueOf(DataSampler.screenGrid[14]);
			Scanner scanner = new Scanner(line);
			
			scanner.next();
			line = scanner.next();
			line = line.trim();
			// On DONE, sampleCount keeps its last parsed value. It then equals previousCount, so
			// the call takes the final branch.
			if(line.compareTo("DONE")!= 0) sampleCount = Integer.parseInt(line);
			else doneFlag = true;
			
			records = new ArrayList<String>();
			
			// loop through measurement record rows on the screen
			for(int n = 0; n < 8; n++){
				char[] recordChars = DataSampler.screenGrid[n+6];
									
				char cmdType = recordChars[2];
				
				if(cmdType != ' ' && cmdType != 'I') { // Check to see if command type within command record order is blank or instruction
					records.add(String.valueOf(recordChars));
				}
			}
			
			// For new samples, a record whose error percentage is at most maxErrorCode is
			// appended. Otherwise the current rowTotal is saved as a placeholder. Example with a
			// limit of 5: "2.1%" is appended, and "9.0%" reserves the index where its repeat will
			// go.
			if(sampleCount > previousCount){
				for(int z = 0; z < records.size(); z++){
					scanner = new Scanner(records.get(z));
					
					while(scanner.hasNext()){
						
						String token = scanner.next();
						token = token.trim();
						
						if(!token.contains("%")) continue;
						else{
							if (Float.valueOf(token.substring(0, token.length() - 1)) <= DataSampler.maxErrorCode){
								ProgressParser.rows.add(records.get(z));
								++ProgressParser.rowTotal;
								Log.d("Record Data", "Save data in List");							
							}else{
								placeholders.add(ProgressParser.rowTotal);
								Log.d("Don't Record Data", "Add place holder in List");
							}
							break;
						}	
					
					}
				}
			}else if(sampleCount == previousCount && !doneFlag){
				// When the count is unchanged and not done, the screen shows repeats. A passing
				// repeat is inserted at placeholder p and that placeholder is removed. A failing
				// one moves p on to the next placeholder.
				int p = 0;
				
				for(int z = 0; z < records.size(); z++){
					scanner = new Scanner(records.get(z));
					
					while(scanner.hasNext()){
						String token = scanner.next();
						token = token.trim();
						
						if(!token.contains("%")) continue;
						else{
							if (Float.valueOf(token.substring(0, token.length() - 1)) <= DataSampler.maxErrorCode && p < placeholders.size()){
								ProgressParser.rows.add(placeholders.get(p), records.get(z));
								placeholders.remove(p);
								Log.d("Record Data", "Save data in List");
							}else{
								++p;
								Log.d("Don't Record Data", "This data is being repeated again");
							}
							break;
						}	
					}
				}
				
			}else{
				// In the final pass, every record carrying a percentage fills the earliest
				// placeholder whatever its error, and the flag is cleared.
				doneFlag = false;
				
				for(int n = 0; n < records.size(); n++){
					scanner = new Scanner(records.get(n));
					
					while(scanner.hasNext()){
						String token = scanner.next();
						token = token.trim();
						
						if(token.contains("%")){
							if(!placeholders.isEmpty()){
								ProgressParser.rows.add(placeholders.get(0), records.get(n));
								placeholders.remove(0);
							}
							Log.d("Record Data", "Save data in List due to Done Flag");
							break;
						}
					}
				}	
			}
			
			ScanWindow.update();
			
			// Skipped when any step throws, so the next call compares against the older count.
			previousCount = sampleCount;

		}catch(Exception e){
			Log.d("error", "Error with LogRepeatData");
		}
	}
}
