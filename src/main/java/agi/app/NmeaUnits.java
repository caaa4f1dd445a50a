/*
 * Holds the latest marine readings and position as shared static fields, and converts or derives
 * values from them. Both speed conversions round to three decimals. averageSpeed and averageTime
 * read the sample lists kept by MarineThread and MarinePoint; when a read or parse throws, they
 * return the value reached so far, normally 0. parseCoordinates turns the stored degree-minute
 * latitude and longitude strings into decimal degrees without a sign, and leaves hemisphere
 * handling to the caller, as RemoteDisplayThread does.
 */
package agi.app;

import app.logging.Logger;

import android.util.Log;

/**
 * NMEA values and unit conversions.
 *
 */

public class NmeaUnits {


    public static String lastSentence;

    /**
     * Depth and temperature are each kept in two separate unit fields. RemoteDisplayThread shows
     * whichever field the selected mode names and does no conversion between them.
     */
    public static float feet;
    public static float meters;
    public static float celsius;
    public static float fahrenheit;
    /**
     * Speed over ground in knots. The display converts it to km/h and mph on demand through the
     * two methods below.
     */
    public static float knots;

    /**
     * parseCoordinates expects two degree digits for latitude and three for longitude, followed by
     * minutes, e.g. 4807.038 and 01131.000. In signed-coordinate mode the display instead parses
     * these strings as floats and reads their sign.
     */
    public static String latitude;
    public static String latitudeHemisphere;
    public static String longitude;
    public static String longitudeHemisphere;
    public static String sentenceTime;
    public static String sentenceDate;

    public static float knotsToKmh(float speedKnots) {

        Logger.trace();


        // Multiplies by 1.852 km per knot, then rounds to three decimals through the times-1000
        // round trip: 10 kt gives 18.52 and 1 kt gives 1.852.
        return Math.round(speedKnots * 1.852f * 1000)/1000f;
    }

    public static float kmhToMph(float speedKmh) {

        Logger.trace();


        // Uses the same three-decimal rounding with 0.621371 miles per km: 9.26 km/h gives
        // 5.75389..., which is returned as 5.754.
        return Math.round(speedKmh * 0.621371f * 1000)/1000f;
    }

    public static float averageSpeed() {

        Logger.trace();

        float speed = 0;

        try {

            // A value is produced only with more than 8 samples; with 8 or fewer the method
            // returns 0. The result is the speed of the first sample only, converted from knots to
            // km/h.
            if (MarineThread.samples.size() > 8) {


                speed = MarineThread.samples.get(0).speed;


                speed = NmeaUnits.knotsToKmh(speed);


                Log.d("AvgSpeed()", "Speed(Kmh)=" + speed);
            }
        }
        catch(Exception ex)
        {
            // A failure while reading the samples, such as a null list, ends here, and speed keeps
            // the value reached so far.
            Log.d("error in NMEAMessages","AvgSpeed");

        }

        return speed;
    }

