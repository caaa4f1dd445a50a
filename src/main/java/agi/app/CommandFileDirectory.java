/*
 * Shows the instrument's command names from CommandDirectory as children of one expanded group
 * and, on a tap, hands the chosen name to another activity. The static
 * getFileDirectory.forceCommandFile flag picks the mode: when false the name goes to FileDownload,
 * when true to DeleteFile, and the same flag picks the layout and the prompt toast. onCreate fills
 * the static fileNames list in the same order as the children, so onChildClick can map a tapped
 * child back to its name by position.
 */
package agi.app;

import app.instrument.CommandDirectory;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import com.agi.app.base.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandFileDirectory extends ExpandableListActivity implements
		View.OnClickListener {
	ExpandableListAdapter listAdapter;
	/**
	 * Replaced on each onCreate with the names from CommandDirectory; child positions index into
	 * it.
	 */
	static List<String> fileNames = new ArrayList<String>();

	@Override
	public boolean onChildClick(ExpandableListView parent, View arg1,
			int groupPosition, int childPosition, long id) {
		// SimpleExpandableListAdapter returns the child position as the id, and with a single
		// group that equals the index in fileNames, e.g. the third child gives 2.
		int pos = (int) listAdapter.getChildId(groupPosition, childPosition);
		String fileName = fileNames.get(pos);
		String msg = getString(R.string.cmdfile) + " " + fileName
				+ " " + getString(R.string.selected);

		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		Intent intent = null;

		if (getFileDirectory.forceCommandFile != true) {
			intent = new Intent();
			// Download mode sends the name under "file" and the int 0 under "code".
			intent.putExtra("file", fileName);
			intent.putExtra("code", 0);
			intent.setClass(this, FileDownload.class);
			startActivity(intent);
		} else {

			intent = new Intent();
			// Delete mode sends the name itself under "code" plus 0 under "delcode", so "code"
			// carries a different type for each target activity.
			intent.putExtra("code", fileName);
			intent.putExtra("delcode", 0);
			intent.setClass(this, DeleteFile.class);
			startActivity(intent);

		}
		// Returning true marks the click as handled.
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int commandCount = 0;

		if (getFileDirectory.forceCommandFile == true) {
			// Only delete mode sets its own layout; in download mode the activity's default
			// full-screen list is used.
			setContentView(R.layout.fileselect);

		}

		Map<String, String> curGroupMap = null;
		Map<String, String> curChildMap = null;
		List<Map<String, String>> childData = new ArrayList<Map<String, String>>();

		// commandCount drives the loop below, so getCommandNames must hold at least that many
		// names or get(i) throws.
		commandCount = CommandDirectory.getCommandCount();

		fileNames = CommandDirectory.getCommandNames();
		String groupTitle = getString(R.string.selectCmdFile);
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childLdata = new ArrayList<List<Map<String, String>>>();

		curGroupMap = new HashMap<String, String>();
		groupData.add(curGroupMap);

		curGroupMap.put("NAME", groupTitle);
		List<Map<String, String>> children = new ArrayList<Map<String, String>>();

		for (int i = 0; i < commandCount; i++) {
			curChildMap = new HashMap<String, String>();
			children.add(curChildMap);
			curChildMap.put("NAME", fileNames.get(i));

		}

		// One child list, matching the one group.
		childLdata.add(children);

		// Set up our adapter with the two list of lists
		listAdapter = new SimpleExpandableListAdapter(this, groupData,

		android.R.layout.simple_expandable_list_item_1, new String[] { "NAME",
				"IS_EVEN" }, new int[] { android.R.id.text1,
				android.R.id.text2 }, childLdata,
				android.R.layout.simple_expandable_list_item_2, new String[] {
						"NAME", "IS_EVEN" }, new int[] { android.R.id.text1,
						android.R.id.text2 });

		// Set our list adapter, and then expand all groups

		setListAdapter(listAdapter);
		// The group is opened in both the adapter and the view so the names show without tapping
		// the title.
		listAdapter.onGroupExpanded(0);

		getExpandableListView().expandGroup(0);
		Toast.makeText(
				getApplicationContext(),
				getString(getFileDirectory.forceCommandFile ? R.string.chooseCmdFileDelete
						: R.string.chooseCmdFileDownload),
				Toast.LENGTH_LONG).show();
		getExpandableListView().setOnChildClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back closes the screen and is reported as handled.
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

			finish();

			break;

		default:

			break;

		}
		return super.onOptionsItemSelected(item);

	}

}
