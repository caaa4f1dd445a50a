package instrument;

import agi.app.RemoteControl;
import app.instrument.SaveCrsLogTask;

import java.util.TimerTask;

/**
 * Timer task that saves the CRS log (RemoteControl.crsDataView) to its .crslog file, once the rows
 * logged so far stand in the view.
 */
public class CrsDataLoggerTask extends TimerTask {

	@Override
	public void run() {
		// Queued behind the rows CrsDataLogger is still adding to the view on the UI thread.
		RemoteControl.instance.runOnUiThread(() -> new SaveCrsLogTask().start());
	}
}
