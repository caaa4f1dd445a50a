/*
 * Builds one table row of two buttons whose view ids are the directory constants, so the single
 * click handler can tell them apart by id alone. Each button's enabled state and text colour come
 * from the static flags of getFileDirectory at creation time, and a disabled button gets no
 * clicks. Back and the home arrow both just finish the screen.
 */
package agi.app;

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

import com.agi.app.base.R;

/**
 * Lets the user choose the instrument's command directory or its data file directory, read by
 * getFileDirectory. A directory the instrument holds no file in is greyed out. The command
 * directory opens CommandFileDirectory (download, or delete when getFileDirectory.forceCommandFile
 * is set), the data directory MeasurementFileDirectory.
 */
public class FileDirectories extends Activity implements View.OnClickListener {

    private static final int COMMAND_DIRECTORY = 0;
    private static final int DATA_DIRECTORY = 1;

    TableLayout directoryTable;
    TextView actionText;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Any id other than COMMAND_DIRECTORY opens the data screen, so a new button needs its own
        // branch here.
        if (v.getId() == COMMAND_DIRECTORY) {
            intent.setClass(this, CommandFileDirectory.class);
        } else {
            intent.setClass(this, MeasurementFileDirectory.class);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.fileselect);
        actionText = (TextView) findViewById(R.id.action);
        actionText.setText(getString(R.string.selectfile));
        directoryTable = (TableLayout) findViewById(R.id.tb);
        directoryTable.setStretchAllColumns(true);

        // Same button size and text size rules as the file grids.
        int btnSize = AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH ? 200 : 100;
        int textSize = (AGIActivity.screenWidthDp == 320 || AGIActivity.screenWidthDp == 360) ? 12 : 15;

        TableRow row = new TableRow(this);
        row.addView(makeButton(COMMAND_DIRECTORY, getString(R.string.selectCmdFile),
                getFileDirectory.hasCommandFile, btnSize, textSize));
        row.addView(makeButton(DATA_DIRECTORY, getString(R.string.selectDataFileDownload),
                getFileDirectory.hasDataFile && !getFileDirectory.forceCommandFile, btnSize, textSize));
        directoryTable.addView(row);
    }

    private Button makeButton(int id, String text, boolean enabled, int size, int textSize) {
        ContextThemeWrapper themed = new ContextThemeWrapper(this, R.style.agi_button_default);
        Button button = new Button(themed);
        button.setBackgroundResource(R.drawable.btn_default_agi);
        // Grey text marks a disabled button, since the custom background may not show the disabled
        // state by itself.
        button.setTextColor(enabled ? Color.BLACK : Color.GRAY);
        button.setText(text);
        button.setTextSize(textSize);
        // The id must be one of the directory constants, because onClick dispatches on it.
        button.setId(id);
        button.setEnabled(enabled);
        button.setOnClickListener(this);
        button.setWidth(size);
        button.setHeight(size);
        return button;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
