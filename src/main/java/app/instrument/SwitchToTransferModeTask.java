/*
 * Puts the instrument into transfer mode in the background. It raises the timeout to 5000 ms,
 * waits 7000 ms, then sends command codes 77, 77, 212 and 209 with 50 ms pauses, stopping at the
 * first send that returns false. It restores the old timeout in finally. On the UI thread, success
 * starts AutoDownloadTask with the GPS log path. Failure posts TransferModeFailedEvent and cancels
 * the progress dialog that RealTimeData stored in RemoteControl.syncDialog.
 */
package app.instrument;

import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;

import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketException;

import app.errors.InstrumentException;
import app.events.TransferModeFailedEvent;
import app.logging.Logger;

/**
 * Asynchronous task for setting the instrument into transfer mode.
 */
public class SwitchToTransferModeTask extends
		AsyncTask<Void, Void, Boolean> {
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Logger.debug("SwitchToTransferMode.doInBackground()");
		boolean result = false;
		// Fallback restore value if getTimeout() throws before the old value is read.
		int oldTimeoutMillis = 500;
		try {
			oldTimeoutMillis = InstrumentService.getInstrument().getTimeout();
			InstrumentService.getInstrument().setTimeout(5000);
			InstrumentService.getInstrument().delay(7000);
			result = InstrumentService.getInstrument().sendCommand(77);
			if (result) {
				InstrumentService.getInstrument().delay(50);
				result = InstrumentService.getInstrument().sendCommand(77);
			}
			if (result) {
				InstrumentService.getInstrument().delay(50);
				result = InstrumentService.getInstrument().sendCommand(212);
			}
			if (result) {
				InstrumentService.getInstrument().delay(50);
				result = InstrumentService.getInstrument().sendCommand(209);
			}
		} catch (InstrumentException | SocketException e) {
			// On an exception, result keeps the last send's outcome, or false if nothing was sent
			// yet.
			e.printStackTrace();
		}
		finally {
			try {
				InstrumentService.getInstrument().setTimeout(oldTimeoutMillis);
			} catch (SocketException e) {
				Logger.logException(e);
			}
		}
		return result;
	}
	
	
	@Override
	protected void onPostExecute(Boolean result) {
		Logger.debug("SwitchToTransferMode.onPostExecute(): result: %b", result);
		super.onPostExecute(result);

		if (result) {
			Log.d("Transfer mode", "SS in transfer mode");
			new AutoDownloadTask().execute(AGIApplication.vmLocator.gpsLogViewModel().getLogPath());
		} else {
			AGIApplication.eventBus.post(new TransferModeFailedEvent());
			RemoteControl.syncDialog.cancel();
		}
	}


}
