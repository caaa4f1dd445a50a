package app.telemetry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.agi.app.base.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import agi.app.AGIActivity;
import agi.app.Connection;
import agi.app.Settings;
import agi.app.exitRemoteMode;
import agi.app.getFileDirectory;
import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;
import agi.framework.services.WiFiWatchdogService;
import standin.InstrumentStandIn;
import testsupport.AppTest;
import testsupport.InstrumentLink;
import testsupport.Launch;
import testsupport.Network;

/** The connection: the instrument's Wi-Fi seen, the socket opened, alerts, signal strength, identity. */
public class InstrumentConnectionTest extends AppTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private InstrumentStandIn instrument;
  /**
   * The latest started service controller: startRequested reuses it when the same service type is
   * requested again, and stop destroys it.
   */
  private ServiceController<?> service;

  @After
  public void stop() {
    // Either field may still be null, since not every test starts a service or an instrument.
    if (service != null)
      service.destroy();
    if (instrument != null)
      instrument.stop();
  }

  /** Starts the service the app asked for, as the system does (Robolectric only records the request). */
  @SuppressWarnings("unchecked")
  private <T extends Service> ServiceController<T> startRequested(Class<T> type) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // A one-element array lets the polling lambda record what it found, because a lambda can only
    // capture effectively final locals.
    Intent[] request = new Intent[1];
    assertTrue(type.getSimpleName() + " requested", Launch.until(() -> {
      Intent next;
      // Each poll drains every recorded start request; the last one naming the wanted class is
      // kept and the others are discarded.
      while ((next = shadowOf(app).getNextStartedService()) != null)
        if (next.getComponent().getClassName().equals(type.getName()))
          request[0] = next;
      return request[0] != null;
    }));
    // A repeat request for a service that is already running, such as a second joinWifi in one
    // test, is delivered to the running instance through onStartCommand with start id 2, rather
    // than creating a second instance.
    if (service != null && type.isInstance(service.get()))
      return ((ServiceController<T>) service).withIntent(request[0]).startCommand(0, 2);
    // A first start: flags 0 and start id 1.
    return Robolectric.buildService(type, request[0]).create().startCommand(0, 1);
  }

  /** The phone joins a Wi-Fi network; the connectivity broadcast reaches the app's WifiReceiver. */
  private void joinWifi(String ssid, int rssi) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(true);
    WifiInfo info = ShadowWifiInfo.newInstance();
    // WifiInfo reports a valid UTF-8 SSID wrapped in double quotes, so the fake is set up in that
    // same form.
    shadowOf(info).setSSID("\"" + ssid + "\"");
    shadowOf(info).setRssi(rssi);
    shadowOf(wifi).setConnectionInfo(info);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    // The broadcast has to come before startRequested, because the service request is made by the
    // app's receiver in response to it.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    service = startRequested(InstrumentService.class);
  }

  private AGIActivity home() throws Exception {
    seedRegistered();
    InstrumentLink.pointApp();
    return Launch.home();
  }

  @Test
  public void instrumentWifiConnectsAndAlerts() throws Exception {
    home();
    instrument = new InstrumentStandIn(tmp.newFolder("instrument"));
    instrument.start();
    joinWifi("SuperSting-R8", -50);
    assertTrue(Launch.until(() -> "Connected to SuperSting-R8".equals(ShadowToast.getTextOfLatestToast())));
    assertTrue(AGIApplication.vmLocator.getAnchorHelper().connected.get());
    assertEquals("SuperSting-R8", prefs().getString("ssid", ""));
    assertEquals("127.0.0.1", prefs().getString("KEY_SSID_IP_SUPERSTING_SuperSting-R8", null));

    // Moving to another network should drop the instrument; the running service gets the new
    // request through the reuse branch.
    joinWifi("Office", -50);
    assertTrue(Launch.until(() -> "Instrument disconnected".equals(ShadowToast.getTextOfLatestToast())));
    assertFalse(AGIApplication.vmLocator.getAnchorHelper().connected.get());
  }

  @Test
  public void refusedConnectionIsReported() throws Exception {
    home();
    joinWifi("SuperSting-R8", -50);
    assertTrue(Launch.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
    assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("SuperSting-R8"));
    assertFalse(AGIApplication.vmLocator.getAnchorHelper().connected.get());
  }

  @Test
  public void mobileNetworkIsNotWifi() throws Exception {
    home();
    Network.mobile();
    // This broadcast carries a NetworkRequest extra, unlike the one sent by joinWifi.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NETWORK_REQUEST, new NetworkRequest.Builder().build()));
    assertTrue(Launch.until(() -> AGIApplication.vmLocator.getAnchorHelper().wifiStatus.get() != null));
    assertFalse(AGIApplication.vmLocator.getAnchorHelper().networkAvailable.get());
    assertEquals("Wi-Fi disconnected", AGIApplication.vmLocator.getAnchorHelper().wifiStatus.get());
    // the receiver still hears the next change
    joinWifi("Office", -50);
    assertTrue(Launch.until(() -> "Wi-Fi: Office".equals(AGIApplication.vmLocator.getAnchorHelper().wifiStatus.get())));
  }

  @Test
  public void signalStrengthIsPolled() throws Exception {
    home();
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = ShadowWifiInfo.newInstance();
    // The watchdog service is expected to turn -50 dBm into the text "90%".
    shadowOf(info).setRssi(-50);
    shadowOf(wifi).setConnectionInfo(info);
    service = startRequested(WiFiWatchdogService.class);
    assertTrue(Launch.until(() -> "90%".equals(AGIApplication.vmLocator.getAnchorHelper().signalText.get())));
  }

  @Test
  public void calibButtonReadsIdentity() throws Exception {
    home();
    instrument = InstrumentLink.connect(tmp.newFolder("instrument"));
    // The firmware field later shows the third value, "R8/IP", not the second.
    instrument.setIdentity("SS1234567", "01.031.65", "R8/IP", 184);
    Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
    settings.findViewById(R.id.calib).performClick();
    Activity connection = follow(settings, Connection.class);
    Activity directory = follow(connection, getFileDirectory.class);
    follow(directory, exitRemoteMode.class);
    assertEquals("SuperSting R8", Settings.instrumentTypeEdit.getText().toString());
    assertEquals("SS1234567", Settings.serialNumberEdit.getText().toString());
    assertEquals("R8/IP", Settings.firmwareVersionEdit.getText().toString());
  }

  @Test
  public void calibButtonNeedsWifiLicence() throws Exception {
    seedRegistered();
    // A stored md5Received value that does not match makes the calib button start nothing, as the
    // assertNull below checks.
    prefs().edit().putString("md5Received", "another").commit();
    Launch.home();
    Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
    settings.findViewById(R.id.calib).performClick();
    assertNull(shadowOf(settings).getNextStartedActivity());
  }

  private static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
    Intent[] next = new Intent[1];
    assertTrue("a screen after " + from.getClass().getSimpleName(),
        Launch.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
    assertEquals(screen.getName(), next[0].getComponent().getClassName());
    return Robolectric.buildActivity(screen, next[0]).setup().get();
  }
}
