package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;

import app.binding.ActivityRemoteControlBinding;
import app.device.FileUtils;
import app.device.InstrumentPrefs;
import app.instrument.ByteFileReader;
import app.instrument.CmdFileLoader;
import app.instrument.DataRange;
import app.instrument.PlotSettings;
import standin.InstrumentStandIn;
import testsupport.AppTest;
import testsupport.InstrumentLink;
import testsupport.Launch;

/** Remote control: the instrument's display and keypad, the real-time plots, the CRS log, the automatic download. */
// The automatic download runs first: a measurement finished by an earlier test leaves the
// sampler's static state behind, as it would in one process.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteControlTest extends AppTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private InstrumentStandIn instrument;
  private RemoteControl remote;

  @After
  public void stop() {
    if (remote != null)
      remote.leaveRemoteControl();
    if (instrument != null)
      instrument.stop();
  }

  /** Drawer remote_control: RemoteConnection connects and opens RemoteControl. */
  private RemoteControl openRemoteControl() throws Exception {
    seedRegistered();
    Intent home = shadowOf(Launch.launcher()).getNextStartedActivity();
    Robolectric.buildActivity(AGIActivity.class, home).setup();
    instrument = InstrumentLink.connect(tmp.newFolder("instrument"));
    RemoteConnection connection = Robolectric.buildActivity(RemoteConnection.class).setup().get();
    Intent[] next = new Intent[1];
    assertTrue(Launch.until(() -> (next[0] = shadowOf(connection).getNextStartedActivity()) != null));
    assertEquals(RemoteControl.class.getName(), next[0].getComponent().getClassName());
    remote = Robolectric.buildActivity(RemoteControl.class, next[0]).setup().get();
    return remote;
  }

  @Test
  public void keyPressReachesInstrumentAndItsNextScreenShows() throws Exception {
    openRemoteControl();
    assertTrue(Launch.until(() -> RemoteControl.inputField.getText().toString().contains("MAIN MENU")));
    ViewGroup content = remote.findViewById(android.R.id.content);
    ActivityRemoteControlBinding screen = DataBindingUtil.getBinding(content.getChildAt(0));
    screen.display.keypad.keyOne.performClick();
    assertTrue(Launch.until(() -> RemoteControl.inputField.getText().toString().contains("M1 MENU")));
    assertTrue(instrument.received().contains((int) '1'));
  }

  /**
   * The instrument starts a measurement with command file DD8 (4 readings, in CmdFiles) into data
   * file LINE1: its type is asked on the first measuring screen, the M1 screen names the files.
   */
  private void startMeasurement() throws Exception {
    openRemoteControl();
    File cmdFiles = new File(FileUtils.getExternalFilesRoot(), "CmdFiles");
    Files.write(new File(cmdFiles, "DD8.cmd.txt").toPath(), String.join("\n", ":header", "progID=DD8",
        "arraytype=3", ":geometry", "1,0,0,0", "2,5,0,0", "3,10,0,0", "4,15,0,0", "5,20,0,0",
        "6,25,0,0", ":commands", "1,2,3,4,0,0,0,0,0,0,0,1", "1,2,4,5,0,0,0,0,0,0,0,1",
        "2,3,4,5,0,0,0,0,0,0,0,1", "2,3,5,6,0,0,0,0,0,0,0,1", "").getBytes());
    instrument.setMeasuring(true);
    assertTrue(Launch.until(() -> InstrumentPrefs.getInstrumentType() == 184));
    instrument.setMeasuring(false);
    instrument.showScreen("M1 MENU", "", "", "", "", "", "Cmd file: DD8", "Data file: LINE1");
    assertTrue(Launch.until(() -> CmdFileLoader.plotPoints.size() == 4));
  }

  @Test
  public void readingsReachThePlotsAndTheCrsLog() throws Exception {
    startMeasurement();
    instrument.showScreen("C MEASURE", "", "CMD NO 1", "I: 12.5mA", "", "", "  1 0.125 250.0 0.4%",
        "", "", "", "", "", "", "", "CMD 1");
    assertTrue(Launch.until(() -> CmdFileLoader.plotPoints.get(0).isEnabled()));
    PlotSettings point = CmdFileLoader.plotPoints.get(0);
    assertEquals(250.0, point.getScale(), 1e-9);
    assertEquals(0.125, point.getAmplitude(), 1e-9);
    assertEquals(0.0125, point.getOffset(), 1e-9);
    assertTrue(point.isVisible());
    // The IP decay of the reading: six window values.
    instrument.sendSamples(ascii("9.5"), ascii("7.25"), ascii("5.5"), ascii("4"), ascii("2.5"), ascii("2"));
    assertTrue(Launch.until(() -> DataRange.points.size() == 1));
    assertEquals(7.25f, DataRange.points.get(0).getValue(1), 1e-6f);
    // The CRS screen's readings, logged and saved when it shows DONE.
    instrument.showScreen("M31 CRS", "", "", "", "", "", "1 2 3 4 104.2", "", "", "", "", "", "", "",
        "DONE");
    File log = new File(FileUtils.getExternalFilesRoot(), "CRSLogFiles/" + RemoteControl.crsFileName + ".crslog");
    assertTrue(Launch.until(() -> log.isFile() && read(log).contains("1 2 3 4 104.2")));
  }

  @Test
  public void finishedMeasurementIsDownloadedAsStg() throws Exception {
    startMeasurement();
    File cmd = new File(FileUtils.getExternalFilesRoot(), "CmdFiles/DD8.cmd.txt");
    instrument.putCommandFile(1, ByteFileReader.readBytes(cmd, cmd.length(), 0));
    instrument.putDataFile(1, InstrumentStandIn.dataFile("LINE1", 1, record()));
    instrument.showScreen("C MEASURE", "", "CMD NO 4", "I: 12.5mA", "", "", "  1 0.125 250.0 0.4%",
        "", "", "", "", "", "", "", "CMD DONE");
    // The instrument is switched to transfer mode (after 7 s) and STGbuilder1 opens.
    Intent[] next = new Intent[1];
    assertTrue(Launch.until(() -> instrument.getMode() == InstrumentStandIn.Mode.TRANSFER)
        || Launch.until(() -> instrument.getMode() == InstrumentStandIn.Mode.TRANSFER));
    assertTrue(Launch.until(() -> (next[0] = shadowOf(remote).getNextStartedActivity()) != null));
    STGbuilder1 builder = Robolectric.buildActivity(STGbuilder1.class, next[0]).setup().get();
    assertTrue(Launch.until(() -> (next[0] = shadowOf(builder).getNextStartedActivity()) != null));
    Robolectric.buildActivity(FileDownload.class, next[0]).setup();
    File stg = new File(FileUtils.getExternalFilesRoot(), "StgFiles/LINE1.stg");
    assertTrue(Launch.until(stg::isFile));
  }

  /** One measurement record of geometry 1: 30 bytes, its length at bytes 3..4, then one 8-byte reading. */
  private static byte[] record() {
    byte[] record = new byte[38];
    record[1] = 1;
    record[4] = 38;
    record[7] = 1;
    record[8] = 1;
    byte[] reading = {1, 1, 0, 1, 0, 1, 1, 1};
    System.arraycopy(reading, 0, record, 30, 8);
    return record;
  }

  private static int[] ascii(String text) {
    return text.chars().toArray();
  }

  private static String read(File file) {
    try {
      return new String(Files.readAllBytes(file.toPath()));
    } catch (java.io.IOException e) {
      return "";
    }
  }
}
