package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import app.info.AppInfo;
import standin.NmeaStandIn;

/**
 * The instrument's NMEA port (2102, fixed in the app) as the stand-in serves it: start() points the
 * app's marine addresses at 127.0.0.1 and starts the feed alone (one RMC, DBT and MTW line every
 * 100 ms). Stop it after the test.
 */
public final class NmeaLink {
  private NmeaLink() {}

  /**
   * Puts the phone on the instrument's Wi-Fi and points the app's marine addresses at 127.0.0.1
   * (InstrumentStandIn serves its own NMEA port).
   */
  public static void pointAtStandIn() {
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("\"SuperSting-0001\"");
    shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
        .setConnectionInfo(info);
    AppTest.prefs().edit().putString("marine_addresses", "127.0.0.1").commit();
    // AppInfo reads the setting once, when it loads: a class loaded by an earlier test keeps its array.
    Arrays.fill(AppInfo.ssidList, "127.0.0.1");
  }

  public static NmeaStandIn start() throws Exception {
    pointAtStandIn();
    NmeaStandIn nmea = new NmeaStandIn(2102);
    nmea.setInterval(100);
    nmea.start();
    return nmea;
  }
}
