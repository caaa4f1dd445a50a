/*
 * Collects a bug report from a form and either submits it or, when no internet route is found,
 * offers to save it to a private file and start the BugReporting service. onCreate fills the app,
 * version and device fields and obtains the WifiManager that onClick later reads, so it must run
 * before any click. The submit handler classifies the connection, then validates name, email and
 * description. It then branches into the online or offline path. The form values and dialogs live
 * in static fields, which the anonymous dialog listeners read through hostActivity and the shared
 * strings.
 */
package agi.app;

import app.instrument.BugReportTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.agi.app.base.R;

import java.io.FileOutputStream;

public class SubmitBugReport extends Activity implements View.OnClickListener 
{
	/**
	 * Static, so the last entered values, the version and the serial outlive this instance; the
	 * offline save writes them into the report text.
	 */
	public static String appVersion, deviceSerial, userName, userEmail, issueDescription, wifiSsid;
	public static EditText appNameField, appVersionField, deviceIdField, userNameField, userEmailField, bugDescriptionField;
	public static AlertDialog validationDialog, iconDialog, saveReportDialog;
	public static Activity hostActivity;
	public static Intent serviceIntent;
    /**
     * noInternet picks the save-or-submit branch; networkConnected is true only when an active
     * network exists and reports itself connected.
     */
    boolean noInternet, networkConnected;
    ConnectivityManager connectivityManager;
    NetworkInfo activeNetworkInfo;
    WifiInfo wifiInfo;
    WifiManager wifiManager;
	

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.submit:
				
				// The three user fields are copied on each submit before any check, so the static
				// values hold the latest press even when validation then fails.
				userName = userNameField.getText().toString();
				userEmail = userEmailField.getText().toString();
				issueDescription = bugDescriptionField.getText().toString();
				
				// An exception while querying the connection or reading the SSID sets noInternet,
				// but the finally block below still reclassifies the connection and can override
				// that value.
				try
				{
					noInternet = false;
					connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
					networkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
			        wifiInfo = wifiManager.getConnectionInfo();
			        if (wifiInfo != null)
			        {
			        	// Quotes around the SSID are stripped so it can be compared to the stored
			        	// name, e.g. a reported "Field" becomes Field.
			        	wifiSsid = wifiInfo.getSSID().replace("\"", "");
			        	
			        }
				}
				catch (Exception e)
				{
					noInternet = true;
				}
				finally
				{
					// Being on the instrument's own Wi-Fi network means there is no internet access
					if (networkConnected && (activeNetworkInfo.getTypeName().compareTo("WIFI") == 0 || activeNetworkInfo.getTypeName().compareTo("wifi") == 0) && !noInternet)
					{
						// Reached only for a connected network whose type name is exactly WIFI or
						// wifi, with no earlier exception; a match with the stored ssid
						// preference, or with its default when none is stored, marks the network
						// as offline.
						if (wifiSsid.compareTo(Registration.preferences.getString("ssid", "SuperSting")) == 0)
							noInternet = true;
						else
							noInternet = false;
					}
					else if (networkConnected && (activeNetworkInfo.getTypeName().compareTo("MOBILE") == 0 || activeNetworkInfo.getTypeName().compareTo("mobile") == 0))
					{
						// This branch ignores noInternet, so a connected mobile network counts as
						// online even if the try block threw; any other type or casing, or no
						// connection, falls to the else and counts as offline.
						noInternet = false;
					}
					else
						noInternet = true;
				}
				
				
				// Both branches apply the same validation; only a valid form leads to the save
				// dialog here or to BugReportTask below.
				if (noInternet)
				{
					// All three fields must be non-empty; whitespace-only text passes, since each
					// is compared to the empty string only.
					if (((userName.compareTo("") == 0) || (userEmail.compareTo("") == 0) || (issueDescription.compareTo("") == 0)) == false) 
					{
						int atSignLocation = userEmail.lastIndexOf('@');
						int periodLocation = userEmail.lastIndexOf('.');
						
						if (atSignLocation!=-1 && periodLocation!=-1 && periodLocation>atSignLocation)
						{
							// The dialog is built anew on each submit and kept in a static field
							// so its button listeners can dismiss it.
							saveReportDialog = new AlertDialog.Builder(this).create();
							saveReportDialog.setTitle(getString(R.string.no_internet));
							saveReportDialog.setMessage(getString(R.string.save_bug_report));
							saveReportDialog.setIcon(R.drawable.icon);

							saveReportDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which)
								{
									FileOutputStream outputStream = null;
									saveReportDialog.dismiss();
									
									// The file name is the count of existing private files plus
									// one, or the next number not yet used, so no saved report is
									// replaced. With two files present, the new one is named "3".
									String fileName = BugReportTask.nextReportFilename();
									
									try
									{
										// MODE_PRIVATE places the file in the app's internal
										// storage.
										outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
										
										//APP_NAME,VERSION_NUM,DEVICE_ID,USER_NAME,USER_EMAIL,ISSUE_DESCRIPTION,
										String info = "AppName=superstingmanager,AppVersion=" + appVersion + "," + "DeviceId=" + deviceSerial + "," + "Name=" + userName + "," + "Email=" + userEmail + "," + "Issue=" + issueDescription + ",";
										
										// The report is a single run of comma-terminated key=value
										// pairs: app name, version, device serial, name, email and
										// issue.
										outputStream.write(info.getBytes());
										outputStream.close();
										
										// hostActivity supplies the context because this code runs
										// inside an anonymous listener rather than directly in the
										// activity.
										Toast.makeText(hostActivity, getString(R.string.bug_report_saved), Toast.LENGTH_LONG).show();
										
										// The service starts only after the file has been written
										// and closed. If writing throws, the failure is logged,
										// the user is told and no service is started.
										serviceIntent = new Intent(hostActivity, BugReporting.class);
										startService(serviceIntent);
									}
									catch (Exception e)
									{
										Log.d("Bug Report", "Problem saving bug report to internal private storage");
										Toast.makeText(hostActivity, getString(R.string.bug_report_not_saved), Toast.LENGTH_LONG).show();
									}
									finally
									{
										// Closing here covers the path where writing threw before
										// the close above; a failure to close is only logged.
										if (outputStream != null)
										{
											try
											{
												outputStream.close();
											}
											catch (Exception closeException)
											{
												Log.d("Bug Report", "Problem closing bug report file");
											}
										}
									}
								}
							});
							
