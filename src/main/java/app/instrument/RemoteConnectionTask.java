/*
 * Connects to the instrument over the network on a background thread and routes the app by the
 * result. onPreExecute shows a progress dialog and builds a fresh secondary dialog. doInBackground
 * reads the remote-control state and, unless a measurement is running, runs the connect handshake.
 * onPostExecute turns the MeasuringState into an error dialog, a measurement-in-progress prompt,
 * or the remote control screen. Passing true to execute skips the state query and connects with a
 * 10000 ms timeout instead of 1500 ms; this is how the prompt's OK button retries.
 */
package app.instrument;

import agi.app.Registration;
import agi.app.RemoteConnection;
import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.agi.app.base.R;

import java.net.SocketException;

import app.measure.MeasuringState;
import app.measure.RemoteControlState;

import app.logging.Logger;

import app.errors.InstrumentException;

public class RemoteConnectionTask extends AsyncTask<Boolean, Void, MeasuringState>{
	@Override
	protected void onPreExecute(){
		Logger.logEntry();
		
		progressDialog = ProgressDialog.show(RemoteConnection.activity, AGIApplication.instance.getString(R.string.connecting), AGIApplication.instance.getString(R.string.wait), true, false, null);
		// A new dialog is built on every run. A Cancel button set by the measuring prompt in an
		// earlier run therefore never appears on a later Disconnected dialog, which sets only
		// BUTTON1.
		RemoteConnection.secondaryDialog = new AlertDialog.Builder(RemoteConnection.activity).create();
	}
	
	@Override
	protected MeasuringState doInBackground(Boolean... params){
		Logger.logEntry();
		
		// The state stays Disconnected when the network is unavailable, when any instrument call
		// throws, or when the query returns a value the switch does not list.
		MeasuringState state = MeasuringState.Disconnected;
		RemoteControlState rcState = RemoteControlState.Unknown;
		
		if (AGIApplication.vmLocator.getDevice().networkAvailable.get()){
			try{
				boolean useTimeout = false;
				if (params != null && params.length > 0 && params[0])
					useTimeout = true;
				
				if (!useTimeout)
					rcState = InstrumentService.getInstrument().getRemoteControlState();
				else
					rcState = RemoteControlState.Unknown;
				
				// Example: a query returning RemoteControlMainMenu sends 212 first and then runs
				// connect() with 1500 ms. A forced retry arrives here as Unknown and connects with
				// 10000 ms.
				switch (rcState){
					case RemoteControlMeasuring:
						// A running measurement is reported without connecting, so onPostExecute
						// asks the user before any handshake is sent.
						state = MeasuringState.ConnectedMeasuring;
						break;
					case Unknown:
					case RemoteControlMainMenu:
						if (rcState == RemoteControlState.RemoteControlMainMenu)
							navigateMainMenu();
						
						state = useTimeout ? connectWithTimeout(10000) : connect();
						break;
				}
			} catch (SocketException s){
				Logger.error(s);
			} catch (InstrumentException i){
				Logger.error(i);
			}
		}
		
		return state;
	}
	
