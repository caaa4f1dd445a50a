/*
 * Reads and writes the instrument entries in the app's SharedPreferences. These are the current
 * SSID under "ssid", the instrument type under "instrument_type" (-1 when unset), and a string set
 * "ssid_and_instrument_type" that pairs the SSID with the type's decimal string. saveSsid clears
 * that set whenever the SSID changes, and saveInstrumentType writes nothing without a stored SSID.
 * An SSID must therefore be saved before the type that goes with it, and isSsidInstrumentStored
 * then tells whether the two stored values are paired. The other helpers derive a code from a
 * serial number, check firmware versions and order candidate SSIDs.
 */
package app.device;

import agi.framework.app.AGIApplication;

import android.text.TextUtils;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import text.StringUtils2;

/**
 * Contains all globally-stored preferences for a connected instrument.
 */
public class InstrumentPrefs {

    public static int getInstrumentType()
    {
        return AGIApplication.instance.getAppPreferences().getInt("instrument_type", -1);
    }

    public static String getSsid()
    {
        return AGIApplication.instance.getAppPreferences().getString("ssid", "");
    }

    /**
     * Derives an instrument type code from the second character of a serial number.
     */
    public static int getInstrumentCode(CharSequence serialNumber)
    {
        // Second char is where information is encoded
        char c = serialNumber.charAt(1);
        // The serial number needs at least two characters. 'P' in second place maps to 0xB1; any
        // other character, lowercase 'p' included, maps to 0xB8.
        return (c == 'P') ? 0xB1 : 0xB8;
    }

    public static boolean isSsidInstrumentStored()
    {
        int instrumentType = getInstrumentType();
        String ssid = getSsid();
        Set<String> ssidAndInstrument = AGIApplication.instance.getAppPreferences().getStringSet("ssid_and_instrument_type", null);

        // When no type is stored, the check looks for "-1" in the set.
        return !TextUtils.isEmpty(ssid)
                && ssidAndInstrument != null
                && (!ssidAndInstrument.isEmpty())
                && (ssidAndInstrument.contains(ssid)
                && ssidAndInstrument.contains(Integer.toString(instrumentType)));
    }

    /**
     * Expects at least three dot-separated parts, and the middle part's last digit picks the
     * family. With 1, the number in the third part must be at least 53; with 3, it must be at
     * least 65; any other digit gives false. Non-digits are stripped from the third part before
     * parsing. Example: "2.11.53" gives true, "2.13.64b" parses 64 and gives false, and "2.12.90"
     * gives false. Any exception, such as a number too large for an int, is logged and gives
     * false.
     */
    public static boolean isOverWifiUpdateSupported(String fwVersion) {

        boolean rc = false;
        try {
            // Nonexistent/bad FW version means over WiFi update not supported
            if (!TextUtils.isEmpty(fwVersion)) {
                String[] versionArray = fwVersion.split("\\.");
                if (3 <= versionArray.length) {
                    String majorMinorBuild = versionArray[1];
                    if (!TextUtils.isEmpty(majorMinorBuild)) {
                        boolean isRSM500 = majorMinorBuild.endsWith("1");
                        boolean isRSM600 = majorMinorBuild.endsWith("3");
                        if (isRSM500 || isRSM600) {
                            String subversion = versionArray[2].replaceAll("[^\\d.]", "");
                            if (!TextUtils.isEmpty(subversion)) {
                                int subversionNumber = Integer.parseInt(subversion);
                                rc = true;

                                // RSM-500
                                if (isRSM500 && (subversionNumber < 53)) {
                                    rc = false;
                                }

                                // RSM-600
                                else if (isRSM600 && (subversionNumber < 65)) {
                                    rc = false;
                                }
                            }

                            // Bad (string) version number, over WiFi not supported
                            else {
                                rc = false;
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error("Exception in isUpdateOverWiFiSupported()", e);
        }

        return rc;
    }

    public static List<String> buildSsidCandidates(String instrumentTypePrefKey, String[] candidateSsids)
    {
        List<String> ssidCandidates = new ArrayList<>();

        // Build list of SSIDs that likely pertains to the selected instrument...
        String appInstrumentType = AGIApplication.vmLocator.getAnchorHelper().ssid.get();
        boolean serialNumIsValid = StringUtils2.isNotEmpty(appInstrumentType);

        // Try to match SSID for app-selected instrument...
        String ssid = null;
        if(serialNumIsValid) {
            // Match instrument serial number to instrument type prefs key...
            String key = String.format(instrumentTypePrefKey, appInstrumentType);
            ssid = AGIApplication.instance.getAppPreferences().getString(key, null);
            if(StringUtils2.isNotEmpty(ssid)) {
                ssidCandidates.add(ssid);
            }
        }

        // Candidates equal to the stored SSID, ignoring case, are skipped so it appears once and
        // first. When nothing was found, ssid is null and every candidate is added in the given
        // order, duplicates included. Example: stored "Net-A" with candidates "net-a" and "Net-B"
        // gives "Net-A", "Net-B".
        for(String s : candidateSsids) {
            if(!s.equalsIgnoreCase(ssid)) ssidCandidates.add(s);
        }

        return ssidCandidates;
    }

    public static void saveInstrumentType(int instrumentType)
    {
        Logger.debug("saveCurrentInstrumentType(String %d)", instrumentType);

        String ssid = getSsid();
        // The set returned by getStringSet is never modified here; a new set is built whenever the
        // pairing must change.
        Set<String> ssidsAndInstrument = AGIApplication.instance.getAppPreferences().getStringSet("ssid_and_instrument_type", null);
        if(TextUtils.isEmpty(ssid)) {
            Logger.error("Current SSID is invalid: %s. Cannot save current instrument type: %d", ssid, instrumentType);
            // Without a stored SSID nothing is written, not even instrument_type.
            return;
        }

        // No record exists
        if(ssidsAndInstrument == null) {
            ssidsAndInstrument = new HashSet<>();
            ssidsAndInstrument.add(ssid);
            ssidsAndInstrument.add(Integer.toString(instrumentType));
        }
        // Existing record exists, but doesn't match current connected instrument, so replace it
        else if(!ssidsAndInstrument.contains(ssid) || !ssidsAndInstrument.contains(Integer.toString(instrumentType))) {
            // A stored set lacking this SSID or this type is replaced by a fresh two-entry set
            // rather than extended, so the pairing for an earlier SSID or type is dropped.
            ssidsAndInstrument = new HashSet<>();
            ssidsAndInstrument.add(ssid);
            ssidsAndInstrument.add(Integer.toString(instrumentType));
        }


        // Save instrument type and SSID
        AGIApplication.instance.getAppPreferences().edit()
                .putInt("instrument_type", instrumentType)
                .putStringSet("ssid_and_instrument_type", ssidsAndInstrument)
                .apply();
    }

    public static void saveSsid(String ssid) {

        Logger.debug("saveCurrentSSID(%s)", ssid);

        // When the SSID changes, store it and clear the stored SSID + instrument type
        if(!getSsid().equalsIgnoreCase(ssid)) {
            // The comparison ignores case, so an SSID that differs only in letter case is not
            // stored. Putting null for the set removes that key.
            AGIApplication.instance.getAppPreferences().edit()
                    .putString("ssid", ssid)
                    .putStringSet("ssid_and_instrument_type", null)
                    .apply();
        }
    }
}
