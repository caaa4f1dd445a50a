package instrument;

import app.instrument.SaveCrsLogTask;

import java.util.TimerTask;

/**
 * Timer task that saves the CRS log (RemoteControl.crsDataView) to its .crslog file.
 */
public class CrsDataLoggerTask extends TimerTask {

	@Override
	public void run() {
		new SaveCrsLogTask().run();
	}
}
