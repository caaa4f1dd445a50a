package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import agi.app.Registration;
import standin.VendorWebStandIn;

/** Starting the app as a user does, and waiting on its background work. */
public final class Launch {
  private Launch() {}

  /** Grants Registration's three permissions and gives the device one Google account. */
  public static void deviceReady() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        .addAccount(new Account("user@example.com", "com.google"));
  }

  /**
   * Starts the launcher (Registration) as the user does; it sets the statics the other screens
   * read (Registration.preferences, appName, ...). Behind the gate, seed the preferences first.
   */
  public static Registration launcher() {
    deviceReady();
    return Robolectric.buildActivity(Registration.class).setup().get();
  }

  /** Starts the launcher, then the home screen it forwards to (seed the preferences first). */
  public static agi.app.AGIActivity home() {
    android.content.Intent next = shadowOf(launcher()).getNextStartedActivity();
    return Robolectric.buildActivity(agi.app.AGIActivity.class, next).setup().get();
  }

  /**
   * Starts the vendor web stand-in and points the app's vendor, download, bug report and internet
   * probe URLs at it (HTTPS trusted in this JVM).
   */
  public static VendorWebStandIn vendorWeb(java.io.File folder) throws Exception {
    return vendorWeb(folder, 0);
  }

  /** The same on a given HTTPS port (0: a free one), e.g. to bring a stopped server back. */
  public static VendorWebStandIn vendorWeb(java.io.File folder, int httpsPort) throws Exception {
    VendorWebStandIn web = new VendorWebStandIn(folder, 0, httpsPort);
    web.start();
    web.trustInThisJvm();
    AppTest.prefs().edit().putString("vendor_server_url", web.getUrl())
        .putString("download_server_url", web.getUrl()).putString("vendor_web_url", web.getUrl())
        .putString("policy_web_url", web.getUrl()).putString("internet_test_url", web.getUrl() + "/")
        .putString("bug_report_server_url", web.getHttpsUrl()).commit();
    return web;
  }

  /** Clicks as a user can: the view must be shown and enabled. */
  public static void click(View view) {
    shadowOf(view).checkedPerformClick();
  }

  /** Idles the main looper until the condition holds (at most about 10 s). */
  public static boolean until(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean())
        return true;
      Thread.sleep(20);
    }
    return false;
  }

  /** Waits until the screen finishes on its own. */
  public static boolean finished(Activity activity) throws InterruptedException {
    return until(activity::isFinishing);
  }
}
