/*
 * Background task that opens a TCP link to the instrument on port 2102 over Wi-Fi and publishes
 * the result. onPreExecute resets the static flags, creates a non-counted Wi-Fi lock and validates
 * the current SSID. doInBackground then tries each candidate address with retries, but only while
 * Wi-Fi is on and the SSID passed. onPostExecute posts a connection event. The socket and its
 * streams live in static fields, and disconnect closes them.
 */
package app.instrument;

import app.device.InstrumentPrefs;
import app.events.ConnectionStateEvent;
import app.info.AppInfo;
import app.logging.Logger;
import app.measure.ConnectionState;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.agi.app.base.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

public class MarineConnectTask extends AsyncTask<String, Void, String> {

  // fields
  protected List<String> addresses;
  protected int[] addressStatus;

  public static boolean connected;

  public static boolean initialized;
  public static boolean socketOpen;
  public static boolean ssidValid;
  public static boolean wifiEnabled;
  public static boolean retryFlag;
  public static boolean linkReady;
  public static byte[] messageBuffer;
  public static byte[] ackBuffer;
  public static WifiInfo wifiInfo;
  public static WifiManager.WifiLock wifiLock;
  public static WifiManager wifiManager;
  static String ssid;
  public static Socket socket;
  public static InputStream input;
  public static OutputStream output;
  public static DataOutputStream dataOutput;

  public MarineConnectTask() {
    // Candidate addresses come from InstrumentPrefs using this key template and the known SSID
    // list; addressStatus gets one slot per candidate.
    addresses = InstrumentPrefs.buildSsidCandidates("KEY_SSID_IP_MARINE_%s", AppInfo.ssidList);
    addressStatus = new int[addresses.size()];
  }

  public static void disconnect() {
    Logger.debug("disconnect()");
    // disconnected from the Remote Control
    // close connections
    try {
      linkReady = false;
      if (wifiLock != null && wifiLock.isHeld()) {
        wifiLock.release();
      }
      // Closing dataOutput also closes the socket output stream it wraps, so output needs no
      // separate close.
      if (dataOutput != null) {
        dataOutput.close();
        dataOutput = null;
      }
      if (input != null) {
        input.close();
        input = null;
      }
      if (socket != null) {
        socket.close();
        socket = null;
      }
    } catch (final IOException e) {
      Logger.logError(e);
    }
  }

  @Override
  protected String doInBackground(final String... params) {
    Logger.debug("doInBackground()");
    // loop through each address looking for connection
    Arrays.fill(addressStatus, 0);
    for (int i = 0; i < addresses.size(); i++) {
      final String ip = addresses.get(i);
      final InetSocketAddress address = new InetSocketAddress(ip, 2102);
      // Once one address connects, connected stays true, so every remaining address in the loop is
      // skipped.
      if (wifiEnabled && ssidValid && !connected) {
        // connect to it
        wifiLock.acquire();
        int n = 0;
        // socketOpen is only set on success, so each address gets up to retryCount + 1 attempts;
        // retryCount 2 gives attempts at n 0, 1 and 2.
        do {
          try {
            Logger.debug("doInBackground(): connecting: %s", address.toString());
            socket = new Socket();
            socket.connect(address, AGIApplication.vmLocator.getComponents().connectTimeout.get());
            socket.setReceiveBufferSize(60000);
            socket.setSendBufferSize(60000);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(AGIApplication.vmLocator.getComponents().readTimeout.get());
            socket.setKeepAlive(true);

            socketOpen = true;
            connected = true;

            // Remember successful connection IP
            String key = String.format("KEY_SSID_IP_MARINE_%s", AGIApplication.vmLocator.getFlags().ssid.get());
            // The working IP is stored under the key built from the current SSID, and the bare
            // KEY_SSID_ entry is removed.
            AGIApplication.instance.getAppPreferences().edit().putString(key, ip).remove("KEY_SSID_").apply();

            Logger.debug("doInBackground(): connected: %s", address.toString());
          } catch (final Exception e) {
            Logger.logError(e);
            connected = false;
            if (socket != null) {
              try {
                socket.close();
              } catch (final IOException ce) {
                Logger.logError(ce);
              }
            }
          }
          n++;
        } while (!socketOpen && n <= AGIApplication.vmLocator.getComponents().retryCount.get());
        // linkReady is set only after both streams are obtained; output and dataOutput write to
        // the same socket stream.
        if (connected) {
          try {
            output = socket.getOutputStream();
            dataOutput = new DataOutputStream(socket.getOutputStream());
            input = socket.getInputStream();
            linkReady = true;
          } catch (final Exception e) {
            Logger.logError(e);
            connected = false;
          }
        }
      }
    }

    return null;
  }

  @Override
  protected void onPostExecute(final String result) {
    Logger.debug("onPostExecute(): IsConnected: %b", linkReady);
    // The lock is released only on failure, so a live link keeps holding it until disconnect.
    if (!linkReady && wifiLock != null && wifiLock.isHeld()) {
      wifiLock.release();
    }
    // onPostExecute runs on the UI thread, which posts the event with linkReady mapped to
    // CONNECTED or DISCONNECTED.
    AGIApplication.eventBus.post(new ConnectionStateEvent(linkReady ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED));
  }

  @Override
  protected void onPreExecute() {
    Logger.debug("onPreExecute()");
    AGIApplication.vmLocator.getComponents().connectionStatus.set(AGIApplication.instance.getString(R.string.connecting));
    wifiManager = (WifiManager) AGIApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
        "Locked to SuperSting");
    wifiLock.setReferenceCounted(false);
    connected = false;

    initialized = false;
    socketOpen = false;
    ssidValid = false;
    retryFlag = false;
    linkReady = false;

    ackBuffer = new byte[1];
    messageBuffer = new byte[7];

    wifiEnabled = wifiManager.isWifiEnabled();
    if (wifiEnabled) {
      wifiInfo = wifiManager.getConnectionInfo();
      // If getSSID throws, ssid keeps the value an earlier run left, or null on the first run.
      try {
        ssid = wifiInfo.getSSID().trim();
      } catch (final Exception e) {
        // error getting ssid
      }
      // A null SSID or the exact text "0x" is treated as Wi-Fi off, which blocks every connection
      // attempt.
      if (ssid == null || ssid.compareTo("0x") == 0)
        wifiEnabled = false;
      else {
        // get rid of the quotes
        if (ssid.contains("\"")) {
          // Any quote in the name triggers removal of the first and last characters, so a quoted
          // name loses both quotes.
          ssid = ssid.substring(1, ssid.length());
          ssid = ssid.substring(0, ssid.length() - 1);
        }
        // drop the last character unless it is a 'g'
        final String test = ssid.substring(ssid.length() - 1, ssid.length());
        if (test.compareTo("g") != 0)
          ssid = ssid.substring(0, ssid.length() - 1);
        // validate: the instrument's networks are named SuperSting-<serial>
        ssidValid = ssid.contains("SuperSting");
      }
    }

  }
}