    public static float averageTime() {

        Logger.trace();


        float time = 0;
        float time1 = 0;
        float time2 = 0;
        float hour1 = 0;
        float hour2 = 0;
        float minute1 = 0;
        float minute2 = 0;

        MarinePoint cutPt1 = null;
        MarinePoint cutPt2 = null;
        MarinePoint curPt = null;

        try {

            // Times are read as HHMMSS with an optional fraction: 123045.5 splits into hour 12,
            // minute 30 and seconds 45.5. A null time leaves that point's fields at 0.
            cutPt1 = MarineThread.samples.get(0);

            if (cutPt1.time != null) {
                time1 = Float.valueOf(cutPt1.time.substring(4,cutPt1.time.length()));
                minute1 = Float.valueOf(cutPt1.time.substring(2,4));
                hour1 = Float.valueOf(cutPt1.time.substring(0,2));
            }

            cutPt2 = MarineThread.samples.get(0);

            if (cutPt2.time != null) {
                time2 = Float.valueOf(cutPt2.time.substring(4,cutPt2.time.length()));
                minute2 = Float.valueOf(cutPt2.time.substring(2,4));
                hour2 = Float.valueOf(cutPt2.time.substring(0,2));
            }

            // take the first time from the record 24 entries back
            if (cutPt1.groupId <= cutPt2.groupId) {

                // Needs at least 24 records. With fewer, the index is negative, get throws, and
                // the catch returns 0.
                int index = MarinePoint.records.size() - 24;
                curPt = MarinePoint.records.get(index);

                if (curPt.time != null) {
                    time1 = Float.valueOf(curPt.time.substring(4, curPt.time.length()));
                    minute1 = Float.valueOf(curPt.time.substring(2, 4));
                    hour1 = Float.valueOf(curPt.time.substring(0, 2));
                }
            }


            //  hour1 and hour2 are equal

            if (hour1 == hour2)
            {
                if (minute1 != minute2 ) {

                    if (minute1 > minute2) {

                        // Carries a minute into the seconds so that the difference stays positive:
                        // time1 05 at minute 31 against time2 58 at minute 30 becomes 65 - 58 = 7
                        // seconds.
                        time1 = 60 + time1;
                    } else {

                        // time wrapped around

                        time1 = 0;
                        // Zeroing both seconds values makes the final result 0.
                        time2 = 0;
                    }
                }
                else if (time1 == time2) {

                    // identical times count as one second
                    time1 = 2;
                    time2 = 1;
                }
            }

            //  hour1 > hour2

            else if (hour1 > hour2)
            {
                if ( minute1 != minute2) {

                    if (minute1 > minute2) {

                        time1 = 60 + time1;
                    } else {

                        // time wrapped around

                        time1 = 0;
                        time2 = 0;
                    }

                }

                else if (time1 != time2) {

                    // With equal minutes, earlier seconds in the first time are treated as a wrap
                    // and yield 0, while later seconds keep their plain difference.
                    if (!(time1 > time2)) {

                        // time wrapped around
                        time1 = 0;
                        time2 = 0;
                    }
                }

                else {

                    // Equal minutes and equal seconds give 2 - 1 = 1 second, as in the other two
                    // branches.
                    time1 = 2;
                    time2 = 1;

                }
            }

            //  hour1 < hour2

            else
            {
               if (minute1 != minute2 ) {

                   if (minute1 > minute2) {

                       time1 = 60 + time1;
                   } else {

                       // time wrapped around

                       time1 = 0;
                       time2 = 0;
                   }
               }
               else if (time1 == time2) {

                   // identical times count as one second
                   time1 = 2;
                   time2 = 1;
               }
            }

            // The result is the absolute gap in seconds after the adjustments above, and 0 when a
            // wrap was detected.
            time = Math.abs(time1 - time2);

            if (time > 10) {
                Log.d("AvgTime()", "Exceedingly high avg time");
            }

            Log.d("AvgTime()","Time1=" + time2 + " Time2=" + time1);
        }

        catch(Exception ex)
        {
            // Any parse or index failure, e.g. a time shorter than four characters or too few
            // records, returns the time computed so far, normally 0.
            Log.d("error in NMEAMessages","AvgTime");

        }

        return time;
    }

    /** Parse the raw lat and lon coordinates
     *
     * @return longitude at index 0, latitude at index 1, in decimal degrees
     */
    public static float[] parseCoordinates() {

        Logger.trace();

        float[] coord = new float[2];

        // Latitude is split after two characters and longitude after three. A null string throws
        // NullPointerException and a shorter string throws from substring; neither is caught here.
        int temp = NmeaUnits.latitude.length();

        String latDegs = NmeaUnits.latitude.substring(0, 2);
        String latMins =  NmeaUnits.latitude.substring(2, temp);

        float latDeg = Float.parseFloat(latDegs);
        float latMin = Float.parseFloat(latMins);

        // longitude

        temp = NmeaUnits.longitude.length();

        String longDegs = NmeaUnits.longitude.substring(0,3);
        String longMins  = NmeaUnits.longitude.substring(3, temp);

        float longDeg = Float.parseFloat(longDegs);
        float longMin = Float.parseFloat(longMins);

        // convert to lat and lon

        coord[0] = longDeg + (longMin/60); // lon
        // Worked example: latitude 4807.038 gives 48 + 7.038/60 = 48.1173, and longitude 01131.000
        // gives 11 + 31/60 = 11.516667. Both stay positive, so South and West must be applied by
        // the caller.
        coord[1] = latDeg  + (latMin/60);  // lat

        return  coord;
    }
}
