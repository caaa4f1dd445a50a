/*
 * Fetches the current firmware from the download server in two steps and hands the outcome back to
 * the calling activity as a result code. FWThread first GETs a small text file and reads up to
 * 1024 bytes of it; if that text contains "error=", any saved firmware zip is deleted and the
 * result code comes from the error number. Otherwise it GETs the zip, streams it to
 * FirmwareFiles/ss_currentfw.zip under the directory FileUtils.getExternalFilesRoot returns, keeps
 * its first 1024 bytes, and checks those for the same marker. onPostExecute dismisses the progress
 * dialog, passes resultCode to setResult and finishes.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import app.logging.Logger;
import app.device.FileUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.agi.app.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadSSFirmware extends Activity {

    ProgressDialog progressDialog;
    URL firmwareUrl;
    boolean failed;
    /**
     * Static and shared by both requests: the text-file request assigns it first, and the zip
     * request replaces it.
     */
    static HttpURLConnection connection;
    /**
     * Stays 0 unless a step below sets 100, 103 or 105, so 0 reaches setResult when a connect
     * fails, the server answers with a status other than 200, or an IOException is caught.
     */
    int resultCode;
    String response;
    /**
     * Holds the trimmed text of the first reply; being static, it keeps that value after the
     * activity finishes.
     */
    public static String latestVersionDate;
    String progressMessage;
    Context mContext;
    String authString;
    private final String credentials = "YOUR_USERNAME:YOUR_PASSWORD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        new FWThread().execute();
    }

    protected class FWThread extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            progressMessage = mContext.getString(R.string.download_firmware_message);
            // The dialog is cancelable; cancelling it returns result code 111 to the caller and
            // finishes the activity.
            progressDialog = ProgressDialog.show(mContext, progressMessage,
                    getString(R.string.downloading), true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setResult(111);
                    finish();
                }

            });

        }

        protected String doInBackground(String... params) {
            // Making Authorization header
            try {
                authString = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                // The server base comes from the "download_server_url" preference, with a built-in
                // default when it is unset. The timeouts below are 20000 ms, which is 20 seconds
                // each for connecting and reading.
                firmwareUrl = new URL(AGIApplication.instance.getAppPreferences().getString("download_server_url", "https://downloads.example") + "/files/cust/ss_currentfw.txt");
                connection = (HttpURLConnection) firmwareUrl.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(false);
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.addRequestProperty("Authorization", authString);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.connect();
            } catch (Exception ex) {
                Logger.error(ex);
                // Skips all response handling below, so resultCode keeps its value and the task
                // ends with null.
                failed = true;
            }
            if (!failed) {
                try {
                    // Check if url is responding
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        Logger.debug("Response from server: %s", connection.getResponseMessage());
                        Logger.debug("Checking for the most recent firmware version");
                        InputStream in = connection.getInputStream();
                        byte[] buf0 = new byte[1024];


                        int total = 0;
                        int read;
                        // Keeps reading until the 1024-byte buffer is full or the stream ends,
                        // because a single read may return fewer bytes than asked.
                        while (total < buf0.length && (read = in.read(buf0, total, buf0.length - total)) != -1) {
                            total += read;
                        }

                        in.close();
                        connection.disconnect();

                        StringBuilder errorResponse = new StringBuilder();
                        // The buffer starts zero-filled, so a shorter reply ends the scan at its
                        // first unused byte: a 10-byte reply stops the loop at index 10. A zero
                        // byte inside the data also stops it, and each byte is cast straight to a
                        // char.
                        for (int i = 0; i < 1024; i++) {
                            byte b = buf0[i];
                            if (b == 0) break;

                            char c = (char) b;
                            errorResponse.append(c);
                        }
                        response = errorResponse.toString();
                        latestVersionDate = response.trim();

                        Logger.debug("CurrentFirmwareVersionDate: %s", latestVersionDate);

                        // Server reported an error: remove any previously downloaded firmware
                        if (latestVersionDate.contains("error=")) {
                            File sdCard = FileUtils.getExternalFilesRoot();
                            File dir = new File(sdCard, "FirmwareFiles/");
                            File file = new File(dir, "ss_currentfw.zip");
                            if (file.exists()) {
                                Logger.debug("Server error. Deleting %s.", file.getName());
                                file.delete();
                            }

                            // A reply naming both 103 and 105 ends as 105 because that check runs
                            // last; a reply with "error=" but neither number returns with
                            // resultCode still 0.
                            if (latestVersionDate.contains("error=103")) {
                                resultCode = 103;
                            }

                            if (latestVersionDate.contains("error=105")) {
                                resultCode = 105;
                            } else {
                                return null;
                            }

                        } else {
                            // Reached only when the text reply has no error marker; the zip
                            // request repeats the first request's setup with the zip path.
                            try {
                                // Making Authorization header
                                authString = "Basic "
                                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                                firmwareUrl = new URL(AGIApplication.instance.getAppPreferences().getString("download_server_url", "https://downloads.example") + "/files/cust/ss_currentfw.zip");
                                connection = (HttpURLConnection) firmwareUrl.openConnection();
                                connection.setDoOutput(false);
                                connection.setDoInput(true);
                                connection.setConnectTimeout(20000);
                                connection.setReadTimeout(20000);
                                connection.addRequestProperty("Authorization", authString);
                                connection.setRequestMethod("GET");
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                connection.connect();
                            } catch (Exception ex) {
                                Logger.error(ex);
                                failed = true;
                            }
                            // When failed is set, the && stops before getResponseCode is called.
                            if (!failed && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                Logger.debug("Response from server: %s", connection.getResponseMessage());
                                Logger.debug("Checking for the most recent firmware version");

                                in = connection.getInputStream();

                                File sdCard = FileUtils.getExternalFilesRoot();
                                File dir = new File(sdCard, "FirmwareFiles/");
                                // mkdirs creates FirmwareFiles if it is absent; createNewFile is
                                // skipped for an existing file, which FileOutputStream then
                                // truncates.
                                dir.mkdirs();

                                File file = new File(dir, "ss_currentfw.zip");

                                if (!file.exists()) {
                                    file.createNewFile();
                                }

                                byte[] head = new byte[1024];
                                int headLen = 0;
                                FileOutputStream f = null;
                                try {
                                    f = new FileOutputStream(file);

                                    byte[] buf = new byte[1024];

                                    int len;
                                    // Every chunk goes to the file whole, while only the first
                                    // 1024 bytes overall are copied into head. For example, reads
                                    // of 600 and 600 bytes copy 600 and then 424, and later reads
                                    // copy nothing.
                                    while ((len = in.read(buf)) != -1) {
                                        f.write(buf, 0, len);
                                        if (headLen < head.length) {
                                            int count = Math.min(len, head.length - headLen);
                                            System.arraycopy(buf, 0, head, headLen, count);
                                            headLen += count;
                                        }
                                    }
                                } finally {
                                    // Closes the file, the stream and the connection even when a
                                    // read or write throws; that IOException then reaches the
                                    // outer catch.
                                    if (f != null) {
                                        f.close();
                                    }
                                    in.close();
                                    connection.disconnect();
                                }

                                // head is zero-filled past headLen, so this scan ends where the
                                // received data ends or at the first zero byte, whichever comes
                                // first.
                                errorResponse = new StringBuilder();
                                for (int i = 0; i < 1024; i++) {
                                    byte b = head[i];
                                    if (b == 0) break;

                                    char c = (char) b;
                                    errorResponse.append(c);
                                }
                                String errorCheck = errorResponse.toString();

                                errorCheck = errorCheck.trim();

                                Logger.debug("errorCheck: %s", errorCheck);

                                if (errorCheck.contains("error=")) {


                                    // Removes the saved file and then the directory; File.delete
                                    // on a directory succeeds only when it is empty.
                                    if (dir.exists()) {
                                        Logger.debug("Error downloading %s. Deleting %s", "ss_currentfw.zip", "FirmwareFiles/");
                                        file.delete();
                                        dir.delete();
                                    }

                                    if (errorCheck.contains("error=103")) {
                                        resultCode = 103;
                                    }

                                    if (errorCheck.contains("error=105")) {
                                        resultCode = 105;
                                    } else {
                                        return null;
                                    }

                                } else {
                                    // 100 is set only here, after the zip was saved and its first
                                    // bytes hold no error marker.
                                    resultCode = 100;
                                    return null;
                                }

                            }
                        }


                    } else {
                        // Any status other than 200 on the text request is logged and leaves
                        // resultCode at 0.
                        Logger.warn("URL: %s, Response from server: %d", connection.getURL().toString(), connection.getResponseCode());
                    }
                } catch (IOException e) {
                    Logger.error(e);
                }
            }

            return null;
        }

        protected void onPostExecute(String result) {

            // Checked first because cancelling the dialog has already dismissed it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            setResult(resultCode);
            finish();

        }
    }
}
