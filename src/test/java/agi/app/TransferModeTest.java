package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.agi.app.base.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.device.FileUtils;
import standin.InstrumentStandIn;
import testsupport.AppTest;
import testsupport.InstrumentLink;
import testsupport.Launch;

/** Transfer mode: list, download, upload and delete files on the instrument; leave transfer mode. */
public class TransferModeTest extends AppTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private InstrumentStandIn instrument;

  @After
  public void stop() {
    if (instrument != null)
      instrument.stop();
  }

  /** A command file of one geometry row and one command (type 184): its 30-byte directory entry, then the rows. */
  private static byte[] commandFile(String title) {
    byte[] file = new byte[30 + 14 + 25];
    byte[] name = title.getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(name, 0, file, 2, name.length);
    file[21] = 1; // commands
    file[24] = 1; // geometry rows
    file[29] = 1; // Schlumberger
    for (int i = 30; i < file.length; i++)
      file[i] = (byte) (i % 7);
    return file;
  }

  /** One measurement record of geometry 1: 30 bytes, its length at bytes 3..4, then one 8-byte reading. */
  private static byte[] record() {
    byte[] record = new byte[38];
    record[1] = 1;
    record[4] = 38;
    record[7] = 1;
    record[8] = 1; // one reading
    byte[] reading = {1, 1, 0, 1, 0, 1, 1, 1};
    System.arraycopy(reading, 0, record, 30, 8);
    return record;
  }

  private static File root(String path) {
    return new File(FileUtils.getExternalFilesRoot(), path);
  }

  /** Waits for the intent of the screen that from starts next. */
  private static Intent nextIntent(Activity from) throws Exception {
    Intent[] next = new Intent[1];
    assertTrue("a screen after " + from.getClass().getSimpleName(),
        Launch.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
    return next[0];
  }

  /** Waits for the screen that from starts next, checks its class and starts it. */
  private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
    Intent next = nextIntent(from);
    assertEquals(screen.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(screen, next).setup().get();
  }

  /** Drawer transfer_data: Connection enters transfer mode and opens MeasurementData's menu. */
  private MeasurementData enterTransferMode() throws Exception {
    seedRegistered();
    prefs().edit().putString("ssid", "SuperSting-R8").commit(); // as the Wi-Fi receiver leaves it
    AGIActivity home = Launch.home();
    instrument = InstrumentLink.connect(tmp.newFolder("instrument"));
    instrument.putCommandFile(1, commandFile("SCHLUM28"));
    home.onNavigationItemSelected(new RoboMenuItem(R.id.transfer_data));
    Connection connection = next(home, Connection.class);
    MeasurementData menu = next(connection, MeasurementData.class);
    assertEquals(InstrumentStandIn.Mode.TRANSFER, instrument.getMode());
    return menu;
  }

  /** Menu dlDir: the directories are read, then the command (0) or data (1) directory opened. */
  private static <T extends Activity> T openDirectory(MeasurementData menu, int directory, Class<T> screen)
      throws Exception {
    menu.findViewById(R.id.dlDir).performClick();
    FileDirectories choice = next(next(menu, getFileDirectory.class), FileDirectories.class);
    choice.findViewById(directory).performClick();
    return next(choice, screen);
  }

  @Test
  public void downloadsCommandFile() throws Exception {
    CommandFileDirectory list = openDirectory(enterTransferMode(), 0, CommandFileDirectory.class);
    list.onChildClick(list.getExpandableListView(), null, 0, 0, 0);
    next(list, FileDownload.class);
    assertTrue(Launch.until(() -> FileDownload.successDialog.isShowing()));
    assertTrue(root("CmdFiles/SCHLUM28.cmd.txt").isFile());
  }

  @Test
  public void commandDownloadBrokenOffFails() throws Exception {
    CommandFileDirectory list = openDirectory(enterTransferMode(), 0, CommandFileDirectory.class);
    instrument.breakOffNextTransfer(40);
    list.onChildClick(list.getExpandableListView(), null, 0, 0, 0);
    next(list, FileDownload.class);
    assertTrue(Launch.until(() -> FileDownload.errorDialog.isShowing()));
    assertFalse(root("CmdFiles/SCHLUM28.cmd.txt").exists());
  }

  /** Two data files, one after the other in the same session; the STG's record starts its own line. */
  @Test
  public void downloadsDataFiles() throws Exception {
    MeasurementData menu = enterTransferMode();
    instrument.putDataFile(1, InstrumentStandIn.dataFile("SURVEY1", 1, record()));
    instrument.putDataFile(2, InstrumentStandIn.dataFile("SURVEY2", 1, record()));
    MeasurementFileDirectory grid = openDirectory(menu, 1, MeasurementFileDirectory.class);
    for (int i = 0; i < 2; i++) {
      grid.findViewById(i).performClick();
      STGbuilder1 header = next(next(grid, FileDownload.class), STGbuilder1.class);
      next(header, FileDownload.class);
      assertTrue(Launch.until(() -> FileDownload.successDialog.isShowing()));
      String name = "SURVEY" + (i + 1);
      assertTrue(root("StgFiles/" + name + ".stg").isFile());
      assertTrue(root("Users/" + name + "/" + name + ".crs").isFile());
      assertTrue(root("ZipFiles/" + name + ".zip").isFile());
    }
    List<String> lines = Files.readAllLines(root("StgFiles/SURVEY2.stg").toPath());
    assertTrue(lines.toString(), lines.get(lines.size() - 1).startsWith("1,"));
  }

  /** Turning the phone while the header is read keeps the one read and the one download after it. */
  @Test
  public void headerReadSurvivesRotation() throws Exception {
    MeasurementData menu = enterTransferMode();
    instrument.putDataFile(1, InstrumentStandIn.dataFile("SURVEY1", 1, record()));
    MeasurementFileDirectory grid = openDirectory(menu, 1, MeasurementFileDirectory.class);
    grid.findViewById(0).performClick();
    FileDownload download = next(grid, FileDownload.class);
    ActivityController<STGbuilder1> header = Robolectric.buildActivity(STGbuilder1.class, nextIntent(download)).setup();
    Configuration turned = new Configuration(header.get().getResources().getConfiguration());
    turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
    header.configurationChange(turned);
    next(header.get(), FileDownload.class);
    Thread.sleep(1000);
    assertNull(shadowOf(header.get()).getNextStartedActivity());
  }

  @Test
  public void uploadsCommandFile() throws Exception {
    MeasurementData menu = enterTransferMode();
    byte[] file = commandFile("WENNER14");
    root("CmdFiles").mkdirs();
    Files.write(root("CmdFiles/WENNER14.cmd.bin").toPath(), file);
    menu.findViewById(R.id.ulFile).performClick();
    CmdFileSelector selector = next(next(menu, getFileDirectory.class), CmdFileSelector.class);
    selector.findViewById(0).performClick();
    next(selector, FileWriter.class);
    assertTrue(Launch.until(() -> "Command file uploaded.".equals(ShadowToast.getTextOfLatestToast())));
    assertArrayEquals(file, Files.readAllBytes(new File(instrument.getFolder(), "cmd_2.bin").toPath()));

    // the same title again: refused before anything is sent
    menu.findViewById(R.id.ulFile).performClick();
    selector = next(next(menu, getFileDirectory.class), CmdFileSelector.class);
    selector.findViewById(0).performClick();
    next(selector, FileWriter.class);
    assertTrue(Launch.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("is already on the instrument")));
    assertEquals(1, instrument.received().stream().filter(c -> c == 197).count());
  }

  /** Nothing in the menu opens the directories in delete mode (erFile only shows how to); getFileDirectory is started as that mode would. */
  @Test
  public void deletesCommandFile() throws Exception {
    MeasurementData menu = enterTransferMode();
    menu.findViewById(R.id.erFile).performClick();
    getFileDirectory directories = Robolectric.buildActivity(getFileDirectory.class).setup().get();
    FileDirectories choice = next(directories, FileDirectories.class);
    assertFalse(choice.findViewById(1).isEnabled());
    choice.findViewById(0).performClick();
    CommandFileDirectory list = next(choice, CommandFileDirectory.class);
    list.onChildClick(list.getExpandableListView(), null, 0, 0, 0);
    next(list, DeleteFile.class);
    assertTrue(Launch.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("deleted.")));
    assertFalse(new File(instrument.getFolder(), "cmd_1.bin").exists());
  }

  @Test
  public void backLeavesTransferMode() throws Exception {
    MeasurementData menu = enterTransferMode();
    menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    next(menu, exitRemoteMode.class);
    assertTrue(Launch.until(() -> prefs().getInt("supersting_state", 0) == 3));
    assertEquals(InstrumentStandIn.Mode.IDLE, instrument.getMode());
    assertTrue(instrument.received().containsAll(Arrays.asList(210, 24)));
    // the instrument switched off: the next attempt is refused, not let through by the last one
    instrument.stop();
    Robolectric.buildActivity(Connection.class).setup();
    assertTrue(Launch.until(() -> Connection.errorDialog.isShowing()));
  }
}
