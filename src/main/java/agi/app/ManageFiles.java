/*
 * Shows a grid of buttons for the top-level folders, a folder's entries, or a sub-folder's
 * entries, depending on the extras, and opens a new instance of itself for each folder level.
 * Button ids are indexes into entries, so showEntries must refill entries and the table together
 * before any click is handled. Files get a view-or-delete menu, and the grid is rebuilt after a
 * delete and on every restart.
 */
package agi.app;

import app.device.FileUtils;

import android.app.Activity;
import android.app.AlertDialog;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file manager over the app's folders (FileManager.folderNames). Extra path_id -1 shows the
 * folders; a folder's index shows its contents, and extra "path" a sub-folder of it (the user
 * folders under Users). A folder opens the next level; a file can be opened in EditTextFile
 * (text or image) or deleted.
 */
public class ManageFiles extends Activity implements View.OnClickListener {

    /**
     * Index into FileManager.folderNames of the folder this screen sits in, or -1 at the top
     * level; it is passed on unchanged to deeper levels.
     */
    private int pathId;
    private File currentDir;
    /**
     * Parallel to the buttons: entries.get(i) is the file of the button with id i.
     */
    private final List<File> entries = new ArrayList<>();
    TableLayout fileTable;
    TextView actionText;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.fileselect);
        actionText = (TextView) findViewById(R.id.action);
        fileTable = (TableLayout) findViewById(R.id.tb);
        fileTable.setStretchAllColumns(true);

        Bundle extras = getIntent().getExtras();
        // A missing path_id means the top level, and so does an out-of-range index (the last else
        // branch below).
        pathId = extras != null ? extras.getInt("path_id", -1) : -1;
        String path = extras != null ? extras.getString("path") : null;
        File root = FileUtils.getExternalFilesRoot();
        // An explicit path wins over pathId, which is how sub-folders below the named folders are
        // reached.
        if (path != null) {
            currentDir = new File(path);
        } else if (pathId >= 0 && pathId < FileManager.folderNames.length) {
            currentDir = new File(root, FileManager.folderNames[pathId]);
        } else {
            currentDir = null;
        }
        actionText.setText(currentDir == null ? getString(R.string.selectfile) : currentDir.getName());
        showEntries();
    }

    /** Fills the grid with the folders (top level) or the current folder's entries. */
    private void showEntries() {
        // Both lists are cleared, so a rebuild after a delete leaves no stale index behind.
        entries.clear();
        fileTable.removeAllViews();
        List<String> labels = new ArrayList<>();
        if (currentDir == null) {
            File root = FileUtils.getExternalFilesRoot();
            for (String folder : FileManager.folderNames) {
                File dir = new File(root, folder);
                entries.add(dir);
                labels.add(dir.getName());
            }
        } else {
            // listFiles returns null when the folder is missing or unreadable, which is treated
            // like an empty folder.
            File[] files = currentDir.listFiles();
            if (files != null) {
                // File sorts by pathname, so entries appear in name order as the platform compares
                // paths.
                Arrays.sort(files);
                for (File file : files) {
                    entries.add(file);
                    labels.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        // With nothing to show, the table is left empty and only the toast appears; the screen
        // stays open.
        if (entries.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_files_available), Toast.LENGTH_LONG).show();
            return;
        }

        // Same grid rules as the other file screens.
        int btnSize = AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH ? 200 : 100;
        boolean narrow = AGIActivity.screenWidthDp == 320 || AGIActivity.screenWidthDp == 360;
        int textSize = narrow ? 12 : 15;
        // Narrow screens use 3 columns, others 4. For example, 10 entries at 4 columns give rows
        // of 4, 4 and 2.
        int columns = narrow ? 3 : 4;
        TableRow row = null;
        for (int i = 0; i < labels.size(); i++) {
            // A new row starts at every multiple of columns, so row is never null when the first
            // button is added.
            if (i % columns == 0) {
                row = new TableRow(this);
                fileTable.addView(row);
            }
            ContextThemeWrapper themed = new ContextThemeWrapper(this, R.style.agi_button_default);
            Button button = new Button(themed);
            button.setBackgroundResource(R.drawable.btn_default_agi);
            button.setTextColor(Color.BLACK);
            button.setText(labels.get(i));
            button.setTextSize(textSize);
            button.setId(i);
            button.setOnClickListener(this);
            button.setWidth(btnSize);
            button.setHeight(btnSize);
            row.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        final File file = entries.get(v.getId());
        // At the top level every entry is a folder to enter, even if it does not exist yet, which
        // is why mkdirs runs first.
        if (file.isDirectory() || currentDir == null) {
            file.mkdirs();
            Intent intent = new Intent(this, ManageFiles.class);
            // From the top level the clicked index becomes the new path_id; deeper down the folder
            // index is kept and the path carries the exact location.
            intent.putExtra("path_id", currentDir == null ? v.getId() : pathId);
            if (currentDir != null) {
                intent.putExtra("path", file.getAbsolutePath());
            }
            startActivity(intent);
            return;
        }
        // Only plain files reach this menu: choice 0 views, and any other choice asks to delete.
        String[] choices = {getString(R.string.selectFileView), getString(R.string.delete)};
        new AlertDialog.Builder(this)
                .setTitle(file.getName())
                .setItems(choices, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(this, EditTextFile.class);
                        intent.putExtra("file", file.getAbsolutePath());
                        startActivity(intent);
                    } else {
                        confirmDelete(file);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void confirmDelete(final File file) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(file.getName())
                .setIcon(R.drawable.icon)
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    // Only files are offered for deletion, so a failure here means the file itself
                    // could not be removed.
                    if (file.delete()) {
                        Toast.makeText(this, getString(R.string.file_deleted) + " " + file.getName(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.errorDeleting) + " " + file.getName(), Toast.LENGTH_LONG).show();
                    }
                    // Rebuilds the grid so that button ids match the shortened entries list.
                    showEntries();
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A file may have been renamed or deleted in the editor.
        showEntries();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes only this level and returns to the parent folder's screen below it.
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
