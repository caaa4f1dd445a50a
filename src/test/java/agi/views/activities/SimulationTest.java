package agi.views.activities;

import static agi.views.activities.SurveyExportTest.pick;
import static agi.views.activities.SurveyExportTest.writeGps;
import static agi.views.activities.SurveyExportTest.writeStg;
import static agi.views.activities.SurveyPlannerTest.idle;
import static agi.views.activities.SurveyPlannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;

import androidx.databinding.DataBindingUtil;

import agi.app.AGIActivity;
import agi.app.DataSampler;
import agi.app.RemoteControl;
import agi.app.ViewModels;
import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;
import app.binding.SummaryBinding;
import app.measure.PlaybackSpeed;
import app.viewmodel.PlaybackViewModel;
import app.viewmodel.SettingsHub;

import com.agi.app.base.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import testsupport.AppTest;
import testsupport.Launch;

/** A simulation replays a recorded survey's soundings into the remote control views. */
public class SimulationTest extends AppTest {

  @Test
  public void simulationReplaysTheSoundingsUntilBack() throws Exception {
    seedRegistered();
    // the service runs once any Wi-Fi broadcast arrives; here no instrument is reachable
    Robolectric.buildService(InstrumentService.class).create();
    AGIActivity home = Launch.home();
    home.onNavigationItemSelected(new RoboMenuItem(R.id.start_simulation_menu));
    Intent setupIntent = shadowOf(home).getNextStartedActivity();
    SimulationSetupActivity setup =
        Robolectric.buildActivity(SimulationSetupActivity.class, setupIntent).setup().get();
    Launch.click(setup.findViewById(R.id.label_stg_file));
    pick(setup, writeStg("line1_lin.stg"));
    Launch.click(setup.findViewById(R.id.label_gps_file));
    File gps = writeGps("line1.gps"); // with the echo sounder's depth after each fix
    Files.write(gps.toPath(), new String(Files.readAllBytes(gps.toPath()))
        .replace("\n", "\n$SDDBT,29.5,f,9.0,M,4.9,F\n").getBytes());
    pick(setup, gps);
    SummaryBinding binding = DataBindingUtil.findBinding(setup.findViewById(R.id.io_test));
    waitFor(() -> binding.secondaryButton.isEnabled());
    Launch.click(binding.secondaryButton);
    waitFor(setup::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());

    SettingsHub hub = AGIApplication.vmLocator;
    PlaybackViewModel playback = ViewModels.getSimulationState();
    playback.setSpeed(PlaybackSpeed.FIVE_X);
    shadowOf(home).receiveResult(setupIntent, Activity.RESULT_OK, null);
    Intent remoteIntent = shadowOf(home).getNextStartedActivity();
    assertEquals(RemoteControl.class.getName(), remoteIntent.getComponent().getClassName());
    assertEquals(1, hub.getController().simulationMode.get());
    ViewModels.getDeviceState().setMarineMode(true); // the drawer's marine_mode_menu: the read-outs
    RemoteControl remote = Robolectric.buildActivity(RemoteControl.class, remoteIntent).setup().get();

    // four soundings: the playback steps through them, each to the map and the charts
    waitFor(() -> playback.getPosition() == 3 && at(hub, 3));
    waitFor(() -> "9.00 m".equals(RemoteControl.depthButton.getText().toString()));
    playback.setPlaying(false);
    assertEquals(3, playback.getZoom());
    assertTrue(hub.getRouteHelper().chart.size() >= 2);

    // paused, the slider jumps back to the first sounding: the chart holds the groups up to it
    playback.setPosition(0);
    waitFor(() -> at(hub, 0) && hub.getRouteHelper().chart.size() == 1);
    // limited to one sounding, the chart swaps it for the next
    hub.getRouteHelper().setMaxSoundings(1);
    playback.setPosition(1);
    waitFor(() -> at(hub, 1));
    assertEquals(1, hub.getRouteHelper().chart.size());

    // Back stops the sampler and home resets the simulation
    remote.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(remote.isFinishing());
    assertFalse(DataSampler.sampling);
    shadowOf(home).receiveResult(remoteIntent, Activity.RESULT_CANCELED, null);
    assertEquals(100, playback.getZoom());
  }

  static boolean at(SettingsHub hub, int sounding) {
    return hub.getCableHelper().items.get(sounding).data.gps.toLatLng()
        .equals(hub.getMarkerHelper().getCurrentLocation());
  }
}
