package agi.views.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.agi.app.base.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import agi.framework.services.LocationService;
import app.ui.items.NmeaSentence;
import standin.NmeaStandIn;
import testsupport.AppTest;
import testsupport.Launch;
import testsupport.NmeaLink;

/** GPS diagnostics (the phone's track, recorded and imported) and NMEA diagnostics (the sentence list). */
public class DiagnosticsTest extends AppTest {

  /**
   * Only the NMEA test sets this, so stop() checks for null.
   */
  private NmeaStandIn nmea;

  @After
  public void stop() {
    // Runs after every test because the NMEA test turns logging on (checked at the end of that
    // test), and this stops it before the next test.
    AppState.getFirmwareState().stopLogging();
    if (nmea != null)
      nmea.stop();
  }

  private GPSDiagnosticsActivity openGpsDiagnostics() {
    seedRegistered();
    agi.app.AGIActivity home = Launch.home();
    Launch.click(home.findViewById(R.id.gps_diagnostics_button));
    Intent next = shadowOf(home).getNextStartedActivity();
    // Drops the services the home screen started, so the tracking test's getNextStartedService
    // returns the one the diagnostics screen starts.
    shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // home's own
    GPSDiagnosticsActivity screen = Robolectric.buildActivity(GPSDiagnosticsActivity.class, next).setup().get();
    // Runs the work the screen posted while starting, so its views and map are ready before the
    // test touches them.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    return screen;
  }

