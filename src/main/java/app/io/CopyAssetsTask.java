/*
 * Copies files from the asset root onto external storage in a background task, choosing a folder
 * from the ending of each name, and reports the outcome to a Callback on the main thread.
 * doInBackground picks the folder and opens the streams, copyStream moves the bytes and closes
 * them, and onPostExecute hands the result to the listener.
 */
package app.io;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import app.device.FileUtils;
import app.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asynchronous task of copying the .stg, .gps and cmd.txt asset files into their folders.
 */
public class CopyAssetsTask extends AsyncTask<Void, Integer, Boolean> {
    protected AssetManager assets;
    protected Callback listener;

    public CopyAssetsTask(final AssetManager assets, final Callback listener) {
        this.assets = assets;
        this.listener = listener;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so a 2500-byte asset is written as 1024,
     * 1024 and 452 bytes. Both streams are closed here, so each asset's streams are closed before
     * the loop opens the next one.
     */
    protected void copyStream(InputStream input, OutputStream output) throws IOException {
        byte buffer[] = new byte[1024];

        int size = input.read(buffer);
        while (size != -1) {
            output.write(buffer, 0, size);

            size = input.read(buffer);
        }

        // Close the streams.
        input.close();
        output.flush();
        output.close();
    }

    /**
     * @param params - not used
     * @return boolean - boolean indicating success
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        // Returns false without copying anything. With a null listener, onPostExecute then has no
        // one to tell.
        if (assets == null || listener == null) {
            return false;
        }

        boolean result = false;

        InputStream inf = null;
        OutputStream out = null;

        try {
            String[] names = assets.list("");
            if (names != null && names.length > 0) {
                for (String name : names) {
                    Logger.debug("CopyAssetsTask.doInBackground(): asset: %s", name);

                    File dir = null;
                    // Names matching none of the three endings leave dir null and are skipped. The
                    // "cmd.txt" test matches any name ending that way, such as "xcmd.txt".
                    File parentDir = FileUtils.getExternalFilesRoot();

                    if (name.endsWith(".stg")) {
                        dir = new File(parentDir, "StgFiles/");
                    } else if (name.endsWith(".gps")) {
                        dir = new File(parentDir, "GpsFiles/");
                    } else if (name.endsWith("cmd.txt")) {
                        dir = new File(parentDir, "CmdFiles/");
                    }

                    if (dir != null) {
                        inf = assets.open(name);
                        dir.mkdirs();

                        File file = new File(dir, name);

                        Logger.debug("CopyAssetsTask.doInBackground(): copying: %s -> %s", name, file.getPath());

                        // Open the output streams
                        out = new FileOutputStream(file);

                        // Copy the data
                        copyStream(inf, out);

                        Logger.debug("CopyAssetsTask.doInBackground(): copied: %s -> %s", name, file.getPath());
                    }
                }
            }
            // Reached only when the listing and every copy finish without an IOException. The
            // first failure stops the loop and leaves result false, and files copied before it
            // stay on disk.
            result = true;
        } catch (final IOException ex) {
            Logger.error(ex);
        }
        finally {
            // Closes again whichever streams were opened last, which covers a failure in the
            // middle of a copy, before copyStream could close them.
            if (inf != null) {
                try {
                    inf.close();
                } catch (IOException e) {
                    // ignored
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        return result;
    }

    /**
     * @param result - result from doInBackground()
     */
    @Override
    protected void onPostExecute(final Boolean result) {
        Logger.debug("success: %b", result);
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }
}
