/*
 * Opens the file explorer on a StgFiles folder with a name filter. It checks that only the two
 * plain data files are listed, a before b, and that clicking the second returns its full path as
 * an OK result and finishes the screen.
 */
package agi.views.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testsupport.AppTest;

/** The file explorer lists a folder through its filter and returns the file chosen. */
public class FileExplorerTest extends AppTest {

  @Test
  public void listsTheFolderWithoutFilteredNamesAndReturnsTheChosenFile() throws Exception {
    seedRegistered();
    File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "StgFiles");
    dir.mkdirs();
    // Of these four, b_lin.stg and .hidden are expected to be left out, which leaves a count of 2.
    for (String name : new String[] {"b.stg", "b_lin.stg", "a.stg", ".hidden"})
      new File(dir, name).createNewFile();

    // As the survey selection asks for a data file: linearised copies are left out.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class)
        .putExtra("EXTRA_NAME_PATH", dir.getAbsolutePath()).putExtra("EXTRA_NAME_FILTER", "_lin.stg");
    FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
    ListAdapter list = explorer.getListAdapter();
    assertEquals(2, list.getCount());
    // a.stg is created after b.stg but listed first: the check is on name order.
    assertEquals("a.stg", list.getItem(0));
    assertEquals("b.stg", list.getItem(1));

    // Position 1 is b.stg.
    shadowOf(explorer.getListView()).performItemClick(1);
    assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
    assertEquals(new File(dir, "b.stg").getAbsolutePath(),
        shadowOf(explorer).getResultIntent().getStringExtra("EXTRA_NAME_FILE_NAME"));
    assertTrue(explorer.isFinishing());
  }
}
