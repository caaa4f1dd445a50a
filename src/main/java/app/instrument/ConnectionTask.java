package app.instrument;

import agi.app.AGIActivity;
import agi.app.Connection;
import agi.app.MeasurementData;
import agi.app.Registration;
import agi.app.getFileDirectory;
import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.agi.app.base.R;

import java.net.SocketException;

import app.errors.InstrumentException;

/**
 * This class makes use of the AsyncTask to create a connect thread.
 * It is used to connect to SuperSting when necessary.
 *
 */
public class ConnectionTask extends AsyncTask<String, Void, String>{

	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	public static ProgressDialog progressDialog; // Connecting dialog
	
	/**
	 * These flags are static and are not reset per task. If a call throws before assigning one, it
	 * keeps its earlier value, and onPostExecute reads them instead of the task result.
	 */
	public static boolean connected;
	public static boolean checkPassed; // Used to see if SuperSting is connected
	public static boolean retry;
	
	// Constructor
	public ConnectionTask(boolean bool){
		retry = bool;
	}

	/**
	 * Used to connect to SuperSting.
	 */
	@Override
	protected String doInBackground(String... params) {
		
		// Each attempt starts unchecked, so a failed one is not let through by an earlier success
		checkPassed = false;

		// Starts connection to Supersting
		try {
			// The first probe uses a short 500 ms read timeout, which is restored afterwards.
			InstrumentService.getInstrument().setReadTimeout(500);
			
			connected = InstrumentService.getInstrument().sendCommand(16);
			InstrumentService.getInstrument().restoreReadTimeout();
			
			// Sends commands 210, 212 and 24, then tries once more if connection not established
			if(!connected)
			{
				InstrumentService.getInstrument().delay(250);
				
				InstrumentService.getInstrument().sendCommand(210);
				
				InstrumentService.getInstrument().delay(250);
				
				InstrumentService.getInstrument().sendCommand(212);
				
				InstrumentService.getInstrument().delay(250);
				
				InstrumentService.getInstrument().sendCommand(24);
				
				InstrumentService.getInstrument().delay(250);
				
				connected = InstrumentService.getInstrument().sendCommand(16);
				InstrumentService.getInstrument().restoreReadTimeout();
			}
		} 
		
		catch (InstrumentException | SocketException e) {
			Log.e("Connect", "doInBackground(): Exception occurred!", e);
		}
		
		// If connection is established, check to see if SuperSting responds
		if(connected){
			try {
				// checkPassed stays false unless connected is true. The 5000 ms read timeout is
				// set only after 209 returns without throwing.
				checkPassed = InstrumentService.getInstrument().sendCommand(209);
				InstrumentService.getInstrument().setReadTimeout(5000); 

			} catch (InstrumentException | SocketException e) {
				Log.e("Connect", "doInBackground(): Exception occurred!", e);
				
				checkPassed = false;
			}
		}
		
		// The result is unused; onPostExecute relies on the static flags.
		return null;
	}

	// Dismisses progress bar and displays connection status dialog
	@Override
	protected void onPostExecute(String result){
		progressDialog.dismiss();

		// transferDataEnabled chooses between MeasurementData and getFileDirectory. Only the
		// measurement path also stores supersting_state 0 in preferences.
		if(!AGIActivity.transferDataEnabled && checkPassed){
			Connection.vibrator.vibrate(Connection.vibratePattern, -1); 
			
			Intent intent = new Intent();
			intent.setClass(Connection.activity, MeasurementData.class);
			
			Connection.activity.startActivity(intent);
			Connection.activity.finish();
			
			AGIApplication.vmLocator.getDevice().instrumentMode.set(0);
			
			Registration.preferencesEditor.putInt("supersting_state", 0);
			Registration.preferencesEditor.commit();
		}else if(AGIActivity.transferDataEnabled && checkPassed){

			Connection.vibrator.vibrate(Connection.vibratePattern, -1);
			
			Intent intent = new Intent();
			intent.setClass(Connection.activity, getFileDirectory.class);
			
			Connection.activity.startActivity(intent);
			Connection.activity.finish();
						
			AGIApplication.vmLocator.getDevice().instrumentMode.set(0);
		}else if(!checkPassed || !connected){
			
			Connection.errorDialog.setTitle(Connection.activity.getString(R.string.errorConnectSS));
			Connection.errorDialog.setMessage(Connection.activity.getString(R.string.communicationAlert));
		    Connection.errorDialog.setIcon(R.drawable.icon);

			Connection.errorDialog.setButton(DialogInterface.BUTTON1, Connection.activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
		        	Connection.activity.finish();
		    	}
			});
			Connection.errorDialog.show();
		}
	}

	// This creates a progress bar on the screen
	@Override
	protected void onPreExecute(){
		// The dialog is indeterminate and cannot be cancelled (the true, false arguments).
		progressDialog = ProgressDialog.show(Connection.activity, Connection.activity.getString(R.string.connecting), Connection.activity.getString(R.string.wait), true, false, null);
	}
}
