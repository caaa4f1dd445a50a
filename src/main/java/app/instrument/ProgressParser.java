package app.instrument;

import agi.app.DataSampler;
import agi.app.Registration;
import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;

import android.app.ProgressDialog;

import app.logging.Logger;

import com.agi.app.base.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ProgressParser
{
	public static List<String>rows = new ArrayList<String>();
	public static List<Integer> rowCounts = new ArrayList<Integer>();
	
	private static String statusLine;
	private static String calibLine;
	public static int currentCount;
	public static int previousCount;
	private static boolean flagSet;
	public static int progress;
	public static int lastProgress;
	private static boolean done;
	public static int rowCount;
	public static int rowTotal = 0;
	
	private static String token="0";
	
	public static int getProgress()
	{
		return progress;
	}
	
	private static void executeTask(SwitchToTransferModeTask task)
	{
		task.execute();
	}
	
	public static void parseStatus()
	{
		try
		{
			statusLine = String.valueOf(DataSampler.screenGrid[14]);

			Scanner scanner9 = new Scanner(statusLine);
			scanner9.next();
			
			String statusToken = scanner9.next().trim();
			
			// A status word that is not a number makes parseInt throw. The catch then logs the
			// error, and previousCount and lastProgress keep their old values.
			if(statusToken.compareTo("DONE")!=0)
				progress = Integer.parseInt(statusToken);
			else
				done=true;
			
			if(!flagSet)
			{
				calibLine = String.valueOf(DataSampler.screenGrid[3]);
	
				scanner9 = new Scanner(calibLine);
				scanner9.useDelimiter(":");
				for(int i=0;i<10;i++)
				{
					if (scanner9.hasNext())
					{
						token = scanner9.next().trim();
						
						if (token.compareTo("1")==0)
						{
							flagSet = true;
							break;
						}
					}
				}
				
			}
			
			// Get row count
			String rowLine = String.valueOf(DataSampler.screenGrid[2]);
			
			Scanner scanner3 = new Scanner(rowLine);
			for(int i=0;i<3;i++)
			{
				if(scanner3.hasNext())
				{
					token = scanner3.next();
					
					if(i==2)
						currentCount=Integer.valueOf(token);
				}
			}
			
			
			if(currentCount>previousCount && !done)
			{
				// collect every non-blank line of the eight row lines
				int rangeSum=0;
				for(int i=0;i<8;i++)
				{
					char[]z=DataSampler.screenGrid[i+6];
					// A screen line counts as a row when its third column is not a space.
					if(z[2]!=' ')
					{
						rows.add(String.valueOf(z));
						rangeSum++;
						rowTotal++;
					}
				}
				
				// rows holds every row since startup, so a batch of zero is still added to
				// rowCounts once any earlier row exists.
				if(rows.size()!=0)
				{
					rowCounts.add(rangeSum);
					ScanWindow.refreshRows();
					rowCount = rows.size();
				}
				
				
			}
			else if(DataSampler.screenGrid[0][0]=='P'&&DataSampler.screenGrid[1][3]=='P'&&DataSampler.screenGrid[2][0]=='P')
			{
				// collect every non-blank line of the eight row lines
				int rangeSum=0;
				for(int i=0;i<8;i++)
				{
					char[]z=DataSampler.screenGrid[i+6];
					if(z[2]!=' ')
					{
						rows.add(String.valueOf(z));
						rangeSum++;
						rowTotal++;
					}
				}
				rowCounts.add(rangeSum);
				ScanWindow.refreshRows();
			}
			else
			{
				scanner9 = new Scanner(statusLine);
				for(int i=0;i<2;i++)
				{
					if (scanner9.hasNext())
					{
						token = scanner9.next();
						
						if(i==1)
						{
							token = token.trim();
							
							if (token.compareTo("DONE")==0)
							{
								done=false;
								
								// collect every non-blank line of the eight row lines
								int rangeSum=0;
								for(int j=0;j<8;j++)
								{
									char[]z=DataSampler.screenGrid[j+6];
									if(z[2]!=' ')
									{
										rows.add(String.valueOf(z));
										rangeSum++;
										rowTotal++;
									}
								}
								rowCounts.add(rangeSum);
								ScanWindow.refreshRows();
								
								// Defaults to true when the preference was never set.
								if (Registration.preferences.getBoolean("automaticStgFileGen", true))
								{
									DataSampler.stopSampling();
									
									// Both runnables go to the UI thread in this order, so the
									// progress dialog is requested before the transfer-mode task
									// is executed there.
									RemoteControl.instance.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											RemoteControl.syncDialog = ProgressDialog.show(RemoteControl.instance, RemoteControl.instance.getString(R.string.alert),
											RemoteControl.instance.getString(R.string.preparing_download) + " " + AGIApplication.vmLocator.gpsLogViewModel().getLogPath() + ".zip", true, false, null);
										}
									});
									final SwitchToTransferModeTask mSwitchToTransferModeTask = new SwitchToTransferModeTask();
									RemoteControl.instance.runOnUiThread(() -> { executeTask(mSwitchToTransferModeTask); });
								}
								ScanFinisher.finish();
								DataSampler.dataToolsInitialized = true;
							}
						}
					}
				}
			}
			// Skipped when an exception occurs, so the next call compares against the last count
			// that parsed cleanly.
			previousCount=currentCount;
			lastProgress=progress;
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}
	
	public static void resetFlag()
	{
		flagSet=false;
	}
}
