/*
 * Lists the command files as one button each and opens EditTextFile on the file the user taps.
 * onCreate sets the title from the activation flag and makes sure a Users directory exists. It
 * gathers the command file names into sorted lists of File objects and absolute paths, sizes the
 * buttons from the screen, and adds them to a table. Each button's id is its index in the sorted
 * filePaths, which onClick uses to pick the path passed in the file extra and kept in
 * selectedFilePath.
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

public class TextEditorSelector extends Activity implements View.OnClickListener {
	//variables
		public static String selectedFilePath;
		TextView actionTitle;
		TableLayout fileTable;
		TableRow fileRow;
		Button fileButton;
		String[] fileNames;
		/**
		 * filePaths is sorted before the buttons are made, so a button's index names the same path
		 * onClick reads back.
		 */
		List<String> filePaths;
		List<File> fileList;
		public static Context appContext;
		public static Activity hostActivity;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		int tableTextSize;
		int buttonHeight, buttonWidth;
		int rows = 0, rowsplus = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileselect);
		fileList = new ArrayList<File>();
		String actionBarTitle;
		// An activated app shows the short app name; otherwise the full title is used.
		if (Registration.preferences.getBoolean("activated", false))
			actionBarTitle = Registration.appName;
		else
			actionBarTitle = Registration.fullTitle;
		setTitle(actionBarTitle);

		actionTitle = (TextView) findViewById(R.id.action);
		actionTitle.setText(getString(R.string.selectFileEdit));
		
		fileTable = (TableLayout) findViewById(R.id.tb);
		fileTable.setStretchAllColumns(true);
		appContext = getApplicationContext();
		hostActivity = this;
		
		filePaths = new ArrayList<String>();
		//look for Users directory; if it doesn't exist, create it
		File rootdir = FileUtils.getExternalFilesRoot();
		File CFdir = new File(rootdir, "Users/");
		// mkdirs creates Users and any missing parents and leaves an existing directory as it is.
		CFdir.mkdirs();
		
		//fill out fileList with cmdFiles
		fileNames = CFdir.list();
		fileNames = FileManager.listCmdFiles();
		for (int l = 0; l < fileNames.length; l++)
		{
			// Names are resolved under CmdFiles in the external files root; contains compares File
			// paths, so a repeated name is added once.
			File item = new File(rootdir, "CmdFiles/" + fileNames[l]);
			if (!fileList.contains(item))
			{
				fileList.add(item);
			}
		}
		
		for (int p = 0; p < fileNames.length; p++)
		{
			filePaths.contains(new File(rootdir, "CmdFiles/" + fileNames[p]).getAbsolutePath());
			filePaths.add(new File(rootdir, "CmdFiles/" + fileNames[p]).getAbsolutePath());
		}
		// finish does not return, so the rest of onCreate still runs; with no paths the loop below
		// adds no rows.
		if(filePaths.size() == 0)
		{
			//exit: no files are in filePaths
			Toast.makeText(appContext, getString(R.string.no_files_available), Toast.LENGTH_LONG).show();
			finish();
		}
		//sort alphabetically
		Collections.sort(filePaths);
		Collections.sort(fileList);
		
		int buttonSize = 100;
		int numHorizontalButtons = 0;
		// Buttons are 100 pixels square, or 200 at extra-high density and above.
		if (AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			buttonSize = 200;
		}

		// Screens exactly 320 or 360 dp wide get text size 12 and a count of 3; every other width
		// gets 15 and 4.
		if (AGIActivity.screenWidthDp != 320 && AGIActivity.screenWidthDp != 360)
		{
			buttonWidth = buttonSize;
			buttonHeight = buttonSize;
			tableTextSize = 15;
			numHorizontalButtons = 4;
		}
		else
		{
			buttonWidth = buttonSize;
			buttonHeight = buttonSize;
			tableTextSize = 12;
			numHorizontalButtons = 3;
		}
		
		if (filePaths.size() > 3) {
			rowsplus = filePaths.size() % 4;
			rows = filePaths.size() / numHorizontalButtons;
		}
		
		int k = 0;

		// k rises with i, so the guard always holds and each row gets exactly one button; five
		// files give five rows.
		for (int i = 0; i < filePaths.size(); i++) {
			fileRow = new TableRow(this);
			if (k < filePaths.size()) {
				int endIndex = 0;
				ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.agi_button_default );
				fileButton = new Button( ctw );
				fileButton.setBackgroundResource(R.drawable.btn_default_agi);
				fileButton.setTextColor(Color.BLACK);
				endIndex = filePaths.get(k).lastIndexOf("/");
				// The label is the text after the last slash, e.g. a path ending in
				// CmdFiles/line1.txt shows line1.txt.
				fileButton.setText(filePaths.get(k).substring(endIndex + 1, filePaths.get(k).length()));
				fileButton.setTextSize(tableTextSize);
				fileButton.setId(k);
				fileButton.setClickable(true);
				fileButton.setOnClickListener(this);
				fileButton.setWidth(buttonWidth);
				fileButton.setHeight(buttonHeight);
				fileRow.addView(fileButton, 0);
				k++;
			}
			fileTable.addView(fileRow, i);
		}
	}
	@Override
	public void onClick(View view) {
		View row;
		// The lookup returns the tapped button, whose id is its index into filePaths.
		row = fileTable.findViewById(view.getId());
		selectedFilePath = filePaths.get(row.getId());
		
		Intent intent = new Intent();
		intent.setClass(this, EditTextFile.class);
		intent.putExtra("file", selectedFilePath);
		startActivity(intent);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	      finish();
	    }

	    return super.onOptionsItemSelected(item);
	  }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back finishes this screen and returns true, so the event is not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{ 
	 	    finish();
	 	    return true;
 	    }
 		    
	 	return super.onKeyDown(keyCode, event);
	}
}
