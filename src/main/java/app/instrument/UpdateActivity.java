/*
 * Screen that collects a subscription code and a license code, launches the DownloadUpdate
 * activity when both are filled in, and reacts to the result code it returns by starting the
 * package installer or showing an error dialog. onCreate pre-fills both codes from the
 * Registration preferences, where the string "empty" marks a missing value, shows the version
 * history from UpdateInfo, and reads the Wi-Fi MAC address with its colons removed. The code
 * fields and MAC address are static, so the public getters return values from the latest onCreate
 * and null before the first one.
 */
package app.instrument;

import agi.app.DownloadUpdate;
import agi.app.Registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.agi.app.base.R;

public class UpdateActivity extends Activity implements View.OnClickListener {
	/**
	 * Static so other classes can reach them through the getters; they hold the views of the most
	 * recently created screen.
	 */
	private static EditText subscriptionCodeField, licenseCodeField, versionHistoryField;
	private static String macAddress;
	
	AlertDialog defaultErrorDialog, registrationDialog, licenseErrorDialog, subscriptionErrorDialog, serverErrorDialog;
	
	private boolean validateInputs() {
	
		// True only when neither field is empty; a field holding only spaces still counts as
		// filled.
		boolean valid = licenseCodeField.getText().toString().compareTo("")  != 0 && subscriptionCodeField.getText().toString().compareTo("")  != 0;
		// Stores the typed subscription code only while the saved one is still "empty", so an
		// already saved code is never overwritten here; this runs even when the license field is
		// empty and validation fails.
		if(Registration.preferences.getString("subscriptioncode", "empty").compareTo("empty") == 0 && subscriptionCodeField.getText().toString().compareTo("")  != 0) {
			//Cache subscription code if its the first time app is registered
			Registration.preferencesEditor.putString("subscriptioncode",subscriptionCodeField.getText().toString());
			Registration.preferencesEditor.commit();
		}
		return valid;
	}

	public static EditText getLicenseCodeField() {
		return licenseCodeField;
	}

	public static String getMacAddress2() {
		return macAddress;
	}

	public static EditText getSubscriptionCodeField() {
		return subscriptionCodeField;
	}

