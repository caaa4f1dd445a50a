package app.info;

import agi.framework.app.AGIApplication;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants the app shares: separators, the instrument's model name, the NMEA sentence types it
 * knows, the time-stamp format of file names and the instrument's default addresses.
 */
public final class AppInfo {

    /** Separator between the fields of a sentence or of a decoded instrument reply. */
    public static final String SEPARATOR = ",";

    /** Separator between the parts of a multi-line log message. */
    public static final String separator = System.lineSeparator();

    public static final String NEWLINE = System.lineSeparator();

    public static final String lineSeparator = System.lineSeparator();

    /** The instrument model the app drives. */
    public static final String modelName = "SuperSting";

    /** The NMEA sentence types (without talker id) the app reads. */
    public static final String[] SENTENCE_KEYS = {"RMC", "DBT", "DPT", "MTW"};

    /** Time stamp used in file names, e.g. 20240131_142500. */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    /**
     * Addresses tried for the instrument's control port after the one last stored for its SSID.
     * Read from the setting "instrument_addresses" (comma-separated); its default is a usual
     * address on the instrument's Wi-Fi network.
     */
    public static final String[] defaultIpAddress = addresses("instrument_addresses", "192.168.1.100");

    /**
     * Addresses tried for the instrument's NMEA port in marine mode after the one last stored for
     * its SSID. Read from the setting "marine_addresses" (comma-separated); its default is a
     * usual address on the instrument's Wi-Fi network.
     */
    public static final String[] ssidList = addresses("marine_addresses", "192.168.1.100");

    private AppInfo() {
    }

    private static String[] addresses(String key, String defaultValue) {
        String value = defaultValue;
        // The settings exist once the application runs.
        if (AGIApplication.instance != null) {
            SharedPreferences preferences = AGIApplication.instance.getAppPreferences();
            value = preferences.getString(key, defaultValue);
        }
        return value.split(",");
    }
}
