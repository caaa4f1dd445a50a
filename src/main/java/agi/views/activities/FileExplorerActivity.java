/*
 * Lists the entries of one directory, sorted by name and without names that start with a dot, and
 * lets the user pick a file or step into a subdirectory. Each subdirectory opens a new instance of
 * this activity for result under code 557. When a deeper level returns a file, onActivityResult
 * passes the same result up and finishes, so each activity in the chain closes back to the first
 * caller with the chosen absolute path.
 */
package agi.views.activities;

import agi.framework.app.AGIApplication;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import app.binding.ListBinding2;
import app.logging.Logger;

import com.agi.app.base.R;

import text.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileExplorerActivity extends ListActivity {

    protected String currentPath;
    protected String nameFilter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.trace();

        // Forwards a file picked at a deeper level; if the user backs out of that level, this
        // level stays open.
        if ((requestCode == 557) && (resultCode == RESULT_OK)) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListBinding2 binding = DataBindingUtil.setContentView(this, R.layout.fragment_file_explorer);
        binding.setViewModel(AGIApplication.vmLocator.getFileExplorerModel());

        // The root is the default when no path extra is given; the filter is read only together
        // with a path.
        currentPath = "/";
        if (getIntent().hasExtra("EXTRA_NAME_PATH")) {
            currentPath = getIntent().getStringExtra("EXTRA_NAME_PATH");
            nameFilter = getIntent().getStringExtra("EXTRA_NAME_FILTER");
        }

        List<String> fileNames = new ArrayList<>();

        File f = new File(currentPath);
        if (!f.canRead()) {
            // An unreadable directory is marked in the title, and its list may come back null,
            // which leaves the list empty.
            setTitle(getTitle() + " (inaccessible)");
        }
        String[] files = f.list();
        if (files != null) {
            for (String file : files) {
                // Names that start with a dot are never listed.
                if (!file.startsWith(".")) {
                    if (!StringUtils2.isEmpty(nameFilter)) {
                        // skip names that contain the filter text
                        if (!file.contains(nameFilter)) {
                            fileNames.add(file);
                        }
                    } else {
                        fileNames.add(file);
                    }
                }
            }
        }

        Collections.sort(fileNames);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, fileNames));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Logger.trace();

        String item = (String) getListAdapter().getItem(position);
        // A separator is added only when needed: /data with a.gps gives /data/a.gps, while the
        // default path / gives /a.gps.
        String absolutePath = currentPath + (currentPath.endsWith(File.separator) ? "" : File.separator) + item;

        File target = new File(absolutePath);
        if (target.isDirectory()) {
            // open sub-directory
            Intent intent = new Intent(this, FileExplorerActivity.class);
            intent.putExtra("EXTRA_NAME_PATH", absolutePath);
            startActivityForResult(intent, 557);
        } else {
            // return name of selection
            Intent intent = new Intent();
            intent.putExtra("EXTRA_NAME_FILE_NAME", absolutePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
