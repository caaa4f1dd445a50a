/*
 * Shows a text file whose path comes from the "selFile" extra, with scroll-to-top and
 * scroll-to-bottom buttons and a delete button behind a confirmation dialog. ReadFileTask clears
 * the static type flags in onPreExecute and sets one of them in doInBackground from the text of
 * the path. It then reads the file line by line, publishing estimated progress, and onPostExecute
 * puts the text on screen. The delete action reads those flags to choose the code it passes to
 * FileManager.performAction, so it depends on the task having run for the current file.
 */
package agi.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.agi.app.base.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ViewSTG extends Activity implements View.OnClickListener, View.OnLongClickListener
{
	static TextView textView;
	static HorizontalScrollView horizontalScroller;
	static ScrollView verticalScroller;

	/**
	 * Static flags shared with ReadFileTask; after onPreExecute clears them, doInBackground sets
	 * exactly one per load.
	 */
	static boolean isCrsFile;
	static boolean isCrsLogFile;
	static boolean isCmdFile;
	static boolean isStgFile;
	static boolean isGpsFile;
	static boolean isUnknownFile;
	static boolean isTxtFile;
	static boolean isMapFile;

	static String filePath;
	static String fileName;
	static StringBuilder contents;

	static ProgressDialog progressDialog;
	static File file;

	AlertDialog errorDialog;
	AlertDialog deleteDialog;

	ImageButton exitButton;
	ImageButton deleteButton;
	ImageButton forwardButton;
	ImageButton previousButton;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.delete:
				// The toast is built now but shown only after the user confirms the delete. Its
				// text uses STGfileSelector.selectedFilePath, not filePath.
				final Toast toast = Toast.makeText(this, STGfileSelector.selectedFilePath + " " + getString(R.string.file_deleted), Toast.LENGTH_SHORT);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						deleteDialog.setTitle(getString(R.string.delete_editor));
						deleteDialog.setMessage(getString(R.string.delete_editor_message));
						deleteDialog.setIcon(R.drawable.icon);
						deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Picks the action code from the flags: cmd 0, crs 1, stg 2, gps
								// 3, txt 6, map 8, and 4 for anything else. The second argument is
								// 0 in both branches.
								if (isCmdFile)
									FileManager.performAction(0, 0, filePath);
								else
									FileManager.performAction(isCrsFile ? 1 : isStgFile ? 2 : isGpsFile ? 3 : isTxtFile ? 6 : isMapFile ? 8 : 4, 0, filePath);

								toast.show();

								deleteDialog.dismiss();

								finish();
							}
						});
						deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) { deleteDialog.dismiss(); }
						});
						deleteDialog.show();
					}
				});

				break;

			case R.id.exit:
				finish();

				break;

			case R.id.forward:
				// fullScroll jumps straight to the bottom of the vertical scroller; previous does
				// the same toward the top.
				verticalScroller.fullScroll(ScrollView.FOCUS_DOWN);

				break;

			case R.id.previous:
				verticalScroller.fullScroll(ScrollView.FOCUS_UP);

				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textviewer);

		// The title shows appName once activated, otherwise fullTitle.
		setTitle(Registration.preferences.getBoolean("activated", false) ? Registration.appName : Registration.fullTitle);

		textView = findViewById(R.id.viewer);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.BLACK);

		horizontalScroller = findViewById(R.id.textviewer_hScroller);
		verticalScroller = findViewById(R.id.textviewer_vScroller);

		// Fading is disabled so both scrollbars stay visible.
		horizontalScroller.setScrollbarFadingEnabled(false);
		verticalScroller.setScrollbarFadingEnabled(false);

		exitButton = findViewById(R.id.exit);
		exitButton.setOnClickListener(this);

		deleteButton = findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		forwardButton = findViewById(R.id.forward);
		forwardButton.setOnClickListener(this);

		previousButton = findViewById(R.id.previous);
		previousButton.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			// Used as given: ReadFileTask opens it directly as a File, without joining a root
			// directory.
			filePath = bundle.getString("selFile");
		}

		errorDialog = new AlertDialog.Builder(this).create();
		deleteDialog = new AlertDialog.Builder(this).create();

		new ReadFileTask().execute();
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

	@Override
	public boolean onLongClick(View view)
	{
		Log.d("Long Clicked", "TextView long clicked");

		// Only logs; returning true consumes the long click.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	protected class ReadFileTask extends AsyncTask<String, Integer, String >
	{
		@Override
		protected String doInBackground(String... params)
		{
			// The type comes from substring tests taken in order, and the first match wins. So a
			// name containing ".cmd.txt" is flagged as a command file rather than plain text.
			file = new File(filePath);

			if (filePath.contains(".cmd.txt"))
				isCmdFile = true;
			else if (filePath.contains(".crs"))
				isCrsFile = true;
			else if (filePath.contains(".crslog"))
				isCrsLogFile = true;
			else if (filePath.contains(".stg"))
				isStgFile = true;
			else if (filePath.contains(".gps"))
				isGpsFile = true;
			else if (filePath.contains(".txt"))
				isTxtFile = true;
			else if (filePath.contains(".map"))
				isMapFile = true;
			else
				isUnknownFile = true;

			contents = new StringBuilder();

			try (BufferedReader br = new BufferedReader(new FileReader(file)))
			{

				String line;
				long total;
				int finalProgress;
				long fileSize = file.length();
				long progressFactor;

				// Progress is estimated from the lines read, scaled by the file size
				if (fileSize < 1000)
				{
					progressFactor = 100;
				}
				else if (fileSize < 10000)
				{
					progressFactor = 1000;
				}
				else if (fileSize < 100000)
				{
					progressFactor = 10000;
				}
				else if (fileSize < 1000000)
				{
					progressFactor = 100000;
				}
				else
				{
					progressFactor = 1000000;
				}

				for (total = 1; (line = br.readLine()) != null; total++)
				{
					finalProgress = (int)((total * progressFactor) / fileSize);
					publishProgress(finalProgress);

					contents.append(line).append('\n');
				}
			}
			catch (IOException e)
			{
				// This code runs on the background thread, so the dialog is shown through
				// runOnUiThread; its OK closes the viewer.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						errorDialog.setTitle(getString(R.string.alert));
						errorDialog.setMessage(getString(R.string.exitViewer));
						errorDialog.setIcon(R.drawable.icon);
						errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) { finish(); }
						});
						errorDialog.show();
					}
				});
			}

			// The return value is unused: onPostExecute reads the static contents, and it still
			// runs after an error.
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			textView.setText(contents);

			progressDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);

			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPreExecute()
		{
			// fileName keeps only the text after the first '/' for the loading message; with no
			// '/' the whole path is used.
			int i = filePath.indexOf("/");
			fileName = filePath.substring(i + 1);

			progressDialog = new ProgressDialog(ViewSTG.this);
			progressDialog.setMessage(getString(R.string.loading) + " " + fileName + " " + getString(R.string.wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();

			// The flags are static and would otherwise carry over from a previous file. Clearing
			// them here, before doInBackground runs, leaves only the flag for the current file
			// set.
			isCrsFile = false;
			isCrsLogFile = false;
			isCmdFile = false;
			isStgFile = false;
			isGpsFile = false;
			isUnknownFile = false;
			isTxtFile = false;
			isMapFile = false;
		}
	}
}
