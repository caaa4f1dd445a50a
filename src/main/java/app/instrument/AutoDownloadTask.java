/*
 * Runs its work in onPreExecute on the calling thread: it turns the automatic_download preference
 * on, then starts STGbuilder1 from RemoteControl.instance with the current GPS log path as the
 * "filename" extra.
 */
package app.instrument;

import agi.app.Registration;
import agi.app.RemoteControl;
import agi.app.STGbuilder1;
import agi.framework.app.AGIApplication;

import android.content.Intent;
import android.os.AsyncTask;

import app.logging.Logger;

public class AutoDownloadTask extends AsyncTask<String, String, String>
{

	@Override
    protected String doInBackground(String... params)
    {
		
		return null;
	}

	@Override
    protected void onPostExecute(final String result)
	{
	}
	
	@Override
	protected void onPreExecute()
	{
		Logger.info("AutomaticDataFileDownload.onPreExecute()");
		
		// The preference is written and committed only when it is not already true, so repeated
		// runs skip the commit.
		if (!Registration.preferences.getBoolean("automatic_download", false))
		{
			Registration.preferencesEditor.putBoolean("automatic_download", true);
			Registration.preferencesEditor.commit();
		}
		
		Intent intent = new Intent();
		intent.setClass(RemoteControl.instance, STGbuilder1.class);
	    // The path is read from the view model when the task runs, not when it is created.
	    intent.putExtra("filename", AGIApplication.vmLocator.gpsLogViewModel().getLogPath());
	    RemoteControl.instance.startActivity(intent);
	}
}
