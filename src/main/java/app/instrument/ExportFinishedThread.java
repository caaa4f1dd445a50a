package app.instrument;

/**
 * Started by CrsExporter once the .crs export is over: packs the downloaded survey files into the
 * zip on this thread.
 */
public class ExportFinishedThread extends Thread {

	@Override
	public void run() {
		new ZipDownloadTask().run();
	}
}
