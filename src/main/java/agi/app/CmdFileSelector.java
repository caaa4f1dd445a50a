/*
 * Lists the command files in the CmdFiles folder under the external files root as a column of
 * buttons and, when one is tapped, records the chosen file and opens FileWriter. onCreate builds
 * and sorts cmdFileNames and gives each button its index in that list as its view id; onClick
 * reads the id back to find the name, so the list and the ids must stay in step. The selected
 * File, its length and a type flag (0 for .cmd or .cmd.txt, 1 otherwise) are kept in public static
 * fields, along with the folder path and the raw listing. An empty file stops at an error dialog
 * instead of moving on.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.binding.ControlBaseBinding;
import app.device.FileUtils;
import app.info.AppInfo;
import app.logging.Logger;

import com.agi.app.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CmdFileSelector extends Activity implements View.OnClickListener {

	Button fileButton;
	TableLayout fileTable;
	TableRow currentRow;
	TextView actionText;
	/**
	 * Filtered, case-insensitively sorted names; rebuilt on each onCreate, and its indices are the
	 * button ids.
	 */
	public static List<String> cmdFileNames;
	/**
	 * 0 for a command file, 1 for any other listed name; during onClick it briefly holds the name
	 * length.
	 */
	public static int fileTypeFlag;
	public static long fileLength;
	public static String fileNames[];
	public static String cmdFilesPath;
	AlertDialog alertDialog;
	public static File selectedFile;

	@Override
	public void onClick(View v) {
		int resID = v.getId();

		Context context = getApplicationContext();
		CharSequence text = cmdFileNames.get(resID) + " "
				+ getString(R.string.fileSelected);
		String f = cmdFileNames.get(resID);
		// The name length is stored here only to serve as the substring end; the branch below
		// overwrites it. For "x.cmdx" the extension is "cmdx", so the flag ends as 1.
		fileTypeFlag = f.length();
		// Extension is everything after the last ".cmd" dot, e.g. "a.cmd.txt" gives "cmd.txt" and
		// "a.cmd.bin" gives "cmd.bin", which is type 1. A name without ".cmd" yields the whole name.
		String extension = f.substring(f.lastIndexOf(".cmd") + 1, fileTypeFlag);
		if (extension.compareTo("cmd") == 0 || extension.compareTo("cmd.txt") == 0)
			fileTypeFlag = 0; // cmd file
		else
			fileTypeFlag = 1;

		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();

		File path = FileUtils.getExternalFilesRoot();
		File file = new File(path.getAbsolutePath(), "CmdFiles");

		selectedFile = new File(file, f);
		// File.length() gives 0 for an empty file and also for one that no longer exists, so both
		// cases reach the error dialog.
		fileLength = selectedFile.length();

		if (fileLength == 0) {
			alertDialog = new AlertDialog.Builder(CmdFileSelector.this)
					.create();
			alertDialog.setTitle(getString(R.string.filelen_error));
			alertDialog.setMessage(getString(R.string.filelen_zero));

			alertDialog.setIcon(R.drawable.icon);
			// The OK listener is empty, so pressing it only dismisses the dialog and the user
			// stays on the file list to pick again.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();
		} else {
			// Only non-empty files get here, and selectedFile, fileLength and fileTypeFlag are
			// already set when FileWriter starts.
			Intent intent = new Intent();
			intent.setClass(this, FileWriter.class);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("onCreate()");

		super.onCreate(savedInstanceState);
		ControlBaseBinding layoutBinding = DataBindingUtil.setContentView(this,
				R.layout.fileselect);
		layoutBinding.setConnection(AGIApplication.vmLocator.getController());
		actionText = (TextView) findViewById(R.id.action);
		actionText.setText(this.getString(R.string.selectCmdFileUpload));

		fileTable = (TableLayout) findViewById(R.id.tb);
		fileTable.setStretchAllColumns(true);
		String modelName = AppInfo.modelName;
		cmdFileNames = new ArrayList<String>();

		// Same folder that onClick rebuilds; creating it when missing means a fresh folder lists
		// as empty and falls to the else branch with the long toast.
		File path = FileUtils.getExternalFilesRoot();
		File file = new File(path.getAbsolutePath(), "CmdFiles");
		if (!file.exists()) {
			file.mkdirs();
		}
		fileNames = file.list();
		if (fileNames != null && fileNames.length != 0) {
			for (String s : fileNames) {
				// Any name containing ".cmd" anywhere passes, and the match is case-sensitive, so
				// "A.CMD" is left out.
				if (s.contains(".cmd") || s.contains(".cmd.txt")
						|| s.contains(".cmd.bin"))
					cmdFileNames.add(s);
			}

			if (cmdFileNames.size() != 0) {

				Collections.sort(cmdFileNames, String.CASE_INSENSITIVE_ORDER);
				cmdFilesPath = file.getAbsolutePath();

				int tempId = 0;
				int height = 100;
				int width = 100;

				// Buttons are 100 by 100 pixels, doubled to 200 on extra-high density screens and
				// above.
				if (AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
					height = 200;
					width = 200;
				}

				int noOfRows = 0;
				int noOfColumns = 0;
				float fontSize = 15;

				// Narrow screens of 320 or 360 dp get 3 columns and 12 sp text; all other widths
				// get 4 columns and 15 sp.
				if (AGIActivity.screenWidthDp == 320
						|| AGIActivity.screenWidthDp == 360) {
					noOfColumns = 3;
					fontSize = 12;
				} else {
					noOfColumns = 4;
					fontSize = 15;
				}

				if (cmdFileNames.size() > 3) {
					int temp = cmdFileNames.size() % 4;
					noOfRows = cmdFileNames.size() / noOfColumns;
				}
				// One row with a single button per file
				int size = cmdFileNames.size();
				for (int i = 0; i < size; i++) {
					currentRow = new TableRow(this);

					if (tempId < cmdFileNames.size()) {
						Context contextThemeWrapper = new ContextThemeWrapper(
								this, R.style.agi_button_default);
						fileButton = new Button(contextThemeWrapper);
						fileButton
								.setBackgroundResource(R.drawable.btn_default_agi);
						fileButton.setText(cmdFileNames.get(tempId));
						fileButton.setTextSize(fontSize);
						fileButton.setTextColor(Color.BLACK);
						// tempId advances once per row, so each button's id is the index of its
						// name in cmdFileNames, which onClick uses to look the name up.
						fileButton.setId(tempId);
						fileButton.setClickable(true);
						fileButton.setOnClickListener(this);
						fileButton.setWidth(width);
						fileButton.setHeight(height);

						currentRow.addView(fileButton, 0);

						tempId = tempId + 1;
					}
					// Rows are inserted at index i, so the table keeps the sorted order.
					fileTable.addView(currentRow, i);

				}
			} else {
				// Entries exist but none matched: the table is hidden, a short toast names the
				// model and the expected folder, and the activity closes.
				fileTable.setVisibility(View.GONE);
				Toast toast = Toast.makeText(
						this,
						getString(R.string.cmdFileNotAvail)
								+ modelName
								+ getString(R.string.ldCmdFile)
								+ " "
								+ getString(R.string.cmd_files_path),
						Toast.LENGTH_SHORT);
				toast.show();
				finish();
			}

		}

		else {
			// The folder cannot be listed or holds no entries at all, so a long toast is shown and the activity
			// closes.
			Toast toast = Toast.makeText(
					this,
					getString(R.string.cmdFileNotAvail) + modelName
							+ getString(R.string.ldCmdFile) + " "
							+ getString(R.string.cmd_files_path),
					Toast.LENGTH_LONG);
			toast.show();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here by closing the screen, so it is not passed to the superclass.
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar home item also closes the screen, and the item is still handed to the
			// superclass.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
