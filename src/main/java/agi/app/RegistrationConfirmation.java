/*
 * Runs a license registration or unregistration against the vendor server and returns a result
 * code to the calling activity. onCreate reads the operation from the intent extra "regStatus" and
 * the account fields, then starts ConfirmTask. Its onPreExecute shows a cancelable progress dialog
 * and builds the form body and POST connection into static fields, and doInBackground sends that
 * request. After a successful register reply, a second POST fetches app options, and the last
 * digit of that reply selects the controller's CrewChannel mode. onPostExecute turns the outcome
 * into the code passed to setResult, stores a hash on registration, and finishes the activity.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;

import app.device.FileUtils;
import app.logging.Logger;
import app.measure.CrewChannel;

import com.agi.app.base.R;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RegistrationConfirmation extends Activity {
	// error codes:
	// -1 : Default error
	// -2 : Unable to connect to server
	// 1 : Registration canceled
	// 103 : Internet Reachability Failure
	// 110 : Internet Connection Failure
	// 111 : Web Page Opening Failure
	// 1 - cancel
	// 0 - successful

	public static ProgressDialog progressDialog;
	/**
	 * Joined as user:password and Base64-encoded without line wraps into the Basic Authorization
	 * header of both requests.
	 */
	private final String credentials = "REGISTRATION_USER:REGISTRATION_PASSWORD";
	/**
	 * Both endpoints are built from the vendor_server_url preference when the activity is
	 * constructed, so a changed preference applies only to the next instance.
	 */
	private final String registerUrl = AGIApplication.instance.getAppPreferences().getString("vendor_server_url", "http://vendor.example") + "/files/mobile/register.php";
	private final String appOptionsUrl = AGIApplication.instance.getAppPreferences().getString("vendor_server_url", "http://vendor.example") + "/files/mobile/checkappopt.php";
	/**
	 * Static state shared across threads: onPreExecute on the UI thread fills connection and
	 * requestBody, and doInBackground uses them and then replaces them for the app-options
	 * request.
	 */
	static HttpURLConnection connection;
	static String operation; // register, unregister
	static String requestBody;
	/**
	 * Holds up to 40 characters of the register reply, which onPostExecute checks for "success"
	 * and "error=" codes; the starting value contains neither.
	 */
	static String lastServerResponse = "error";
	static String appOptionsResponse = "0";
	protected String licenseCode;
	protected String deviceId;
	protected String username;
	protected String email;
	protected String dialogTitle;
	Context context;
	protected String appVersion;
	protected String deviceEmail;
	protected String androidId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);
		context = (Context) this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expected to be "register" or "unregister"; any other value gets the unregister title and
		// no success handling in onPostExecute.
		RegistrationConfirmation.operation = bundle.getString("regStatus");

		int titleId = 0;
		if (RegistrationConfirmation.operation
				.equalsIgnoreCase("register")) {
			titleId = R.string.register_dialog;
		} else {
			titleId = R.string.unregister_dialog;
		}
		dialogTitle = getString(titleId);

		// License code and username come from the password and confirmPassword fields of the
		// account view model; onPreExecute URL-encodes all of these values into the request.
		licenseCode = AGIApplication.vmLocator.getAccountViewModel().password.get();
		username = AGIApplication.vmLocator.getAccountViewModel().confirmPassword.get();
		email = AGIApplication.vmLocator.getAccountViewModel().email.get();
		appVersion = Registration.versionName;
		deviceId = Registration.getMacAddress3();
		deviceEmail = AGIApplication.vmLocator.getAccountViewModel().selectedAccount.get();
		androidId = Registration.getAndroidId();

		// AsyncTask runs onPreExecute on the UI thread before doInBackground, so the connection
		// exists before the background step uses it.
		new ConfirmTask().execute();
	}

	/**
	 * Outcome of doInBackground; onPostExecute maps it to the activity result code, and both
	 * failure kinds share the same error= parsing.
	 */
	protected enum ConfirmResult {
		CONFIRM_RESULT_SUCCESS, CONFIRM_RESULT_CANCELED, CONFIRM_RESULT_CONNECT_SERVER_FAILURE, CONFIRM_RESULT_REGISTRATION_FAILURE, CONFIRM_RESULT_APP_OPTIONS_FAILURE
	};

	protected class ConfirmTask extends AsyncTask<Void, Integer, ConfirmResult> {

		@Override
		protected ConfirmResult doInBackground(Void... p) {
			ConfirmResult result = ConfirmResult.CONFIRM_RESULT_SUCCESS;

			// True when onPreExecute failed to build the request, or the dialog was canceled,
			// before this point.
			if (isCancelled()) {
				result = ConfirmResult.CONFIRM_RESULT_CANCELED;
			} else {
				try {
					connection.connect();

					PrintWriter wr = new PrintWriter(
							connection.getOutputStream());
					wr.print(requestBody);

					// Closing flushes the body; with fixed-length streaming, every declared byte
					// must be written before the response is read.
					wr.close();

					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						Log.d("RegistrationConfirmatio", String.format(
								"Registration responseCode: %d", responseCode));
						Log.d("RegistrationConfirmatio", String.format(
								"Response from server: %s",
								connection.getResponseMessage()));
						Log.d("RegistrationConfirmatio", "Confirming app registration");
						InputStream responseIn = connection.getInputStream();
						byte[] buffer = new byte[1024];
						// Drains the stream; each read refills the same buffer from index 0, so
						// the bytes parsed below are the ones left at its start after the last
						// read.
						while (responseIn.read(buffer) != -1)
							;
						responseIn.close();
						StringBuilder responseMessage = new StringBuilder();
						// Takes at most 40 bytes as single-byte characters and stops at the first
						// zero byte, so a 7-byte reply "success" yields the string "success".
						for (int i = 0; i < 40; i++) {
							char c = (char) buffer[i];
							if (c == '\0') {
								break;
							}
							responseMessage.append(c);
						}
						lastServerResponse = responseMessage.toString();
						Log.d("RegistrationConfirmatio", String
								.format("Registration server response: %s",
										lastServerResponse));
						// A reply without "success", or a non-200 status, ends as a registration
						// failure; unregister stops after this check.
						if (lastServerResponse.contains("success")) {
							if (RegistrationConfirmation.operation
									.equalsIgnoreCase("register")) {

								// The app-options request sends only the license code, with the
								// same authentication, timeouts and form content type as the
								// register request.
								requestBody = "licensecode="
										+ URLEncoder.encode(licenseCode,
												"UTF-8");

								String basicAuth = "Basic "
										+ Base64.encodeToString(
												credentials.getBytes(),
												Base64.NO_WRAP);

								URL url = new URL(appOptionsUrl);
								byte[] requestBodyBytes = requestBody
										.getBytes("UTF-8");
								connection = (HttpURLConnection) url
										.openConnection();
								connection.setDoOutput(true);
								connection.setConnectTimeout(20000);
								connection.setReadTimeout(20000);
								connection.addRequestProperty("Authorization",
										basicAuth);
								connection.setRequestMethod("POST");
								connection.setRequestProperty("Content-Length",
										String.valueOf(requestBodyBytes.length));
								// URL-encoding leaves only ASCII characters, so this
								// default-charset length equals the UTF-8 length sent in
								// Content-Length.
								connection.setFixedLengthStreamingMode(requestBody
										.getBytes().length);

								connection.setRequestProperty("Content-Type",
										"application/x-www-form-urlencoded");

								connection.connect();

								PrintWriter wr1 = new PrintWriter(
										connection.getOutputStream());
								wr1.print(requestBody);

								wr1.close();

								responseCode = connection.getResponseCode();
								if (responseCode == HttpURLConnection.HTTP_OK) {
									Log.d("RegistrationConfirmatio",
											String.format(
													"Get app options responseCode: %d",
													responseCode));
									Log.d("RegistrationConfirmatio",
											String.format(
													"Response from server: %s",
													connection
															.getResponseMessage()));
									Log.d("RegistrationConfirmatio", "Getting app options");
									InputStream responseIn1 = connection
											.getInputStream();
									byte[] buffer1 = new byte[1024];
									while (responseIn1.read(buffer1) != -1)
										;
									responseIn1.close();
									StringBuilder responseMessage1 = new StringBuilder();
									for (int i = 0; i < 40; i++) {
										char c = (char) buffer1[i];
										if (c == '\0') {
											break;
										}
										responseMessage1.append(c);
									}
									appOptionsResponse = responseMessage1
											.toString();
									Log.d("RegistrationConfirmatio", String
											.format("Get app options server response: %s",
													appOptionsResponse));
									// The last character of the reply, read as a decimal digit,
									// indexes CrewChannel.values(); a reply ending in '2' selects
									// the third constant.
									int channel = appOptionsResponse
											.charAt(responseMessage1.length() - 1)
											- '0';
									Log.d("RegistrationConfirmatio",
											String.format("App options: %d",
													channel));
									AGIApplication.vmLocator.getController()
											.setMode(
													CrewChannel.values()[channel]);

								} else {
									result = ConfirmResult.CONFIRM_RESULT_APP_OPTIONS_FAILURE;

								}
							}

						} else {
							result = ConfirmResult.CONFIRM_RESULT_REGISTRATION_FAILURE;
							Log.e("RegistrationConfirmatio", "error contacting the server");
						}
					} else {
						result = ConfirmResult.CONFIRM_RESULT_REGISTRATION_FAILURE;
					}
				} catch (Exception e) {
					Log.e("RegistrationConfirmatio", "error contacting the server", e);
					result = ConfirmResult.CONFIRM_RESULT_CONNECT_SERVER_FAILURE;

				}

			}

			return result;
		}

		/**
		 * Result codes follow the table at the top of the class: 0 success, 1 cancel, -2 no
		 * connection, and 103, 110 or 111 when the reply carries that error=; other failures stay
		 * -1.
		 */
		protected void onPostExecute(ConfirmResult result) {

			int retcode = -1; // default error
			switch (result) {
			case CONFIRM_RESULT_CANCELED:
				retcode = 1;
				break;
			case CONFIRM_RESULT_SUCCESS:
				retcode = 0;
				if (lastServerResponse.contains("success")) {
					switch (RegistrationConfirmation.operation) {
					case "register":
						Log.d("RegistrationConfirmatio", "Registration successful");
						// Characters 8 through 39 of the reply, 32 in all, are stored as
						// md5Received, so the reply must be at least 40 characters long.
						String md5Received = lastServerResponse.substring(8, 40);
						Registration.preferencesEditor.putString("md5Received",
								md5Received);

						Registration.preferencesEditor.commit();
						File folder = FileUtils.getExternalFilesRoot();

						// Creates each folder named in FileManager.folderNames under the external
						// files root; mkdirs leaves existing folders as they are.
						for (String name : FileManager.folderNames) {
							File subFolder = new File(folder, name);
							subFolder.mkdirs();
						}
						break;

					case "unregister":
						Log.d("RegistrationConfirmatio", "UnRegistration successful");
						break;

					}
				}
				break;
			case CONFIRM_RESULT_CONNECT_SERVER_FAILURE:
				retcode = -2;
				break;
			case CONFIRM_RESULT_REGISTRATION_FAILURE:
			case CONFIRM_RESULT_APP_OPTIONS_FAILURE:
				Log.d("RegistrationConfirmatio",
						String.format("Registration failed: %s",
								lastServerResponse));

				// Checked in the order 103, 110, 111, and the first one found in the reply wins; a
				// reply containing "error=110" gives 110.
				if (lastServerResponse.contains("error=")) {
					if (lastServerResponse.contains("error=103"))
						retcode = 103;
					else if (lastServerResponse.contains("error=110"))
						retcode = 110;
					else if (lastServerResponse.contains("error=111"))
						retcode = 111;
				}
				break;
			}

			setResult(retcode);
			// The dialog is created in onPreExecute, so it is set by the time this runs.
			progressDialog.dismiss();
			RegistrationConfirmation.this.finish();
		}

		protected void onPreExecute() {

			DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Canceling the dialog interrupts the task, returns 1 and closes the activity
					// without waiting for doInBackground.
					progressDialog.dismiss();
					cancel(true);
					setResult(1);
					RegistrationConfirmation.this.finish();
				}
			};

			progressDialog = ProgressDialog.show(context, dialogTitle,
					getString(R.string.wait), true, true, onCancelListener);

			try {
				// Each field is URL-encoded separately and joined into a form body; a null field
				// makes URLEncoder.encode throw, which the catch below handles.
				requestBody = "appname="
						+ URLEncoder.encode("superstingmanager", "UTF-8")
						+ "&licensecode="
						+ URLEncoder.encode(licenseCode, "UTF-8") + "&deviceid="
						+ URLEncoder.encode(deviceId, "UTF-8") + "&operation="
						+ URLEncoder.encode(operation, "UTF-8") + "&username="
						+ URLEncoder.encode(username, "UTF-8") + "&email="
						+ URLEncoder.encode(email, "UTF-8") + "&appver="
						+ URLEncoder.encode(appVersion, "UTF-8")
						+ "&androidver="
						+ URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
						+ "&deviceemail="
						+ URLEncoder.encode(deviceEmail, "UTF-8") + "&androidid="
						+ URLEncoder.encode(androidId, "UTF-8");
				Logger.log("Registration param: %s", requestBody);
				String basicAuth = "Basic "
						+ Base64.encodeToString(credentials.getBytes(),
								Base64.NO_WRAP);

				URL url = new URL(registerUrl);
				byte[] requestBodyBytes = requestBody.getBytes("UTF-8");
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoOutput(true);
				connection.setConnectTimeout(20000);
				connection.setReadTimeout(20000);
				connection.addRequestProperty("Authorization", basicAuth);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Length",
						String.valueOf(requestBodyBytes.length));
				connection.setFixedLengthStreamingMode(requestBody.getBytes().length);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

			} catch (Exception e) {
				Log.d("RegistrationConfirmatio", "error contacting the server");
				cancel(true);
				// A failed setup cancels the task, so doInBackground skips the network, and sets
				// result 110.
				setResult(110);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home button closes the activity even while the task may still be running.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
