/*
 * Checks the settings screens under Robolectric. openPreferences goes from Settings to Preferences
 * the way a tap does. The tests then click controls and read back shared preferences, the app's
 * view models, and the activities or services that were started. Licence bits in app_options
 * decide which modes can be chosen. The survey settings screen stores each edit without an apply
 * step, and the planner reads it back.
 */
package agi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.agi.app.base.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import agi.framework.app.AGIApplication;
import agi.views.activities.SurveySettingsActivity;
import app.measure.ColorChoice;
import testsupport.AppTest;
import testsupport.Launch;

/** The settings hub, the app's preferences, the survey settings. */
public class SettingsTest extends AppTest {

  /** Settings → Preferences, as the user opens it. */
  private static ChangePreferences openPreferences() {
    Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
    Launch.click(settings.findViewById(R.id.preferences));
    Intent opened = shadowOf(settings).getNextStartedActivity();
    // The default of -1 makes a missing caller extra fail here rather than pass unnoticed.
    assertEquals(1, opened.getIntExtra("caller", -1));
    return Robolectric.buildActivity(ChangePreferences.class, opened).setup().get();
  }

  @Test
  public void appliedPreferencesAreStoredAndUsed() throws Exception {
    seedRegistered();
    prefs().edit().putInt("app_options", 3).commit(); // land CRP and marine licensed
    Launch.launcher();
    ChangePreferences prefsScreen = openPreferences();
    View apply = prefsScreen.findViewById(R.id.apply);
    // Apply stays disabled until a control is changed and enabled after the first change.
    assertFalse(apply.isEnabled());
    Launch.click(prefsScreen.findViewById(R.id.hardware_acceleration_enabled));
    assertTrue(apply.isEnabled());

    Launch.click(prefsScreen.findViewById(R.id.automatic_firmware_check));
    Launch.click(prefsScreen.findViewById(R.id.marine_crp));
    Launch.click(prefsScreen.findViewById(R.id.realtime_data_plots_check));
    assertTrue(apply.isEnabled());
    Launch.click(apply);

    // The automatic firmware check maps to firmwareUpdateNotiWifi. Each getBoolean default is the
    // opposite of the expected value, so a missing key fails.
    assertTrue(prefs().getBoolean("firmwareUpdateNotiWifi", false));
    assertFalse(prefs().getBoolean("HardwareAccelerationEnabled", true));
    assertFalse(prefs().getBoolean("realtimeDataPlots", true));
    assertTrue(prefs().getBoolean("marine", false));
    assertTrue(AGIApplication.vmLocator.getDeviceSettings().isMarineMode());
    // Applying with the automatic check chosen starts SSFirmwareVersionChecker as a service.
    assertEquals(SSFirmwareVersionChecker.class.getName(),
        shadowOf(prefsScreen.getApplication()).getNextStartedService().getComponent().getClassName());
    // Apply also closes the screen.
    assertTrue(prefsScreen.isFinishing());

    // opened again, it shows what was stored
    ChangePreferences again = openPreferences();
    // The second screen reads its state from the stored preferences, not from the first instance.
    assertTrue(((RadioButton) again.findViewById(R.id.automatic_firmware_check)).isChecked());
    assertFalse(((RadioButton) again.findViewById(R.id.land)).isChecked());
    assertFalse(((CheckBox) again.findViewById(R.id.hardware_acceleration_enabled)).isChecked());
  }

  @Test
  public void hubOpensItsScreensButCalibNeedsTheLicence() throws Exception {
    seedRegistered();
    prefs().edit().putString("md5Received", "ffffffffffffffffffffffffffffffff").commit(); // hashes differ
    Launch.launcher();
    // The default true means this only passes if launching stored false.
    assertFalse(prefs().getBoolean("wifiEnabled", true));
    Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
    // Activities started by the launcher are cleared, so each check below sees only what Settings
    // started.
    shadowOf(settings.getApplication()).clearNextStartedActivities();

    Launch.click(settings.findViewById(R.id.calib));
    // Without the licence, tapping calib starts no activity at all.
    assertNull(shadowOf(settings).getNextStartedActivity());
    Launch.click(settings.findViewById(R.id.gps));
    assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
        shadowOf(settings).getNextStartedActivity().getAction());
    Launch.click(settings.findViewById(R.id.bug_report));
    assertEquals(SubmitBugReport.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void unlicensedModeStaysDisabled() throws Exception {
    seedRegistered();
    prefs().edit().putInt("app_options", 1).commit(); // land CRP only
    Launch.launcher();
    ChangePreferences prefsScreen = openPreferences();
    RadioButton marine = prefsScreen.findViewById(R.id.marine_crp);
    assertFalse(marine.isEnabled());
    assertFalse(marine.isClickable());
    assertFalse(marine.isChecked());
    assertTrue(prefsScreen.findViewById(R.id.land_crp).isEnabled());
  }

  @Test
  public void surveySettingsAreStoredAndReadByThePlanner() throws Exception {
    seedRegistered();
    Launch.launcher();
    SurveySettingsActivity screen = Robolectric.buildActivity(SurveySettingsActivity.class).setup().get();
    // The result is ignored; the call only lets queued work run before the fields are read.
    Launch.until(() -> true);
    // Each setting's input is the second child of the row that holds its label.
    ViewGroup row = (ViewGroup) screen.findViewById(R.id.electrode_spacing_label).getParent();
    EditText spacing = (EditText) row.getChildAt(1);
    assertEquals(10f, Float.parseFloat(spacing.getText().toString()), 0.001f);
    spacing.setText("5");
    Launch.until(() -> true);

    assertEquals(5f, prefs().getFloat("ELECTRODE_SPACING_M", 0), 0.001f);
    Spinner course = (Spinner) ((ViewGroup) screen.findViewById(R.id.course_color_label).getParent()).getChildAt(1);
    assertEquals(ColorChoice.ORANGE, course.getSelectedItem());
    course.setSelection(ColorChoice.BLUE.ordinal());
    Launch.until(() -> true);

    // The colour is stored as its colour resource id, not as the enum.
    assertEquals(ColorChoice.BLUE.getColorResId(), prefs().getInt("COURSE_COLOR", 0));
    assertEquals(ColorChoice.BLUE, AGIApplication.vmLocator.getMapSettings().getCourseColor()); // the planner's course
    // the planner's line drawn by gesture: 1 m offset + 10 x 5 m, plus 20 % cable padding
    assertEquals(61.2f, app.pages.AppComponents.getInstance().getGestureLineLength(), 0.001f);

    // the chart's line width: the position is the width
    Spinner width = (Spinner) ((ViewGroup) screen.findViewById(R.id.marine_chart_channel_line_width_label).getParent()).getChildAt(1);
    // The preset width is list position 4; choosing position 7 stores 7.
    assertEquals(4, width.getSelectedItemPosition());
    width.setSelection(7);
    Launch.until(() -> true);
    assertEquals(7, prefs().getInt("MARINE_CHART_LINE_WIDTH_SETTINGS_KEY", 0));
  }
}
