/*
 * Opens a blank screen that publishes itself, two empty alert dialogs and the system vibrator
 * through public static fields, then starts a ConnectionTask. After launching the task it clears a
 * stored automatic_download preference.
 */
package agi.app;

import app.instrument.ConnectionTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.agi.app.base.R;

public class Connection extends Activity {
	public static AlertDialog errorDialog;
	public static AlertDialog infoDialog;

	public static Activity activity;

	public static Vibrator vibrator;
	/**
	 * In Vibrator pattern form: no delay, 250 ms on, 250 ms off, 250 ms on.
	 */
	public static long vibratePattern[] = { 0, 250, 250, 250 };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.blank);

		activity = this;
		Connection.errorDialog = new AlertDialog.Builder(Connection.this)
				.create();

		Connection.infoDialog = new AlertDialog.Builder(Connection.this)
				.create();

		Connection.vibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);

		// The activity, dialogs and vibrator are assigned first, so they are in place before the
		// task starts.
		new ConnectionTask(true).execute(new String[0]);

		// A true value is reset and committed synchronously, so it reads as false afterwards
		// unless set again.
		if (Registration.preferences.getBoolean("automatic_download", false)) {
			Registration.preferencesEditor.putBoolean("automatic_download",
					false);
			Registration.preferencesEditor.commit();
		}
	}

}
