package app.instrument;

import agi.app.AGIActivity;
import agi.framework.app.AGIApplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import app.logging.Logger;

import com.agi.app.base.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the download server for a newer version of the app: the server lists the versions,
 * one a line, newest first. A newer version opens the app update screen with that list.
 */
public class UpdateCheckTask extends AsyncTask<String, Integer, String> {
	private final String serverUrl = AGIApplication.instance.getAppPreferences().getString("download_server_url", "https://downloads.example") + "/files/mobile/appversion.txt";
	private final String credentials = "USERNAME:PASSWORD";
	private final AGIActivity activity;

	public UpdateCheckTask(AGIActivity activity) {
		this.activity = activity;
	}

	@Override
	public String doInBackground(String... params) {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			connection = (HttpURLConnection) new URL(serverUrl).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.addRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
			connection.setRequestMethod("GET");
			//Check the server response. The response code should be 200
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.warn("URL: %s, Response from server: %d", serverUrl, connection.getResponseCode());
				return null;
			}
			StringBuilder versions = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				versions.append(line).append('\n');
			}
			String serverVersions = versions.toString().trim();
			// The server reports errors in the response body
			return serverVersions.isEmpty() || serverVersions.contains("error=") ? null : serverVersions;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	public void onPostExecute(String serverVersions) {
		// A canceled dialog no longer shows: the user has left the check
		boolean canceled = !AGIActivity.updateCheckDialog.isShowing();
		AGIActivity.updateCheckDialog.dismiss();
		AGIActivity.updateCheckRunning = false;
		if (canceled) {
			return;
		}
		if (serverVersions == null) {
			Toast.makeText(activity, activity.getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
			return;
		}
		String[] versions = serverVersions.split("\n");
		if (versions[0].trim().equals(UpdateInfo.installedVersion())) {
			Toast.makeText(activity, activity.getString(R.string.app_up_to_date), Toast.LENGTH_LONG).show();
		} else {
			UpdateInfo.versionHistory = serverVersions;
			UpdateInfo.lineCount = versions.length;
			activity.startActivity(new Intent(activity, UpdateActivity.class));
		}
	}
}
