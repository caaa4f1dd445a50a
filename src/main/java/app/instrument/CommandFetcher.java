package app.instrument;

import app.device.InstrumentPrefs;

import agi.app.FileDownload;
import agi.framework.services.InstrumentService;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

/**
 * Downloads one command file. It sends 196 and the command number, then reads a 4-byte header, 30
 * data bytes, the table rows, the pair rows and a 2-byte checksum.
 */
public class CommandFetcher
{
    static List<Integer> raw;
    public static int header;
    public static int headerWord;
    
    public static int flagByte;
    public static int byteSum;
    public static List<List<Integer>> groups;
    public static List<List<Integer>> rows;
    public static int blockCount;
    public static int rowCount;
    private static String cmdName;

    public static int getArrayType()
    {
    	// The 30 data bytes are the first entries of raw, so index 29 is the last of them. This
    	// throws if fewer bytes were received.
    	return (raw.get(29).intValue());

    }
    
    

    
 
	public static String getCmdName()
	{
		return cmdName;
	}

	
    public static List<Integer> getRow(int row)
    {
    	return rows.get(row);
    }
    
    public static List<Integer> getGroup(int r)
    {
    	return groups.get(r);
    }
    
    
    
	public static int getFlagByte()
	{
		return flagByte;
	}
	
	public static int getRowCount()
	{
		return rowCount;
	}
    
