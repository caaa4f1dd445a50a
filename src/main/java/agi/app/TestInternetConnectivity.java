/*
 * Decides whether the device can reach the internet and, if so, opens the contact page under the
 * vendor_web_url preference in a browser, otherwise opens AGIDirectory. onCreate starts a
 * ConnectivityCheckTask. Its onPreExecute, on the UI thread, shows a cancellable progress dialog
 * and sets networkConnected and wrongNetwork from the active network and Wi-Fi SSID.
 * doInBackground probes a test URL to set googleReachable, and onPostExecute reads all three flags
 * to choose the next screen and finish. Cancelling the dialog sets the static cancelled flag,
 * which stops onPostExecute from navigating.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.agi.app.base.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TestInternetConnectivity extends Activity implements View.OnClickListener
{
	ProgressDialog progressDialog;
	/**
	 * Per-instance results of the check; googleReachable starts false and becomes true only on a
	 * successful probe.
	 */
	boolean googleReachable, networkConnected, wrongNetwork;
	/**
	 * cancelled is static and reset in onPreExecute, so each new check starts uncancelled.
	 */
	public static boolean reachabilityChecked, cancelled;
	static NetworkInfo activeNetworkInfo;
	static ConnectivityManager connectivityManager;
	static WifiInfo wifiInfo;
	static WifiManager wifiManager;
	static String wifiSsid;
	static Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);
		
		appContext = this;
		new ConnectivityCheckTask().execute();
	}

	@Override
	public void onClick(View v) 
	{
		
	}
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	      finish();
	    }

	    return super.onOptionsItemSelected(item);
	  }
	
	protected class ConnectivityCheckTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			HttpURLConnection testUrl = null;
			try 
			{
				// The probe URL comes from the internet_test_url preference, with a built-in
				// default; opening the connection waits at most 1.5 seconds.
				testUrl = (HttpURLConnection)new URL(AGIApplication.instance.getAppPreferences().getString("internet_test_url", "http://www.google.com/")).openConnection();
				testUrl.setConnectTimeout(1500);
				testUrl.connect();
				
				// Only HTTP 200 counts as reachable; any other response code sets googleReachable
				// false.
				if (testUrl.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					//Connected to internet
					googleReachable = true;
				}
				else
				{
					//Not connected
					googleReachable = false;
				}
			} 
			catch (IOException e) 
			{
				// On an IOException, such as a timeout, googleReachable keeps its prior value,
				// which is false for a fresh activity.
				e.printStackTrace();
			}
			finally
			{
				if (testUrl != null)
				{
					testUrl.disconnect();
				}
			}
			
			return null;
		}
		
	    @Override
	    protected void onPostExecute(String passedString) 
	    {
	    	// When the user cancelled, the dialog listener has already dismissed and finished, so
	    	// nothing more is done here.
	    	if (!cancelled)
	    	{
	    		progressDialog.dismiss();
	    		
	    		// All three must hold: a connected network, an SSID other than the stored one, and
	    		// a 200 from the probe; otherwise the user is sent to AGIDirectory.
	    		if (networkConnected && !wrongNetwork && googleReachable)
	    		{
	    			Uri uri = Uri.parse(AGIApplication.instance.getAppPreferences().getString("vendor_web_url", "https://www.vendor.example") + "/contact-us");
	    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                startActivity(intent);
	    		}
	    		else
	    		{
	    			Intent intent = new Intent();
	        		intent.setClass(TestInternetConnectivity.this, AGIDirectory.class);
	        		startActivity(intent);
	    		}
	    		
	    		finish();
	    	}
	    }
	    
	    @Override
	    protected void onPreExecute() 
	    {
	    	cancelled = false;
	    	wrongNetwork = false;
	    	reachabilityChecked = false;
	    	
	    	progressDialog = ProgressDialog.show(TestInternetConnectivity.this, getString(R.string.contacting), getString(R.string.wait), true, true, new DialogInterface.OnCancelListener() 
					{
						
						public void onCancel(DialogInterface dialog) 
						{
							cancelled = true;
							progressDialog.dismiss();
							finish();
						}
					});
	    	 
	    	// This runs on the UI thread before doInBackground, so the network flags are set
	    	// before the probe result is combined with them.
	    	connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    	activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			networkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
			wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        wifiInfo = wifiManager.getConnectionInfo();
			
			if (networkConnected)
			{	
				try
		        {
		        	if (wifiInfo != null)
		        	{
		        		wifiSsid = wifiInfo.getSSID().replace("\"", "");
		        	}
		        }
		        catch (Exception e)
		        {
		        	wrongNetwork = true;
		        }
		        finally
				{
					// Being on the instrument's own Wi-Fi network means there is no internet access
					if (!wrongNetwork && wifiSsid.compareTo(Registration.preferences.getString("ssid", "SuperSting")) == 0)
					{
						// The !wrongNetwork test comes first, so a failed SSID read skips this
						// comparison.
						wrongNetwork = true;
					}
				}
			}
			else
			{
				// With no connected network the outcome is already decided; the probe still runs
				// but cannot change where the user is sent.
				wrongNetwork = true;
			}
	    }
	}
}
