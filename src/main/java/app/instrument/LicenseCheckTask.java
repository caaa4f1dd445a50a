/*
 * Sends the stored license code to the licensing server as a POST form and, on an HTTP 200 reply,
 * uses the reply's last character to choose the crew channel mode on the app controller.
 * onPreExecute reads the code and opens a progress dialog, doInBackground does the network work
 * off the UI thread and records any caught error in the shared failed flag, and onPostExecute
 * closes the dialog and shows a toast chosen by that flag.
 */
package app.instrument;

import agi.app.Registration;
import agi.app.Settings;
import agi.framework.app.AGIApplication;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import app.measure.CrewChannel;

import com.agi.app.base.R;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Performs the license check between the device and the licensing 
 * server.
 *
 */
public class LicenseCheckTask extends AsyncTask<String, Integer, String> {
	ProgressDialog progressDialog;
	String licenseCode;
	String serverResponse, requestBody;
	/**
	 * The base URL is read from the app preference vendor_server_url, with a built-in default, and
	 * the script path is appended to it.
	 */
	private final String serverUrl= AGIApplication.instance.getAppPreferences().getString("vendor_server_url", "https://vendor.example") + "/files/mobile/checkappopt.php";
	private final String credentials="USERNAME:PASSWORD";
	/**
	 * Set to true by doInBackground on any caught exception, reset to false by onPreExecute, and
	 * read by onPostExecute.
	 */
	boolean failed;
	HttpURLConnection connection;

	@Override
	public String doInBackground(String... params) {

		try {

			// Build the request body
			requestBody = "licensecode" + "=" + URLEncoder.encode(licenseCode, "UTF-8");

			// Make the server request
			String encodedLogin = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
			URL url = new URL(serverUrl);
			byte[] outputBytes = requestBody.getBytes("UTF-8");
			connection = (HttpURLConnection) url.openConnection();

			//Set various options for the connection
			connection.setDoOutput(true);
			// Connect and read each time out after 20 seconds; a timeout throws and is caught
			// below as a failure.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.addRequestProperty("Authorization", encodedLogin);

			//Set request params for the request
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Length", String.valueOf(outputBytes.length));
			connection.setFixedLengthStreamingMode(requestBody.getBytes().length);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// Establish the connection
			try {
				connection.connect();
			} catch (Exception e) {
				failed = true;
			}

			if (!failed) {

				try {

					//Send data through an output stream
					PrintWriter out = new PrintWriter(connection.getOutputStream());
					out.print(requestBody);
					out.close();

					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						
						Log.d("Response from server ", connection.getResponseMessage());
						Log.d("Registration", "Confirming app registration");

						InputStream data = connection.getInputStream();
						byte[] buffer = new byte[1024];
						int length = -1;
						while ((length = data.read(buffer)) != -1) {
						}
						data.close();
						
						// The reply text is copied from the start of the buffer until the first
						// zero byte or 40 characters, whichever comes first.
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < 40; i++) {
							if (buffer[i]!= 0) {
								sb.append((char)buffer[i]);
							}else
								break;
						}
						serverResponse = sb.toString();
						// The last character of the response is the channel index
						int channelLocation = serverResponse.length()-1;
						int channelIndex = serverResponse.charAt(channelLocation) - '0';
						AGIApplication.vmLocator.getController().setMode(CrewChannel.values()[channelIndex]);
						return null;
					}
				}catch (Exception e) {
					failed = true;
				}
			}
		}catch (Exception e) {
			failed=true;
		}
		return null;
	}

	@Override
	public void onPostExecute(String result) {
		// The toast depends only on the failed flag; the result passed in is null on every path of
		// doInBackground.
		progressDialog.dismiss();

		//Display a toast with the result of the app options update
		if(!failed)
			Toast.makeText(Settings.context, Settings.context.getString(R.string.app_options_successful), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(Settings.context, Settings.context.getString(R.string.app_options_unsuccessful), Toast.LENGTH_LONG).show();	
	}

	@Override
	public void onPreExecute() {
		//Show a progress dialog while the app options are retrieved from the server
		licenseCode = Registration.preferences.getString("licensecode", "empty");
		failed = false;		
		// The dialog is indeterminate and cancelable; cancelling only dismisses it and does not
		// stop the background request.
		progressDialog = ProgressDialog.show(Settings.context, Settings.context.getString(R.string.app_options_updating), Settings.context.getString(R.string.wait), true, true, new DialogInterface.OnCancelListener()  {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialog.dismiss();
			}
		});
	}
}