							// Cancel writes nothing and starts no service; it only tells the user
							// the report was not saved.
							saveReportDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									saveReportDialog.dismiss();
									Toast.makeText(hostActivity, getString(R.string.bug_report_not_saved), Toast.LENGTH_LONG).show();
								}
							});
							
							saveReportDialog.show();
						}
						else
						{
							validationDialog = new AlertDialog.Builder(this).create();
							validationDialog.setTitle(getString(R.string.valid_email_alert));
							validationDialog.setMessage(getString(R.string.enter_valid_email));
							validationDialog.setIcon(R.drawable.icon);
							validationDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									validationDialog.dismiss();
								}
							});
							
							validationDialog.show();
						}
					}
					else
					{
						validationDialog = new AlertDialog.Builder(this).create();
						validationDialog.setTitle(getString(R.string.missing_info_alert));
						validationDialog.setMessage(getString(R.string.missing_information));
						validationDialog.setIcon(R.drawable.icon);
						validationDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) 
							{
								validationDialog.dismiss();
							}
						});
						
						validationDialog.show();
					}
				}
				else
				{
					if (((userName.compareTo("") == 0) || (userEmail.compareTo("") == 0) || (issueDescription.compareTo("") == 0)) == false)
					{
						int atSignLocation = userEmail.lastIndexOf('@');
						int periodLocation = userEmail.lastIndexOf('.');
						
						if (atSignLocation != -1 && periodLocation != -1 && periodLocation > atSignLocation)
						{
							// Online submission is handed to BugReportTask; nothing is written to
							// a file on this path.
							new BugReportTask("submit_bug_report").execute("submit_bug_report");
						}
						else
						{
							validationDialog = new AlertDialog.Builder(this).create();
							validationDialog.setTitle(getString(R.string.valid_email_alert));
							validationDialog.setMessage(getString(R.string.enter_valid_email));
							validationDialog.setIcon(R.drawable.icon);
							validationDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) 
								{
									validationDialog.dismiss();
								}
							});
							
							validationDialog.show();
						}
					}
					else
					{
						validationDialog = new AlertDialog.Builder(this).create();
						validationDialog.setTitle(getString(R.string.missing_info_alert));
						validationDialog.setMessage(getString(R.string.missing_information));
						validationDialog.setIcon(R.drawable.icon);
						validationDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) 
							{
								validationDialog.dismiss();
							}
						});
						
						validationDialog.show();
					}
				}
			break;
			
			// Reset clears only the user-entered fields; app name, version and device id stay as
			// onCreate set them.
			case R.id.reset:
				userNameField.setText("");
				userEmailField.setText("");
				bugDescriptionField.setText("");
			break;
				
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bug_report);
		
		hostActivity = this;
		// Build.SERIAL fills the device id field and becomes the DeviceId value in saved reports.
		deviceSerial = Build.SERIAL;
		
		try
		{
			// The version is read through Registration.activity, so that static must already be
			// set when this screen opens; a missing package falls back to a placeholder string.
			appVersion = Registration.activity.getPackageManager().getPackageInfo(Registration.activity.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException nnfe)
		{
			appVersion = Registration.activity.getString(R.string.version_not_found);
		}
		
		appNameField = (EditText)findViewById(R.id.app_name_field);
		appVersionField = (EditText)findViewById(R.id.app_version_field);
		deviceIdField = (EditText)findViewById(R.id.device_id_field);
		userNameField = (EditText)findViewById(R.id.user_name_field);
		userEmailField = (EditText)findViewById(R.id.user_email_field);
		bugDescriptionField = (EditText)findViewById(R.id.bug_description_field);
		
		appNameField.setText("superstingmanager");
		appVersionField.setText(appVersion);
		deviceIdField.setText(deviceSerial);
		
		iconDialog = new AlertDialog.Builder(this).create();
		iconDialog.setIcon(R.drawable.icon);
		noInternet = false;
		networkConnected = false;
		// The submit branch of onClick reads this manager, which is why it is fetched here before
		// any click can happen.
		wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	      finish();
	    }

	    // Reached for every item, home included, after finish has been requested.
	    return super.onOptionsItemSelected(item);
	  }
}
