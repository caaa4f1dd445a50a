package app.telemetry;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.logging.Logger;

import java.util.TimerTask;

/**
 * Polls the Wi-Fi signal strength.
 */
public class WifiSignalPoller extends TimerTask {

    /**
     * Static and shared by all instances. Starting at 10, the first log comes after 50 polls and
     * later ones every 60.
     */
    protected static int pollCount = 10;

    /**
     * Scales a signal strength below 85 by the slope of the output range over the input range, shifted by
     * outputLow - inputLow and never lower than outputLow. Strengths of 85 and above are returned unchanged.
     */
    protected int scaleSignal(int rssi, int outputHigh, int outputLow, int inputHigh, int inputLow) {
        int scaledSignal = rssi;

        if (rssi < 85) {
            double slope = 1.0 * (outputHigh - outputLow) / (inputHigh - inputLow);
            scaledSignal = (int) (slope * rssi + (outputLow - inputLow) * slope);
            if (scaledSignal < outputLow) {
                scaledSignal = outputLow;
            }
        }

        return scaledSignal;
    }

    @Override
    public void run() {
        WifiManager wifiManager = (WifiManager)
                AGIApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int RSSI = wifiManager.getConnectionInfo().getRssi();
        // calculateSignalLevel with 10 levels returns 0..9, so this is 0..90 in steps of 10.
        int SignalStrength = 10 * WifiManager.calculateSignalLevel(RSSI, 10);

        // Scale signal strengths below 85%
        int ScaledSignalStrength = scaleSignal(SignalStrength, 100, 0, 100, 30);

        AGIApplication.vmLocator.getAnchorHelper().signalStrength.set(ScaledSignalStrength);
        AGIApplication.vmLocator.getAnchorHelper().signalText.set(String.format("%d%%", ScaledSignalStrength));

        pollCount++;
        if (pollCount % 60 == 0) {
            Logger.info("WiFi SignalStrength: %d, ScaledSignalStrength: %d", SignalStrength, ScaledSignalStrength);
            pollCount = 0;
        }
    }
}
