/*
 * Shows a menu with buttons to download a directory, erase a file or upload a file, and runs a
 * one-time instrument detection when no instrument is stored yet. Each button click records a
 * selection mode (1, 2 or 3) in two static fields. Download and upload then open getFileDirectory,
 * while erase only shows an instructions dialog. On create, LoadDataTask downloads calibration
 * data in the background, derives an instrument code from the head text and saves it, with a
 * non-cancelable dialog shown for the whole run. The back key and the home item both open
 * exitRemoteMode and finish; the back key also sets the controller's instrumentMode to 3 first.
 */
package agi.app;

import app.instrument.CalibDownloader;

import agi.framework.app.AGIApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import app.binding.ButtonPanelBinding;

import app.device.InstrumentPrefs;

import com.agi.app.base.R;

public class MeasurementData extends Activity implements View.OnClickListener {

    protected static final String TAG = MeasurementData.class.getSimpleName();
    
	/**
	 * Read through getSelectionMode. onCreate resets it to 0, but it does not reset the public
	 * selectionMode, so after a restart the two can differ until the next click.
	 */
	private static int selectionModeValue;
	public static int selectionMode = 0;
	/**
	 * Set to the activity in onCreate and never cleared in this class.
	 */
	public static Context instance;
	
	/**
	 * Built in onCreate before LoadDataTask can run, because the task's onPreExecute shows it and
	 * its onPostExecute dismisses it.
	 */
	protected AlertDialog instrumentDialog;
	protected AlertDialog deleteDialog;
	protected class LoadDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... nothing)
		{
			// Runs off the UI thread. The head text is read only after this download call returns.
			CalibDownloader.downloadCalib();
			CharSequence headString = CalibDownloader.getHeadText();
			int nameTemp = InstrumentPrefs.getInstrumentCode(headString);
			InstrumentPrefs.saveInstrumentType(nameTemp);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void nothing)
		{
			// The dialog is not cancelable, so this dismiss is the only place it closes.
			instrumentDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute()
		{
			instrumentDialog.show();
		}
		
	}
	
	public static int getSelectionMode()
	{
		return selectionModeValue;
	}
    public void onClick(View v) {
    	Log.d(TAG,"onClick()");
    	Intent mainIntent;
		// The hidden selectSTG button also sends clicks here, but it has no case, so its clicks do
		// nothing.
		switch (v.getId()) {
		case R.id.dlDir:
			selectionMode = 1;
			selectionModeValue = 1;
			mainIntent = new Intent(MeasurementData.this,
					getFileDirectory.class);
			startActivity(mainIntent);
			break;
        case R.id.erFile:
        	selectionMode = 2;
			selectionModeValue = 2;
            // Erase mode starts no activity; it only shows the delete instructions.
            deleteDialog.show();
			break;
		case R.id.ulFile: 
			selectionMode = 3;
			selectionModeValue = 3;
			mainIntent = new Intent(MeasurementData.this,
					getFileDirectory.class);
			startActivity(mainIntent);
			break;
		}
    }
    
    public void onCreate(Bundle anInstance) {
    	Log.d(TAG,"onCreate()");
        super.onCreate(anInstance);
        ButtonPanelBinding binding = DataBindingUtil.setContentView(this, R.layout.menu_2);
        binding.setViewModel(AGIApplication.vmLocator.getController());
        Button dl = (Button) findViewById(R.id.dlDir);
        dl.setOnClickListener(this);

        Button er = (Button) findViewById(R.id.erFile);
        er.setOnClickListener(this);

        Button upload = (Button) findViewById(R.id.ulFile);
        upload.setOnClickListener(this);
        upload = (Button) findViewById(R.id.selectSTG);
        upload.setOnClickListener(this);
        // Registered as a listener but removed from the layout with GONE.
        upload.setVisibility(View.GONE);

        instance = this;
        // Each new menu starts with no selection, so getSelectionMode returns 0 until a button is
        // clicked.
        selectionModeValue = 0;
        
        // Both dialogs are created before the detection check below, because the task may show
        // instrumentDialog at once.
        instrumentDialog = new AlertDialog.Builder(this).create();
        instrumentDialog.setTitle(getString(R.string.check_instrument_type_title));
        instrumentDialog.setMessage(getString(R.string.check_instrument_type_message));
        instrumentDialog.setCancelable(false);
        
        deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setTitle(getString(R.string.delete_file_instructions_title));
        deleteDialog.setMessage(getString(R.string.delete_file_instructions_message));
        deleteDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int button) {
				deleteDialog.dismiss();
			}
		});
        
        // Detect for instrumentation
		boolean iTempBool = InstrumentPrefs.isSsidInstrumentStored();
		// The detection task runs only when no instrument is stored, so later visits skip the
		// download.
		if (iTempBool == false)
		{
			new LoadDataTask().execute();
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			// Mode 3 is set before leaving, so the controller holds it when exitRemoteMode starts.
			AGIApplication.vmLocator.getController().instrumentMode.set(3);
            Intent i = new Intent();
            i.setClass(this, exitRemoteMode.class);
            startActivity(i);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public boolean onOptionsItemSelected(MenuItem anItem)
    {
        switch (anItem.getItemId())
        {
            case android.R.id.home:
                // app icon in action bar clicked; leave remote mode.
            	Intent i = new Intent();
                i.setClass(this, exitRemoteMode.class);
                startActivity(i);
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(anItem);
        }
    }
}
