/*
 * Lists the files returned by FileManager's eight list calls as a column of toggle buttons, then
 * hands the full name list and the chosen button ids to the Email activity. onCreate gathers the
 * names into fileNames in a fixed order, and createButtons gives each button its name's index as
 * its view id, so each selected id is a position in fileNames. onClick toggles ids in the static
 * selectedIds and colours the button text red or black; the send button starts Email, clears the
 * selection and redraws. onCreate also reads the Wi-Fi SSID, and after one second a Timer task
 * unlocks the back key and shows a warning if the network counts as restricted.
 */
package agi.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.agi.app.base.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// select which files to attach in an email
public class FileSelector extends Activity implements View.OnClickListener {
	
	protected ArrayList<String> getFileNames() {
		return fileNames;
	}
	
	protected ArrayList<Integer> getSelectedIds() {
		return selectedIds;
	}
	
	/**
	 * Rebuilds the table from scratch with one row and one button per file, so calling it again
	 * also turns every red highlight back to black; it reads fileCount entries of fileNames, which
	 * onCreate fills from the same lists that fileCount is summed from.
	 */
	protected void createButtons() {
		
		buttonTable.removeAllViews();
		
		for (int i = 0; i < fileCount; i++) {
			
			row = new TableRow(this);
			// Wrapping the activity in the agi_button_default style gives the new Button that
			// style's attributes, and the background, colour and size set below override them.
			ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.agi_button_default);
			fileButton = new Button(context);
			fileButton.setBackgroundResource(R.drawable.btn_default_agi);
			fileButton.setTextColor(Color.BLACK);
			fileButton.setText(fileNames.get(i));

			fileButton.setTextSize(textSize);
			// The id is the index into fileNames; onClick's toggling and the ids sent to Email
			// both depend on this.
			fileButton.setId(i);
			fileButton.setClickable(true);
			fileButton.setOnClickListener(this);
			fileButton.setWidth(buttonWidth);
			fileButton.setHeight(buttonHeight);
			row.addView(fileButton);
			buttonTable.addView(row, i);
		}
	}
	
	/**
	 * Starts a fresh empty list, so the next pick after sending begins with nothing selected.
	 */
	protected void resetSelection() {
		selectedIds = new ArrayList<Integer>();
	}
	
	/**
	 * The send button is recognised by its resource id; any other click comes from a file button
	 * whose id is its fileNames index.
	 */
	public void onClick(View v) {
		
		if (v.getId() == R.id.send_email) {
			
			Intent intent = new Intent(this, Email.class);
			
			// pass the file names to the email activity
			intent.putStringArrayListExtra("FILE_SELECTOR_FILES", getFileNames());
			
			// pass the selected buttons (ids) to the email activity
			intent.putIntegerArrayListExtra("FILE_SELECTOR_SELECTED_FILES", getSelectedIds());
			
			startActivity(intent);
			
			// clear all selections
			resetSelection();
			
			// refresh the buttons to set the highlights to black
			createButtons();
			
		} else {
			
			// Toggle: an id that is not yet in the list is added and turned red, and one that is
			// already there is removed and turned black.
			if (!selectedIds.contains(v.getId())) {
				
				selectedIds.add(v.getId());
				
				((Button) buttonTable.findViewById(v.getId())).setTextColor(Color.RED);
				
			} else {
				
				// Removes by position, because remove(v.getId()) with an int would be taken as an
				// index rather than a value; e.g. with selectedIds [3, 0], clicking button 0 finds
				// it at index 1 and leaves [3].
				selectedIds.remove(selectedIds.indexOf(v.getId()));
				
				((Button) buttonTable.findViewById(v.getId())).setTextColor(Color.BLACK);
				
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.email_file_select);
		// The short app name is used once the activated preference is true, and the full title
		// otherwise.
		setTitle(Registration.preferences.getBoolean("activated", false) ?
				Registration.appName : Registration.fullTitle);
		
		zipList = new ArrayList<String>();
		cmdList = new ArrayList<String>();

		crsList = new ArrayList<String>();
		stgList = new ArrayList<String>();
		gpsList = new ArrayList<String>();

		depList = new ArrayList<String>();
		poiList = new ArrayList<String>();
		mapList = new ArrayList<String>();

		selectedIds = new ArrayList<Integer>();
		
		buttonTable = (TableLayout) findViewById(R.id.tb);
		buttonTable.setStretchAllColumns(true);
		sendEmailButton = (ImageButton) findViewById(R.id.send_email);
		sendEmailButton.setOnClickListener(this);
		
		// Each FileManager call's array is copied into its own list; the code expects an array,
		// possibly empty.
		zipFiles = FileManager.listZipFiles();
		for (int i = 0; i < zipFiles.length; i++) {
			zipList.add(zipFiles[i]);
		}
		
		cmdFiles = FileManager.listCmdFiles();
		for (int i = 0; i < cmdFiles.length; i++) {
			cmdList.add(cmdFiles[i]);
		}

		stgFiles = FileManager.listStgFiles();
		for (int i = 0; i < stgFiles.length; i++) {
			stgList.add(stgFiles[i]);
		}
		
		crsFiles = FileManager.listCrsFiles();
		for (int i = 0; i < crsFiles.length; i++) {
			crsList.add(crsFiles[i]);
		}

		gpsFiles = FileManager.listGpsFiles();
		for (int i = 0; i < gpsFiles.length; i++) {
			gpsList.add(gpsFiles[i]);
		}

		depFiles = FileManager.listDepFiles();
		for (int i = 0; i < depFiles.length; i++) {
			depList.add(depFiles[i]);
		}

		poiFiles = FileManager.listPoiFiles();
		for (int i = 0; i < poiFiles.length; i++) {
			poiList.add(poiFiles[i]);
		}

		mapFiles = FileManager.listMapFiles();
		for (int i = 0; i < mapFiles.length; i++) {
			mapList.add(mapFiles[i]);
		}
		
		int zipSize = zipList.size();
		int	cmdSize = cmdList.size();
		int	stgSize = stgList.size();
		int	crsSize = crsList.size();
		int gpsSize = gpsList.size();
		int	depSize = depList.size();
		int	poiSize = poiList.size();
		int	mapSize = mapList.size();
		
		// fileCount equals the number of names appended to fileNames below; when all eight lists
		// are empty it is 0 and no buttons are built.
		fileCount = zipSize + cmdSize + crsSize + stgSize
				+ gpsSize	+ depSize + poiSize + mapSize;
		
		fileNames = new ArrayList<String>();
	
		// Names are appended in the order cmd, crs, stg, zip, gps, dep, poi, map, not the listing
		// order above; e.g. with 2 cmd files and 1 crs file, the crs file gets button id 2.
		for (int i = 0; i < cmdSize; i++) {
			fileNames.add(cmdList.get(i));
		}
	
		for (int i = 0; i < crsSize; i++) {
			fileNames.add(crsList.get(i));
		}
	
		for (int i = 0; i < stgSize; i++) {
			fileNames.add(stgList.get(i));
		}
		
		for (int i = 0; i < zipSize; i++) {
			fileNames.add(zipList.get(i));
		}
	
		for (int i = 0; i < gpsSize; i++) {
			fileNames.add(gpsList.get(i));
		}

		for (int i = 0; i < depSize; i++) {
			fileNames.add(depList.get(i));
		}

		for (int i = 0; i < poiSize; i++) {
			fileNames.add(poiList.get(i));
		}

		for (int i = 0; i < mapSize; i++) {
			fileNames.add(mapList.get(i));
		}
			
		// Gives alertDialog an initial instance; the timer task replaces it with a configured
		// dialog if it shows the alert.
		alertDialog = new AlertDialog.Builder(this).create();

		// These flags are static and keep their values across instances, so each creation resets
		// them.
		canGoBack = false;
		onRestrictedNetwork = false;
		// Buttons are square: 200 px at extra-high density or above, 100 px otherwise.
		buttonWidth = (AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH) ? 200 : 100;
		buttonHeight = buttonWidth;
		
		// Narrow screens of exactly 320 or 360 dp get 12 sp text; all other widths get 15.
		textSize = (AGIActivity.screenWidthDp == 320 ||
				AGIActivity.screenWidthDp == 360) ? (float) 12 : (float) 15;
		
		// With no files, the table is hidden and the send button remains the only control.
		if (fileCount > 0) {
		
			createButtons();
		
		} else {
			
			Toast.makeText(this, getString(R.string.no_email_files), Toast.LENGTH_LONG).show();
			Toast.makeText(this, getString(R.string.no_email_files), Toast.LENGTH_LONG).show();						
			buttonTable.setVisibility(View.GONE);
		}
			
		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and is connected or connecting.
		connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
		wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		
		// Any exception while reading the SSID marks the network as restricted, and the finally
		// block then skips its SSID checks.
		try {
			
			if (wifiInfo != null) {
				
				ssid = wifiInfo.getSSID();
			}
			
		} catch (Exception e) {
			
			onRestrictedNetwork = true;
			
		} finally {
			
			if (onRestrictedNetwork == false) {
				
				// strip the surrounding quotes from the SSID
				if (ssid != null && ssid.contains(quote)) {
					// Drops the first and last characters whenever a quote appears anywhere in the
					// SSID; e.g. the 5-character quoted name "Lab" becomes the 3-character Lab.
					ssid = ssid.substring(1, ssid.length());
					ssid = ssid.substring(0, ssid.length() - 1);
				}
				
				// an unknown SSID or the instrument's own network counts as restricted
				if (ssid == null ||
						ssid.compareTo(Registration.preferences.getString("ssid", "SuperSting")) == 0) {
					
					onRestrictedNetwork = true;
				}
			} 
		}
		
		// show the alert after a one-second delay
		
		try {
			
			// The task runs on a Timer thread, so the dialog is built through runOnUiThread.
			// canGoBack becomes true here after 1000 ms whether or not the alert is shown, unless
			// the screen is left first: onDestroy cancels the timer.
			alertTimer = new Timer();
			alertTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					canGoBack = true;
					if (onRestrictedNetwork) {					
						runOnUiThread(new Runnable() {
							public void run() {
								
								// Builds the dialog on FileSelector.this, and its OK listener does
								// nothing beyond the dialog's own dismissal.
								alertDialog = new AlertDialog.Builder(FileSelector.this).create();
								alertDialog.setTitle(AGIActivity.appContext2.getString(R.string.alert));
								alertDialog.setMessage(AGIActivity.appContext2.getString(R.string.emailAlert));
								alertDialog.setIcon(R.drawable.icon);
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, AGIActivity.appContext2.getString(R.string.ok),
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int which) {
										return;
									}
								});
								
								alertDialog.show();
							}
						});
					}
				}
			}, 1000); 
			
		} catch (Exception e) {}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Until the timer task sets canGoBack, the back key returns false without finishing; after
	    // that it closes the screen.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {	    	
	        if (canGoBack == true) {
	        	finish();
	        	return true;
	        }
	        else {
	        	return false;
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The action bar's home item closes the screen; other items go to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops the alert task if the screen closes within the one-second delay.
		alertTimer.cancel();
		super.onDestroy();
	}
	
	TableLayout buttonTable;
	Button fileButton;
	ImageButton sendEmailButton;
	TableRow row;
	protected ArrayList<String> fileNames;
	
	protected float textSize = 12.0F;
	protected int buttonWidth;
	protected int buttonHeight;
	
	/**
	 * Static, so these flags are shared by every FileSelector instance and outlive it.
	 */
	private static boolean canGoBack, onRestrictedNetwork, connected;
	private static String quote = "\"";
	
	static ConnectivityManager connectivityManager; 
	static NetworkInfo networkInfo;
	static WifiInfo wifiInfo;
	static WifiManager wifiManager;
	static String ssid;
	
	/**
	 * Static; holds the fileNames indices of the highlighted buttons in click order.
	 */
	private static ArrayList<Integer> selectedIds;
	private static int fileCount;
	public static String[] zipFiles;
	public static String[] cmdFiles, crsFiles, stgFiles, gpsFiles, depFiles, poiFiles, mapFiles;
	private static List<String> zipList, cmdList, crsList, stgList, gpsList, depList, poiList, mapList;
	public static AlertDialog alertDialog;
	private Timer alertTimer;
	
}
