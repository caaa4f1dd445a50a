/*
 * Saves the CRS data view's text to CRSLogFiles/<crsFileName>.crslog under the external files root
 * on its own thread, replacing any existing file. A success or failure toast is posted to the UI
 * thread.
 */
package app.instrument;

import agi.app.RemoteControl;

import android.util.Log;
import android.widget.Toast;

import com.agi.app.base.R;

import app.device.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public class SaveCrsLogTask extends Thread implements Runnable
{
	private static String logText;
	
	@Override
	public void run()
	{
		try
		{
			logText = RemoteControl.crsDataView.getText().toString().trim();
			String filename = "CRSLogFiles/" + RemoteControl.crsFileName + ".crslog";
			File osdir = FileUtils.getExternalFilesRoot();
			File os = new File(osdir, filename);
			// Deleting first and creating again means the new log never keeps old content.
			os.delete();
			os.createNewFile();
			FileOutputStream fos = new FileOutputStream(os);
			try
			{
			
			// write CRLF line endings: prepend a carriage return to every line feed
			byte[] logTxtBytes = logText.getBytes("UTF-8");
			for(int i=0;i<logTxtBytes.length;i++)
			{
				// For example, the text "a\nb" is written as the bytes a, 13, 10, b.
				if(logTxtBytes[i] == 10)
					fos.write(13);
				
				fos.write(logTxtBytes[i]);
			}
			}
			finally
			{
				// The stream is closed even when a write fails, before the outer catch shows the
				// failure toast.
				fos.close();
			}
			
			RemoteControl.instance.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(RemoteControl.instance, RemoteControl.instance.getString(R.string.save_crs_log), Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch(Exception e)
		{
			RemoteControl.instance.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(RemoteControl.instance, RemoteControl.instance.getString(R.string.fail_save_crs_log),
							Toast.LENGTH_SHORT).show();
				}
			});
			Log.d("error", "Error from SaveCRSDataLog");
		}
	}
}
