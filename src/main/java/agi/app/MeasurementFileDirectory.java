/*
 * Lists the file names from FileDirReader as a grid of buttons and opens FileDownload for the one
 * tapped. Each button's view id is its index in fileNames, which lets onClick map a tap back to a
 * name. The grid uses 3 or 4 columns and a button size chosen from the screen width and density.
 * If the reader reports no files, the screen shows a toast and closes itself.
 */
package agi.app;

import app.instrument.FileDirReader;

import android.app.Activity;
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

import com.agi.app.base.R;

import java.util.ArrayList;
import java.util.List;

public class MeasurementFileDirectory extends Activity implements View.OnClickListener {
    /**
     * Index of the last tapped button, which is its position in fileNames.
     */
    public static int selectedId = 0;
	/**
	 * Static, so the list and the stg code set by the latest onCreate are shared with any other
	 * instance.
	 */
	private static List<String> fileNames = new ArrayList<String>();
    private static int stgCode;
    
    /** UI components */
    TableLayout fileTable;
    TextView actionText;
    Button fileButton;
    /** The current row in the table */
    TableRow currentRow;
 
    public void onClick(View v) {
        // Works because onCreate gives each button its list index as its id.
        int temp = v.getId();
        selectedId = temp;
  		String aFileName = fileNames.get(temp);
		String msg = getString(R.string.dataFile) + " " + aFileName + " " + getString(R.string.selected);
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		Intent i = new Intent();
		i.putExtra("file", aFileName);
		i.putExtra("code", stgCode);
		i.setClass(this, FileDownload.class);
		startActivity(i);
    }
 
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.fileselect);
		actionText = (TextView) findViewById(R.id.action);
		actionText.setText(getString(R.string.selectDataFileDownload));
		fileTable = (TableLayout) findViewById(R.id.tb);

		fileTable.setStretchAllColumns(true);
		int count = FileDirReader.getCount();
		int btnHeight;
		int btnWidth;
		int taxFontSize;
		int iCols = 4;
		if (count != 0) {
			fileNames = FileDirReader.getNames();
			Intent tempIntent = getIntent();
			Bundle param = tempIntent.getExtras();
			if (param != null) {
				// Bundle.getInt returns 0 when extras exist but have no "stg" key. The code is 1
				// only when there are no extras at all.
				stgCode = param.getInt("stg");
			} else {
				stgCode = 1;
			}

			int iRem = 0;
			// Extra-high density screens and above get 200 by 200 buttons; others get 100 by 100.
			if (AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
				btnHeight = 200;
				btnWidth = 200;

			} else {
				btnHeight = 100;
				btnWidth = 100;

			}
			// Only widths of exactly 320 or 360 dp get the smaller font and 3 columns.
			if ((AGIActivity.screenWidthDp == 320)
					|| (AGIActivity.screenWidthDp == 360)) {
				taxFontSize = 12;
				iCols = 3;
			} else {
				taxFontSize = 15;
				iCols = 4;
			}
			// Row count is the file count divided by the column count, rounded up. For example, 10
			// files in 4 columns give 10 % 4 = 2, so 10 / 4 + 1 = 3 rows. Three or fewer files
			// always take one row.
			if (fileNames.size() > 3) {
				iRem = fileNames.size() % iCols;
				if (0 == iRem)
					iRem = fileNames.size() / iCols;
				else
					iRem = (fileNames.size() / iCols) + 1;
			} else {
				iRem = 1;
			}

			int iTemp = 0;
			for (int i = 0; i < iRem; i++) {
				currentRow = new TableRow(this);
				for (int j = 0; j < iCols; j++) {
					// The last row may be partly filled, because the loop stops adding buttons
					// once every name has one.
					if (iTemp < fileNames.size()) {
					    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(MeasurementFileDirectory.this, R.style.agi_button_default);

					    fileButton = new Button(contextThemeWrapper);
                        fileButton.setBackgroundResource(R.drawable.btn_default_agi);
                        fileButton.setTextColor(Color.BLACK);
						fileButton.setText(fileNames.get(iTemp));
						fileButton.setTextSize(taxFontSize);
						// The id doubles as the fileNames index read back in onClick.
						fileButton.setId(iTemp);
						fileButton.setClickable(true);
						fileButton.setOnClickListener(this);
						fileButton.setWidth(btnWidth);
						fileButton.setHeight(btnHeight);
						currentRow.addView(fileButton, j);
						iTemp++;
					}
				}
				fileTable.addView(currentRow, i);
			}
		} else {
			fileTable.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),
					getString(R.string.stgFileNotAvil), Toast.LENGTH_LONG)
					.show();
			// Closes the screen right after the toast, so an empty listing never stays open.
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem anItem) {
		switch (anItem.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; goto parent activity.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(anItem);
		}
	}

}
