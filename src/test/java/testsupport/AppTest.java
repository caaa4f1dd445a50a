package testsupport;

import android.content.SharedPreferences;
import android.provider.Settings;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the app's Robolectric tests. The app installs EventBus's default instance in
 * AGIApplication.onCreate, once per process; Robolectric makes a new application for every test
 * in the same class loader, so the default is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

  /** A device has an ANDROID_ID; Robolectric's has none until it is set. */
  @Before
  public void setAndroidId() {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
  }

  /**
   * FileProvider keeps the paths it resolved in a static cache, and every test has an external
   * files folder of its own: a path cached by an earlier test would refuse this test's files.
   */
  @Before
  public void clearFileProviderPaths() {
    ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
        androidx.core.content.FileProvider.class, "sCache")).clear();
  }

  @After
  public void clearDefaultEventBus() throws Exception {
    Field f = EventBus.class.getDeclaredField("defaultInstance");
    f.setAccessible(true);
    f.set(null, null);
  }

  /**
   * The view models live in SettingsHub, made once per process; some register on the event bus
   * when made, so each test's application gets a new hub.
   */
  @After
  public void clearSettingsHub() throws Exception {
    Field f = app.viewmodel.SettingsHub.class.getDeclaredField("instance");
    f.setAccessible(true);
    f.set(null, null);
  }

  /** The app's preferences ("agi.app"). */
  protected static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("agi.app", 0);
  }

  /** Leaves the preferences a successful registration leaves: the test begins behind the gate. */
  protected static void seedRegistered() {
    prefs().edit()
        .putBoolean("activated", true)
        .putString("registrationStatus", "registered")
        .putString("licensecode", "TESTCODE")
        .putString("md5Generated", "0123456789abcdef0123456789abcdef")
        .putString("md5Received", "0123456789abcdef0123456789abcdef")
        .putBoolean("wifiEnabled", true)
        .commit();
  }
}
