/*
 * Recomputes Wi-Fi state on each broadcast and publishes it to the anchor helper view model. The
 * published state covers whether Wi-Fi is enabled, connected, connected with internet and
 * connected to a router whose SSID has the checked substring, plus the SSID and a status text.
 * While Wi-Fi is enabled it keeps a full Wi-Fi lock held. Every broadcast also starts
 * InstrumentService with the router flag, saves a matching SSID and posts a sticky
 * InternetConnectionEvent when internet is reachable. IpScanner uses the SSID set here to name its
 * saved address key, and the remaining steps only log the intent's extras.
 */
package app.telemetry;

import app.device.InstrumentPrefs;

import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import app.logging.Logger;

import com.agi.app.base.R;

import app.info.AppInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.events.InternetConnectionEvent;

public class WifiReceiver extends BroadcastReceiver {

    /**
     * Probes reachability with a TCP connect to a public DNS server on port 53, the host taken from
     * the setting "internet_probe_host" (8.8.8.8 by default). A timeout after 100 ms or any other
     * IOException counts as no internet.
     */
    public boolean hasInternetAccess() {
        try {
            Socket socket = new Socket();
            String host = AGIApplication.instance.getAppPreferences().getString("internet_probe_host", "8.8.8.8");
            socket.connect(new InetSocketAddress(host, 53), 100);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceive(Context context, Intent intent) {
        Logger.info("onReceive(): %s", intent);

        WifiManager wifiManager = (WifiManager) AGIApplication.instance.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        boolean isWiFiEnabled = wifiManager.isWifiEnabled();

        // A new lock is made only when none is held. With reference counting off, a single release
        // frees it however many acquires ran.
        if (isWiFiEnabled && (AGIApplication.wifiLock == null || !AGIApplication.wifiLock.isHeld())) {
            AGIApplication.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "SuperSting Lock");
            AGIApplication.wifiLock.setReferenceCounted(false);
            AGIApplication.wifiLock.acquire();
        }

        // getSSID wraps a known SSID in double quotes, so "Lab" becomes Lab before the substring
        // test and storage.
        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

        ConnectivityManager connMgr = (ConnectivityManager) AGIApplication.instance.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isWiFiConnected = false;
        boolean isWiFiConnectedInternet = false;
        boolean isWiFiConnectedSuperSting = false;

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            Logger.info("activeNetworkInfo: %s", networkInfo.toString());

            // Determine whether Wi-Fi is connected and has internet access
            if (networkInfo.isConnectedOrConnecting() && hasInternetAccess()) {
                // Reached only when the active network is connected or connecting, since && skips
                // the probe otherwise. Any network type with internet counts here, so mobile data
                // that reaches the probe host sets both flags.
                isWiFiConnected = true;
                isWiFiConnectedInternet = true;
            } else {
                // Without internet, only an active network of Wi-Fi type counts as connected.
                isWiFiConnected = networkInfo.isConnectedOrConnecting() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }

            // Check whether SuperSting Wi-Fi router is connected
            if (!TextUtils.isEmpty(ssid) && ssid.contains("SuperSting")) {
                // This is a case-sensitive substring match on the stripped SSID. It sits inside
                // the null check, so with no active network the flag stays false whatever the
                // SSID.
                isWiFiConnectedSuperSting = true;
            }
        }

        String formatWiFiConnectedSSID = AGIApplication.instance.getString(R.string.wifiConnected_SSID_Format);
        String textInternet = AGIApplication.instance.getString(R.string.internet);
        String wifiStatus;

        // The same format string shows the internet label when the probe succeeded and the SSID
        // otherwise.
        if (isWiFiConnected) {
            if (isWiFiConnectedInternet) {
                // Wi-Fi has internet access
                wifiStatus = String.format(formatWiFiConnectedSSID, textInternet);
            } else {
                // Wi-Fi connected, but no internet access
                wifiStatus = String.format(formatWiFiConnectedSSID, ssid);
            }
        } else {
            // Wi-Fi not connected
            wifiStatus = AGIApplication.instance.getString(R.string.wifi_disconnected);
        }

        Logger.debug("%sisWiFiEnabled: %b%sisWiFiConnected: %b%sisWiFiConnectedInternet: %b%sisWiFiConnectedSuperSting: %b%sssid: %s",
                AppInfo.separator, isWiFiEnabled,
                AppInfo.separator, isWiFiConnected,
                AppInfo.separator, isWiFiConnectedInternet,
                AppInfo.separator, isWiFiConnectedSuperSting,
                AppInfo.separator, ssid);

        // Every field is overwritten on each broadcast, so the published state reflects only the
        // latest broadcast.
        AGIApplication.vmLocator.getAnchorHelper().wifiEnabled.set(isWiFiEnabled);
        AGIApplication.vmLocator.getAnchorHelper().networkAvailable.set(isWiFiConnected);
        AGIApplication.vmLocator.getAnchorHelper().internetAvailable.set(isWiFiConnectedInternet);
        AGIApplication.vmLocator.getAnchorHelper().superStingConnected.set(isWiFiConnectedSuperSting);
        AGIApplication.vmLocator.getAnchorHelper().ssid.set(ssid);
        AGIApplication.vmLocator.getAnchorHelper().wifiStatus.set(wifiStatus);

        if (isWiFiConnectedSuperSting) {
            InstrumentPrefs.saveSsid(ssid);
        }

        // The service is started on every broadcast with the flag set true or false, so it hears
        // about both the matching-router case and the rest.
        Intent serviceIntent = new Intent(AGIApplication.instance, InstrumentService.class);
        serviceIntent.putExtra("is_wifi_connected_supersting", isWiFiConnectedSuperSting);
        AGIApplication.instance.startService(serviceIntent);

        // Reads back the value just set. postSticky keeps the last event, so subscribers
        // registered later still receive it.
        if (AGIApplication.vmLocator.getAnchorHelper().internetAvailable.get()) {
            AGIApplication.eventBus.postSticky(new InternetConnectionEvent(ssid));
        }

        // Emit logs for debug purposes
        Network[] networks = connMgr.getAllNetworks();
        if (networks != null) {
            Logger.info("There are %d networks", networks.length);
        }

        if (intent.hasExtra(ConnectivityManager.EXTRA_NETWORK)) {
            Network network = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK);
            Logger.info("network: %s", network);
        }

        if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            Logger.info("noConnectivity: %b", noConnectivity);
        }

        if (intent.hasExtra(ConnectivityManager.EXTRA_EXTRA_INFO)) {
            String extraInfo = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
            Logger.info("extraInfo: %s", extraInfo);
        }

        if (intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_REQUEST)) {
            NetworkRequest networkRequest = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_REQUEST);
            Logger.info("networkRequest: %s", networkRequest);
        }

        if (intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_TYPE)) {
            int networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
            Logger.info("networkType: %d", networkType);
        }

        if (intent.hasExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO)) {
            // networkInfo is reused here for logging only; the flags above were computed before
            // this point.
            networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            Logger.info("otherNetworkInfo: %s", networkInfo.toString());
        }

        if (intent.hasExtra(ConnectivityManager.EXTRA_REASON)) {
            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            Logger.info("reason: %s", reason);
        }
    }
}
