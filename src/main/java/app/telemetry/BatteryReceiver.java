/*
 * Listens for battery and power broadcasts and keeps the latest battery status in fields that
 * subclasses can read. register subscribes this receiver on the given context for five actions,
 * and onReceive hands every intent to updateState. Only battery-changed intents update the fields
 * and write a log line. unregister removes the receiver for all five actions at once.
 */
package app.telemetry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

/**
 *
 * Description: Use this to receive notifications of changes in the battery state
 *
 */

public class BatteryReceiver extends BroadcastReceiver
{
    protected static final String LOG_TAG = "c";

    /**
     * The same context must be used for registering and unregistering, so it is captured once
     * here.
     */
    protected Context context;
    protected boolean charging;
    protected boolean batteryFull;
    protected boolean usbCharging;
    protected boolean acCharging;
    /**
     * Raw level and scale taken from the intent, or -1 when an extra is absent. The logged
     * percentage is 100 * level / scale, truncated, so level 45 with scale 50 logs 90.
     */
    protected int batteryLevel;
    protected int batteryScale;

    public BatteryReceiver(Context context)
    {
        this.context = context;
    }

    protected void updateState(Intent intent)
    {
        // Power connected, disconnected, battery okay and battery low intents also reach here, but
        // they return at once and leave every field as it was.
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
        {
            return;
        }

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // Any other status, including -1 for a missing extra, leaves both flags false, and
        // charging is false once the status reports full.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        batteryFull = status == BatteryManager.BATTERY_STATUS_FULL;

        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // A plug value other than USB or AC, including -1 for a missing extra, leaves both flags
        // false.
        usbCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        acCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        Log.w(LOG_TAG, String.format("Action: %s, IsCharging: %b, IsBatteryFull: %b, USBCharge: %b, ACCharge: %b, BatteryLevel: %d%%", intent.getAction(), charging, batteryFull, usbCharging, acCharging, (int)((float)(100 * batteryLevel) / batteryScale)));
    }

    public void register()
    {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_OKAY));
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_LOW));
    }

    public void unregister()
    {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        updateState(intent);
    }
}
