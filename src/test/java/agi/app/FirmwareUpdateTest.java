package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import com.agi.app.base.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import agi.framework.app.AGIApplication;
import app.device.FileUtils;
import app.events.InternetConnectionEvent;
import standin.InstrumentStandIn;
import standin.VendorWebStandIn;
import testsupport.AppTest;
import testsupport.InstrumentLink;
import testsupport.Launch;

/** The instrument's firmware flashed over Wi-Fi from a file in FirmwareFiles. */
public class FirmwareUpdateTest extends AppTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();
  /**
   * Set only by startFlash, so it stays null in the web tests and stopStandIn checks for that.
   */
  private InstrumentStandIn instrument;

  @After
  public void stopStandIn() {
    if (instrument != null)
      instrument.stop();
  }

  /** A 1 Mbit image as the updater decodes it: 0xFF but for block 1 and the version at 0xE014. */
  private static int[] decodedImage() {
    // 131072 bytes, 1 Mbit, each held in an int as a byte value from 0 to 255.
    int[] image = new int[131072];
    Arrays.fill(image, 0xFF);
    // Block 1 covers 0x100 to 0x1FF and holds 0 to 127 twice.
    for (int i = 0x100; i < 0x200; i++)
      image[i] = i & 0x7F;
    image[0x2FF] = 0x12; // block 2 differs from an empty block in its last byte alone
    byte[] version = "01.031.75".getBytes(StandardCharsets.US_ASCII);
    // The version starts at 0xE014, inside the 256-byte block 0xE0, which is the block the
    // complete flash checks at bank 0, page 0xE0.
    for (int i = 0; i < version.length; i++)
      image[0xE014 + i] = version[i];
    return image;
  }

  /** The file as it is stored: XORed with the seed 0xD5 rotating left one bit a byte. */
  private static byte[] imageFile(int[] image) {
    byte[] file = new byte[image.length];
    int seed = 0xD5;
    for (int i = 0; i < image.length; i++) {
      // Every byte but the last is XORed with the seed. Byte 0 is 0xFF ^ 0xD5 = 0x2A, and the last
      // byte is stored as it is.
      file[i] = (byte) (i < image.length - 1 ? image[i] ^ seed : image[i]);
      // An 8-bit rotate left: 0xD5 becomes 0xAB, then 0x57, and the sequence repeats every eight
      // bytes.
      seed = ((seed << 1) | (seed >> 7)) & 0xFF;
    }
    return file;
  }

  /** From the drawer item to UpdateFirmware, its confirmation accepted. */
  private UpdateFirmware startFlash(int breakOffAfter) throws Exception {
    seedRegistered();
    instrument = InstrumentLink.connect(temp.newFolder("instrument"));
    // The instrument reports firmware 01.031.65, while the stored file carries 01.031.75 in its
    // name.
    instrument.setIdentity("SS0000001", "01.031.65", "R8/IP", 184);
    // The controller's connection flag and signal strength are set directly, with no connection
    // screen involved.
    AGIApplication.vmLocator.getController().superStingConnected.set(true);
    AGIApplication.vmLocator.getController().signalStrength.set(90);
    File dir = new File(FileUtils.getExternalFilesRoot(), "FirmwareFiles/version_2");
    dir.mkdirs();
    Files.write(new File(dir, "ssreceiver_01.031.75E.a07.agi").toPath(), imageFile(decodedImage()));

    AGIActivity home = Launch.home();
    // The drawer is the first child of the content view, and its second child is the
    // NavigationView that holds the flash item.
    ViewGroup drawer = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
    ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(R.id.flash_firmware, 0);
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(FirmwareConnection.class.getName(), next.getComponent().getClassName());
    FirmwareConnection connection = Robolectric.buildActivity(FirmwareConnection.class, next).setup().get();
    TableLayout table = connection.findViewById(R.id.tb);
    // The first file row has id 0, and it is polled until shown because the list fills in after
    // setup.
    assertTrue("the firmware file offered",
        Launch.until(() -> table.findViewById(0) != null && table.findViewById(0).isShown()));
    table.findViewById(0).performClick();
    next = shadowOf(connection).getNextStartedActivity();
    assertEquals(UpdateFirmware.class.getName(), next.getComponent().getClassName());

    if (breakOffAfter >= 0)
      instrument.breakOffNextTransfer(breakOffAfter);
    UpdateFirmware update = Robolectric.buildActivity(UpdateFirmware.class, next).setup().get();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    return update;
  }

  private static String finishMessage(UpdateFirmware update) throws Exception {
    // Launch.until is given up to four rounds, because a whole flash may outlast one wait.
    for (int i = 0; i < 4 && (update.finishDialog == null || !update.finishDialog.isShowing()); i++)
      Launch.until(() -> update.finishDialog != null && update.finishDialog.isShowing());
    assertTrue("the update ends with a dialog", update.finishDialog.isShowing());
    return shadowOf(update.finishDialog).getMessage().toString();
  }

  @Test
  public void flashCompletesAndResetsTheInstrument() throws Exception {
    UpdateFirmware update = startFlash(-1);
    assertEquals(update.getString(R.string.firmware_complete), finishMessage(update));

    List<Integer> sent = instrument.received();
    assertTrue(sent.toString(), sent.containsAll(Arrays.asList(209, 233, 232, 240, 241, 243, 223)));
    // Only the three blocks that differ from an all-0xFF block are written: block 1, block 2,
    // whose last byte alone is 0x12, and the version block.
    assertEquals("blocks 1 and 2 and the version block", 3, instrument.getFlashedBlockCount());
    assertEquals(0x12, instrument.getFlashedBlock(0x10, 0x22)[255]);
    // Block index 1 goes to page 0x21 and block 2 to page 0x22, both in bank 0x10.
    byte[] block = instrument.getFlashedBlock(0x10, 0x21);
    assertNotNull("block 0x100 goes to bank 0x10, page 0x21", block);
    int[] image = decodedImage();
    for (int i = 0; i < 256; i++)
      assertEquals(image[0x100 + i], block[i] & 0xFF);
    assertNotNull(instrument.getFlashedBlock(0, 0xE0));
    assertNotNull("the clock set after the reset", instrument.getClockSet());
    assertEquals(InstrumentStandIn.Mode.IDLE, instrument.getMode());
    assertEquals(100, ((ProgressBar) update.findViewById(R.id.firmware_status)).getProgress());
  }

  @Test
  public void flashBrokenOffLeavesTheInstrumentUnreset() throws Exception {
    UpdateFirmware update = startFlash(100);
    assertEquals("Error with the firmware update. The SS is in an unknown state.", finishMessage(update));
    // Command 243, which the complete flash sends, never arrives once the transfer is broken off.
    assertFalse(instrument.received().contains(243));
    assertTrue(update.messagesView.getText().toString().contains("Error flashing image to SuperSting."));
  }

  /** The weekly check, started by the home screen once the internet is reached. */
  @Test
  public void checkFindsANewerVersionAndDownloadsIt() throws Exception {
    seedRegistered();
    File webFolder = temp.newFolder("web");
    Files.write(new File(webFolder, "ss_currentfw.txt").toPath(), "20250301\n".getBytes(StandardCharsets.US_ASCII));
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(webFolder, "ss_currentfw.zip")))) {
      zip.putNextEntry(new ZipEntry("ssreceiver_version_2.01.031.75E.a07.agi"));
      zip.write(new byte[] {1, 2, 3});
      zip.closeEntry();
    }
    VendorWebStandIn web = Launch.vendorWeb(webFolder);
    try {
      AGIActivity home = Launch.home();
      // the user asks for firmware notices in the preferences
      prefs().edit().putString("firmware_server_url", web.getUrl())
          .putBoolean("firmwareUpdateNotiCellular", true).commit();
      NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
          ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
      // The type name is set by reflection so the active network reads as WIFI.
      ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
      shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
      AGIApplication.vmLocator.getController().internetAvailable.set(true);
      // Together, the internet flag and the sticky connection event lead the home screen to start
      // the version checker.
      AGIApplication.eventBus.postSticky(new InternetConnectionEvent("office"));
      Intent started;
      // Started services are drained until the checker's intent appears; a null intent ends the
      // loop and fails the next assertion.
      do {
        started = shadowOf(home.getApplication()).getNextStartedService();
      } while (started != null && !SSFirmwareVersionChecker.class.getName().equals(started.getComponent().getClassName()));
      assertNotNull("the firmware check started", started);
      // The service is created and started by hand from the captured intent.
      Robolectric.buildService(SSFirmwareVersionChecker.class, started).create().startCommand(0, 1);

      // The zip is unpacked into a folder named after the archive without its extension.
      File unpacked = new File(FileUtils.getExternalFilesRoot(), "FirmwareFiles/ss_currentfw/ssreceiver_version_2.01.031.75E.a07.agi");
      assertTrue("the new firmware announced", Launch.until(() -> ShadowAlertDialog.getLatestDialog() != null
          && ShadowAlertDialog.getLatestDialog().isShowing()));
      assertEquals(home.getString(R.string.firmware_download_success),
          shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
      assertTrue("unzipped", Launch.until(unpacked::isFile));
      // The stored date is the text file's contents without the trailing newline.
      assertEquals("20250301", prefs().getString("FirmwareVersionDate", null));
      assertTrue(prefs().getBoolean("firmware_download", false));
      // The text file is fetched before the zip, and nothing else is requested.
      assertEquals(Arrays.asList("GET /files/cust/ss_currentfw.txt", "GET /files/cust/ss_currentfw.zip"), web.requests());
    } finally {
      // The checker's timer is cancelled so no scheduled check outlives the test.
      if (SSFirmwareVersionChecker.timer != null)
        SSFirmwareVersionChecker.timer.cancel();
      web.stop();
    }
  }

  /** After a registration: the current package fetched into FirmwareFiles, result 100. */
  @Test
  public void registrationFetchesTheCurrentFirmware() throws Exception {
    seedRegistered();
    File webFolder = temp.newFolder("web");
    Files.write(new File(webFolder, "ss_currentfw.txt").toPath(), "20250301".getBytes(StandardCharsets.US_ASCII));
    Files.write(new File(webFolder, "ss_currentfw.zip").toPath(), new byte[] {'P', 'K', 3, 4, 9});
    VendorWebStandIn web = Launch.vendorWeb(webFolder);
    try {
      Launch.launcher();
      DownloadSSFirmware download = Robolectric.buildActivity(DownloadSSFirmware.class).setup().get();
      assertTrue(Launch.finished(download));
      assertEquals(100, shadowOf(download).getResultCode());
      assertEquals("20250301", DownloadSSFirmware.latestVersionDate);
      // The downloaded zip is stored byte for byte under FirmwareFiles as it was served.
      assertArrayEquals(new byte[] {'P', 'K', 3, 4, 9},
          Files.readAllBytes(new File(FileUtils.getExternalFilesRoot(), "FirmwareFiles/ss_currentfw.zip").toPath()));
    } finally {
      web.stop();
    }
  }
}
