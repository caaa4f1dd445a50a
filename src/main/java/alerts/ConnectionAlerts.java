package alerts;

import agi.framework.app.AGIApplication;

import android.widget.Toast;

import app.alerts.AlarmPlayer;
import app.events.InternetConnectionEvent;
import app.logging.Logger;

import com.agi.app.base.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tells the user when the phone's Wi-Fi connection reaches the internet (WifiReceiver posts the
 * event after its probe succeeds).
 */
public class ConnectionAlerts extends AlarmPlayer
{
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onInternetConnectionEvent(InternetConnectionEvent internetConnectionEvent)
	{
		Logger.debug("ssid: %s", internetConnectionEvent.ssid);

		String message = String.format(AGIApplication.instance.getString(R.string.wifiConnected_SSID_Format),
						AGIApplication.instance.getString(R.string.internet));
		Toast.makeText(AGIApplication.instance.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
