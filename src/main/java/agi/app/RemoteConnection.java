/*
 * Shows a blank screen that starts a RemoteConnectionTask, exposing itself, two empty alert
 * dialogs and a Wi-Fi lock through static fields for code outside the activity. onCreate fills
 * these statics before starting the task, then clears the automatic_download preference if it was
 * set.
 */
package agi.app;

import app.instrument.RemoteConnectionTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.agi.app.base.R;

public class RemoteConnection extends Activity {
	public static Activity activity;
	public static AlertDialog primaryDialog;
	public static AlertDialog secondaryDialog;
	public static WifiManager.WifiLock wifiLock;
	public static WifiManager wifiManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);
		activity = this;
		primaryDialog = new AlertDialog.Builder(RemoteConnection.this).create();
		secondaryDialog = new AlertDialog.Builder(RemoteConnection.this)
				.create();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
				"Locked to SuperSting");
		// Not reference-counted, so a single release frees the lock however many times it was
		// acquired.
		wifiLock.setReferenceCounted(false);

		RemoteConnectionTask task = new RemoteConnectionTask();
		task.execute();

		// The flag is reset after the task starts, so a later onCreate sees false unless something
		// sets it again.
		if (Registration.preferences.getBoolean("automatic_download", false)) {
			Registration.preferencesEditor.putBoolean("automatic_download",
					false);
			Registration.preferencesEditor.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Only the instance that last set activity clears the dialogs, so a newer instance keeps
		// its own dialogs when an older one is destroyed.
		if (activity == this) {
			primaryDialog = null;
			secondaryDialog = null;
		}
		super.onDestroy();
	}
}
