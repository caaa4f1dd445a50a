package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import app.device.FileUtils;
import app.device.InstrumentPrefs;
import app.instrument.CmdFileLoader;
import standin.InstrumentStandIn;
import testsupport.AppTest;
import testsupport.InstrumentLink;
import testsupport.Launch;

/**
 * A remote control session against the instrument stand-in. Each case is a class of its own, so
 * each runs in a fresh process: the sampler and the plots keep their state in statics.
 */
public abstract class RemoteControlCase extends AppTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  protected InstrumentStandIn instrument;
  protected RemoteControl remote;

  @After
  public void stop() {
    if (remote != null)
      remote.leaveRemoteControl();
    if (instrument != null)
      instrument.stop();
  }

  /** Drawer remote_control: RemoteConnection connects and opens RemoteControl. */
  protected RemoteControl openRemoteControl() throws Exception {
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

  /**
   * The instrument starts a measurement with command file DD8 (4 readings, in CmdFiles) into data
   * file LINE1: its type is asked on the first measuring screen, the M1 screen names the files.
   */
  protected void startMeasurement() throws Exception {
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

}
