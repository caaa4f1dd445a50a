/*
 * Settings menu screen whose buttons open preference, location, bug report and connection screens,
 * rerun a license check, or test the current Wi-Fi network. onCreate stores this activity in
 * static fields, resets the connection flags, gets the WifiManager that the Wi-Fi check in onClick
 * needs, and wires the buttons. onClick either returns after an in-place action or builds an
 * intent and starts it at the end.
 */
package agi.app;

import app.instrument.LicenseCheckTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.agi.app.base.R;

public class Settings	extends Activity	implements View.OnClickListener
	{
	public static EditText	instrumentTypeEdit;
	public static EditText	serialNumberEdit;
	public static EditText	firmwareVersionEdit;
	
	public static Context	context;
	public static Activity	activity;
	
	private static InputMethodManager	inputMethodManager;
	
	public static WifiManager	wifiManager;
	
	static ConnectivityManager	connectivityManager;
	
	static NetworkInfo	networkInfo;
	static WifiInfo	wifiInfo;
	
	static String ssid;
	
	/**
	 * Set by the Wi-Fi check: true when an active network exists and is connected or connecting.
	 */
	public static boolean connected;
	
	/**
	 * Set by the Wi-Fi check: false only when the SSID was read without error, is non-null and,
	 * with its quotes stripped, equals the "ssid" preference.
	 */
	public static boolean notOnTargetWifi;
	
	private static String	quoteChar = "\"";
	
	@Override
	public void onClick(View v)
		{
		Intent	intent = null;
		
		switch(v.getId())
			{
			case R.id.preferences:
				intent = new Intent();
	                
				intent.setClass(this, ChangePreferences.class);
		
				intent.putExtra("caller", 1);
				
				break;
				
			case R.id.gps:
				intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				
				break;			
				
			case R.id.bug_report:
				intent = new Intent();
	                
				intent.setClass(this, SubmitBugReport.class);
		
				break;	

			case R.id.calib:		
				// This case is reachable only when the wifiEnabled preference was on in onCreate,
				// since only then does the calibration button get this listener.
				AGIActivity.transferDataEnabled = true;
			
				intent = new Intent();		
				intent.setClass(this, Connection.class);
			
				break;	
			
			case R.id.refresh_options:
				LicenseCheckTask	lct = new LicenseCheckTask();
				// Starts the license check task with no arguments and returns, so no activity is
				// started.
				lct.execute(new String[0]);
				
				return;
				
			case R.id.wifi_settings:
				connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
				
				networkInfo = connectivityManager.getActiveNetworkInfo();
				
				// check connections
				
				connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
	
				// wifiManager is obtained in onCreate, so this case depends on onCreate having
				// run.
				wifiInfo = wifiManager.getConnectionInfo();
				
				notOnTargetWifi = false;
				
				try
					{						
					if(wifiInfo != null)
						ssid = wifiInfo.getSSID();
					}
				catch(Exception e)
					{
					// Any failure while reading the SSID counts as not being on the target
					// network.
					notOnTargetWifi = true;
					}
				finally
					{
					if(notOnTargetWifi == false && ssid != null)
						{
						// the SSID may be reported between quotes
						if(ssid.contains(quoteChar) == true)
							{	
							// Drops the first and last characters, so a name reported with quotes
							// around Lab becomes Lab.
							ssid = ssid.substring(1, ssid.length());
						
							ssid = ssid.substring(0, ssid.length() - 1);
							}
			
						// Compares with the saved "ssid" preference, which falls back to a
						// built-in name when unset; a null SSID also counts as off target.
						if(ssid.compareTo(Registration.preferences.getString("ssid", "SuperSting")) == 0)
							notOnTargetWifi = false;
						else
							notOnTargetWifi = true;
						}
					else
						notOnTargetWifi = true;
					}			
				
				return;
				
			default:
		
				return;			
			}
		
		// Only the preferences, gps, bug report and calib cases break out of the switch to reach
		// here; every other case returns first.
		startActivity(intent);
		}
		
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.settings);
		
		String appName;

		appName = Registration.preferences.getBoolean("activated", false) == true ? Registration.appName : Registration.fullTitle;

		
		setTitle(appName);
		
		// Static references let other classes reach this screen's context and activity while it
		// exists.
		context = this;
		activity = this;
			
		connected = false;
		notOnTargetWifi = false;
			
		wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
		 
		 Button buttonCalib = (Button)findViewById(R.id.calib);
		 
		 // Without the wifiEnabled preference the calibration button gets no listener and does
		 // nothing when tapped.
		 if(Registration.preferences.getBoolean("wifiEnabled", false) == true)
			buttonCalib.setOnClickListener(this);
		 
		Button preferencesButton = (Button)findViewById(R.id.preferences);
		preferencesButton.setOnClickListener(this);

		Button 	gpsButton = (Button)findViewById(R.id.gps);
		gpsButton.setOnClickListener(this);
		
		Button buttonBug = (Button)findViewById(R.id.bug_report);
		buttonBug.setOnClickListener(this);

		Button buttonRefreshOptions = (Button)findViewById(R.id.refresh_options);
		buttonRefreshOptions.setOnClickListener(this);
		 	
		instrumentTypeEdit = (EditText)findViewById(R.id.instrumentType);
		serialNumberEdit = (EditText)findViewById(R.id.serialNumber);
		firmwareVersionEdit = (EditText)findViewById(R.id.firmwareVersion);
				
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		// Asks the input method to hide the soft keyboard for each of the three instrument fields.
		inputMethodManager.hideSoftInputFromWindow((instrumentTypeEdit.getWindowToken()), 0);
		inputMethodManager.hideSoftInputFromWindow((serialNumberEdit.getWindowToken()), 0);
		inputMethodManager.hideSoftInputFromWindow((firmwareVersionEdit.getWindowToken()), 0);		
		}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)	
		{			
		switch(item.getItemId())
			{
			case android.R.id.home:
				finish();
			}
			
		return super.onOptionsItemSelected(item);
		}
		
	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent event)	
		{ 		   
		 // Back finishes the screen and reports the key as handled, so the superclass never sees
		 // it.
		 if (keyCode == KeyEvent.KEYCODE_BACK)
		 	{
			finish();
			
			 return true;
		 	}
		 
 		 else
 		 	{
        	 return super.onKeyDown(keyCode, event);	
 		 	}	
		}
	}
