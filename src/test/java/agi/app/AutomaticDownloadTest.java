package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.device.FileUtils;
import app.instrument.ByteFileReader;
import standin.InstrumentStandIn;
import testsupport.Launch;

/** After a measurement: the automatic download of its data file as STG. */
public class AutomaticDownloadTest extends RemoteControlCase {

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
    // A second poll gives more time if the first runs out before the delayed switch to transfer
    // mode.
    assertTrue(Launch.until(() -> instrument.getMode() == InstrumentStandIn.Mode.TRANSFER)
        || Launch.until(() -> instrument.getMode() == InstrumentStandIn.Mode.TRANSFER));
    // Lambdas cannot assign a local variable, so the started intent is stored in a one-element
    // array.
    assertTrue(Launch.until(() -> (next[0] = shadowOf(remote).getNextStartedActivity()) != null));
    STGbuilder1 builder = Robolectric.buildActivity(STGbuilder1.class, next[0]).setup().get();
    assertTrue(Launch.until(() -> (next[0] = shadowOf(builder).getNextStartedActivity()) != null));
    Robolectric.buildActivity(FileDownload.class, next[0]).setup();
    File stg = new File(FileUtils.getExternalFilesRoot(), "StgFiles/LINE1.stg");
    assertTrue(Launch.until(stg::isFile));
  }

  /** One measurement record of geometry 1: 30 bytes, its length at bytes 3..4, then one 8-byte reading. */
  private static byte[] record() {
    // Thirty header bytes plus one eight-byte reading give 38, the value set as the low byte of
    // the length.
    byte[] record = new byte[38];
    record[1] = 1;
    record[4] = 38;
    record[7] = 1;
    record[8] = 1;
    byte[] reading = {1, 1, 0, 1, 0, 1, 1, 1};
    System.arraycopy(reading, 0, record, 30, 8);
    return record;
  }
}
