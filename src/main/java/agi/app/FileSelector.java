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
	
	protected void createButtons() {
		
		// Clearing first lets this be called again after sending without adding duplicate rows,
		// and every button starts black.
		buttonTable.removeAllViews();
		
		for (int i = 0; i < fileCount; i++) {
			
			row = new TableRow(this);
			ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.agi_button_default);
			fileButton = new Button(context);
			fileButton.setBackgroundResource(R.drawable.btn_default_agi);
			fileButton.setTextColor(Color.BLACK);
			fileButton.setText(fileNames.get(i));

			fileButton.setTextSize(textSize);
			// The id is the button's index into fileNames. onClick treats any view other than
			// send_email as a file button with this index.
			fileButton.setId(i);
			fileButton.setClickable(true);
			fileButton.setOnClickListener(this);
			fileButton.setWidth(buttonWidth);
			fileButton.setHeight(buttonHeight);
			row.addView(fileButton);
			buttonTable.addView(row, i);
		}
	}
	
	protected void resetSelection() {
		selectedIds = new ArrayList<Integer>();
	}
	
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
			
			if (!selectedIds.contains(v.getId())) {
				
				selectedIds.add(v.getId());
				
				((Button) buttonTable.findViewById(v.getId())).setTextColor(Color.RED);
				
			} else {
				
				// indexOf turns the id into a position so the element is removed, not the value
				// taken as a position. For example, with selectedIds [4, 1], clicking id 1 removes
				// position 1 and leaves [4].
				selectedIds.remove(selectedIds.indexOf(v.getId()));
				
				((Button) buttonTable.findViewById(v.getId())).setTextColor(Color.BLACK);
				
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.email_file_select);
		setTitle(Registration.preferences.getBoolean("activated", false) ?
				Registration.appName : Registration.fullTitle);
		
		primaryList = new ArrayList<String>();
		secondaryList = new ArrayList<String>();

		tertiaryList = new ArrayList<String>();
		quaternaryList = new ArrayList<String>();
		quinaryList = new ArrayList<String>();

		senaryList = new ArrayList<String>();
		septenaryList = new ArrayList<String>();
		octonaryList = new ArrayList<String>();

		selectedIds = new ArrayList<Integer>();
		
		buttonTable = (TableLayout) findViewById(R.id.tb);
		buttonTable.setStretchAllColumns(true);
		sendEmailButton = (ImageButton) findViewById(R.id.send_email);
		sendEmailButton.setOnClickListener(this);
		
		primaryFiles = FileManager.listZipFiles();
		for (int i = 0; i < primaryFiles.length; i++) {
			primaryList.add(primaryFiles[i]);
		}
		
		secondaryFiles = FileManager.listCmdFiles();
		for (int i = 0; i < secondaryFiles.length; i++) {
			secondaryList.add(secondaryFiles[i]);
		}

		quaternaryFiles = FileManager.listStgFiles();
		for (int i = 0; i < quaternaryFiles.length; i++) {
			quaternaryList.add(quaternaryFiles[i]);
		}
		
		tertiaryFiles = FileManager.listCrsFiles();
		for (int i = 0; i < tertiaryFiles.length; i++) {
			tertiaryList.add(tertiaryFiles[i]);
		}

		quinaryFiles = FileManager.listGpsFiles();
		for (int i = 0; i < quinaryFiles.length; i++) {
			quinaryList.add(quinaryFiles[i]);
		}

		senaryFiles = FileManager.listDepFiles();
		for (int i = 0; i < senaryFiles.length; i++) {
			senaryList.add(senaryFiles[i]);
		}

		septenaryFiles = FileManager.listPoiFiles();
		for (int i = 0; i < septenaryFiles.length; i++) {
			septenaryList.add(septenaryFiles[i]);
		}

		octonaryFiles = FileManager.listMapFiles();
		for (int i = 0; i < octonaryFiles.length; i++) {
			octonaryList.add(octonaryFiles[i]);
		}
		
		int primarySize = primaryList.size();
		int	secondarySize = secondaryList.size();
		int	quaternarySize = quaternaryList.size();
		int	tertiarySize = tertiaryList.size();
		int quinarySize = quinaryList.size();
		int	senarySize = senaryList.size();
		int	septenarySize = septenaryList.size();
		int	octonarySize = octonaryList.size();
		
		// This sum equals fileNames.size(), and createButtons relies on it as its loop bound.
		fileCount = primarySize + secondarySize + tertiarySize + quaternarySize
				+ quinarySize	+ senarySize + septenarySize + octonarySize;
		
		fileNames = new ArrayList<String>();
	
		// The order appended here, not the order read above, fixes each file's index. A button's
		// id and every entry in selectedIds is a position in this list, so reordering these loops
		// changes which file Email receives for a given id.
		for (int i = 0; i < secondarySize; i++) {
			fileNames.add(secondaryList.get(i));
		}
	
		for (int i = 0; i < tertiarySize; i++) {
			fileNames.add(tertiaryList.get(i));
		}
	
		for (int i = 0; i < quaternarySize; i++) {
			fileNames.add(quaternaryList.get(i));
		}
		
		for (int i = 0; i < primarySize; i++) {
			fileNames.add(primaryList.get(i));
		}
	
		for (int i = 0; i < quinarySize; i++) {
			fileNames.add(quinaryList.get(i));
		}

		for (int i = 0; i < senarySize; i++) {
			fileNames.add(senaryList.get(i));
		}

		for (int i = 0; i < septenarySize; i++) {
			fileNames.add(septenaryList.get(i));
		}

		for (int i = 0; i < octonarySize; i++) {
			fileNames.add(octonaryList.get(i));
		}
			
		alertDialog = new AlertDialog.Builder(this).create();

		// These are static, so they are reset each time the activity is created.
		canGoBack = false;
		onRestrictedNetwork = false;
		// The value is in pixels: 200 at 320 dpi or more, otherwise 100. Height matches, so
		// buttons are square.
		buttonWidth = (AGIActivity.densityDpi >= 320) ? 200 : 100;
		buttonHeight = buttonWidth;
		
		// Only screens exactly 320 or 360 dp wide get 12; all others get 15.
		textSize = (AGIActivity.screenWidthDp == 320 ||
				AGIActivity.screenWidthDp == 360) ? (float) 12 : (float) 15;
		
		if (fileCount > 0) {
		
			createButtons();
		
		} else {
			
			Toast.makeText(this, getString(R.string.no_email_files), Toast.LENGTH_LONG).show();
			Toast.makeText(this, getString(R.string.no_email_files), Toast.LENGTH_LONG).show();						
			// With no files, no buttons are built and the table is hidden, leaving only the send
			// button.
			buttonTable.setVisibility(View.GONE);
		}
			
		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
		wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		
		try {
			
			if (wifiInfo != null) {
				
				ssid = wifiInfo.getSSID();
			}
			
		} catch (Exception e) {
			
			// If reading the SSID throws, the network is treated as restricted, and the finally
			// block skips the SSID checks.
			onRestrictedNetwork = true;
			
		} finally {
			
			if (onRestrictedNetwork == false) {
				
				// strip the surrounding quotes from the SSID
				if (ssid != null && ssid.contains(quote)) {
					// This drops the first and last characters, so the quoted "Lab" becomes Lab.
					// The SSID is then compared with the stored "ssid" preference.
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
			// canGoBack becomes true here after 1000 ms whether or not the alert is shown.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					canGoBack = true;
					if (onRestrictedNetwork) {					
						runOnUiThread(new Runnable() {
							public void run() {
								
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
	    if (keyCode == KeyEvent.KEYCODE_BACK) {	    	
	        // Until the timer sets canGoBack, back is neither handled here nor passed to super.
	        // The key is ignored for the first second.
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
	
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}
	
	TableLayout buttonTable;
	Button fileButton;
	ImageButton sendEmailButton;
	TableRow row;
	protected ArrayList<String> fileNames;
	
	protected float textSize = 12.0F;
	protected int buttonWidth;
	protected int buttonHeight;
	
	private static boolean canGoBack, onRestrictedNetwork, connected;
	private static String quote = "\"";
	
	static ConnectivityManager connectivityManager; 
	static NetworkInfo networkInfo;
	static WifiInfo wifiInfo;
	static WifiManager wifiManager;
	static String ssid;
	
	private static ArrayList<Integer> selectedIds;
	private static int fileCount;
	public static String[] primaryFiles;
	public static String[] secondaryFiles, tertiaryFiles, quaternaryFiles, quinaryFiles, senaryFiles, septenaryFiles, octonaryFiles;
	private static List<String> primaryList, secondaryList, tertiaryList, quaternaryList, quinaryList, senaryList, septenaryList, octonaryList;
	public static AlertDialog alertDialog;
	
}
