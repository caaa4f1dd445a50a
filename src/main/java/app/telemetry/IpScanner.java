/*
 * Tries candidate addresses in list order on the shared InstrumentSocket until it reports
 * connected, and gives each candidate up to three connect calls. A successful connect saves that
 * address in app preferences under a key formatted with the SSID that WifiReceiver last set on the
 * anchor helper. isConnected is checked before each attempt, so the candidates after the one that
 * connects are skipped. Three refused connections on one candidate post a ConnectionRefusedEvent.
 */
package app.telemetry;

import app.device.InstrumentPrefs;

import agi.framework.app.AGIApplication;

import app.logging.Logger;

import app.info.AppInfo;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.List;

import app.events.ConnectionRefusedEvent;

/**
 * Runnable for scanning SuperSting IP address candidates.
 *
 * KEY_SSID_IP_SUPERSTING_%s = IP address
 */
public class IpScanner implements Runnable {

    protected InstrumentSocket callback;
    protected List<String> keys;
    /**
     * Holds one counter per candidate, index-matched to keys. The array is sized once, so the
     * candidate list is fixed when the scanner is built.
     */
    protected int[] failureCounts;

    public IpScanner(InstrumentSocket callback) {
        this.callback = callback;
        this.keys = InstrumentPrefs.buildSsidCandidates("KEY_SSID_IP_SUPERSTING_%s", AppInfo.defaultIpAddress);
        this.failureCounts = new int[keys.size()];
    }

    @Override
    public void run() {
        int numTries = 3;

        // Zeroing the counters gives every candidate a fresh budget each time run is called.
        Arrays.fill(failureCounts, 0);

        for (int i = 0; i < keys.size(); i++) {
            int totalFailures = 0;

            // The post-increment compares the old count: with numTries 3, counts 0, 1 and 2 pass
            // and the fourth check fails. Because && short-circuits, no count is bumped once the
            // socket is connected.
            while (!callback.isConnected() && failureCounts[i]++ < numTries) {
                String key = keys.get(i);

                try {
                    if (callback.connect(key)) {
                        // Reset failure count
                        failureCounts[i] = 0;

                        // Save SSID and IP address to preferences
                        String ssidPrefix = "KEY_SSID_IP_SUPERSTING_%s";
                        String ipAddress = key;
                        String ssid = AGIApplication.vmLocator.getAnchorHelper().ssid.get();

                        // For example, SSID Lab replaces %s in the prefix with Lab.
                        String prefKey = String.format(ssidPrefix, ssid);

                        AGIApplication.instance
                                .getAppPreferences()
                                .edit()
                                .putString(prefKey, ipAddress)
                                .remove("KEY_SSID_")
                                .apply();
                    }
                } catch (ConnectException e) {
                    // Only refused connections count here. A false return from connect uses up an
                    // attempt but posts no event.
                    totalFailures++;

                    // totalFailures starts at zero for each candidate and at most three attempts
                    // run, so the event posts only when all three were refused.
                    if (totalFailures >= numTries) {
                        Logger.warn("Failed to connect to %s %d times!", key, totalFailures);
                        AGIApplication.eventBus.post(new ConnectionRefusedEvent());
                    }
                }
            }
        }
    }
}
