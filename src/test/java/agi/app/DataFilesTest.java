/*
 * Tests that write survey files under the app's external files folder, pick them through the home
 * screen and the file selector, and check the viewer, the pseudo-section plot and the error dialog
 * for a bad file. stg builds the file text from lines made by reading, and write stores it. pick
 * opens the selector from a home button, finds the file's button with findButton and returns the
 * intent the selector starts. plotting runs the Plotting screen from that intent until it finishes
 * or shows an error dialog, and each test then builds the screen that comes next.
 */
package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.agi.app.base.R;

import testsupport.AppTest;
import testsupport.Launch;

/** Viewing a data file, plotting it as a pseudo-section, a malformed file. */
public class DataFilesTest extends AppTest {

  /** Three header lines, then one reading a line: V/I, error, I, AppRes, unit, A, B, M, N (x,y,z). */
  static String stg(String... readings) {
    StringBuilder b = new StringBuilder("Survey data\nUnit: meters\nType: resistivity\n");
    int n = 1;
    for (String r : readings)
      b.append(n++).append(",USER,20260101,10:00:00,").append(r).append('\n');
    return b.toString();
  }

  /** One reading: appRes at electrodes A, B, M, N (x only), command 7, Vtx 200, channel 3. */
  static String reading(float appRes, int a, int b, int m, int n) {
    // Locale.US keeps a decimal point under any default locale, and %.2f turns 105.5 into
    // "105.50", the text the viewer test looks for.
    return String.format(java.util.Locale.US,
        "1.0E-1,12,500,%.2f,Ohm-m,%d,0,0,%d,0,0,%d,0,0,%d,0,0,Cmd=7,HV=200,X=0,Y=0,Z=0,Ch=3",
        appRes, a, b, m, n);
  }

