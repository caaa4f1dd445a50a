/*
 * Builds three developer screens under Robolectric, each test first putting in place what its
 * screen reads. The GL test gives the activity manager an ES 3 device configuration before the
 * screen is built. The pseudo-section test writes a dd28 command file and a serialized list of
 * points into the external files root. The I/O test clicks the home screen's io_test button and
 * waits for the benchmark's log lines.
 */
package agi.views.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.device.FileUtils;
import app.instrument.CmdFileLoader;
import app.instrument.PlotSettings;
import agi.app.AGIActivity;
import com.agi.app.base.R;
import testsupport.AppTest;
import testsupport.Launch;

/** The developer screens: the OpenGL mesh test, the pseudo-section view test, the I/O benchmark. */
public class DeveloperScreensTest extends AppTest {

  @Test
  public void openGlScreenBuildsItsMeshesOnAnEs3Device() {
    ConfigurationInfo gl = new ConfigurationInfo();
    // 0x30000 is the reqGlEsVersion encoding of ES 3.0: major version in the upper 16 bits, minor
    // version 0 in the lower.
    gl.reqGlEsVersion = 0x30000;
    shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
        .setDeviceConfigurationInfo(gl);
    OpenGLActivity screen = Robolectric.buildActivity(OpenGLActivity.class).setup().get();
    assertNotNull(screen.glView);
    // The GL view must be the first child of the content frame, so the screen has made it its
    // whole content view.
    assertSame(screen.glView, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
  }

  @Test
  public void pseudoSectionTestScreenLoadsDd28() throws Exception {
    File root = FileUtils.getExternalFilesRoot();
    File cmdFiles = new File(root, "CmdFiles");
    cmdFiles.mkdirs();
    // Four electrodes 5 apart on the x axis and one command using electrodes 1 to 4. The trailing
    // empty string makes the joined text end with a newline.
    Files.write(new File(cmdFiles, "dd28.cmd.txt").toPath(), String.join("\n", ":header", "progID=dd28",
        "arraytype=3", ":geometry", "1,0,0,0", "2,5,0,0", "3,10,0,0", "4,15,0,0", ":commands",
        "1,2,3,4", "").getBytes());
    List<PlotSettings> points = new ArrayList<>();
    points.add(new PlotSettings(1, 2, 3, 4, 2f, 7.5f, 1, 1, 1, 1, 1));
    // A Java-serialized list of one point, in a file whose name carries the same dd28 as the
    // command file's progID.
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(root, "PseudoPoints.dd28.out")))) {
      out.writeObject(points);
    }
    PseudoSectionViewTestActivity screen = Robolectric.buildActivity(PseudoSectionViewTestActivity.class).setup().get();
    assertNotNull(screen.pseudoSectionView);
    assertEquals(1, CmdFileLoader.plotPoints.size());
    // A delta of 0 asks for exactly the 7.5 that was serialized: the one point made the round trip
    // unchanged.
    assertEquals(7.5f, CmdFileLoader.plotPoints.get(0).getDensity(), 0f);
    screen.finish();
  }

  /** The home screen's io_test button (shown while a debugger is attached) times the copies. */
  @Test
  public void ioTestRunsTheCopyBenchmark() throws InterruptedException {
    seedRegistered();
    Intent home = shadowOf(Launch.launcher()).getNextStartedActivity();
    AGIActivity screen = Robolectric.buildActivity(AGIActivity.class, home).setup().get();
    screen.findViewById(R.id.io_test).performClick();
    // the benchmarks run on a thread of their own
    assertTrue(Launch.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Finished"))));
    // Besides the "Finished" line, some line must name a Copier and end in " = " followed by whole
    // milliseconds.
    assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.matches(".*Copier.* = \\d+ ms")));
  }
}
