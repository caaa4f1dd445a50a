/*
 * Drives marine mode end to end under Robolectric. Each test starts with openMarineSettings, which
 * connects the simulated instrument and its NMEA stream and waits for RemoteConnection to start
 * RemoteControl, returning that page's form binding. Tests then click switches on the form and
 * poll with Launch.until, reading the .gps logs through logged. The state they check sits in app
 * statics such as NmeaUnits, MarinePoint.records and MarineConnectTask.socket. stop runs after
 * every test and stops logging, leaves the remote session and stops the instrument.
 */
package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import app.binding.FormBinding;
import app.device.FileUtils;
import app.device.InstrumentPrefs;
import standin.InstrumentStandIn;
import testsupport.AppTest;
import testsupport.InstrumentLink;
import testsupport.Launch;
import testsupport.NmeaLink;

/** Marine mode: the external GPS/echo-sounder stream logged and read out, its loss, the raster map. */
public class MarineModeTest extends AppTest {

  /**
   * JUnit gives each test a fresh folder and deletes it afterwards, so the instrument's files
   * never carry over between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set by openMarineSettings; it stays null when a test fails before that point, which is why
   * stop checks it.
   */
  private InstrumentStandIn instrument;
  private RemoteControl remote;

  @After
  public void stop() {
    // Called unconditionally, even in a test that never started logging; the remote session and
    // the instrument are only torn down when they were created.
    ViewModels.getGpsState().stopLogging();
    if (remote != null)
      remote.leaveRemoteControl();
    if (instrument != null)
      instrument.stop();
  }

  /** Marine mode on; drawer remote_control opens RemoteControl with its marine pages. */
  private FormBinding openMarineSettings() throws Exception {
    // The steps run in a fixed order: register, launch, create folders, switch marine mode on,
    // point the NMEA link, connect the instrument, then open the connection screen.
    seedRegistered();
    Launch.launcher();
    // mkdirs returns false without failing when a folder already exists, so the loop is harmless
    // if the launcher already made them.
    for (String folder : FileManager.folderNames) // made by the home screen
      new File(FileUtils.getExternalFilesRoot(), folder).mkdirs();
    ViewModels.getDeviceState().setMarineMode(true); // what the drawer's marine_mode_menu does
    // The link is pointed before the instrument connects, so RemoteControl reads the stream that
    // the tests control through instrument.nmea().
    NmeaLink.pointAtStandIn();
    instrument = InstrumentLink.connect(tmp.newFolder("instrument"));
    instrument.nmea().setInterval(100);
    RemoteConnection connection = Robolectric.buildActivity(RemoteConnection.class).setup().get();
    // A one-element array lets the lambda below store the started Intent, because a captured local
    // variable must be effectively final.
    Intent[] next = new Intent[1];
    // Polls until RemoteConnection has started its next activity; assertTrue fails the test when
    // Launch.until gives up.
    assertTrue(Launch.until(() -> (next[0] = shadowOf(connection).getNextStartedActivity()) != null));
    remote = Robolectric.buildActivity(RemoteControl.class, next[0]).setup().get();
    FormBinding[] page = new FormBinding[1];
    // The form binding is not necessarily on the content view itself, so findBinding walks the
    // whole view tree until one is found.
    assertTrue(Launch.until(() -> (page[0] = findBinding(remote.findViewById(android.R.id.content), FormBinding.class)) != null));
    return page[0];
  }

