/*
 * Displays a text file in a horizontally scrolling TextView; the file is named by the "selFile"
 * extra, relative to the external files root. onCreate stores the path in a static field and
 * starts ReadFileTask. Its onPreExecute shows a horizontal progress dialog, doInBackground reads
 * the file line by line off the UI thread while publishing an estimated progress value, and
 * onPostExecute shows the text, reveals the exit button and dismisses the dialog. A read error
 * posts an alert whose OK closes the viewer.
 */
package agi.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.device.FileUtils;

import com.agi.app.base.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ViewCRS extends Activity implements View.OnClickListener
{
	private static TextView textView;
	AlertDialog alertDialog;

	private static String filePath;
	private static StringBuilder contents;

	private static ProgressDialog progressDialog;

	ImageButton exitButton;

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.exit)
		{
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.textviewer);

		textView = findViewById(R.id.viewer);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.BLACK);
		textView.setHorizontallyScrolling(true);
		textView.setMovementMethod(new ScrollingMovementMethod());

		exitButton = findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { finish(); }
		});

		// Hidden while the file loads; onPostExecute makes it visible.
		exitButton.setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();

		if(bundle != null)
		{
			filePath = bundle.getString("selFile");
		}

		alertDialog = new AlertDialog.Builder(this).create();

		new ReadFileTask().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the viewer and returns true so the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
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
			File root = FileUtils.getExternalFilesRoot();
			File file = new File(root, filePath);

			contents = new StringBuilder();

			try (BufferedReader br = new BufferedReader(new FileReader(file)))
			{

				String line;
				long total = 1;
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

				while ((line = br.readLine()) != null)
				{
					finalProgress = (int)(((total)*progressFactor)/fileSize);
					total += 1;

					publishProgress(finalProgress);

					contents.append(line).append('\n');
				}
			}
			catch (IOException e)
			{
				// doInBackground runs off the UI thread, so the alert is built and shown through
				// runOnUiThread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						alertDialog.setTitle(getString(R.string.alert));
						alertDialog.setMessage(getString(R.string.exitViewer));
						alertDialog.setIcon(R.drawable.icon);
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) { finish(); }
						});
						alertDialog.show();
					}
				});
			}

			// The return value is unused: onPostExecute reads the static contents instead. It
			// still runs after a read error, showing whatever text was gathered.
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// contents, exitButton and progressDialog are all set before this runs: the first in
			// doInBackground, the others in onCreate and onPreExecute.
			textView.setText(contents);

			exitButton.setVisibility(View.VISIBLE);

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
			// Drops everything up to the first '/' for the loading message, so "dir/name.crs"
			// becomes "name.crs". A path with no '/' gives index -1 and is shown whole.
			int i = filePath.indexOf("/");
			String trimmedFileName = filePath.substring(i + 1);

			progressDialog = new ProgressDialog(ViewCRS.this);
			progressDialog.setMessage(getString(R.string.loading) + " " + trimmedFileName + " " + getString(R.string.wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
}
