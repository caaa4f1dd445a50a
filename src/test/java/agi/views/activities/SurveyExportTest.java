package agi.views.activities;

import static agi.views.activities.SurveyPlannerTest.find;
import static agi.views.activities.SurveyPlannerTest.idle;
import static agi.views.activities.SurveyPlannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import agi.framework.views.MarineChart;

import app.binding.TabbedPagerBinding;
import app.chart.data.SoundingSample;
import app.ui.items.GpsSentence;
import app.viewmodel.SurveyFileViewModel;

import androidx.databinding.DataBindingUtil;

import com.agi.app.base.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Launch;

/** Select a survey (an STG and a GPS file) and export a stretch of it. */
public class SurveyExportTest extends AppTest {

  static File root() {
    return RuntimeEnvironment.getApplication().getExternalFilesDir(null);
  }

  /** Four readings two seconds apart, two rows each, on 5 Jan 2024 from 12:00:00 UTC. */
  static File writeStg(String name) throws Exception {
    File f = new File(root(), "StgFiles/" + name);
    f.getParentFile().mkdirs();
    StringBuilder s = new StringBuilder("Line one\nSite A Records: 8\nnotes\n");
    for (int r = 0; r < 8; r++) {
      s.append(String.format(Locale.US, "%d,REC,20240105,12:00:%02d,0.5,0.1,100,25.0,C%d,"
          + "0,0,0,1,0,0,2,0,0,3,0,0%n", r + 1, (r / 2) * 2, r));
    }
    Files.write(f.toPath(), s.toString().getBytes());
    return f;
  }

  /** The offsets header and a GPS fix a second from 11:59:58, heading north. */
  static File writeGps(String name) throws Exception {
    File f = new File(root(), "GpsFiles/" + name);
    f.getParentFile().mkdirs();
    StringBuilder s = new StringBuilder("GPS_Offset=1.5\nElectrode_Offset=2.0\n");
    for (int i = 0; i < 10; i++) {
      Location l = new Location("gps");
      l.setLatitude(45.5 + 0.0001 * i);
      l.setLongitude(-73.5);
      l.setTime(1704455998000L + 1000L * i);
      s.append(new GpsSentence(l).toNmeaString()).append('\n');
    }
    Files.write(f.toPath(), s.toString().getBytes());
    return f;
  }

  static void pick(Activity a, File file) {
    Intent picker = shadowOf(a).getNextStartedActivity();
    shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
        new Intent().putExtra("EXTRA_NAME_FILE_NAME", file.getAbsolutePath()));
    idle();
  }

  static TabbedPagerBinding binding(Activity a) {
    return DataBindingUtil.getBinding(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
  }

  static SelectSurveyActivity selectFiles(File stg, File gps) {
    SelectSurveyActivity a = Robolectric.buildActivity(SelectSurveyActivity.class).setup().get();
    // step 0: the data-file and GPS-file views open the pickers
    ViewGroup step = (ViewGroup) a.pagerAdapter.getPage(0).getFragment().getView();
    Launch.click(step.getChildAt(0));
    pick(a, stg);
    Launch.click(step.getChildAt(1));
    pick(a, gps);
    return a;
  }

  @Test
  public void soundingsBuiltAndAStretchExportedToStgAndDep() throws Exception {
    seedRegistered();
    SelectSurveyActivity a = selectFiles(writeStg("line1.stg"), writeGps("line1.gps"));
    SurveyFileViewModel model = a.mAppContext.getSurveyModel();
    TabbedPagerBinding pager = binding(a);
    // the names match: next goes to the offsets, read from the GPS file's header
    pager.button.performClick();
    waitFor(() -> model.gpsOffset.get() == 1.5 && model.electrodeOffset.get() == 2.0);
    assertEquals(1, model.step.get());
    // offsets set: next goes to the GPS summary and builds the soundings
    pager.button.performClick();
    // one sounding a reading, the last one too; then Next enables
    waitFor(pager.button::isEnabled);
    assertEquals(4, a.mAppContext.getCableHelper().items.size());
    assertEquals(4, a.mAppContext.getSoundingData().chart.size());
    // the last step finishes the selection
    Launch.click(pager.button);
    idle();
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

    // as home does on that result: the export screen with the selected survey
    AppState.getSelection().reset();
    AppState.getSelection().selectedItem.set(model.stgData.get());
    AppState.getSelection().title.set(model.stgFileName.get());
    ExportSurveyActivity e = Robolectric.buildActivity(ExportSurveyActivity.class).setup().get();
    idle();
    assertTrue(!e.trackPolylines.isEmpty());
    assertTrue(find(e.findViewById(android.R.id.content), MarineChart.class).getHeight() > 0);
    // start and end set at the current sounding (the crosshair)
    AppState.getSurvey().leftCount.set(0);
    AppState.getSelection().setStartFromCurrent(null);
    AppState.getSurvey().leftCount.set(2);
    AppState.getSelection().setStopFromCurrent(null);
    waitFor(() -> AppState.getSelection().totalCost.get() == 4);
    assertTrue(e.startMarker != null && e.endMarker != null);
    // a tap on the start marker opens its window, then one on the end marker opens the end's
    e.markerClickListener.onMarkerClick(e.startMarker);
    e.markerClickListener.onMarkerClick(e.endMarker);
    assertEquals(1, e.selectedMarkerIndex);
    // the top bar's menu button, its Export item, then the file name offered: line1_lin.stg
    Launch.click(e.findViewById(R.id.context_menu_button));
    PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    find(menu.getContentView(), ListView.class).performItemClick(null, 1, 1);
    idle();
    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    File stgOut = new File(root(), "StgFiles/line1_lin.stg");
    File depOut = new File(root(), "DepFiles/line1_lin.dep");
    waitFor(() -> depOut.exists() && stgOut.length() > 0);
    List<String> stg = Files.readAllLines(stgOut.toPath());
    // the stretch from sounding 0 up to 2: two readings of two rows each
    assertEquals("Site A Records: 4", stg.get(1));
    assertEquals(3 + 4, stg.size());
    assertTrue(stg.get(3).startsWith("1,REC,20240105,12:00:00,"));
    List<String> dep = Files.readAllLines(depOut.toPath());
    assertEquals("unit=meters", dep.get(6));
    // the header's start is the stretch's first sounding, as P1 and the data are
    SoundingSample first = a.mAppContext.getCableHelper().items.get(0);
    assertEquals(String.format(Locale.US, "start=%.5f, %.5f",
        first.data.getLatitude(), first.data.getLongitude()), dep.get(1));
    assertEquals(7 + 2, dep.size());
  }

  @Test
  public void namesThatDoNotMatchArePrompted() throws Exception {
    seedRegistered();
    SelectSurveyActivity a = selectFiles(writeStg("line1.stg"), writeGps("line2.gps"));
    SurveyFileViewModel model = a.mAppContext.getSurveyModel();
    binding(a).button.performClick();
    idle();
    AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(a.getString(R.string.prompt_filename_mismatch), shadowOf(prompt).getMessage());
    assertEquals(0, model.step.get());
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(1, model.step.get());
  }
}
