/*
 * Gathers header data for an instrument file. onCreate reads the file name and index from the
 * intent, stores six localized labels in the static labels array and starts BuildTask. The task
 * performs three instrument reads in sequence, retrying each up to three times, and starts a read
 * only after the previous one succeeds. On success it turns the returned values into model, serial
 * and calibration text and opens FileDownload with the file name. buildBytes reads the same static
 * labels and texts, so its output is complete only after a successful build has filled them.
 */
package agi.app;

import app.device.InstrumentPrefs;
import app.instrument.CalibDownloader;
import app.instrument.CommandDirectory;
import app.instrument.FileDirReader;
import app.logging.Logger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import com.agi.app.base.R;

import java.util.ArrayList;
import java.util.List;

public class STGbuilder1 extends Activity {

	private static String modelLabel;
	private static String serialLabel;
	private static String typeLabel;
	private static String firmwareLabel;
	private static String surveyLabel;
	private static String unitLabel;


	private static String lineSeparator = "\r\n";
	
	public static List<Byte> outputBytes;
	
	static String fileName;
	protected int fileIndex;
	/**
	 * Set to this activity in onCreate and held statically.
	 */
	public static Context appContext;
	
	static String modelText;
	static String serialText;
	static String calibrationText;
	
	static String[] labels = new String[6];
	static List<String> fieldList;
	/**
	 * Inserting into the six labels at indexes 2, 5, 7, 8 and 9 in turn gives this order: model
	 * label, serial label, model text, type label, firmware label, serial text, survey label,
	 * calibration text, " Records: ", the count with CRLF, and unit label. With availableSpace
	 * 250, the count entry is "250\r\n".
	 */
	public static List<Byte> buildBytes( int availableSpace ) {
		Logger.debug("STGbuilder1.build()");
		
		// A new list is created on each call, so a list returned earlier is not changed by later
		// calls.
		outputBytes = new ArrayList<Byte>();
		String[] Fields = {modelText, serialText, calibrationText}; 

		List<String> stgFields = new ArrayList<String>();
		for(int i = 0; i < 6 ; i++){
			stgFields.add(labels[i]);
		}
		stgFields.add(2,Fields[0]); //Model
		stgFields.add(5,Fields[1]); //Serial Number
		stgFields.add(7,Fields[2]); //Calibration Date
		stgFields.add(8," Records: "); //available Space
		stgFields.add(9, String.valueOf(availableSpace) + lineSeparator);
		
		for (int i = 0; i < stgFields.size(); i++){
			// Uses the platform default charset; the bytes of each string are appended in list
			// order.
			byte[] stringBytes = stgFields.get(i).getBytes();
				for (int j = 0; j < stringBytes.length; j++){
					outputBytes.add(stringBytes[j]);
				}			
		}
		 return outputBytes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug("STGbuilder1.onCreate()");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);	
		Intent initialIntent = getIntent();
		Bundle extra = initialIntent.getExtras();
		fileName = extra.getString("filename");
		fileIndex = extra.getInt("EXTRA_NAME_FILE_INDEX");
		appContext = this;
		// 184 is the R8 instrument type
		modelLabel = (InstrumentPrefs.getInstrumentType() == 184) ? getString(R.string.R8meter)
				: getString(R.string.R1meter);
		modelLabel = modelLabel.concat(" ");
		serialLabel = getString(R.string.Serial);
		serialLabel = serialLabel.concat(" ");
		typeLabel = getString(R.string.Type3D);
		firmwareLabel = getString(R.string.Firmware);
		firmwareLabel = firmwareLabel.concat(" ");
		surveyLabel = getString(R.string.Survey);
		surveyLabel = surveyLabel.concat(" ");
		unitLabel = getString(R.string.unit);
		
		STGbuilder1.labels[0] = modelLabel; //Model
		STGbuilder1.labels[1] = serialLabel; //Serial
		STGbuilder1.labels[2] = typeLabel; //Type
		STGbuilder1.labels[3] = firmwareLabel;	//Firmware		
		STGbuilder1.labels[4] = surveyLabel;//Survey Number
		STGbuilder1.labels[5] = unitLabel; //Unit 

