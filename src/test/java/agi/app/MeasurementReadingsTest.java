package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;

import agi.framework.views.PlotSurfaceView;
import com.agi.app.base.R;

import app.device.FileUtils;
import app.instrument.CmdFileLoader;
import app.instrument.DataRange;
import app.instrument.PlotSettings;
import testsupport.Launch;

/** While the instrument measures: the notification, the real-time plots, the CRS log. */
public class MeasurementReadingsTest extends RemoteControlCase {

  @Test
  public void readingsReachThePlotsAndTheCrsLog() throws Exception {
    startMeasurement();
    prefs().edit().putBoolean("measurementCompleteNoti", true).commit(); // as set in the settings
    instrument.showScreen("C MEASURE", "Cycle 1 2 Time:--/--", "CMD NO 1", "I: 1.25A", "", "",
        "  1 0.125 250.0 0.4%", "  2 0.097 97.0 0.4%", "", "", "", "", "", "", "CMD 1");
    assertTrue(Launch.until(() -> CmdFileLoader.plotPoints.get(1).isEnabled()));
    // With no time left to wait for ('/'), the end of the measurement is announced at once.
    NotificationManager notifications = remote.getSystemService(NotificationManager.class);
    assertTrue(Launch.until(() -> shadowOf(notifications).size() == 1));
    PlotSettings point = CmdFileLoader.plotPoints.get(0);
    assertEquals(250.0, point.getScale(), 1e-9);
    assertEquals(0.125, point.getAmplitude(), 1e-9);
    assertEquals(1.25, point.getOffset(), 1e-9); // the current in plain amperes
    assertTrue(point.isVisible());
    // The IP decay of the reading: six window values.
    instrument.sendSamples(ascii("9.5"), ascii("7.25"), ascii("5.5"), ascii("4"), ascii("2.5"), ascii("2"));
    assertTrue(Launch.until(() -> DataRange.points.size() == 1));
    assertEquals(7.25f, DataRange.points.get(0).getValue(1), 1e-6f);
    // Both real-time pages draw the readings on their surfaces, the high and the low one in
    // different colours.
    Function<PlotSettings, List<Float>> pseudoAt = p -> Arrays.asList(p.getMaxX(), p.getMinX());
    // a tap before the page has its surface is no plot touch
    remote.findViewById(R.id.pseudo_points)
        .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    Map<List<Float>, Integer> pseudo = draw(remote.findViewById(R.id.pseudo_points), pseudoAt);
    assertNotEquals(pseudo.get(pseudoAt.apply(point)),
        pseudo.get(pseudoAt.apply(CmdFileLoader.plotPoints.get(1))));
    draw(remote.findViewById(R.id.transmitter_receiver_pair_background),
        p -> Arrays.asList(p.getMaxY(), p.getMinY()));
    // The CRS screen's readings, logged and saved when it shows DONE.
    instrument.showScreen("M31 CRS", "", "", "", "", "", "1 2 3 4 104.2", "", "", "", "", "", "", "",
        "DONE");
    File log = new File(FileUtils.getExternalFilesRoot(), "CRSLogFiles/" + RemoteControl.crsFileName + ".crslog");
    assertTrue(Launch.until(() -> log.isFile() && read(log).contains("1 2 3 4 104.2")));
  }

  /**
   * Creates a page's surface until the first two readings are drawn at their places; returns the
   * colours drawn where.
   */
  private static Map<List<Float>, Integer> draw(PlotSurfaceView page, Function<PlotSettings, List<Float>> at)
      throws Exception {
    Map<List<Float>, Integer> colours = new ConcurrentHashMap<>();
    Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawCircle(float x, float y, float radius, Paint paint) {
        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE)
          colours.put(Arrays.asList(x, y), paint.getColor());
      }
    };
    SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
      @Override
      public Canvas lockCanvas(Rect dirty) {
        return canvas;
      }
    };
    page.surfaceCreated(holder);
    try {
      assertTrue(Launch.until(() -> colours.containsKey(at.apply(CmdFileLoader.plotPoints.get(0)))
          && colours.containsKey(at.apply(CmdFileLoader.plotPoints.get(1)))));
    } finally {
      page.surfaceDestroyed(holder);
    }
    return colours;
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