  @Test
  @Config(qualifiers = "h1000dp") // room for the marine chart below the page's read-outs
  public void nmeaStreamIsLoggedAndReadOut() throws Exception {
    FormBinding settings = openMarineSettings();
    // The instrument sends 8.25 m. The logged sentence carries 8.3 m and 27.1 ft (8.25 × 3.2808 ≈
    // 27.07), NmeaUnits.meters holds the rounded 8.3, and the button shows it as "8.30 m".
    instrument.nmea().setDepth(8.25f);
    // In this test, clicking directionSwitch is what starts logging; every wait on the GpsFiles
    // log below depends on it.
    settings.directionSwitch.performClick();

    File gpsFiles = new File(FileUtils.getExternalFilesRoot(), "GpsFiles");
    assertTrue(Launch.until(() -> logged(gpsFiles).contains("$SDDBT,27.1,f,8.3,M")));
    assertTrue(logged(gpsFiles).contains("$GPRMC,"));
    assertEquals(8.3f, NmeaUnits.meters, 1e-4);
    assertTrue(Launch.until(() -> "8.30 m".equals(RemoteControl.depthButton.getText().toString())));
    // 14.00 C is the stream's water temperature when no test has set one; the reconnect test also
    // first sees $SDMTW,14.0,C.
    assertEquals("14.00 C", RemoteControl.tempMonitorButton.getText().toString());

    // A sounding measured while logging is drawn on the marine chart as it comes.
    MarinePlotter plotter = remote.findViewById(com.agi.app.base.R.id.marine_plot);
    // An 800×600 ARGB bitmap gives the plotter a real canvas to draw on, off screen.
    Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
    // The plotter thread's surfaceHolder is replaced by reflection so that lockCanvas hands out
    // this canvas; this has to happen before surfaceCreated starts drawing.
    ReflectionHelpers.setField(MarinePlotter.getThread(), "surfaceHolder",
        new ShadowSurfaceView.FakeSurfaceHolder() {
          @Override
          public Canvas lockCanvas(Rect dirty) {
            return canvas;
          }
        });
    plotter.surfaceCreated(plotter.getHolder());
    // Measuring is switched on only until the app has read the instrument type, then off again,
    // the same sequence RemoteControlCase.startMeasurement uses.
    instrument.setMeasuring(true);
    assertTrue(Launch.until(() -> InstrumentPrefs.getInstrumentType() == 184));
    instrument.setMeasuring(false);
    // One reading row ("  1 0.125 250.0") on a measuring screen; the wait below needs it both
    // recorded and marked plotted on the chart.
    instrument.showScreen("C MEASURE", "", "CMD NO 1", "I: 12.5mA", "", "", "  1 0.125 250.0", "", "",
        "", "", "", "", "", "CMD 1");
    assertTrue(Launch.until(() -> !MarinePoint.records.isEmpty() && MarinePoint.records.get(0).plotted));
    // The surface is released before the record is edited, so the drawing thread no longer touches
    // the record.
    plotter.surfaceDestroyed(plotter.getHolder());
    // the water view's temperature scale, with the records shown and one read at 0 C
    prefs().edit().putInt("DepthTempStatus", MarineWaterView.NONE_ID).commit();
    MarinePoint.records.get(0).waterTempCel = 0f;
    MarineWaterView.computeTempRange();
    // With the only record at 0 C, the last scale entry is exactly 0 and the entries before it are
    // positive and decrease toward the end.
    assertEquals(0f, MarineWaterView.tempScale[3], 0f);
    assertTrue(MarineWaterView.tempScale[2] > 0f && MarineWaterView.tempScale[1] > MarineWaterView.tempScale[2]);

    // The phone's own positions, logged beside the external ones.
    settings.colorStringsSwitch.performClick();
    android.location.Location fix = new android.location.Location("gps");
    fix.setLatitude(45.5);
    fix.setLongitude(-75.25);
    fix.setTime(System.currentTimeMillis());
    // Robolectric delivers the fix to location listeners as if it came from the device's GPS.
    shadowOf((android.location.LocationManager) remote.getSystemService(android.content.Context.LOCATION_SERVICE))
        .simulateLocation(fix);
    assertEquals(gpsFiles, FileManager.androidGpsFile.getParentFile());
    // The phone's sentence is $PARMC, and its coordinates are written as signed degrees with six
    // decimals, followed by the hemisphere letter.
    assertTrue(Launch.until(() -> logged(gpsFiles).contains("$PARMC,") && logged(gpsFiles).contains(",45.500000,N,-75.250000,W,")));

    // A point of interest: the first of the process creates PoiFiles/<date>.poi.
    FileManager.poiFile = null;
    RemoteControl.poiEditText.setText("buoy");
    remote.findViewById(com.agi.app.base.R.id.poi).performClick();
    String poi = new String(Files.readAllBytes(FileManager.poiFile.toPath()), "US-ASCII");
    // The depth and temperature lines end in "\n", while the note typed by the user ends the file
    // with "\r\n"; the file content is the failure message.
    assertTrue(poi, poi.contains("[Depth] 8.3\n[Temp] 14.0\n") && poi.endsWith("\r\nbuoy\r\n"));
  }

  /** The stream stops (reads time out): the app reconnects on its own and logs on. */
  @Test
  public void lostExternalGpsReconnectsAndLogsOn() throws Exception {
    FormBinding settings = openMarineSettings();
    // A short read timeout and only two tolerated timeouts make the paused stream trigger a
    // reconnect quickly.
    ViewModels.getGpsState().readTimeout.set(200);
    ViewModels.getGpsState().maxTimeouts.set(2);
    settings.directionSwitch.performClick();
    File gpsFiles = new File(FileUtils.getExternalFilesRoot(), "GpsFiles");
    assertTrue(Launch.until(() -> logged(gpsFiles).contains("$SDMTW,14.0,C")));
    // The current socket is kept so the wait below can tell a reconnect by the static socket being
    // replaced.
    java.net.Socket first = app.instrument.MarineConnectTask.socket;

    instrument.nmea().setPaused(true);
    // Both conditions are needed: a new socket object alone does not show that the new link is
    // ready yet.
    assertTrue(Launch.until(() -> app.instrument.MarineConnectTask.socket != first
        && app.instrument.MarineConnectTask.linkReady));
    // The temperature is changed while the stream is paused, so a 9.5 sentence can only arrive
    // over the reconnected link.
    instrument.nmea().setTemperature(9.5f);
    instrument.nmea().setPaused(false);
    assertTrue(Launch.until(() -> logged(gpsFiles).contains("$SDMTW,9.5,C")));
    assertTrue(ViewModels.getGpsState().logging.get());
    // After the reconnect, logging is still on and the reconnecting flag has been cleared.
    assertFalse(ViewModels.getGpsState().reconnecting.get());
  }