	/**
	 * Strips ':' from the device MAC address.
	 * 
	 */
	private static void stripColonsFromMac() {
		// Copies the address into a char array and rebuilds it without ':' characters, so
		// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". It is called from onCreate right after
		// macAddress is read, and a null address would throw here.
		char[] chars = new char[macAddress.length()];
		StringBuilder builder = new StringBuilder();
		macAddress.getChars(0, macAddress.length(), chars, 0);

		for (int i = 0; i<chars.length; i++) {
			if (chars[i] != ':') {
				builder.append(chars[i]);
			}
		}

		macAddress = builder.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The request code is ignored; only DownloadUpdate's result code matters. 100 opens the
		// system installer on DownloadUpdate.apkfile, 103, 105 and 107 show the license,
		// subscription and server error dialogs, and any other code, including a plain cancel,
		// shows the default error dialog.
		if (resultCode == 100)
		{
			Log.d("Installing update", "Starting the package installer");

			//Installs update using package installer
			Intent In = new Intent(Intent.ACTION_VIEW);
			In.setDataAndType(Uri.fromFile(DownloadUpdate.apkfile), "application/vnd.android.package-archive");
			startActivity(In);
		}
		else
		{

			if (resultCode == 103) {
				//Define license error dialog
				licenseErrorDialog = new AlertDialog.Builder(UpdateActivity.this).create();
				licenseErrorDialog.setIcon(R.drawable.icon);
				licenseErrorDialog.setTitle(getString(R.string.license_error_title));
				licenseErrorDialog.setMessage(getString(R.string.license_error_message));
				licenseErrorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						licenseErrorDialog.dismiss();
					}
				});
				//Display license error dialog
				licenseErrorDialog.show();
			} else if (resultCode == 105) {
				//Define subscription error dialog
				subscriptionErrorDialog = new AlertDialog.Builder(UpdateActivity.this).create();
				subscriptionErrorDialog.setIcon(R.drawable.icon);
				subscriptionErrorDialog.setTitle(getString(R.string.subscription_error_title));
				subscriptionErrorDialog.setMessage(getString(R.string.subscription_error_message));
				subscriptionErrorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {subscriptionErrorDialog.dismiss();
					}
				});
				//Display subscription error dialog
				subscriptionErrorDialog.show();
			} else if (resultCode == 107) {
				//Define server error dialog
				serverErrorDialog = new AlertDialog.Builder(UpdateActivity.this).create();
				serverErrorDialog.setIcon(R.drawable.icon);
				serverErrorDialog.setTitle(getString(R.string.server_error_title));
				serverErrorDialog.setMessage(getString(R.string.server_error_message));
				serverErrorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {serverErrorDialog.dismiss();
					}
				});				
				//Display server error dialog
				serverErrorDialog.show();
			} else { 
				//Define Default dialog
				defaultErrorDialog = new AlertDialog.Builder(UpdateActivity.this).create();
				defaultErrorDialog.setIcon(R.drawable.icon);
				defaultErrorDialog.setTitle(getString(R.string.default_error_title));
				defaultErrorDialog.setMessage(getString(R.string.default_error_message));
				defaultErrorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {  defaultErrorDialog.dismiss();
					}
				});
				//Display Default dialog
				defaultErrorDialog.show();}
		}
	}

	/**
	 * Cancels update
	 * 
	 * @param v Cancel button
	 */
	public void onCancel(View v)
	{
		Log.d("Canceling update", "Cancel app update");
		finish();
	}

	@Override
	/**
	 * Starts the update download if both codes are entered,
	 * otherwise shows the registration notice.
	 */
	public void onClick(View v)
	{
		try
		{
			if (validateInputs())
			{
				Log.d("Download clicked", "Starting DownloadUpdate");

				Intent intentDownload = new Intent();
				intentDownload.setClass(this, DownloadUpdate.class);
				// Request code 0 is not checked when the result arrives in onActivityResult.
				startActivityForResult(intentDownload, 0);
			} else {
				//Define registration notice dialog
				registrationDialog = new AlertDialog.Builder(UpdateActivity.this).create();
				registrationDialog.setIcon(R.drawable.icon);
				registrationDialog.setTitle(getString(R.string.registration_notice_title));
				registrationDialog.setMessage(getString(R.string.registration_notice_message));
				registrationDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {registrationDialog.dismiss();
					}
				});

				//Display registration notice dialog
				registrationDialog.show();
			}
		}
		catch (Exception e)
		{
			// Any exception while validating or starting the download is only printed to standard
			// output, and the screen stays open.
			System.out.println("Please check the URL:" + e.toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_menu);
		subscriptionCodeField = (EditText) findViewById(R.id.subscription_code_entry);
		licenseCodeField = (EditText) findViewById(R.id.license_code_entry);

		//Fill license code field only if an already existing code already existed on the device
		if (Registration.preferences.getString("licensecode", "empty").compareTo("empty") != 0 ) {
			licenseCodeField.setText(Registration.preferences.getString("licensecode", "empty"));
		}

		//Fill subscription code field only if an already existing code already exists on the device
		if (Registration.preferences.getString("subscriptioncode", "empty").compareTo("empty") != 0) {
			subscriptionCodeField.setText(Registration.preferences.getString("subscriptioncode", "empty"));
		}
		versionHistoryField = (EditText) findViewById(R.id.version_history);
		// The line count and the text are read from static fields on UpdateInfo.
		versionHistoryField.setLines(UpdateInfo.lineCount);
		versionHistoryField.setText(UpdateInfo.versionHistory);

		//Get MAC address of device
		macAddress = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();

		//Strip ':' from the MAC address
		stripColonsFromMac();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action bar's home item is handled, by closing the screen; every item still
		// reaches the superclass call.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
