/*
 * Base for file tasks that drive an optional ProgressDialog. The dialog is shown before the work
 * and set to each published value. After the result is stored and passed to the callback, the
 * dialog is hidden. Subclasses supply doInBackground and publish integer progress values.
 */
package app.io;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

import app.callback.ResultCallback;

public abstract class ProgressTask extends AsyncTask<Integer, Integer, Boolean> {
    protected File file;
    protected ProgressDialog progressDialog;
    protected ResultCallback<Boolean> callback;
    protected boolean success = false;

    public ProgressTask(final File file, final ProgressDialog dialog, final ResultCallback<Boolean> callback) {
        this.file = file;
        this.progressDialog = dialog;
        this.callback = callback;
        this.success = false;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // isSuccess reports false until this runs on the main thread after the work.
        success = result;

        if (this.callback != null) {
            this.callback.onResult(result);
        }

        if (this.progressDialog != null) {
            this.progressDialog.hide();
            // Dropping the dialog makes any later progress update do nothing.
            this.progressDialog = null;
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        if (this.progressDialog != null) {
            this.progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPreExecute() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }
}