		// Started only after the labels are set, because onPostExecute appends to labels[2] and
		// copies all six labels into fieldList.
		new BuildTask().execute();
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity; the item is still passed on to the superclass.
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected class BuildTask extends AsyncTask<String, Void, Boolean>{
		
		int[] modelBytes;
		int[] serialBytes;
		int[] calibrationBytes;
		ProgressDialog progressDialog;

		@Override
		protected Boolean doInBackground(String... params) {
			Logger.debug("buildSTG.doInBackground()");
			boolean result = false;
			// Up to three attempts. result keeps the outcome of the last attempt, and a false
			// result skips both later stages.
			for (int i = 0; i < 3; i++){
				Logger.trace("buildSTG.doInBackground(): GETCALIB.getcalib() attempt: %d",i);
				//attempt to get the calibration file from instrument a certain number of times
				//until you get it to work OR max attempts
				result = CalibDownloader.downloadCalib();

				if (result){
					Logger.trace("buildSTG.doInBackground(): GETCALIB.getcalib() succeeded!");
					break;
				}else{
					Logger.trace("buildSTG.doInBackground(): GETCALIB.getcalib() failed!");
				}
			}
			if (result){
				int i = 0;
				for (i = 0; i < 3; i++){
					//attempt to get the command directory file from instrument
					Logger.trace("buildSTG.doInBackground(): GETCMDDIR.getcmddir() attempt: %d",i);
					result = CommandDirectory.readCommandDirectory();
					if (result){
						Logger.trace("buildSTG.doInBackground(): GETCMDDIR.getcmddir() succeeded!");
						break;
					}else{
						Logger.trace("buildSTG.doInBackground(): GETCMDDIR.getcmddir() failed!");
					}
				}
			}
			if (result){
				for (int i = 0; i < 3; i++){
					//attempt to get the directory from instrument
					Logger.trace("buildSTG.doInBackground(): GETDIR.getdir() attempt: %d" , i);
					result = FileDirReader.fetchDirectory();
					if (result){
						Logger.trace("buildSTG.doInBackground(): GETDIR.getdir() succeeded!");
						break;
					}else{
						Logger.trace("buildSTG.doInBackground(): GETDIR.getdir() failed!");
					}
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			Logger.debug("buildSTG.onPostExecute(): result: %b", result);
			if (result){
				modelBytes = CalibDownloader.getHeadValues();
				serialBytes = CalibDownloader.getTailValues();
				calibrationBytes = FileDirReader.readHeader();
				
				//Creating the text fields for STG
				//Model
				labels[2] = labels[2] + lineSeparator; 

					//reads actual numbers from instrument
					//Converts the ASCII ints to characters
					byte[] modelByte = new byte[modelBytes.length];
					// Each int is narrowed to a byte, keeping only its low eight bits, then
					// decoded with the default charset, trimmed and followed by one space.
					for (int i = 0; i < modelBytes.length; i++){
						modelByte[i] = (byte) modelBytes[i];
					}
					modelText = new String(modelByte);					
					modelText = modelText.trim();
					modelText = modelText.concat(" ");
					//Serial Number
					byte[] serialByte = new byte[serialBytes.length];
					for (int i = 0; i < serialBytes.length; i++){
						serialByte[i] = (byte) serialBytes[i];
					}
					serialText = new String(serialByte);
					serialText = serialText.trim();
					serialText = serialText.concat(" ");
					//Calibration Date
					calibrationText = TrackBuilder.toYearString(calibrationBytes);
					calibrationText = calibrationText.trim();
					
					//put strings in fieldList
					String[] Fields = {modelText, serialText, calibrationText}; 
					// fieldList gets the same first nine entries as buildBytes, without the record
					// count entries.
					fieldList = new ArrayList<String>();
					for(int i = 0; i < 6 ; i++){
						fieldList.add(labels[i]);
					}
					fieldList.add(2,Fields[0]); //Model
					fieldList.add(5,Fields[1]); //Serial Number
					fieldList.add(7,Fields[2]); //Calibration Date
					
					Intent postBuildIntent = new Intent();
					postBuildIntent.putExtra("file", fileName);
					postBuildIntent.putExtra("code", 1);
					
					postBuildIntent.setClass(STGbuilder1.this, FileDownload.class);
					
					// start intent with file name
					startActivity(postBuildIntent);
			}	
			// The dialog is dismissed and the activity finished whether or not the reads
			// succeeded.
			progressDialog.dismiss();
			finish();
		}
		@Override
		protected void onPreExecute() {
			Logger.debug("buildSTG.onPreExecute()");
			// cancel the automatic sync
			if (Registration.preferences.getBoolean("automatic_download", false)){
				RemoteControl.syncDialog.cancel();
			}
			
			// Clears any bytes left from an earlier build.
			outputBytes = new ArrayList<Byte>();
			// show progress
			progressDialog = ProgressDialog.show(STGbuilder1.this, getString(R.string.downloading),
					getString(R.string.wait), true, false, null);
			
			// Starting sizes only; on success, onPostExecute replaces all three arrays with the
			// values read from the instrument.
			modelBytes = new int[10];
			serialBytes = new int[9];
			calibrationBytes = new int[3];
		}
	}
	
}
