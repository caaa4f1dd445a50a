package testsupport;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import agi.framework.app.AGIApplication;
import app.device.InstrumentPrefs;
import agi.framework.services.InstrumentService;
import app.info.AppInfo;
import standin.InstrumentStandIn;

/**
 * The phone on the instrument's Wi-Fi: starts the instrument stand-in with a folder, points the
 * app's instrument addresses at it and lets InstrumentService connect as the Wi-Fi receiver makes
 * it do. Stop the stand-in after the test.
 */
public final class InstrumentLink {
  private InstrumentLink() {}

  /** Points the app's instrument addresses and its internet probe (WifiReceiver) at 127.0.0.1. */
  public static void pointApp() {
    AppTest.prefs().edit().putString("instrument_addresses", "127.0.0.1")
        .putString("internet_probe_host", "127.0.0.1").commit();
    // AppInfo reads the setting once, when it loads: a class loaded by an earlier test keeps its array.
    Arrays.fill(AppInfo.defaultIpAddress, "127.0.0.1");
  }

  public static InstrumentStandIn connect(File folder) throws Exception {
    pointApp();
    InstrumentStandIn instrument = new InstrumentStandIn(folder);
    instrument.start();
    // What WifiReceiver records on joining the instrument's network.
    InstrumentPrefs.saveSsid("SuperSting-0001");
    AGIApplication.vmLocator.getDevice().networkAvailable.set(true);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstrumentService.class)
        .putExtra("is_wifi_connected_supersting", true);
    Robolectric.buildService(InstrumentService.class, intent).create().startCommand(0, 1);
    if (!Launch.until(() -> InstrumentService.getInstrument().isConnected()))
      throw new AssertionError("the app did not connect to the instrument stand-in");
    return instrument;
  }
}