  static File write(String folder, String name, String text) throws Exception {
    // The folder may be nested, as in "Users/line2", and mkdirs creates every missing level.
    File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
    dir.mkdirs();
    File f = new File(dir, name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.US_ASCII));
    return f;
  }

  /** Clicks the home button, then the file's button in the selector; returns the next intent. */
  static Intent pick(int homeButton, String fileName) {
    // Registration is seeded before Launch.home, as in the other tests here that open the home
    // screen.
    seedRegistered();
    AGIActivity home = Launch.home();
    home.findViewById(homeButton).performClick();
    // The selector is built from the intent the home button started, so it gets whatever extras
    // that button set.
    STGfileSelector selector = Robolectric.buildActivity(STGfileSelector.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // The button is searched for through the whole R.id.tb table by its text, and a missing file
    // gives null, which the next assertion reports.
    Button button = findButton(selector.findViewById(R.id.tb), fileName);
    assertNotNull(fileName + " listed", button);
    button.performClick();
    return shadowOf(selector).getNextStartedActivity();
  }

  /**
   * A depth-first search that returns the first Button in child order whose text equals the given
   * string. contentEquals compares characters whatever CharSequence type getText returns, and
   * views that are neither Buttons nor groups give null.
   */
  static Button findButton(View v, String text) {
    if (v instanceof Button && text.contentEquals(((Button) v).getText()))
      return (Button) v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        Button b = findButton(((ViewGroup) v).getChildAt(i), text);
        if (b != null)
          return b;
      }
    return null;
  }

  @Test
  public void viewAndDeleteDataFile() throws Exception {
    File file = write("StgFiles", "line1.stg", stg(reading(105.5f, 0, 3, 1, 2)));
    Intent next = pick(R.id.viewSTG, "line1.stg");
    assertEquals(ViewSTG.class.getName(), next.getComponent().getClassName());

    ViewSTG viewer = Robolectric.buildActivity(ViewSTG.class, next).setup().get();
    TextView text = viewer.findViewById(R.id.viewer);
    // The viewer's text is polled with Launch.until rather than read once right after setup.
    assertTrue(Launch.until(() -> text.getText().toString().contains("105.50,Ohm-m")));

    viewer.findViewById(R.id.delete).performClick();
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    // Accepting the confirmation asks for the delete, and idling the main looper lets posted work
    // run before the file and the finishing state are checked.
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertFalse(file.exists());
    assertTrue(viewer.isFinishing());
  }

  /** Plotting's own task reads the file; returns the screen it starts next (PseudoPlot). */
  static Plotting plotting(Intent next) throws Exception {
    assertEquals(Plotting.class.getName(), next.getComponent().getClassName());
    Plotting plotting = Robolectric.buildActivity(Plotting.class, next).setup().get();
    // Finished after opening the plot, or showing the file's errors (its progress dialog aside).
    assertTrue(Launch.until(() -> plotting.isFinishing() || (ShadowDialog.getLatestDialog() instanceof AlertDialog
        && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog))));
    return plotting;
  }

  @Test
  public void plotDataFileAsPseudoSection() throws Exception {
    // Wenner readings (A, M, N, B equally spaced) on electrodes 1 m apart.
    write("StgFiles", "wenner.stg", stg(reading(120.5f, 0, 3, 1, 2), reading(80.25f, 1, 4, 2, 3),
        reading(60.75f, 2, 5, 3, 4), reading(200.0f, 0, 6, 2, 4)));
    Plotting plotting = plotting(pick(R.id.pseudo, "wenner.stg"));
    Intent next = shadowOf(plotting).getNextStartedActivity();
    assertEquals(PseudoPlot.class.getName(), next.getComponent().getClassName());

    // Robolectric gives the SurfaceView no real surface, so each callback is told the surface
    // exists and then resized to 1000 by 800, the size of the bitmap drawn into next.
    PseudoPlot plot = Robolectric.buildActivity(PseudoPlot.class, next).setup().get();
    PseudoSectionPlotThread view = plot.findViewById(R.id.PseudoSectionPlot);
    org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
    for (android.view.SurfaceHolder.Callback c : holder.getCallbacks())
      c.surfaceCreated(holder);
    holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, 1000, 800);
    try {
      android.graphics.Canvas canvas = new android.graphics.Canvas(
          android.graphics.Bitmap.createBitmap(1000, 800, android.graphics.Bitmap.Config.ARGB_8888));
      // drawFrame is called directly on a bitmap canvas, so the test can read back what one frame
      // drew.
      PseudoSectionPlotThread.getThread().drawFrame(canvas);
      // The colour scale is labelled from the lowest to the highest apparent resistivity.
      org.robolectric.shadows.ShadowLegacyCanvas drawn = org.robolectric.shadow.api.Shadow.extract(canvas);
      java.util.List<String> texts = new java.util.ArrayList<>();
      for (int i = 0; i < drawn.getTextHistoryCount(); i++)
        texts.add(drawn.getDrawnTextEvent(i).text);
      // The readings run from 60.75 to 200.0, and the scale labels them as "60.8" and "200".
      assertTrue(texts.toString(), texts.contains("60.8") && texts.contains("200"));

      // Every reading is placed inside the frame; the wider spread (A=0, B=6) lies deepest.
      java.util.List<app.instrument.ReadingStats> points = app.instrument.PlotPrep.getReadings();
      assertEquals(4, points.size());
      for (app.instrument.ReadingStats p : points) {
        assertTrue(p.getGapI() >= 100 && p.getGapI() <= 850);
        assertTrue(p.getGapJ() >= 160 && p.getGapJ() <= 720);
      }
      // Readings 1 and 2 have the same 1 m spacing and plot at one depth. Reading 4, with A=0 and
      // B=6, has twice that spacing and lies lower. Reading 2 is shifted one electrode to the
      // right, so it plots further right.
      assertEquals(points.get(0).getGapJ(), points.get(1).getGapJ(), 0.01);
      assertTrue(points.get(3).getGapJ() > points.get(0).getGapJ());
      assertTrue(points.get(1).getGapI() > points.get(0).getGapI());

      // Tapping the second point shows its apparent resistivity and electrodes A, B, M, N.
      app.instrument.ReadingStats second = points.get(1);
      // The touch uses the point's own x and its y plus PseudoSectionThread.offsetY, the offset
      // the test expects between touch and plot coordinates.
      plot.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
          second.getGapI(), second.getGapJ() + PseudoSectionThread.offsetY, 0));
      assertTrue(PseudoSectionThread.pointHit);
      assertEquals(80.25f, PseudoSectionThread.apparentResistivity, 0.001);
      // The electrodes are reported as x position plus one: positions 1, 4, 2, 3 read as 2, 5, 3,
      // 4.
      assertEquals(2f, PseudoSectionThread.electrodeA, 0.001);
      assertEquals(5f, PseudoSectionThread.electrodeB, 0.001);
      assertEquals(3f, PseudoSectionThread.electrodeM, 0.001);
      assertEquals(4f, PseudoSectionThread.electrodeN, 0.001);

      // In ohm-ft and feet the tapped reading and the distances read in those units.
      ((android.widget.Spinner) plot.findViewById(R.id.appres_units)).setSelection(2);
      ((android.widget.Spinner) plot.findViewById(R.id.electrode_units)).setSelection(1);
      // Idling runs the spinners' selection listeners before the frame is drawn again.
      shadowOf(android.os.Looper.getMainLooper()).idle();
      PseudoSectionPlotThread.getThread().drawFrame(canvas);
      // Only text drawn since the first frame is appended.
      for (int i = texts.size(); i < drawn.getTextHistoryCount(); i++)
        texts.add(drawn.getDrawnTextEvent(i).text);
      // 80.25 ohm-m divided by 0.3048 m per foot is 263.29 ohm-ft.
      assertTrue(texts.toString(), texts.contains("AppRes= 263.29\u03a9-ft") && texts.contains("20"));
    } finally {
      // The surface is destroyed even when an assertion fails.
      for (android.view.SurfaceHolder.Callback c : holder.getCallbacks())
        c.surfaceDestroyed(holder);
    }
  }

  @Test
  public void malformedFileListsItsBadLines() throws Exception {
    write("StgFiles", "bad.stg", stg(reading(120.5f, 0, 3, 1, 2), "ERROR: no current",
        reading(80.25f, 1, 4, 2, 3).replace("500", "5x0")));
    Plotting plotting = plotting(pick(R.id.pseudo, "bad.stg"));

    AlertDialog errors = (AlertDialog) ShadowDialog.getLatestDialog();
    String message = shadowOf(errors).getMessage().toString();
    assertTrue(message, message.contains("line 5") && message.contains("line 6"));
    // While the error dialog is open no plot has started; accepting it is what opens PseudoPlot.
    assertNull(shadowOf(plotting).getNextStartedActivity());
    errors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(PseudoPlot.class.getName(), shadowOf(plotting).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void crsFileViewed() throws Exception {
    write("Users/line2", "line2.crs", "A,B,M,N,AppRes\n0,3,1,2,105.5\n");
    // selFile is the path relative to the external files folder in which write stored the file.
    ViewCRS viewer = Robolectric.buildActivity(ViewCRS.class,
        new Intent().putExtra("selFile", "Users/line2/line2.crs")).setup().get();
    TextView text = viewer.findViewById(R.id.viewer);
    assertTrue(Launch.until(() -> text.getText().toString().contains("0,3,1,2,105.5")));
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.exit).getVisibility());
  }
}
