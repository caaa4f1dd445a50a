/*
 * Leaves the instrument's remote mode without showing a layout: onCreate starts a background task
 * that sends command 210 and then, only if that succeeds, command 24. On success the UI thread
 * vibrates and saves supersting_state as 3; the activity finishes either way.
 */
package agi.app;

import agi.framework.services.InstrumentService;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.net.SocketException;

public class exitRemoteMode extends Activity {
    protected static final String logTag = "exitRemoteMode";
    public static int state;
    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private static boolean exitSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate()");
        super.onCreate(savedInstanceState);
        state = 0;
        exitSuccess = false;
        new ExitRemoteTask().execute();
    }

    protected class ExitRemoteTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // If setting the timeout fails, the error is only logged and the commands are
                // still sent; the timeout is not restored afterwards.
                InstrumentService.getInstrument().setTimeout(5000);
            } catch (SocketException e) {
                Log.e(this.getClass().getSimpleName(), "Exception occurred!", e);
            }
            try {
                exitSuccess = InstrumentService.getInstrument().sendCommand(210);
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "Exception occurred!", e);
                exitSuccess = false;
            }
            if (exitSuccess == true) {
                try {
                    exitSuccess = InstrumentService.getInstrument().sendCommand(24);
                } catch (Exception e) {
                    Log.e(this.getClass().getSimpleName(), "Exception occurred!", e);
                    exitSuccess = false;
                }
            }
            return null;
        }

        // Runs in the UI
        @Override
        protected void onPostExecute(String result) {
            if (exitSuccess == true) {
                Connection.vibrator.vibrate(Connection.vibratePattern, -1);
                Registration.preferencesEditor.putInt("supersting_state", 3);
                // commit writes the preferences synchronously on the UI thread.
                Registration.preferencesEditor.commit();
            }
            finish();
        }
    }

}
