package agi.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.binding.MainMenuBinding;
import com.agi.app.base.R;
import app.pages.PageFragment;
import app.route.MissionPlan;

import com.google.android.gms.maps.MapView;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Launch;

/** The survey planner on the map stand-in. */
public class SurveyPlannerTest extends AppTest {

  @Test
  public void planBuiltCourseComputedSavedAndReopened() throws Exception {
    seedRegistered();
    SurveyPlannerActivity a = Robolectric.buildActivity(SurveyPlannerActivity.class).setup().get();
    // loading tab, a pause on a background thread, then the map and list tabs; the map is ready
    waitFor(() -> a.mMap != null);

    // no last plan: the new plan's name is asked for
    AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
    find(nameDialog.getWindow().getDecorView(), EditText.class).setText("bay1");
    nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    File planFile = new File(a.getExternalFilesDir(null), "SurveyPlans/bay1.waypoints.txt");
    assertTrue(planFile.exists());

    // search by place (the places stand-in takes the place as coordinates)
    a.findViewById(R.id.search_places_fab).performClick();
    Intent search = shadowOf(a).getNextStartedActivity();
    AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
    find(places.getWindow().getDecorView(), EditText.class).setText("45.6, -73.6");
    find(places.getWindow().getDecorView(), Button.class).performClick();
    shadowOf(a).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    assertEquals(45.6, a.mMap.getCameraPosition().target.latitude, 1e-6);

    // search by coordinates: the camera goes there
    a.findViewById(R.id.search_lat_lng_fab).performClick();
    idle();
    Dialog latLng = ShadowDialog.getLatestDialog();
    ((EditText) latLng.findViewById(R.id.edittext_latitude)).setText("45.5");
    ((EditText) latLng.findViewById(R.id.edittext_longitude)).setText("-73.5");
    ((AlertDialog) latLng).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(45.5, a.mMap.getCameraPosition().target.latitude, 1e-6);

    MainMenuBinding map = (MainMenuBinding) ((PageFragment) a.mTabAdapter.getItem(0)).binding;
    MapView mapView = find(a.getWindow().getDecorView(), MapView.class);
    // two points of interest by taps on the map (the toolbar button bound to add-point)
    map.fabMenuBinding.editButton.performClick();
    idle();
    tap(mapView, 100, 100);
    tap(mapView, 300, 400);
    MissionPlan plan = a.mAppContext.getSegmentHelper().getSurveyPlan();
    assertEquals(2, plan.getPois().size());

    // a single-leg line drawn on the gesture overlay (the toolbar button bound to single-leg)
    map.fabMenuBinding.deleteButton.performClick();
    idle();
    stroke(map.gestureOverlay, 50, 600, 400, 650);
    assertEquals(1, plan.getLegs().size());

    // the edit-item dialog: a new label saved on the first point
    a.mAppContext.getSegmentHelper().onClickEditMapItem(plan.getPois().get(0));
    idle();
    ViewGroup edit = ShadowDialog.getLatestDialog().findViewById(R.id.layout_root);
    ((EditText) edit.getChildAt(2)).setText("buoy"); // title, index, label, save
    edit.getChildAt(3).performClick();
    assertEquals("buoy", plan.getPois().get(0).getDescription());
    // an empty label is saved too, and the plan still reopens with it
    a.mAppContext.getSegmentHelper().onClickEditMapItem(plan.getPois().get(1));
    idle();
    edit = ShadowDialog.getLatestDialog().findViewById(R.id.layout_root);
    ((EditText) edit.getChildAt(2)).setText("");
    edit.getChildAt(3).performClick();

    // drawing off; the line selected by a tap, then split where the map is long-pressed
    map.fabMenuBinding.deleteButton.performClick();
    idle();
    tap(mapView, 225, 625);
    assertTrue(plan.getLegs().get(0).isHighlighted());
    long t = SystemClock.uptimeMillis();
    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 225, 700, 0));
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 225, 700, 0));
    idle();
    assertEquals(2, plan.getLegs().size());

    // a point dragged after a long press; the map can be panned again once it is dropped
    LatLng from = plan.getPois().get(1).getLocation();
    t = SystemClock.uptimeMillis();
    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 320, 420, 0));
    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 320, 420, 0));
    idle();
    assertNotEquals(from, plan.getPois().get(1).getLocation());
    LatLng target = a.mMap.getCameraPosition().target;
    stroke(mapView, 500, 900, 400, 800);
    assertNotEquals(target, a.mMap.getCameraPosition().target);

    // the course in list order (the route menu's button bound to it), drawn on the map
    map.addSegmentMultiButton.performClick();
    waitFor(() -> plan.hasMarkerLayer());
    assertNotNull(a.mAppContext.getSegmentHelper().courseSummary.get());

    // each change is saved in the background; the screen reopens the last plan
    waitFor(() -> lines(planFile) == 7); // header, two points, two legs' ends
    SurveyPlannerActivity b = Robolectric.buildActivity(SurveyPlannerActivity.class).setup().get();
    waitFor(() -> b.mMap != null);
    MissionPlan reopened = b.mAppContext.getSegmentHelper().getSurveyPlan();
    assertEquals(planFile.getAbsolutePath(), prefs().getString("SURVEY_PLAN_PATH_KEY", ""));
    assertEquals(2, reopened.getPois().size());
    assertEquals(2, reopened.getLegs().size());
    assertEquals("", reopened.getPois().get(1).getDescription());

    // guided navigation launched on this plan
    b.findViewById(R.id.launch_guided_navigation_fab).performClick();
    assertEquals(GuidedNavigationActivity.class.getName(),
        shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    assertEquals(reopened, AppState.getSurveyState().getRoute());

    // another plan opened through the file explorer, in SurveyPlans
    File other = new File(planFile.getParentFile(), "bay2.waypoints.txt");
    Files.copy(planFile.toPath(), other.toPath());
    b.findViewById(R.id.open_survey_plan_fab).performClick();
    Intent pick = shadowOf(b).getNextStartedActivity();
    FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, pick).setup().get();
    shadowOf(explorer.getListView()).performItemClick(1); // bay1, bay2
    shadowOf(b).receiveResult(pick, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
    waitFor(() -> other.getAbsolutePath().equals(prefs().getString("SURVEY_PLAN_PATH_KEY", "")));
    assertEquals(2, b.mAppContext.getSegmentHelper().getSurveyPlan().getLegs().size());
  }

  static int lines(File f) {
    try {
      return Files.readAllLines(f.toPath()).size();
    } catch (java.io.IOException e) {
      return -1;
    }
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    assertTrue(Launch.until(done));
  }

  static <T extends View> T find(View v, Class<T> type) {
    if (type.isInstance(v)) return type.cast(v);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T t = find(((ViewGroup) v).getChildAt(i), type);
        if (t != null) return t;
      }
    }
    return null;
  }

  static void tap(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  static void stroke(View v, float x0, float y0, float x1, float y1) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
    for (int i = 1; i <= 10; i++) {
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
          x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
    }
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x1, y1, 0));
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
  }
}
