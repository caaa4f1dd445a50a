package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's active network as the app reads it (ConnectivityManager.getActiveNetworkInfo):
 * a connected mobile network, which has a type name as on a device, or none.
 */
public final class Network {
  private Network() {}

  public static void mobile() {
    NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
    ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
    shadowOf(manager()).setActiveNetworkInfo(info);
  }

  public static void offline() {
    shadowOf(manager()).setActiveNetworkInfo(null);
  }

  private static ConnectivityManager manager() {
    return (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
  }
}
