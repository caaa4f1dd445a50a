/*
 * Loads a log file named by the "selFile" extra and then opens the pseudo-section plot.
 * PseudoPrepTask shows a progress dialog and clears the shared static lists on the UI thread. It
 * then parses the file off the UI thread with LogFileParser, which is handed the dialog, and
 * stores the parsed records and values in static fields. It runs PlotPrep on them and, back on the
 * UI thread, either opens PseudoPlot at once or first shows the load errors.
 */
package agi.app;

import app.instrument.PlotPrep;
import app.instrument.ReadingStats;

import agi.framework.app.AGIApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import app.io.LogFileParser;

import app.logging.Logger;

import com.agi.app.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Plotting extends Activity
{
	private static List<List<String>> stringTable;
	private static List<String> labels;
	/**
	 * Replaced by the parser's values on each load; PseudoPlot and others read it through
	 * getPseudoValues.
	 */
	static List<Float> pseudoValues;

	public static List<Float> getPseudoValues()
	{
		return pseudoValues;
	}

	/**
	 * Created in onPreExecute, given to the parser so it can report progress, and dismissed in
	 * launchPseudoPlot.
	 */
	static ProgressDialog progressDialog;
	static List<ReadingStats> parsedData;
	String plotType = "pseudo";

	String filePath;
	List<ReadingStats> records;
	protected LogFileParser loader;

	protected class PseudoPrepTask extends AsyncTask<String, Void, String>
	{
		Exception loadError;

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// With no "selFile" extra, filePath is null and new File(null) throws
				// NullPointerException. The catch below records that as loadError.
				File file = new File(filePath);
				long length = file.length();
				
				long startTime = System.currentTimeMillis();
				loader = new LogFileParser(progressDialog);
				parsedData = loader.readFile(file);
				pseudoValues = loader.getValues();
				// Runs on the parsed records before the plot opens.
				PlotPrep.prepare(parsedData);

				long estimatedTime = System.currentTimeMillis() - startTime;
				Logger.debug("pseudoPrep() completed in %d (ms)", estimatedTime);

			}
			catch (Exception anException)
			{
				// Failures are logged and kept for onPostExecute to report.
				loadError = anException;
				Logger.error(anException);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// If loading failed or the parser reports errors, the plot opens only after the user
			// acknowledges them. Otherwise it opens at once.
			if (loadError != null || loader.hasErrors())
			{
				// A caught exception takes precedence over the parser's error text. Because of the
				// short-circuit in the condition above, loader.hasErrors() runs only when no
				// exception was caught, so loader is set there.
				Object errorText = loadError != null ? loadError.toString() : loader.getErrorText();
				new AlertDialog.Builder(Plotting.this).setTitle(String.format(AGIApplication.instance
				.getString(R.string.FileErrorsFormat), filePath)).setMessage(String.format(AGIApplication.instance
				.getString(R.string.ErrorsLoadingFileFormat), errorText))
				.setPositiveButton(AGIApplication.instance.getString(R.string.ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						launchPseudoPlot();
					}
				}).show();
			}
			else
			{
				launchPseudoPlot();
			}
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(Plotting.this);
			progressDialog.setTitle(getString(R.string.plotting));
			progressDialog.setMessage(getString(R.string.wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setProgressNumberFormat(AGIApplication.instance
			.getString(R.string.ProgressNumberFormatSTG));
			progressDialog.setProgress(0);
			progressDialog.show();
			// Fresh lists are made on the UI thread before the background step fills them, so data
			// from an earlier load is not mixed in.
			records = new ArrayList<>();
			parsedData = new ArrayList<>();
			pseudoValues = new ArrayList<>();
			stringTable = new ArrayList<>();
			labels = new ArrayList<>();
		}
	}

	protected void launchPseudoPlot()
	{
		Intent i = new Intent();
		i.setClass(Plotting.this, PseudoPlot.class);
		startActivity(i);
		// The dialog closes only after PseudoPlot is started, and finish() removes this screen
		// from the back stack.
		progressDialog.dismiss();
		finish();
	}

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.blank);

		Bundle data = getIntent().getExtras();
		if (data != null)
		{
			// filePath stays null when the intent carries no extras.
			filePath = data.getString("selFile");
		}

		new PseudoPrepTask().execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem anItem)
	{
		switch (anItem.getItemId())
		{
			case android.R.id.home:
				// app icon in action bar clicked; goto parent activity.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(anItem);
		}
	}

}
