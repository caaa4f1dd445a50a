/*
 * Tests for the file manager, for mailing chosen files, and for the alert shown on the
 * instrument's network, all reached from the home screen. They reuse DataFilesTest.write to place
 * files and DataFilesTest.findButton to click listed entries by their text. Each screen is built
 * from the intent the previous one started.
 */
package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.ArrayList;

import com.agi.app.base.R;

import testsupport.AppTest;
import testsupport.Launch;

/** The file manager and sharing files by e-mail. */
public class FilesTest extends AppTest {

  @Test
  public void fileManagerBrowsesAFolderAndDeletesAFile() throws Exception {
    seedRegistered();
    AGIActivity home = Launch.home();
    // The file is written before the file manager opens, so the folder listing already includes
    // it.
    File file = DataFilesTest.write("GpsFiles", "track.gps", "$GPGGA\n");
    home.findViewById(R.id.filemanager).performClick();
    ManageFiles folders = Robolectric.buildActivity(ManageFiles.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // The top-level manager lists folders as buttons, and clicking one starts another ManageFiles
    // for that folder.
    DataFilesTest.findButton(folders.findViewById(R.id.tb), "GpsFiles").performClick();

    ManageFiles gps = Robolectric.buildActivity(ManageFiles.class,
        shadowOf(folders).getNextStartedActivity()).setup().get();
    DataFilesTest.findButton(gps.findViewById(R.id.tb), "track.gps").performClick();
    AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
    // Item 1 of the file's choice list leads to a confirmation dialog, and accepting it deletes
    // the file.
    shadowOf(choices).clickOnItem(1);
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(file.exists());
    // Once the file is deleted, the folder's list no longer has its button.
    assertNull(DataFilesTest.findButton(gps.findViewById(R.id.tb), "track.gps"));
  }

  @Test
  public void chosenFilesAreSharedThroughTheFileProvider() throws Exception {
    seedRegistered();
    AGIActivity home = Launch.home();
    DataFilesTest.write("CmdFiles", "wenner.cmd", "cmd\n");
    DataFilesTest.write("StgFiles", "line1.stg", "stg\n");
    DataFilesTest.write("Users/line2", "line2.crs", "crs\n");
    home.findViewById(R.id.retrieveData).performClick();
    FileSelector selector = Robolectric.buildActivity(FileSelector.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // Only two of the three written files are picked, so the share must carry exactly those two.
    DataFilesTest.findButton(selector.findViewById(R.id.tb), "line1.stg").performClick();
    DataFilesTest.findButton(selector.findViewById(R.id.tb), "line2.crs").performClick();
    selector.findViewById(R.id.send_email).performClick();

    Email email = Robolectric.buildActivity(Email.class,
        shadowOf(selector).getNextStartedActivity()).setup().get();
    Intent chooser = shadowOf(email).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    // Each file goes out as a content URI, in the order they were picked, rather than as a file
    // path.
    assertEquals(2, uris.size());
    for (Uri uri : uris)
      assertEquals("content", uri.getScheme());
    assertTrue(uris.get(0).getPath().endsWith("StgFiles/line1.stg"));
    assertTrue(uris.get(1).getPath().endsWith("Users/line2/line2.crs"));
    // Opening the second URI through the content resolver returns the bytes that were written, so
    // the URI resolves to the real file.
    assertEquals("crs\n", new String(email.getContentResolver().openInputStream(uris.get(1)).readAllBytes()));
  }

  /** On the instrument's network the e-mail alert comes after a second; leaving first cancels it. */
  @Test
  public void leavingBeforeTheNetworkAlertCancelsIt() throws Exception {
    seedRegistered();
    AGIActivity home = Launch.home();
    // The same SSID is saved in preferences and set as the current Wi-Fi connection, which puts
    // the device on the instrument's network.
    prefs().edit().putString("ssid", "SuperSting-R8").commit();
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("SuperSting-R8");
    shadowOf((WifiManager) home.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    home.findViewById(R.id.retrieveData).performClick();
    ActivityController<FileSelector> selector = Robolectric.buildActivity(FileSelector.class,
        shadowOf(home).getNextStartedActivity()).setup();
    selector.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(selector.get().isFinishing());
    // The selector is taken through to destroyed before the one-second delay runs out.
    selector.pause().stop().destroy();
    // Sleeping 1.5 s passes that delay, and idling then runs any alert that is still posted.
    Thread.sleep(1500);
    shadowOf(Looper.getMainLooper()).idle();
    for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
      Context owner = shown.getContext();
      // Each dialog's context is unwrapped through ContextWrapper layers until it reaches the
      // selector or a context that is not a wrapper. A dialog owned by the destroyed selector
      // would fail the assertion.
      while (owner != selector.get() && owner instanceof ContextWrapper)
        owner = ((ContextWrapper) owner).getBaseContext();
      assertNotSame(selector.get(), owner);
    }
  }
}
