/*
 * Drives the navigation screen through a planned survey read from a QGC WPL 110 file written by
 * writePlan. It checks the info-panel switch, the compass against a rotation-vector event, the
 * fixed-compass option, two course calculations, the selection of a line by tapping its marker
 * handle, and steering from GPS positions posted on the event bus. Results are read from the
 * MapViewModel returned by AppState.getSurveyState(). idle and waitFor, from SurveyPlannerTest,
 * let queued work finish between steps.
 */
package agi.views.activities;

import static agi.views.activities.SurveyPlannerTest.idle;
import static agi.views.activities.SurveyPlannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.widget.Switch;

import agi.framework.app.AGIApplication;

import app.route.DragHandle;
import app.route.LegWaypoint;
import app.route.MissionPlan;
import app.ui.items.GpsSentence;
import app.viewmodel.MapViewModel;

import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import testsupport.AppTest;
import views.GpsView;

/** Guided navigation along a planned survey. */
public class GuidedNavigationTest extends AppTest {

  /** Two single-leg lines, 111 m long, 230 m apart, in the planner's QGC WPL 110 file. */
  static File writePlan() throws Exception {
    File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "SurveyPlans");
    dir.mkdirs();
    File f = new File(dir, "nav1.waypoints.txt");
    // Each row gives the row index, the line number (0 or 1), command 351 or 352 in turn, and the
    // coordinates with longitude before latitude. 0.001° of latitude is about 111 m, and 0.003° of
    // longitude at 45.5° is about 234 m. Locale.US keeps the decimal point a dot.
    String row = "%d\t%d\t0\t%d\t10.00000000\t0\t0\t0\t%.8f\t%.8f\t0\t1\tline%n";
    Files.write(f.toPath(), ("QGC WPL 110\n"
        + String.format(java.util.Locale.US, row, 0, 0, 351, -73.5, 45.5)
        + String.format(java.util.Locale.US, row, 1, 0, 352, -73.5, 45.501)
        + String.format(java.util.Locale.US, row, 2, 1, 351, -73.497, 45.501)
        + String.format(java.util.Locale.US, row, 3, 1, 352, -73.497, 45.5)).getBytes());
    return f;
  }

  @Test
  public void positionsAlongALineSteerAndCourseModeChanges() throws Exception {
    seedRegistered();
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE);
    // Robolectric has no sensors by default. The rotation vector sensor is added so the screen can
    // register for it, and so its listeners can be checked later.
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    File plan = writePlan();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidedNavigationActivity.class)
        .putExtra("EXTRA_NAME_FILE_NAME", plan.getAbsolutePath());
    GuidedNavigationActivity a = Robolectric.buildActivity(GuidedNavigationActivity.class, intent).setup().get();
    idle();
    MapViewModel nav = AppState.getSurveyState();
    MissionPlan route = nav.getRoute();
    assertEquals(2, route.getLegs().size());
    assertFalse(a.map.getPolylines().isEmpty()); // the plan drawn
    // one tap on the Info switch turns the info panel on, once
    ArrayList<View> info = new ArrayList<>();
    a.getWindow().getDecorView().findViewsWithText(info, "Info", View.FIND_VIEWS_WITH_TEXT);
    // findViewsWithText matches any view showing "Info". Keeping only Switches leaves the toggle.
    info.removeIf(v -> !(v instanceof Switch));
    info.get(0).performClick();
    idle();
    assertTrue(nav.showInfoPanel.get() && ((Switch) info.get(0)).isChecked());

    // the compass turns with the device (a quarter turn about z: azimuth 90 or 270)
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
        .setValues(new float[] {0f, 0f, 0.70710677f, 0.70710677f}).build());
    // The values are a rotation of 90° about z: z = sin 45°, w = cos 45°. Either azimuth
    // convention gives 90 or 270, and |angle| % 180 brings both to 90, within 1°.
    assertEquals(90f, Math.abs(a.compassAngle) % 180f, 1f);
    // the fixed-compass option stops the sensor
    nav.fixedCompass.set(true);
    idle();
    // With the compass fixed, the screen must have unregistered from the sensor.
    assertTrue(shadowOf(sensors).getListeners().isEmpty());

    // a course in list order, then the shortest: each drawn as its own layer
    nav.onClickListOrder(null);
    waitFor(() -> route.hasMarkerLayer());
    nav.onClickShortest(null);
    waitFor(() -> route.hasLineLayer());
    // Once the line layer is there, the calculation must no longer be flagged as running.
    assertFalse(nav.isCalculating.get());

    // the first line selected by a tap on its marker, the map zoomed in
    a.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
        new com.google.android.gms.maps.model.CameraPosition(
            new com.google.android.gms.maps.model.LatLng(45.5005, -73.4985), 16, 0, 0)));
    LegWaypoint first = route.getLegs().get(0);
    Marker handle = null;
    // The handle is the marker whose DragHandle tag targets the first leg. If none is found,
    // handle stays null and the projection below throws.
    for (Marker m : a.map.getMarkers()) {
      if (m.getTag() instanceof DragHandle && ((DragHandle) m.getTag()).target == first) handle = m;
    }
    // The camera was centred on the plan's middle (45.5005, -73.4985) at zoom 16, so the handle
    // falls on screen.
    android.graphics.Point p = a.map.getProjection().toScreenLocation(handle.getPosition());
    SurveyPlannerTest.tap(SurveyPlannerTest.find(a.getWindow().getDecorView(),
        com.google.android.gms.maps.MapView.class), p.x, p.y);
    assertEquals(first, nav.getSelectedMapItem());

    // positions from the GPS along the line, heading north but drifting east
    float[] steering = new float[3];
    // The fixes go north 0.0003° a step (about 33 m) and east 0.00002° (about 1.6 m), with bearing
    // 10° and 1 s apart.
    for (int i = 0; i < 3; i++) {
      Location l = new Location("gps");
      l.setLatitude(45.5 + 0.0003 * i);
      l.setLongitude(-73.5 + 0.00002 * i);
      l.setBearing(10);
      l.setTime(1_700_000_000_000L + 1000 * i);
      // Posted as a GPS sentence would be. idle lets the bus delivery and the model update finish
      // before the values are read.
      AGIApplication.eventBus.post(new GpsView(new GpsSentence(l)));
      idle();
      steering[i] = nav.getSteeringAngle();
      assertEquals(45.5 + 0.0003 * i, nav.getCurrentLocation().latitude, 1e-9);
    }
    // By the third fix the drift is 0.00004° east, about 3 m off the line, so the steering angle
    // is no longer 0.
    assertNotEquals(0f, steering[2], 0.01f);
    assertTrue(nav.getRoutePoints().size() >= 3);
  }
}
