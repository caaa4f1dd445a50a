/*
 * Shows a blank screen and a progress dialog while UploadTask calls CmdDirProbe.probe() off the UI
 * thread, then reports the stored result code with a toast and a log line and closes. The task is
 * passed across configuration changes through onRetainNonConfigurationInstance, and onCreate
 * either starts a new task or reattaches the retained one to the new instance.
 */
package agi.app;

import app.instrument.CmdDirProbe;
import app.logging.Logger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.agi.app.base.R;

// uploads the cmd file to the instrument in the background and reports the result
public class FileWriter extends Activity {
	
	protected class UploadTask extends AsyncTask <String, Void, String> {
		/**
		 * The instance whose dialog is dismissed and which is finished at the end; onCreate
		 * repoints it to the new activity after a configuration change.
		 */
		FileWriter activity = FileWriter.this;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(FileWriter.this, getString(R.string.loading),
					getString(R.string.wait), true, false); 
		}
		
		@Override
		protected String doInBackground(String... files) {
			// The result code goes into uploadResult, and onPostExecute reads that field instead
			// of the returned String.
			uploadResult = CmdDirProbe.probe();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			activity.progressDialog.dismiss();		
			String name = CmdFileSelector.selectedFile.getName();	
			Context context = getApplicationContext();
			String successText = getString(R.string.successfulUpload);
			String errorText = getString(R.string.errorSendCmd);
			String alreadyLoaded = getString(R.string.alreadyLoaded) + name + getString(R.string.chooseAnother);
			final Toast successToast = Toast.makeText(context, successText, Toast.LENGTH_LONG);
			final Toast errorToast = Toast.makeText(context, errorText, Toast.LENGTH_LONG);
			final Toast alreadyLoadedToast = Toast.makeText(context, alreadyLoaded, Toast.LENGTH_LONG);
			// 0 means success, 1 means an error, and any other value is reported as the file
			// already being loaded, with its name in the message.
			if (uploadResult == 0) {
				successToast.show();
				Logger.log("File upload complete from FileWriter");				  	
			} else if (uploadResult == 1) {					
				errorToast.show();
				Logger.log("error uploading cmd file to SS in FileWriter");
			} else {					
				alreadyLoadedToast.show();
				Logger.log("cmd file already exists on the SS");
			}		
			activity.finish();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		setContentView(R.layout.blank);
		task = (UploadTask) getLastNonConfigurationInstance();
		if (task == null) {
			task = new UploadTask();
			task.execute();
		} else {
			task.activity = this;
			// The dialog is shown again only while the task is still running, since the old
			// instance dismissed its own dialog in onDestroy.
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				progressDialog = ProgressDialog.show(this, getString(R.string.loading),
						getString(R.string.wait), true, false);
			}
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return task;
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	UploadTask task;
    
	int uploadResult;
	ProgressDialog progressDialog;
	public static Context appContext;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem ) {
		switch (menuItem.getItemId()) {	
		case android.R.id.home: {
			finish();
		}
		}
		return super.onOptionsItemSelected(menuItem);
	}
}