  /** Home calibrate_map: two points of an image given positions, saved as Maps/<image>.map; then loaded behind the survey. */
  @Test
  public void calibratedMapIsLoadedBehindTheSurvey() throws Exception {
    // Maps holds a 40×30 PNG; that width is checked again at the end to show the same image is
    // displayed.
    File maps = new File(FileUtils.getExternalFilesRoot(), "Maps");
    maps.mkdirs();
    try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(maps, "bay.png"))) {
      android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
          .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    }
    seedRegistered();
    CalibrateMaps calibrate = Robolectric.buildActivity(CalibrateMaps.class).setup().get();
    // Runs the work CalibrateMaps posted while it was created, before its buttons are used.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    calibrate.findViewById(com.agi.app.base.R.id.load_map).performClick();
    String[][] entries = {{"p1_x", "45.40"}, {"p1_y", "-75.70"}, {"p1_lat", "2"}, {"p1_lon", "3"},
        {"p2_x", "45.50"}, {"p2_y", "-75.60"}, {"p2_lat", "38"}, {"p2_lon", "27"}};
    // Each field is found by its id name through getIdentifier. The saved file is checked for
    // P1_Latitude=2, the value typed into p1_lat.
    for (String[] e : entries)
      ((android.widget.EditText) calibrate.findViewById(calibrate.getResources()
          .getIdentifier(e[0], "id", calibrate.getPackageName()))).setText(e[1]);
    calibrate.findViewById(com.agi.app.base.R.id.calibrate).performClick();
    // Calibrating opens a save dialog; its positive button writes bay.map next to the image.
    android.app.AlertDialog save = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
    save.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    String map = new String(Files.readAllBytes(new File(maps, "bay.map").toPath()), "US-ASCII");
    assertTrue(map, map.contains("ImageFile=bay.png\r\nP1_Latitude=2\r\n"));

    // The map list is read when the marine page opens, so bay.map must already exist at this
    // point.
    openMarineSettings();
    android.widget.Spinner selector = RemoteControl.instance.findViewById(com.agi.app.base.R.id.map_selector);
    assertEquals("bay.map", selector.getSelectedItem());
    // The selection listener is called by hand for position 0, the bay.map entry the spinner
    // already shows.
    selector.getOnItemSelectedListener().onItemSelected(selector, null, 0, 0);
    RemoteControl.instance.findViewById(com.agi.app.base.R.id.load_map).performClick();
    assertTrue(Launch.until(() -> app.instrument.MapLoader.mapLoaded));
    android.graphics.drawable.BitmapDrawable shown =
        (android.graphics.drawable.BitmapDrawable) RemoteControl.mapImageView.getDrawable();
    // The 40-pixel width of the shown bitmap ties it to bay.png.
    assertEquals(40, shown.getBitmap().getWidth());
  }

  /**
   * Joins every .gps file in dir into one string, in the order listFiles returns them; callers
   * only use contains, so that order does not matter.
   */
  private static String logged(File dir) {
    StringBuilder all = new StringBuilder();
    File[] files = dir.listFiles((d, name) -> name.endsWith(".gps"));
    try {
      // listFiles returns null when the folder does not exist yet; that case yields an empty
      // string, so a wait keeps polling instead of failing.
      if (files != null)
        for (File f : files)
          all.append(new String(Files.readAllBytes(f.toPath()), "US-ASCII"));
    } catch (java.io.IOException e) {
      // Rethrown as an AssertionError so that a read error inside a Launch.until lambda fails the
      // test instead of being swallowed.
      throw new AssertionError(e);
    }
    return all.toString();
  }

  /**
   * Depth-first search: checks the view's own binding first, then each child in index order.
   * Returns the first match or null.
   */
  private static <T extends ViewDataBinding> T findBinding(View v, Class<T> type) {
    ViewDataBinding b = DataBindingUtil.getBinding(v);
    if (type.isInstance(b))
      return type.cast(b);
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T found = findBinding(((ViewGroup) v).getChildAt(i), type);
        if (found != null)
          return found;
      }
    return null;
  }
}