  private static Location fix(double lat, double lon) {
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lon);
    l.setTime(System.currentTimeMillis());
    return l;
  }

  @Test
  public void trackedLocationsAreDrawnAndRecorded() throws Exception {
    GPSDiagnosticsActivity screen = openGpsDiagnostics();
    // The recording to walk.android.gps needs this folder to exist before the switches are turned
    // on.
    new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "GpsFiles").mkdirs(); // made by the home screen
    View root = screen.findViewById(android.R.id.content);
    // n = {0} picks the first EditText, the name field; "walk" becomes the recorded file's name.
    find(root, EditText.class, new int[] {0}).setText("walk");
    // The second switch is clicked before the first; the started service is looked for only after
    // both.
    find(root, Switch.class, new int[] {1}).performClick();
    find(root, Switch.class, new int[] {0}).performClick();
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
    // Robolectric does not run a started service by itself, so the test builds it from the intent
    // and delivers one start command (flags 0, start id 1).
    Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);

    LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    // The track view model takes each fix on a bus thread; the screen draws what it holds.
    double[][] fixes = {{45.42, -75.69}, {45.43, -75.68}, {45.44, -75.67}};
    // Waiting until the count reaches i + 1 after each fix keeps the three fixes separate and in
    // order.
    for (int i = 0; i < fixes.length; i++) {
      shadowOf(lm).simulateLocation(fix(fixes[i][0], fixes[i][1]));
      int n = i + 1;
      assertTrue(Launch.until(() -> AppState.getGpsState().fixes.size() == n));
    }
    // The track is the last polyline on the map. Its point 1 is the second fix, 45.43.
    List<LatLng> track = last(screen.map.getPolylines()).getPoints();
    assertEquals(45.43, track.get(1).latitude, 1e-6);

    File recorded = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "GpsFiles/walk.android.gps");
    List<String> lines = Files.readAllLines(recorded.toPath());
    assertEquals(3, lines.size());
    assertTrue(lines.get(1), lines.get(1).contains("45.430000,N,-75.680000,W"));
  }

  @Test
  public void importedGpsFileIsDrawn() throws Exception {
    GPSDiagnosticsActivity screen = openGpsDiagnostics();
    File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "GpsFiles/survey.gps");
    file.getParentFile().mkdirs();
    // Two RMC positions with a depth sentence between them, each line ending in CR LF. Only the
    // two positions become track points.
    Files.write(file.toPath(), (NmeaStandIn.sentence("GPRMC,120000.00,A,4525.2000,N,07541.8000,W,2.5,90.0,160324,,,A") + "\r\n"
        + NmeaStandIn.sentence("SDDBT,41.0,f,12.5,M,6.8,F") + "\r\n"
        + NmeaStandIn.sentence("GPRMC,120001.00,A,4525.3000,N,07541.7000,W,2.5,90.0,160324,,,A") + "\r\n")
        .getBytes(StandardCharsets.US_ASCII));

    // Switch is a subclass of Button, so counting Buttons, indices 0 and 1 are the two switches
    // and index 2 is the next button.
    Launch.click(find(screen.findViewById(android.R.id.content), Button.class, new int[] {2})); // after the two switches
    // The explorer is asked for a result and is opened on the GpsFiles folder the file was written
    // to.
    Intent explorer = shadowOf(screen).getNextStartedActivityForResult().intent;
    assertEquals(file.getParentFile().getAbsolutePath(), explorer.getStringExtra("EXTRA_NAME_PATH"));
    // Answers as the explorer does: RESULT_OK with the chosen file's full path.
    shadowOf(screen).receiveResult(explorer, Activity.RESULT_OK,
        new Intent().putExtra("EXTRA_NAME_FILE_NAME", file.getAbsolutePath()));

    assertEquals("survey.gps", AppState.getGpsState().fileName.get());
    List<LatLng> track = last(screen.map.getPolylines()).getPoints();
    assertEquals(2, track.size());
    // 4525.2000 N is 45° + 25.2/60° = 45.42.
    assertEquals(45.42, track.get(0).latitude, 1e-6);
    // 07541.7000 W is 75° + 41.7/60° = 75.695, negated for west.
    assertEquals(-75.695, track.get(1).longitude, 1e-6);
  }

  @Test
  public void nmeaStreamFillsTheSentenceList() throws Exception {
    seedRegistered();
    Launch.deviceReady();
    new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "GpsFiles").mkdirs(); // made by the home screen
    nmea = NmeaLink.start();
    // The depth is expected back as ",7.5,M" in the metres field of the DBT sentence.
    nmea.setDepth(7.5f);
    NMEADiagnosticsActivity screen = Robolectric.buildActivity(NMEADiagnosticsActivity.class).setup().get();
    ((Switch) screen.findViewById(R.id.nmea_toggle)).performClick();

    // Polls until a DBT sentence carrying the set depth has reached the list. entry is called
    // twice because the list can change between the calls.
    assertTrue(Launch.until(() -> entry("DBT") != null && entry("DBT").raw.contains(",7.5,M")));
    assertTrue(entry("RMC").raw.startsWith("$GPRMC,"));
    assertTrue(entry("MTW").raw.startsWith("$SDMTW,14.0,C"));
    assertTrue(AppState.getFirmwareState().logging.get());

    screen.findViewById(R.id.nmea_button).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
    // The default 0 makes a missing title_res_id extra fail the check.
    assertEquals(R.string.help_title_nmea_diagnostics, help.getIntExtra("title_res_id", 0));
  }

  private static NmeaSentence entry(String type) {
    // For "$GPRMC,..." index 0 is '$', indices 1 to 2 are the talker "GP" and indices 3 to 5 the
    // type "RMC". The length check keeps substring in range. The first match in list order wins;
    // null if there is none.
    for (NmeaSentence s : AppState.getListState().sentences)
      if (s.raw != null && s.raw.length() > 6 && s.raw.substring(3, 6).equals(type))
        return s;
    return null;
  }

  /** The n-th view of the class in the screen (the layout gives these no ids). */
  private static <T extends View> T find(View v, Class<T> type, int[] n) {
    // n is a one-element array so that one countdown is shared across the recursion. A view
    // matches when the count reaches zero, so n = {1} skips the first view of the class and
    // returns the second.
    if (type.isInstance(v) && n[0]-- == 0)
      return type.cast(v);
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T found = find(((ViewGroup) v).getChildAt(i), type, n);
        if (found != null)
          return found;
      }
    // Null when the tree holds fewer than n[0] + 1 views of the class.
    return null;
  }

  private static Polyline last(List<Polyline> lines) {
    // Throws on an empty list, so the screen must have drawn at least one polyline.
    return lines.get(lines.size() - 1);
  }
}
