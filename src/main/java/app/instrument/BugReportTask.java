/*
 * Sends a bug report to a server as a URL-encoded form POST over HTTPS, and offers to save the
 * user's own report to a private file when sending fails. onPreExecute runs first on the UI
 * thread; it builds the request body and sets up the connection, and it records any exception in
 * preExecuteFailed. doInBackground then either skips the network or writes the body and reads the
 * reply. It sets submitted and response, and it posts a save-offer dialog to the UI thread.
 * onPostExecute turns the reply text into a toast or an error dialog. The body's source depends on
 * the constructor's action, while the save offer and the reply handling depend on the execute
 * parameter, so callers pass the same name to both.
 */
package app.instrument;

import agi.app.BugReporting;
import agi.app.SubmitBugReport;
import agi.framework.app.AGIApplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.agi.app.base.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class BugReportTask extends AsyncTask<String, Integer, String> {
	/**
	 * Each task's own, so a later task's onPreExecute leaves what this one sends alone.
	 */
	HttpsURLConnection connection;
	/**
	 * True only after a 200 reply has been read to the end; onPreExecute and any exception in
	 * doInBackground set it to false, and the finally block offers to save while it stays false.
	 */
	public boolean submitted;

	/**
	 * Only the value "submit_bug_report" takes the SubmitBugReport fields; any other value builds
	 * the body from BugReporting's report fields.
	 */
	String action;
	/**
	 * Set from this task's own reply.
	 */
	String response;
	/**
	 * Built in onPreExecute and written unchanged to the connection in doInBackground.
	 */
	String requestBody;
	/**
	 * Shared by both save-offer dialogs, because their button listeners dismiss the dialog through
	 * this field.
	 */
	AlertDialog dialog;
	/**
	 * When true, doInBackground never touches connection, which may be unset or only partly
	 * configured.
	 */
	boolean preExecuteFailed;
	
	public BugReportTask(String actionName) {
		action = actionName;
	}

	/**
	 * Counts every private file, not only saved reports. With files "1", "2" and "5", n starts at
	 * 4 and is returned; with "2" and "3", n starts at 3, which is taken, so it returns "4".
	 */
	public static String nextReportFilename() {
		List<String> existing = Arrays.asList(SubmitBugReport.hostActivity.fileList());
		int n = existing.size() + 1;
		while (existing.contains(String.valueOf(n))) {
			n++;
		}
		return String.valueOf(n);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Returns params[0] unchanged so that onPostExecute sees which action ran.
		if (preExecuteFailed) {
			// A failed setup for any other action ends quietly, with no dialog and nothing saved.
			if (params[0].compareTo("submit_bug_report") == 0) {
				// A dialog needs the UI thread.
				SubmitBugReport.hostActivity.runOnUiThread(() -> {
				dialog = new AlertDialog.Builder(SubmitBugReport.hostActivity).create();
				dialog.setTitle(SubmitBugReport.hostActivity.getString(R.string.no_internet));
				dialog.setMessage(SubmitBugReport.hostActivity.getString(R.string.save_bug_report));
				dialog.setIcon(R.drawable.icon);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, SubmitBugReport.hostActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dial, int which) {
						dialog.dismiss();
						
						// One more than the count of private files, or the next number not
						// already used as a file name, so no saved report is replaced.
						String filename = nextReportFilename();
						try{
							FileOutputStream f = SubmitBugReport.hostActivity.openFileOutput(filename, android.content.Context.MODE_PRIVATE);
							// The record is comma-separated key=value pairs ending in a comma, and
							// unlike the POST body its values are written unencoded.
							f.write(new String("AppName=" + "superstingmanager" + ",AppVersion=" + SubmitBugReport.appVersion + ",DeviceId=" + SubmitBugReport.deviceSerial + ",Name=" + SubmitBugReport.userName + ",Email=" + SubmitBugReport.userEmail + ",Issue=" + SubmitBugReport.issueDescription + ",").getBytes());
							f.close();
							Toast.makeText(SubmitBugReport.hostActivity, SubmitBugReport.hostActivity.getString(R.string.bug_report_saved), Toast.LENGTH_LONG).show();

							// The intent is kept in a shared static field before the service is
							// started.
							SubmitBugReport.serviceIntent = new Intent(SubmitBugReport.hostActivity, BugReporting.class);
							SubmitBugReport.hostActivity.startService(SubmitBugReport.serviceIntent);

						} catch (Exception e) {
							// Any failure to open or write the file skips the toast and leaves the
							// service unstarted.
							android.util.Log .d("Bug Report", "Problem saving bug report to internal private sotrage");							
						}
					}
				});

				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, SubmitBugReport.hostActivity.getString(R.string.cancel), new DialogInterface.OnClickListener()  {
					public void onClick(DialogInterface dial, int which) {
						dialog.dismiss();
						Toast.makeText(SubmitBugReport.hostActivity, SubmitBugReport.hostActivity.getString(R.string.bug_report_not_saved), Toast.LENGTH_LONG).show();
					}
				});
				dialog.show();
				});

			}
		} else {
			try {
				// All request properties were set in onPreExecute, and they must be set before
				// this connect.
				connection.connect();

				// Fixed-length streaming mode was set from requestBody's length, so the whole body
				// must be written here.
				PrintWriter w = new PrintWriter (connection.getOutputStream());
				w.print(requestBody);
				w.close();

				// Any other status leaves submitted false and response null, so the save offer
				// appears and onPostExecute shows nothing.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.d("Response from server ", connection.getResponseMessage()); 

					Log.d("Bug Report submitted", "Bug report submitted");
					//If the message was sent succesfully, no need to save this bug report to the phone.
					InputStream in = connection.getInputStream();

					byte[] b = new byte[1024];
					// Each read refills b from index 0, so after the loop b holds the most recent
					// chunk, which is the whole reply when the reply is under 1024 bytes.
					while (in.read(b) != -1) {
						//I don't need the rest of the result, I just need to empty the stream of data.
					}
					in.close();

					//Keeps at most the first 40 characters, up to the first zero byte.
					StringBuilder sb = new StringBuilder();
					// The array starts zero-filled. For a reply "result=0", the loop copies eight
					// bytes and then stops at index 8; a reply of 40 or more nonzero bytes is cut
					// at 40.
					for (int i = 0; i < 40; i++) {
						if (b[i] != 0) {
							sb.append((char)b[i]);
						} else {
							break;
						}
					}
					response = sb.toString();
					submitted = true;				
				}
			} catch (Exception e) {
				Log.d("error", "error contacting the server" );
				submitted = false;
			} finally {				
				// The finally block runs after a success too, which is why the submitted check
				// guards the offer.
				if (submitted == false && params[0].compareTo("submit_bug_report") == 0) {
					SubmitBugReport.hostActivity.runOnUiThread(() -> {
					dialog = new AlertDialog.Builder(SubmitBugReport.hostActivity).create();
					dialog.setTitle(SubmitBugReport.hostActivity.getString(R.string.no_internet));
					dialog.setMessage(SubmitBugReport.hostActivity.getString(R.string.save_bug_report));
					dialog.setIcon(R.drawable.icon);
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, SubmitBugReport.hostActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dial, int which) {
							dialog.dismiss();

							String filename = nextReportFilename();
							try{
								FileOutputStream f = SubmitBugReport.hostActivity.openFileOutput(filename, android.content.Context.MODE_PRIVATE);
								f.write(new String("AppName=" + "superstingmanager" + ",AppVersion=" + SubmitBugReport.appVersion + ",DeviceId=" + SubmitBugReport.deviceSerial + ",Name=" + SubmitBugReport.userName + ",Email=" + SubmitBugReport.userEmail + ",Issue=" + SubmitBugReport.issueDescription + ",").getBytes());
								f.close();
								Toast.makeText(SubmitBugReport.hostActivity, SubmitBugReport.hostActivity.getString(R.string.bug_report_saved), Toast.LENGTH_LONG).show();
								
								SubmitBugReport.serviceIntent = new Intent(SubmitBugReport.hostActivity, BugReporting.class);
								SubmitBugReport.hostActivity.startService(SubmitBugReport.serviceIntent);
							} catch (Exception e) {
								android.util.Log .d("Bug Report", "Problem saving bug report to internal private sotrage");							
							}

						}
					});

					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, SubmitBugReport.hostActivity.getString(R.string.cancel), new DialogInterface.OnClickListener()  {
						public void onClick(DialogInterface dial, int which) {
							dialog.dismiss();
							Toast.makeText(SubmitBugReport.hostActivity, SubmitBugReport.hostActivity.getString(R.string.bug_report_not_saved), Toast.LENGTH_LONG).show();
						}
					});
					dialog.show();
					});

				}
			}
		}
		
		return params[0];
	}

	@Override
	protected void onPostExecute(String result) {
		// response stays null unless this task got a 200 reply.
		if (result.compareTo("submit_bug_report") == 0 && response != null) {
			if (response.contains("result=0")) {
				Toast.makeText(SubmitBugReport.hostActivity, SubmitBugReport.hostActivity.getString(R.string.bug_report_submitted), Toast.LENGTH_LONG).show();
			} else if (response.contains("error=1")) {

				// One shared static dialog is reused, so each branch resets its title, message and
				// positive button before showing it.
				SubmitBugReport.iconDialog.setTitle(SubmitBugReport.hostActivity.getString(R.string.error));
				SubmitBugReport.iconDialog.setMessage(SubmitBugReport.hostActivity.getString(R.string.error1));
				SubmitBugReport.iconDialog.setButton(AlertDialog.BUTTON_POSITIVE, SubmitBugReport.hostActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dial, int which) {

						SubmitBugReport.iconDialog.dismiss();}
				});
				SubmitBugReport.iconDialog.show();
			} else if (response.contains("error=2")) {

				SubmitBugReport.iconDialog.setTitle(SubmitBugReport.hostActivity.getString(R.string.error));
				SubmitBugReport.iconDialog.setMessage(SubmitBugReport.hostActivity.getString(R.string.error2));
				SubmitBugReport.iconDialog.setButton(AlertDialog.BUTTON_POSITIVE, SubmitBugReport.hostActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dial, int which) {

						SubmitBugReport.iconDialog.dismiss();}
				});
				SubmitBugReport.iconDialog.show();
			} else if (response.contains("error=3")) {
				SubmitBugReport.iconDialog.setTitle(SubmitBugReport.hostActivity.getString(R.string.error));
				SubmitBugReport.iconDialog.setMessage(SubmitBugReport.hostActivity.getString(R.string.error3));
				SubmitBugReport.iconDialog.setButton(AlertDialog.BUTTON_POSITIVE, SubmitBugReport.hostActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dial, int which) {

						SubmitBugReport.iconDialog.dismiss();}
				});
				SubmitBugReport.iconDialog.show();
			} else if (response.contains("error=4")) {

				SubmitBugReport.iconDialog.setTitle(SubmitBugReport.hostActivity.getString(R.string.error));
				SubmitBugReport.iconDialog.setMessage(SubmitBugReport.hostActivity.getString(R.string.error4));
				SubmitBugReport.iconDialog.setButton(AlertDialog.BUTTON_POSITIVE, SubmitBugReport.hostActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dial, int which) {

						SubmitBugReport.iconDialog.dismiss();}
				});
				SubmitBugReport.iconDialog.show();
			} else if (response.contains("error=5")) {

				SubmitBugReport.iconDialog.setTitle(SubmitBugReport.hostActivity.getString(R.string.error));
				SubmitBugReport.iconDialog.setMessage(SubmitBugReport.hostActivity.getString(R.string.error5));
				SubmitBugReport.iconDialog.setButton(AlertDialog.BUTTON_POSITIVE, SubmitBugReport.hostActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dial, int which) {

						SubmitBugReport.iconDialog.dismiss();}
				});
				SubmitBugReport.iconDialog.show();
			} 
		}

	}

	@Override
	protected void onPreExecute() {
		StringBuilder postData = new StringBuilder();
		try {
			if (action.compareTo("submit_bug_report") == 0) {
				// URLEncoder.encode throws on a null value, so a missing field ends setup in the
				// catch block with preExecuteFailed set.
				postData.append("appname=").append(URLEncoder.encode("superstingmanager", "UTF-8"));
				postData.append("&appversion=").append(URLEncoder.encode(SubmitBugReport.appVersion, "UTF-8"));
				postData.append("&deviceid=").append(URLEncoder.encode(SubmitBugReport.deviceSerial, "UTF-8"));
				postData.append("&realname=").append(URLEncoder.encode(SubmitBugReport.userName, "UTF-8"));
				postData.append("&email=").append(URLEncoder.encode(SubmitBugReport.userEmail, "UTF-8"));
				postData.append("&description=").append(URLEncoder.encode(SubmitBugReport.issueDescription, "UTF-8"));
			} else {
				postData.append("appname=").append(URLEncoder.encode("superstingmanager", "UTF-8"));
				postData.append("&appversion=").append(URLEncoder.encode(BugReporting.reportAppVersion, "UTF-8"));
				postData.append("&deviceid=").append(URLEncoder.encode(BugReporting.reportDeviceId, "UTF-8"));
				postData.append("&realname=").append(URLEncoder.encode(BugReporting.reportName, "UTF-8"));
				postData.append("&email=").append(URLEncoder.encode(BugReporting.reportEmail, "UTF-8"));
				postData.append("&description=").append(URLEncoder.encode(BugReporting.reportDescription, "UTF-8"));
			}

			requestBody = postData.toString();

			// Both flags start false here, and later steps only ever set them.
			preExecuteFailed = false;
			submitted = false;
			final String credentials = "USERNAME:PASSWORD";

			// NO_WRAP keeps Base64 from adding a line break inside the header value.
			String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

			// The base address comes from the app preferences, with a built-in default, and the
			// script path is appended to it.
			URL url = new URL (AGIApplication.instance.getAppPreferences().getString("bug_report_server_url", "https://www.bugreports.example") + "/files/mobile/appbugreport.php");
			final byte[] encodedPostData = requestBody.getBytes("UTF-8");
			// If the stored address does not yield an HttpsURLConnection, this cast throws and
			// setup is marked as failed.
			connection = (HttpsURLConnection) url.openConnection();
			connection.setDoOutput(true);
			// Each timeout is 20000 ms, one applying to connecting and one to each read.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.addRequestProperty("Authorization", basicAuth);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Length", String.valueOf(encodedPostData.length));
			// Streaming mode sends the body without buffering it, and it requires exactly this
			// many bytes to be written.
			connection.setFixedLengthStreamingMode(requestBody.getBytes().length);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


		} catch (Exception e) {
			// Any exception during setup makes doInBackground skip the network and go straight to
			// the save offer.
			Log.d("error", "error contacting the server" );
			preExecuteFailed = true;
		}
	}
}
