/*
 * Static helpers for GPS and NMEA data: a byte-buffer dump for logging, an XOR checksum,
 * version-array comparison, splitting file names into numeric segments, parsing coordinates and
 * timestamps, and formatting dates, times and durations. The date and time methods share
 * SimpleDateFormat instances built once in the static initializer, each fixed to UTC, so results
 * do not depend on the device time zone. A caught ParseException or NumberFormatException is
 * logged and turned into 0.0 or null rather than rethrown.
 */
package app.device;

import agi.framework.app.AGIApplication;

import android.text.TextUtils;

import app.logging.Logger;

import com.agi.app.base.R;

import app.info.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import text.StringUtils2;

public class GpsUtils
{
    protected static final long[] POWERS_OF_TEN = {1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L,
            100000000L, 1000000000L, 10000000000L, 100000000000L, 1000000000000L, 10000000000000L,
            100000000000000L, 1000000000000000L};
    protected static SimpleDateFormat shortDateFormat;
    protected static SimpleDateFormat isoDateFormat;
    protected static SimpleDateFormat timeOfDayFormat;
    protected static SimpleDateFormat nmeaTimestampFormat;
    protected static SimpleDateFormat fullTimestampFormat;

    static {
        Calendar c;

        // Two digit years start 20 years back from now
        c = Calendar.getInstance();
        // Sets the two-digit-year pivot applied to nmeaTimestampFormat below, which then reads
        // "yy" into the hundred years starting twenty years before class loading; with a load year
        // Y, two-digit years map to Y-20 through Y+79.
        c.add(Calendar.YEAR, -20);
        // Initialize date formats
        shortDateFormat = new SimpleDateFormat("ddMMyy");
        shortDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoDateFormat = new SimpleDateFormat("yyyyMMdd");
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeOfDayFormat = new SimpleDateFormat("HHmmss.SSS");
        timeOfDayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        nmeaTimestampFormat = new SimpleDateFormat("ddMMyyHHmmss.SS");
        nmeaTimestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        nmeaTimestampFormat.set2DigitYearStart(c.getTime());
        fullTimestampFormat = new SimpleDateFormat("yyyyMMddHH:mm:ss");
        fullTimestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String bytesToString(byte[] buffer)
    {
        String string;
        StringBuilder s;

        s = new StringBuilder();
        // Control bytes become readable markers; the 0x00 and 0x01 cases move count themselves,
        // and the loop's count++ continues from there.
        for (int count = 0; count < buffer.length; count++) {
            char c;
            byte b;

            b = buffer[count];
            switch (b) {
                case 0x00:
                    s.append(AppInfo.SEPARATOR);
                    s.append(String.format("Zero found at index: %d", count));
                    // Setting count to the length ends the loop after count++, so nothing after
                    // the first zero byte is shown.
                    count = buffer.length;
                    break;

                case 0x01:
                    s.append(AppInfo.SEPARATOR);
                    s.append('[');
                    // Reads the two following bytes only when both exist, printing them as signed
                    // decimals; otherwise only '[' is added and those bytes are handled normally.
                    if(count + 2 < buffer.length) {
                        count++;
                        b = buffer[count];
                        s.append(b);
                        count++;
                        b = buffer[count];
                        s.append(b);
                        s.append(' ');
                    }
                    break;
                case 0x03:
                    s.append(']');
                    break;
                case 0x06:
                    s.append(AppInfo.SEPARATOR);
                    s.append("ACK");
                    break;
                case 0x20:
                    s.append(' ');
                    break;
                case 0x0C:
                    s.append(AppInfo.SEPARATOR);
                    s.append("FF");
                    break;
                case (byte) 0xD7:
                case (byte) 0xD0:
                    // Appending a byte uses its int value, so these print as -41 and -48 rather
                    // than as characters.
                    s.append(b);
                    break;
                default:
                    // The byte-to-char cast sign-extends, so bytes 0x80 and above become
                    // characters in U+FF80 to U+FFFF.
                    c = (char) b;
                    s.append(c);
                    break;
            }
        }
        string = s.toString();
        Logger.debug("bytesToString(): %s", string);
        return string;
    }

    public static String xorChecksum(String input)
    {
        String checksum;
        byte[] bytes;
        int x = 0;

        // XORs every byte of the default-charset encoding; for ASCII input the result stays below
        // 256 and prints as two uppercase hex digits, e.g. "AB" gives 0x41 ^ 0x42 = 0x03, so "03".
        bytes = input.getBytes();
        for (byte b : bytes)
            x ^= b;

        checksum = String.format("%02X", x);
        return checksum;
    }

    /*
     * Compare version arrays component by component, using string comparison.
     *
     * Returns -1 if either array is null or the arrays differ in length.
     *
     * For example, the versions ["1", "0", "0", "20131002-7a2f0a9"]
     * and ["1", "0", "0", "20131001-7a2f0a9a"] are not equal. The
     * first version is newer.
     */
    public static int compareVersions(String[] v1, String[] v2)
    {
        int result;

        result = -1;
        if (v1 == null || v2 == null || v1.length != v2.length) {
            return(result);
        }

        for (int index = 0; index < v1.length; index++) {
            // Returns the raw compareTo value rather than only -1, 0 or 1, and compares text, not
            // numbers: "9" against "10" gives 8, ranking 9 higher. Two empty arrays skip the loop
            // and keep the initial -1.
            result = v1[index].compareTo(v2[index]);
            if (result != 0) {
                break;
            }
        }
        return(result);
    }

    public static boolean endsWith(String s, String suffix) {
        int szsuffix;
        int actual;
        String test;
        boolean found;

        found = false;
        actual = s.length();
        szsuffix = suffix.length();
        // An empty suffix always matches; a suffix longer than s never does.
        if (actual >= szsuffix){
            test = s.substring(actual - szsuffix, actual);
            if (test.equals(suffix))
                found = true;
        }
        return found;
    }

    public static String getContentProviderAuthority()
    {
        String authority;

        authority = AGIApplication.instance.getApplicationContext().getString(R.string.content_provider_authority);
        Logger.debug("getContentProviderAuthority(): %s", authority);
        return(authority);
    }

    public static String[] parseNumericParts(String input) {
        String[] parts;

        // For example "x_1.0.2b.a07" splits into ["1", "0", "2b"], which is then stripped to ["1",
        // "0", "2"].
        parts = splitNameSegments(input);
        for (int index = 0; index < parts.length; index++) {
            parts[index] = stripNonNumeric(parts[index]);
        }
        return(parts);
    }

    public static String[] splitNameSegments(String input)
    {
        int index1;
        int index2;
        int index3;
        String title;
        String[] segments;

        // Text between the last '_' and ".a07", split on '.'
        segments = new String[0];
        index1 = input.lastIndexOf('_');
        index2 = input.lastIndexOf(".a07");
        // If either marker is missing, the empty array is kept. If the last '_' comes after
        // ".a07", substring gets begin > end and throws StringIndexOutOfBoundsException.
        if (index1 != -1 && index2 != -1) {
            index1++;
            index3 = index2;
            title = input.substring(index1, index3);
            // split drops trailing empty strings, so "x_1.2..a07" yields ["1", "2"].
            segments = title.split("\\.");
        }
        return(segments);
    }

    public static String joinNameSegments(String input)
    {
        String title;
        String[] segments;
        StringBuilder s;

        segments = splitNameSegments(input);
        s = new StringBuilder();
        // Rejoining with '.' gives back the text between the markers, minus any trailing dots that
        // split removed.
        for(int index = 0; index < segments.length; index++) {
            s.append(segments[index]);
            if (index < segments.length - 1)
                s.append(".");
        }
        title = s.toString();
        return title;
    }

    public static String formatPrecision(double min, double max, int count)
    {
        int s, n, r, width;
        String format;

        // Calculate dynamic width
        s = (int) Math.ceil(Math.abs(Math.log10((max - min) / count)));
        // A min of 0 gives log10 = -Infinity, whose ceil casts to Integer.MAX_VALUE and is capped
        // to 2, which forces "e"; the same happens to s when max equals min. A negative min gives
        // NaN, which casts to 0.
        r = (int) Math.ceil(Math.abs(Math.log10(min)));
        s = Math.min(2, s);
        r = Math.min(2, r);
        s = Math.max(s, r);
        width = s;

        // Select a format
        format = "f";
        // After the caps, width can only be 0, 1 or 2, so a width of 2 or an all-negative range
        // switches to scientific notation.
        if (min < 0 && max < 0) {
            format = "e";
        } else if (width >= 2) {
            format = "e";
        }

        n = width;
        format = "%1." + Integer.toString(n) + format;
        return(format);
    }

    /**
     * Converts a NMEA coordinate to a double precision floating point.  Input coordinates should be in ddmm.mmmmm format.
     *
     * @param input String representation of a coordinate.
     * @return decimal coordinate
     */
    public static double parseNmeaCoordinate(String input)
    {
        double d, d1, d2;

        d = 0.0;
        try {
            // Parse coordinates
            d = Double.parseDouble(input);
            // Degrees are the part above 100, and the remaining minutes are divided by 60:
            // "4916.45" gives 49 + 16.45 / 60 = 49.27417.
            d1 = (int) (d / 100);
            d2 = ((d - d1 * 100) / 60.0);
            d = d1 + d2;
        } catch (NullPointerException | NumberFormatException e) {
            // Null or unparsable input is logged and returns 0.0.
            Logger.error(e);
        }
        return(d);
    }

    /**
     * Accepts a coordinate in dd°mm.mmmmm or degree format.
     * Returns a 0 value if input is garbage.
     */
    public static double parseCoordinate(String value, String direction)
    {
        double d = 0.0;

        if(!TextUtils.isEmpty(value)) {
            // A '.' past index 3 means at least four digits before it (ddmm or dddmm NMEA form):
            // "4916.45" and "12311.12" take this branch, while "49.274" or a value without a '.'
            // is parsed as decimal degrees.
            if(value.indexOf('.') > 3) {
                // LatLon value format: ddmm.mmmmm
                d = parseNmeaCoordinate(value);
                // Hemisphere letters apply only to NMEA values, and decimal values keep their own
                // sign; direction must be non-null on this branch.
                if(direction.contains("S") || direction.contains("W")) {
                    d *= -1;
                }
            } else {
                try {
                    d = Double.parseDouble(value);
                } catch (NullPointerException | NumberFormatException e) {
                    Logger.error(e);
                }
            }
        }
        return(d);
    }

    public static String stripTalkerId(String value) {
        if(StringUtils2.isNotEmpty(value)) {
            // Drops the first three characters whenever a '$' appears anywhere in the value, e.g.
            // "$GPGGA" becomes "GGA"; values that isNotEmpty rejects come back as "".
            if (value.contains("$") && value.length() >= 4) {
                value = value.substring(3);
            }
        } else {
            value = "";
        }
        return(value);
    }

    /**
     * Convert an NMEA formatted time string into a {@code Date}.
     * @param value String time
     * @return Date equivalent
     */
    public static Date parseTime(String value)
    {
        Date time;
        String format;

        time = null;
        try {
            // Input up to the 15-character pattern length is padded to milliseconds, so
            // "010124123456" becomes "010124123456.000". A null value throws; a parse failure
            // returns null.
            if(value.length() <= nmeaTimestampFormat.toPattern().length()) {
                format = nmeaTimestampFormat.toPattern();

                // Normalize time
                if(!value.contains(".")) {
                    value += ".";
                }
                // Pads to one character past the pattern length because the trailing "SS" field
                // reads every remaining digit: "010124123456.5" becomes "010124123456.500" and
                // parses as 500 ms, not 5 ms.
                while((format.length() + 1 - value.length()) > 0) {
                    value += "0";
                }
            }
            time = nmeaTimestampFormat.parse(value);
        } catch (ParseException e) {
            Logger.error(e);
        }
        return(time);
    }

    /**
     * Format an ISO date
     * @param date The date to format
     * @return a ISO format date string.
     */
    public static String formatDate(Date date) {
        return isoDateFormat.format(date);
    }

    /**
     * Parse a UTC Date/time string in the standard format: yyyyMMddHH:mm:ss
     * @param datetime The string to parse
     * @return A Date value
     */
    public static Date parseDateTime(String datetime)
    {
        Date time;

        time = null;
        try {
            time = fullTimestampFormat.parse(datetime);
        } catch (ParseException e) {
            Logger.error(e);
        }
        return(time);
    }

    /**
     * Format a date into ddMMyy.
     *
     * @param date Datetime value.
     * @return Short date format.
     */
    public static String formatShortDate(Date date)
    {
        return shortDateFormat.format(date);
    }

    /**
     * Format time into HHmmss.SS.
     *
     * @param date Datetime value.
     * @return Time of day string.
     */
    public static String formatTimeOfDay(Date date)
    {
        String time = timeOfDayFormat.format(date);
        // Dropping the last of the three millisecond digits truncates to hundredths: 12:34:56.789
        // UTC becomes "123456.78".
        return time.substring(0, time.length() - 1);
    }

    public static boolean equalsIgnoreTalker(String sentence, String compare) {
        // Only compare has its talker ID stripped: ("GGA", "$GPGGA") matches, ignoring case, but
        // ("$GPGGA", "GGA") does not.
        return (sentence.equalsIgnoreCase(stripTalkerId(compare)));
    }

    public static String stripNonNumeric(String input) {
        // Keeps only ASCII digits and dots, so "v1.2-rc3" becomes "1.23".
        return input.replaceAll("[^\\d.]", "");
    }

    public static String formatDuration(int time)
    {
        // Splits seconds into hours, minutes and seconds without wrapping the hours: 3725 gives
        // "01:02:05" and 90000 gives "25:00:00".
        int h = time / 3600;
        time %= 3600;
        int m = time / 60;
        time %= 60;
        int s = time;
        return String.format("%02d:%02d:%02d", h, m, s);
    }
}
