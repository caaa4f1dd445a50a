/*
 * Deletes one named file chosen through the launching Intent, then reports the outcome and closes
 * itself. onCreate reads the file name and a mode from the extras and starts DeleteFileTask. The
 * task resolves the name to a numeric code on the UI thread in onPreExecute, erases by that code
 * in doInBackground, and shows a Toast and finishes in onPostExecute. Mode 0 uses the command-file
 * lookup and eraser; any other mode uses the data-file ones.
 */
package agi.app;

import app.instrument.CmdEraser;
import app.instrument.CommandDirectory;
import app.instrument.FileDirReader;
import app.instrument.FileEraser;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.agi.app.base.R;

public class DeleteFile extends Activity {
	
	// Log tag
	protected static final String TAG = "DeleteFile";

	/**
	 * Read from the "delcode" extra; it stays 0, the command-file path, when the Intent carries no
	 * extras.
	 */
	public int deleteMode;
	public int fileCode;
	/**
	 * Static, so when the Intent has no extras it keeps the name from an earlier run, or null if
	 * none was ever set.
	 */
	static String fileName;
	public static Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			fileName = extras.getString("code");
			deleteMode = extras.getInt("delcode");
		}
		appContext = getApplicationContext();
		new DeleteFileTask().execute();
	}

	/* Delete file in background */
	protected class DeleteFileTask extends AsyncTask<String, Void, String> {

		/**
		 * Set on the worker thread and read in onPostExecute, which AsyncTask runs only after
		 * doInBackground returns.
		 */
		boolean deleted;

		@Override
		protected String doInBackground(String... params) {
			if (deleteMode == 0) {
				deleted = CmdEraser.erase(fileCode);
			} else
				deleted = FileEraser.eraseFile(fileCode);
			return null;
		}

		/**
		 * Runs on the UI thread before doInBackground, so fileCode is resolved before either erase
		 * call uses it.
		 */
		protected void onPreExecute() {
			if (deleteMode == 0)
				fileCode = CommandDirectory.getProgramNumber(fileName);
			else
				fileCode = FileDirReader.findCodeByName(fileName);
		}

		protected void onPostExecute(String result) {
			// Report the outcome with a Toast
			if(deleted && deleteMode == 0)
			{
				Toast.makeText(
					appContext,
					getString(R.string.cmdfile) + " " + fileName + " "
					+ getString(R.string.deleted), Toast.LENGTH_LONG
				).show();
                finish();           	
			}
			else if(deleted && deleteMode == 1)
			{
				Toast.makeText(
				appContext,
				getString(R.string.dataFile) + " " + fileName + " "
				+ getString(R.string.deleted), Toast.LENGTH_LONG
				).show();
                finish();            	
			}
			else if (!deleted && deleteMode == 0)
			{
				Toast.makeText(appContext, getString(R.string.unableDelete) + " " + fileName + "\r\n" + getString(R.string.inUse), Toast.LENGTH_LONG).show();
                finish();            	
			}
			else
			{
				// Reached by a failed data-file delete and also by any deleteMode other than 0 or
				// 1, whether or not the erase succeeded.
				Toast.makeText(appContext, getString(R.string.errorDeleting) + " " + fileName, Toast.LENGTH_LONG).show();
				finish();	
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
			

		return super.onOptionsItemSelected(item);
	}

}
