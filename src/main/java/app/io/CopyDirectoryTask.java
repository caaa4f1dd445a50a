/*
 * Copies a directory tree in the background through FileUtils.copyRecursively and passes its
 * boolean result to the callback on the main thread.
 */
package app.io;

import android.os.AsyncTask;

import app.device.FileUtils;
import app.logging.Logger;

import java.io.File;

public class CopyDirectoryTask extends AsyncTask<Void, Integer, Boolean> {

    protected File sourceDir;
    protected File destinationDir;
    protected Callback callback;

    public CopyDirectoryTask(File source, File destination, Callback callback) {
        this.sourceDir = source;
        this.destinationDir = destination;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Both directories must be non-null, since their paths are read before copying.
        Logger.debug("mSourceDir: %s, mDestinationDir: %s", sourceDir.getAbsolutePath(), destinationDir.getAbsolutePath());
        return FileUtils.copyRecursively(sourceDir, destinationDir);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        Logger.debug("success: %b", result);
        // The callback is called without a null check, so one must be supplied.
        this.callback.onResult(result);
    }
}
