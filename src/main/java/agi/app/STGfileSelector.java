/*
 * Builds a screen of file buttons from the app's external storage folders and opens the tapped
 * file in a plotting or viewing activity. onCreate reads the mode from the "action" extra into a
 * static field. It then gathers File objects from the StgFiles, Users, PoiFiles, GpsFiles and Maps
 * folders, and in view mode also from CmdFiles, into one list. It filters that list by mode, sorts
 * it, and adds one button per file whose id is that file's index in the list. onClick maps a
 * button id back to the list, stores the absolute path in the static selectedFilePath and starts
 * the next activity with it, so the list must not change once the buttons exist.
 */
package agi.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.device.FileUtils;

import com.agi.app.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class STGfileSelector	extends Activity			implements View.OnClickListener
	{
	/**
	 * Scratch array reused for the names returned by each directory listing; every listing step in
	 * onCreate overwrites it.
	 */
	String[] entryNames;
	
	/**
	 * Absolute path of the last tapped file, kept static so getSelectedFileName and other classes
	 * can read it after this screen starts the next activity.
	 */
	public static String selectedFilePath;
	
	TableLayout tableLayout;
	TableRow    tableRow;
	
	TextView actionLabel;
	
	/**
	 * Files shown on screen; after the final sort, each file's position equals the id of its
	 * button, which onClick relies on.
	 */
	List<File> files;

	/**
	 * Mode string from the "action" extra; being static, a launch without extras reuses the
	 * previous value, and it must be non-null before onCreate reaches its first mode test.
	 */
	public static String action;
	
	public static Context appContext; 

	String[] gpsFileNames;
	String[] poiFileNames;
	String[] userFileNames;
	String[] mapFileNames;
	
	Button button;
	
	/**
	 * Returns the part after the last slash, e.g. "/root/Users/site1/line1.stg" gives "line1.stg";
	 * a path with no slash gives lastIndexOf -1 and so the whole string. Requires selectedFilePath
	 * to be set by an earlier click.
	 */
	public static String getSelectedFileName()
		{		
		int startIndex = selectedFilePath.lastIndexOf("/");
		
		return  selectedFilePath.substring(startIndex + 1, selectedFilePath.length()); 	
		}
	
	@Override
	public void onClick(View v)
		{
		// The clicked view's id is the index into files set by onCreate, so the id of the found
		// view picks the file.
		View button = tableLayout.findViewById(v.getId());
		
		File aFile = files.get(button.getId());
		
		selectedFilePath = aFile.getAbsolutePath();
		
		Intent intent;
			
		// Only the exact mode "pseudo" goes to Plotting; every other mode, including "view", opens
		// ViewSTG, and both receive the path under "selFile".
		if(action.compareTo("pseudo") == 0)
			{
			intent = new Intent();
			
			intent.putExtra("selFile", 	selectedFilePath);

			intent.setClass(this, Plotting.class);
			
			startActivity(intent);	
			}
		else
			{	
			intent = new Intent();
			
			intent.putExtra("selFile", 	selectedFilePath);

			intent.setClass(this, ViewSTG.class);
			
			startActivity(intent);
			}
		}
		
	@Override
	
	public void onCreate(Bundle savedInstanceState)
	
		{
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.fileselect);
		
		files = new ArrayList<File>();
		
		String appName;
		
		// Activated installs show the short app name, others the full title; the flag reads as
		// false when it was never stored.
		appName = Registration.preferences.getBoolean("activated", false) == true ? Registration.appName : Registration.fullTitle;
		
		setTitle(appName);
	
		actionLabel = (TextView)findViewById(R.id.action);
		
		tableLayout = (TableLayout)findViewById(R.id.tb);
		
		tableLayout.setStretchAllColumns(true);
		
		// When the intent carries no extras, action keeps its earlier static value.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
			{
			action = extras.getString("action");
			}
			
		appContext = getApplicationContext();
			
		File externalFilesRoot = FileUtils.getExternalFilesRoot();
		
				
		// Pseudo plotting a STG file
			
		if(action.contains("pseudo") == true)
			{			
			File aFile;	
			
			// Pseudo mode starts with every entry of StgFiles, then adds .stg files found one
			// level below Users.
			File stgDir = new File(externalFilesRoot, "StgFiles/");
			
			// mkdirs creates the folder on first run so list() returns an array instead of null
			// for a missing directory.
			stgDir.mkdirs();
			
			if(stgDir.isFile() == false)
				{
				stgDir.mkdirs();
				entryNames = stgDir.list();
				}
			else
				entryNames = stgDir.list();	
		
			// list() gives bare names, so each is joined back to its directory to form a File.
			for(int n = 0; n < entryNames.length; n++)
				{
				aFile = new File(stgDir, entryNames[n]);
		
				files.add(aFile);
				}
				
				
			File usersDir = new File(externalFilesRoot, "Users/");
			
			usersDir.mkdirs();
			
			if(usersDir.isFile() == false)
				{
				usersDir.mkdirs();
				entryNames = usersDir.list();
				}
			else
				entryNames = usersDir.list();	
			
			File subUserDir;

			for(int n1 = 0; n1 < entryNames.length; n1++)
				{
				subUserDir = new File(usersDir, entryNames[n1]);
				
				// list() returns null for an entry of Users that is a plain file, which the null
				// test in the inner loop skips.
				userFileNames = subUserDir.list();
			
				for(int n2 = 0; userFileNames != null && n2 < userFileNames.length; n2++)
					{
					// we get all .stg
				
					if(userFileNames[n2].contains(".stg") == true && userFileNames[n2].contains(".stg.bin") == false)
						{
						// Counts listed files whose full path contains this name as a substring;
						// the file is added only when none match, so a name already listed from
						// StgFiles is not added again from a user folder.
						int cnt = 0; 
				
						for(int m = 0; m < files.size(); m++)
							{
							aFile = files.get(m);
						
							if(aFile.getAbsolutePath().contains(userFileNames[n2]) == true)
								cnt++;
							}
					
						if(cnt == 0)
							{
							aFile = new File(subUserDir, userFileNames[n2]);
		
							files.add(aFile);
							}
						}
					}	
				}
			}
		else	// view mode
			{		
			File aFile;	
			
			// View mode adds every file in each subfolder of Users unfiltered; unwanted types are
			// removed after the shared folders are read.
			File usersDir = new File(externalFilesRoot, "Users/");
			
			usersDir.mkdirs();
			
			if(usersDir.isFile() == false)
				{
				usersDir.mkdirs();
				entryNames = usersDir.list();
				}
			else
				entryNames = usersDir.list();	
			
			File subUserDir;

			for(int n1 = 0; n1 < entryNames.length; n1++)
				{
				subUserDir = new File(usersDir, entryNames[n1]);
				
				userFileNames = subUserDir.list();
			
				for(int n2 = 0; userFileNames != null && n2 < userFileNames.length; n2++)
					{
					aFile = new File(subUserDir, userFileNames[n2]);
		
					files.add(aFile);
					}
				}
			}	
						
			// we get PoiFiles
			
			File poiDir = new File(externalFilesRoot, "PoiFiles/");
			
			// PoiFiles, GpsFiles and Maps are read in both modes, and from Maps only names
			// containing ".map" are kept.
			if(poiDir.isFile() == false)
				{
				poiDir.mkdirs();
			
				poiFileNames = poiDir.list();
				}
			else
				poiFileNames = poiDir.list();	
		
			for(int n = 0; n < poiFileNames.length; n++)
				{
				File aFile = new File(poiDir, poiFileNames[n]);
		
				files.add(aFile);
				}				
				
			// we get GpsFiles 
			
			File gpsDir = new File(externalFilesRoot, "GpsFiles/");
							
			if(gpsDir.isFile() == false)
				{
				gpsDir.mkdirs();
			
				gpsFileNames = gpsDir.list();
				}
			else
				gpsFileNames = gpsDir.list();	
			
			for(int j = 0; j < gpsFileNames.length; j++)
				{
				File aFile = new File(gpsDir, gpsFileNames[j]);
			
				files.add(aFile);
				}
			
				
			// we get Maps
				
			File mapDir = new File(externalFilesRoot, "Maps");
			
			if(mapDir.isFile() == false)
				{
				mapDir.mkdirs();
			
				mapFileNames = mapDir.list();
				}
			else
				mapFileNames = mapDir.list();
								
			for(int n = 0; n < mapFileNames.length; n++)
				{
				if(mapFileNames[n].contains(".map") == true)
					{
					File aFile = new File(mapDir, mapFileNames[n]);
		
					files.add(aFile);
					}
				}
									
			// Keeps only paths containing ".stg" but not ".stg.bin". Removing at y shifts the next
			// file into slot y, so y-- makes the loop check that slot again: for [a.gps, b.stg],
			// a.gps is removed at 0, y steps back to -1, and the next pass finds b.stg at 0 and
			// keeps it.
			if(action.compareTo("pseudo") == 0)
				{	
				for(int y = 0; y < files.size(); y++)
					{
					if(files.get(y).getAbsolutePath().contains(".stg") == true && files.get(y).getAbsolutePath().contains(".stg.bin") == false)
						continue;
					else
						{
						files.remove(y);
						
						y--;
						}
					}
					
	 			Collections.sort(files);
				}			
				
			// The view filter drops .stg.bin and .cmd.bin files, then appends files from CmdFiles,
			// StgFiles and the three shared folders that are not already listed.
			if(this.action.compareTo("view") == 0)
				{
				for(int y = 0; y < files.size(); y++)
					{
					if(files.get(y).getAbsolutePath().contains(".stg.bin") == false && files.get(y).getAbsolutePath().contains(".cmd.bin") == false)
						continue;
					else
						{
						files.remove(y);
						
						y--;
						}
					}	
					
				// we get CmdFiles 
			
				File cmdDir = new File(externalFilesRoot, "CmdFiles/");
			
				// CmdFiles is not created here, so a missing folder yields null, which the loop
				// condition handles.
				entryNames = cmdDir.list();
		
				for(int j = 0; entryNames != null && j < entryNames.length; j++)
					{
					File aFile = new File(cmdDir, entryNames[j]);
				
					int cnt = 0;
				
					for(int m = 0; m < files.size(); m++)
						{
						File cmdFile = files.get(m);
					
						// A Cmd file is added only if no file already listed has the same
						// name.
						if(cmdFile.getName().equals(entryNames[j]) == true)
							cnt++;
						}
					
					if(cnt == 0)
						files.add(aFile);		
					}
					
				// we get StgFiles
				
				File stgDir = new File(externalFilesRoot, "StgFiles/");
				
				entryNames = stgDir.list();
		
				for(int j = 0; entryNames != null && j < entryNames.length; j++)
					{
					File aFile = new File(stgDir, entryNames[j]);
				
					int cnt1 = 0;
				
					for(int m = 0; m < files.size(); m++)
						{
						File stgFile = files.get(m);
					
						// StgFiles entries use the same substring test on full paths as pseudo
						// mode, while the CmdFiles entries above are matched on exact file names.
						if(stgFile.getAbsolutePath().contains(entryNames[j]) == true)
							cnt1++;
						}
					
					if(cnt1 == 0)
						files.add(aFile);		
					}
					
								
				// we get PoiFiles
			
				File poiDir1 = new File(externalFilesRoot, "PoiFiles/");
							
				poiFileNames = poiDir1.list();
			
				for(int n = 0; n < poiFileNames.length; n++)
					{
					File aFile = new File(poiDir1, poiFileNames[n]);
					
					// contains compares paths through File.equals, so a file is added again only
					// when its path is no longer in the list, for instance after the filter above
					// removed it.
					if(files.contains(aFile) == false)				
						files.add(aFile);
					}				
						
				// we get GpsFiles 
			
				File gpsDir1 = new File(externalFilesRoot, "GpsFiles/");
							
				gpsFileNames = gpsDir1.list();
			
				for(int j = 0; j < gpsFileNames.length; j++)
					{
					File aFile = new File(gpsDir1, gpsFileNames[j]);
					
					if(files.contains(aFile) == false)				
						files.add(aFile);
					}
			
					
				// we get Maps
					
				File mapDir1 = new File(externalFilesRoot, "Maps");
							
				mapFileNames = mapDir1.list();
									
				for(int n = 0; n < mapFileNames.length; n++)
					{
					if(mapFileNames[n].contains(".map") == true)
						{					
						File aFile = new File(mapDir1, mapFileNames[n]);
						
						if(files.contains(aFile) == false)				
							files.add(aFile);
						}
					}
				}
				
			// An empty list shows a mode-specific message and closes the screen without building
			// any buttons.
			if(files.size() == 0)					
				{	
				String alert;	
				
				if(action.compareTo("pseudo") == 0)		
					{			
					alert = getString(R.string.noSTG);
					}
				else
					{
					alert = getString(R.string.noCRSSTG);
					}	
				
			
				Toast.makeText(getApplicationContext(), alert, Toast.LENGTH_LONG).show();
				finish();
				}
			else
				{ 
				// Sorting must come before the buttons are built, since each button id is the
				// file's index in this sorted order.
				Collections.sort(files);
			
				String prompt = getString(R.string.selectfile);
		
				if(this.action.compareTo("view") == 0)
					{
					prompt = getString(R.string.selectFileView);
					}
				else
					if(this.action.compareTo("pseudo") == 0)
						{
						prompt = getString(R.string.selectStgFilePlot);
						}
				
				actionLabel.setText(prompt);
									
			
				int buttonWidth;
				int buttonHeight;
				
				float textSize;
				
				// Buttons are 200 by 200 pixels on extra-high-density screens and above, 100 by
				// 100 otherwise; the density comes from AGIActivity.
				if(AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
					{
					buttonWidth 	= 200;
					buttonHeight 	= 200;
					}
				else
					{
					buttonWidth 	= 100;
					buttonHeight 	= 100;
					}
				
				int maxColumns;
							
				// Screens reported as 320 or 360 dp wide get 12 sp button text, all others 15 sp.
				if(AGIActivity.screenWidthDp == 320 || AGIActivity.screenWidthDp == 360) 
					{
					maxColumns 	= 3;
					textSize 	= 12.0f;
					}
				else
					{
					maxColumns	= 4;
					textSize 	= 15.0f;
					}
				
				int rows;
				int cols;
				
				if(files.size() > 3)
					{ 
					rows = files.size() % 4;
			
					cols = files.size() / maxColumns;
					}
						
				// we create a Button for each file, one per row
				
				int fileCounter = files.size();
				
				// Each file gets its own TableRow holding one button, so the table has a single
				// column; k advances with i, and both index files.
				for(int k = 0, i = 0; i < fileCounter; i++)
					{   
					tableRow = new TableRow(this);

					if(k < files.size())
						{
						ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.agi_button_default);
						button = new Button(cw);			 
						
						button.setBackgroundResource(R.drawable.btn_default_agi);    	
						 
						button.setTextColor(Color.BLACK);
						
						int startIndex = files.get(k).getAbsolutePath().lastIndexOf("/");
		
						// The label is the name after the last slash, the same way
						// getSelectedFileName cuts the path.
						button.setText(files.get(k).getAbsolutePath().substring(startIndex + 1, 
																								files.get(k).getAbsolutePath().length())); 
				
						button.setTextSize(textSize);
				
						// This id is the file index that onClick uses to look the file up again.
						button.setId(k); 	
				
						button.setClickable(true);
				
						button.setOnClickListener(this);
						
						button.setWidth(buttonWidth);
	
						button.setHeight(buttonHeight);
				
						tableRow.addView(button, 0);
				
						k++;
						}			
							
					tableLayout.addView(tableRow, i);
					}
				}	
		}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	
		{			
		switch(item.getItemId())
			{
			// Home finishes the screen, but the item is still passed on to the superclass.
			case android.R.id.home:
				finish();
			}
			
		return super.onOptionsItemSelected(item);
		}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)	
		{ 		   
		 // Back closes this screen without passing the event on.
		 if (keyCode == KeyEvent.KEYCODE_BACK)
			{
		 	finish();
			
			return true;
			}
 		 else 
        	return super.onKeyDown(keyCode, event);	
		}

	@Override
	public void onRestart()	
		{
		super.onRestart();		
		}
	}