	@Override
	protected void onPostExecute(MeasuringState state){
		Logger.debug("onPostExecute(state: %s)", state.toString());
		
		progressDialog.dismiss();
		
		// Only Disconnected and ConnectedMeasuring break out to the show() call below; Connected
		// and any other state return before it.
		switch (state){
			case Disconnected:
				RemoteConnection.secondaryDialog.setTitle(AGIApplication.instance.getString(R.string.errorConnectSS));
				RemoteConnection.secondaryDialog.setMessage(AGIApplication.instance.getString(R.string.communicationAlert));

				RemoteConnection.secondaryDialog.setIcon(R.drawable.icon);
				RemoteConnection.secondaryDialog.setButton(DialogInterface.BUTTON1, AGIApplication.instance.getString(R.string.ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						closeConnection();
					}
				});
				break;
			
			case ConnectedMeasuring:
				RemoteConnection.secondaryDialog.setTitle(AGIApplication.instance.getString(R.string.measurement_in_progress_title));
				RemoteConnection.secondaryDialog.setMessage(String.format(AGIApplication.instance.getString(R.string.measurement_in_progress_prompt_format), AGIApplication.instance.getString(R.string.ok), AGIApplication.instance.getString(R.string.cancel), AGIApplication.instance.getString(R.string.meas)));

				RemoteConnection.secondaryDialog.setIcon(R.drawable.icon);
				RemoteConnection.secondaryDialog.setButton(DialogInterface.BUTTON1, AGIApplication.instance.getString(R.string.ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						// Re-running with true forces the Unknown path and the 10000 ms timeout
						// instead of querying the state again.
						new RemoteConnectionTask().execute(true);
					}
				});
				RemoteConnection.secondaryDialog.setButton(DialogInterface.BUTTON2, AGIApplication.instance.getString(R.string.cancel), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						RemoteConnection.secondaryDialog.dismiss();
						closeConnection();
					}
				});
				break;
				
			case Connected:
				openRemoteControl();
				
				return;
				
			default:
				return;
		}
	
		RemoteConnection.secondaryDialog.show();
	}
	
	protected MeasuringState connectWithTimeout(int timeout) throws SocketException, InstrumentException
	{
		Logger.debug("connectSuperSting(timeout: %d)", timeout);
	
		// Flushing first keeps bytes left from an earlier exchange from being taken as the reply
		// to command 16.
		InstrumentService.getInstrument().flushInput();
		InstrumentService.getInstrument().setReadTimeout(5000);
		boolean isConnected = InstrumentService.getInstrument().sendCommandWithTimeout(16, timeout);
		InstrumentService.getInstrument().restoreReadTimeout();
		
		Logger.info("connectSuperSting(): isConnected: %b", isConnected);
		
		// If connection is unsuccessful, send commands 210, 212 and 24, then try once more
		if (!isConnected)
		{
			InstrumentService.getInstrument().delay(250);
			
			InstrumentService.getInstrument().sendCommand(210);
			
			InstrumentService.getInstrument().delay(250);
			
			InstrumentService.getInstrument().sendCommand(212);
			
			InstrumentService.getInstrument().delay(250);
			
			InstrumentService.getInstrument().sendCommand(24);
			
			InstrumentService.getInstrument().delay(250);
			
			isConnected = InstrumentService.getInstrument().sendCommand(16);
			InstrumentService.getInstrument().restoreReadTimeout();
		}
		
		// Stays false unless the connection succeeded. Connected is returned only when both
		// command 16 and command 211 report success.
		boolean isRemoteControl = false;
		if (isConnected)
		{
			if (AGIApplication.vmLocator.getDevice().isMarineMode())
			{
				Logger.debug("Enabling Marine Mode");
	
				InstrumentService.getInstrument().delay(100);
				// set marine mode
				InstrumentService.getInstrument().sendCommand(222);
			}
	
			// enable remote control
			isRemoteControl = InstrumentService.getInstrument().sendCommand(211);
			Logger.info("connectSuperSting(): isRemoteControl: %b", isRemoteControl);
			// The 500 ms read timeout is left in place for the session that follows, and only on
			// the connected path.
			InstrumentService.getInstrument().setReadTimeout(500);
		}
		
		return isConnected && isRemoteControl ? MeasuringState.Connected : MeasuringState.Disconnected;
	}
	
	protected MeasuringState connect() throws SocketException, InstrumentException{
		return connectWithTimeout(1500);
	}
	
	protected void navigateMainMenu() throws InstrumentException{
		InstrumentService.getInstrument().sendCommand(212);
	}
	
	/**
	 * Used by both the error dialog's OK button and the measuring prompt's Cancel button.
	 */
	protected void closeConnection(){
		Logger.logEntry();
		
		RemoteConnection.wifiLock.release();
		
		RemoteConnection.activity.finish();
	}
	
	protected void openRemoteControl(){
		Logger.logEntry();
		
		Intent intent = new Intent(RemoteConnection.activity, RemoteControl.class);
		
		RemoteConnection.activity.startActivity(intent);
		RemoteConnection.activity.finish();
		
		// Instrument mode 1 is also persisted as supersting_state, so the preference matches the
		// device state.
		AGIApplication.vmLocator.getDevice().instrumentMode.set(1);
		
		Registration.preferencesEditor.putInt("supersting_state", 1);
		Registration.preferencesEditor.commit();
	}
	
	/**
	 * Belongs to this task instance: it is set in onPreExecute and dismissed in onPostExecute.
	 */
	protected ProgressDialog progressDialog;
}
