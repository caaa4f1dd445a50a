/*
 * Posts the license and subscription codes typed in UpdateActivity, plus a device id, to the
 * server's appupdate.php and saves the reply as AGI.apk. UpdateTask shows a progress dialog, runs
 * the form POST and the download in the background, then checks the first bytes of the saved reply
 * for an "error=" marker to choose the result code. onPostExecute always starts
 * DownloadSSFirmware, dismisses the dialog, returns the result code and finishes.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import app.device.FileUtils;
import app.instrument.UpdateActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;

import com.agi.app.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@SuppressWarnings("WeakerAccess")
public class DownloadUpdate extends Activity {

    /**
     * Static; onDestroy clears it only when it still refers to this instance, so a newer
     * instance's value stays in place.
     */
    public static Context mContext;
    ProgressDialog progressDialog;
    public static File apkfile;
    /**
     * Reset to 0 at the start of each run. It stays 0 for a non-200 reply; 100 means the file was
     * saved with no error marker; 103 or 105 come from the server text; 107 means an exception was
     * thrown.
     */
    private static int resultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        mContext = this;
        new UpdateTask().execute();
    }

    protected class UpdateTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, getString(R.string.downloading),
                    getString(R.string.wait));
        }

        protected String doInBackground(String... params) {

            resultCode = 0;
            try {
                String applicationName = "superstingmanager";
                // Reads the text fields from UpdateActivity on the worker thread; trim drops
                // spaces around the typed codes.
                String license = UpdateActivity.getLicenseCodeField().getText().toString();
                license = license.trim();
                String updatecode = UpdateActivity.getSubscriptionCodeField().getText().toString();
                updatecode = updatecode.trim();
                String deviceId = UpdateActivity.getMacAddress2();
                String authString;
                HttpURLConnection connection;
                URL url;

                // Do a post request to check the update code
                String charset = "UTF-8";
                // Each value is URL-encoded as UTF-8, so an & or = inside a code cannot split the
                // form; for example, a code "a b" is sent as "a+b".
                String query = String.format("appname=%s&licensecode=%s&updatecode=%s&deviceid=%s",
                        URLEncoder.encode(applicationName, charset),
                        URLEncoder.encode(license, charset),
                        URLEncoder.encode(updatecode, charset),
                        URLEncoder.encode(deviceId, charset));

                byte[] data = query.getBytes(charset);
                final String credentials = "YOUR_USERNAME:YOUR_PASSWORD";

                // Making Authorization header
                authString = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                url = new URL(AGIApplication.instance.getAppPreferences().getString("download_server_url", "https://downloads.example") + "/files/mobile/appupdate.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.addRequestProperty("Authorization", authString);
                connection.setRequestMethod("POST");
                // Content-Length and the fixed streaming length are both the query's byte count,
                // and they agree because the encoded query is plain ASCII.
                connection.setRequestProperty("Content-Length", String.valueOf(data.length));
                connection.setFixedLengthStreamingMode(query.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.connect();

                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.print(query);
                out.close();

                if (connection.getResponseCode() == 200) {

                    Log.d("Response from server ", connection.getResponseMessage());
                    Log.d("Update version", "Downloading update");

                    byte[] buf = new byte[1024];
                    byte[] head = new byte[1024];
                    int headLen = 0;

                    InputStream in = connection.getInputStream();
                    FileOutputStream f = null;
                    try {
                        // The reply is saved in the directory FileUtils.getExternalFilesDir2
                        // returns for DIRECTORY_DOWNLOADS, created here if it is missing.
                        File sdCard = FileUtils.getExternalFilesDir2(Environment.DIRECTORY_DOWNLOADS);
                        sdCard.mkdirs();
                        apkfile = new File(sdCard, "AGI.apk");
                        f = new FileOutputStream(apkfile);

                        int len;
                        // Each chunk is written whole to the file while head collects the first
                        // 1024 bytes; once head is full, n becomes 0 and arraycopy copies nothing.
                        // For example, reads of 700 and 700 bytes copy 700 and then 324.
                        while ((len = in.read(buf)) != -1) {
                            f.write(buf, 0, len);
                            int n = Math.min(len, head.length - headLen);
                            System.arraycopy(buf, 0, head, headLen, n);
                            headLen += n;
                        }
                    } finally {
                        if (f != null) f.close();
                        in.close();
                        connection.disconnect();
                    }

                    StringBuilder errorResponse = new StringBuilder();
                    // Only the headLen bytes actually received are scanned, and a zero byte ends
                    // the scan early.
                    for (int i = 0; i < headLen; i++) {
                        byte b = head[i];
                        if (b == 0) break;

                        char c = (char) b;
                        errorResponse.append(c);
                    }
                    String errorCheck = errorResponse.toString();

                    errorCheck = errorCheck.trim();

                    // A reply containing "error=" is server text rather than the expected file, so
                    // the saved copy is removed. 105 wins over 103 when both appear, and other
                    // error numbers leave resultCode at 0.
                    if (errorCheck.contains("error=")) {

                        File sdCard2 = FileUtils.getExternalFilesDir2(Environment.DIRECTORY_DOWNLOADS);

                        File file = new File(sdCard2, "AGI.apk");
                        if (file.exists()) {
                            file.delete();
                            Log.d("Deleting apk file", "Deleting response code from the server in the Download folder");
                        }

                        if (errorCheck.contains("error=103")) {
                            resultCode = 103;
                        }

                        if (errorCheck.contains("error=105")) {
                            resultCode = 105;
                        }

                    } else {
                        Log.d("Update download", "Download was successful");
                        resultCode = 100;
                    }

                }

            } catch (Exception ex) {

                // Any exception from encoding, the request or the file writing maps to 107,
                // including one thrown by the closes in the finally block.
                resultCode = 107;

            }
            return null;
        }

        protected void onPostExecute(String result) {
            Intent updateDownloaded = new Intent();
            // Starts DownloadSSFirmware whatever resultCode is, before this activity returns its
            // own result.
            updateDownloaded.setClass(DownloadUpdate.this, DownloadSSFirmware.class);
            startActivity(updateDownloaded);
            progressDialog.dismiss();
            setResult(resultCode);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        if (mContext == this) mContext = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