	public static void fetchCommand(int sel, String cmdName)
	{
        Logger.debug("GETCMD.getcmd(): sel: %d, cmdName: %s", sel, cmdName);
		groups = new ArrayList<List<Integer>>();
        rows = new ArrayList<List<Integer>>();  
        raw = new ArrayList<Integer>();
		List<Integer> group = null;
        List<Integer> row = null;
		int a;
		int tmp;	
		int cmdNum  = sel;
		Boolean noError = true;
		CommandFetcher.cmdName = cmdName;
    	byteSum = 0;
        // Kept at 500 in case getTimeout throws. The finally block restores whatever value was
        // saved.
        int oldTimeout = 500;
        try {
            oldTimeout = InstrumentService.getInstrument().getTimeout();
            InstrumentService.getInstrument().setTimeout(5000);
			InstrumentService.getInstrument().send(196); //set the command
			InstrumentService.getInstrument().send(cmdNum); //set the command #
            Logger.debug("cmd # selected = %d", cmdNum);	
			// The shift is decremented before use, giving 24, 16, 8 and 0, so the header is
			// big-endian. Header bytes are not added to byteSum.
			header = 0;
			/*-------------------- HEADER  --------------------*/
			for(int i=0,shift=32;i<4;i++) //header info 
			{
				tmp=InstrumentService.getInstrument().readByte();
				header |= (headerWord = (tmp) << (shift-=8));
				if(tmp == -1)
				{
					noError = false;
					break;
				}
            }  
			
			
			/*--------------------  DATA -------------------- */ 
			for(int i=0;i<30;i++) //data
			{
				// A missing byte stops only this section and marks the download failed; the later
				// sections still try to read.
				if((a = InstrumentService.getInstrument().readByte())!=-1) // -1=byte not received
				{
					byteSum+=a;
					raw.add(a);					
				}
				else{
					noError = false;
					break;
				}					
			}	
		
			
			/*-------------------- ROW  --------------------*/ 
			String table[][] = CommandDirectory.getCommandTable();
			int tableSize = table.length;
			rowCount = 0;
			int k = 0; // offset of the selected command's entry, reused for the pair list
			for(int i = 0,j=0;i<tableSize;i++)
			{
				int cmdNumberFromTable;
				
				if(i < 9)
				{
                    // The first nine entries are read from their first character only. Later ones
                    // are parsed in full and throw on non-numeric text.
                    cmdNumberFromTable = Character.getNumericValue(table[i][0].charAt(0));
				}
				else
				{
					cmdNumberFromTable = Integer.valueOf(table[i][0]);
				}
				// j counts the entries passed over, so at a match j equals i and k is 2i. A match
				// at i = 3 reads the count from list positions 6 and 7, high byte first.
				k = j + i;
											
				if(cmdNumberFromTable == cmdNum)
				{
					rowCount = ((CommandDirectory.secondPairList.get(k).intValue() << 8) | CommandDirectory.secondPairList.get(k+1).intValue());
					break;
                }
                else
                {
                	j++; // increment incorrect entries (command #s)
                }
			
			}
			// flagByte keeps byte 22 of the data section.
			flagByte = raw.get(22).intValue();
		
			
			int dataSize = rowCount * 14;	
			int cnt = 14;	//words per group
			group = new ArrayList<Integer>();	//java sees us adding items to the same object and overwriting the old data, so we make a new New
			for(int i=0;i<dataSize;i++)  //table data: dataSize= rowCount * 14
			{
				if((a = InstrumentService.getInstrument().readByte())!=-1)
				{
					byteSum+=a;
					raw.add(a);
					// Only full 14-byte groups reach groups. A partial group cut short by a
					// missing byte is dropped.
					group.add(a);
					if(--cnt==0)
					{
						groups.add(group);
						cnt = 14;
						group = new ArrayList<Integer>();
					}
				}
				else{
					noError = false;
					break;
                }
			}
			
			/*-------------------- PAIR  --------------------*/
			blockCount = 0;
			blockCount = (CommandDirectory.pairList.get(k) << 8) | CommandDirectory.pairList.get(k+1);
				
			int itemCount = 0;
			int cnt2 = 10;	//words per group
			
			// Instrument type 184 sends 25 bytes per pair row, all others send 10.
			if(InstrumentPrefs.getInstrumentType() == 184)
			{
				itemCount = blockCount * 25;
				cnt2 = 25;
			}
			else
			{
				itemCount = blockCount * 10;
				cnt2 = 10;
			} 
			
			row = new ArrayList<Integer>();	//java sees us adding items to the same object and overwriting the old data, so we make a new
			
			if(InstrumentPrefs.getInstrumentType() == 184)
			{
				for(int i=0;i<itemCount;i++)  //itemCount = blockCount * 25;
				{
					if((a = InstrumentService.getInstrument().readByte())!=-1)
					{
						byteSum+=a;
						raw.add(a);
						row.add(a);
						if(--cnt2==0)
						{
							rows.add(row);
							row = new ArrayList<Integer>();	//java sees us adding items to the same object and overwriting the old data, so we make a new
							cnt2 = 25;	// words per group
                        }
                    }
                    else{
                    	noError = false;
                    	break;
                    }
                }
			}
			else
			{
				for(int i=0;i<itemCount;i++)  // itemCount = blockCount * 10
				{
					if((a = InstrumentService.getInstrument().readByte())!=-1)
					{
						byteSum+=a;
						raw.add(a);
						row.add(a);
						if(--cnt2==0)
						{
							rows.add(row);
							cnt2 = 10;
							row = new ArrayList<Integer>();	//java sees us adding items to the same object and overwriting the old data, so we make a new
						}
					}	
					else{
						noError = false;
						break;
					}
				}
			}	


			int xHigh=0;
			int lowBits=0;
			int tmpVar = 0;
					
			//getting checksum
			int i = 0;
			while(i<2) //checkSum info
			{
				if((tmpVar = InstrumentService.getInstrument().readByte())!=-1)
				{
					if(i==0)
					{
						xHigh = tmpVar;
					}
					else
					{
						lowBits = tmpVar;
					}
					i++;
				}
				else
				{
					noError = false;
					break;
				}
			}	
			
			// The checksum is the low 16 bits of the sum of every byte after the header. A sum of
			// 70000 must arrive as 0x11, 0x70.
			int checkSum = ((xHigh & 0xFF) << 8) | (lowBits & 0xFF);			
			// The &= also leaves byteSum holding only its low 16 bits.
			if(checkSum==(byteSum&=0xffff))
			{
				Logger.debug("read full contents of the file");
			}
			else{
				noError = false;
				FileDownload.downloadFailed = true;

			}
			Logger.debug("cmd file size = %d", raw.size());
        }
        catch (Exception ex)
        {
			Logger.error(ex, "error retrieving the cmd file in GETCMD");
			Logger.debug("cmd file size = %d", raw.size());
			noError = false;
            FileDownload.downloadFailed = true;
        }
        finally {
            try {
                InstrumentService.getInstrument().setTimeout(oldTimeout);
            } catch (SocketException e) {
                Logger.exception(e);
            }
        }

                int data[] = new int[raw.size()];
				
				// The file is written only when every section and the checksum arrived intact.
				// Otherwise nothing is written.
				if(noError)
				{
					for(int i = 0;i < raw.size();i++)
					{
						data[i] = raw.get(i);
					}	
					
					BinaryFileWriter.writeBinaryFile(data,cmdName,1);
				}
	}
	
}
