package app.instrument;

import agi.app.RemoteControl;

import android.view.View;

/**
 * Closes the scan of a finished measurement (instrument type 184): the last rows join the scan
 * window and the IP curves are redrawn once more.
 */
public class ScanFinisher {

	public static void finish() {
		ScanWindow.update();
		View curves = RemoteControl.realTimeIpCurves;
		if (curves != null)
			curves.postInvalidate();
	}
}
