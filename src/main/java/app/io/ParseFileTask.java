/*
 * Parses a log file in the background, filling points with one NmeaData per valid GPS sentence,
 * plus the sentences after it. Each point gets distance and per-step speed and heading changes
 * against the previous one. Once done, findIndexAtDate and isTimeWithinSegment look points up by
 * time.
 */
package app.io;

import android.app.ProgressDialog;
import android.text.TextUtils;

import app.device.FileUtils;
import app.device.GeoUtils;
import app.device.Stopwatch;
import app.logging.Logger;
import app.ui.items.GpsSentence;
import app.ui.items.NmeaData;
import app.ui.items.NmeaParser;
import app.ui.items.NmeaSentence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import filter.Smoother;
import app.callback.ResultCallback;

/**
 * Asynchronous task of parsing a file line by line.
 * <p>
 * Offset and spacing lines are kept as they are. Every other line is parsed into a sentence; each
 * GPS sentence starts a new {@link NmeaData} point, which collects the following sentences and
 * gets the travelled distance, speed, bearing and their changes against the previous point.
 */
public class ParseFileTask extends ProgressTask {
    public List<NmeaData> points = new ArrayList<>();

    protected String electrodeOffset, electrodeSpacing, gpsOffset, gpsOffsetY;

    public ParseFileTask(final File file, final ProgressDialog dialog, final ResultCallback<Boolean> callback) {
        super(file, dialog, callback);
    }

    @Override
    protected Boolean doInBackground(final Integer... integers) {

        String line;

        int index = 0;

        // The first argument is the smoother window (default 3) and the second is the depth passed
        // to NmeaData.update (default 45). Either may be omitted.
        int windowSize = integers.length > 0 ? integers[0] : 3;
        Smoother smoother;
        smoother = new Smoother(windowSize);

        int maxDepthOfScale = integers.length > 1 ? integers[1] : 45;

        boolean result = false;

        Stopwatch stopwatch = new Stopwatch(ParseFileTask.class.getSimpleName());

        BufferedReader reader = null;

        try {
            // The file is read twice: once here to size the progress bar, then below to parse it.
            long linesCount = FileUtils.countLines(this.file);

            if (progressDialog != null) {
                progressDialog.setMax((int) linesCount);
            }

            FileReader fileReader = new FileReader(this.file);

            reader = new BufferedReader(fileReader);

            NmeaSentence s;
            NmeaData last = null;
            NmeaData point = null;
            GpsSentence gps, prevGps = null;

            int gpsCount = 0;

            double totalDistance = 0.0;
            double latLngBearingInRadians = 0.0;
            double distance = 0.0;

            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    // A "GPS_OffsetY=" line does not contain "GPS_Offset=", since a Y follows the
                    // word, so these tests keep the two header lines apart.
                    if (line.contains("GPS_Offset=")) {
                        this.gpsOffset = line;
                    } else if (line.contains("GPS_OffsetY=")) {
                        this.gpsOffsetY = line;
                    } else if (line.contains("Electrode_Offset=")) {
                        this.electrodeOffset = line;
                    } else if (line.contains("ElectrodeSpacing=")) {
                        this.electrodeSpacing = line;
                    } else {
                        s = NmeaParser.parse(line);

                        if (s != null) {
                            if (s instanceof GpsSentence) {
                                // Counted before the validity check, so invalid GPS sentences
                                // still advance the id. A valid, an invalid and a valid sentence
                                // give points numbered 1 and 3.
                                gpsCount++;
                            }

                            if (s.isValid()) {
                                if (s instanceof GpsSentence) {
                                    last = point;
                                    point = new NmeaData(gpsCount);

                                    points.add(point);
                                }

                                // Valid non-GPS sentences seen before the first valid GPS sentence
                                // have no point to join and are dropped.
                                if (point != null) {
                                    point.addSentence(s);
                                }

                                if (s instanceof GpsSentence) {
                                    gps = (GpsSentence) s;

                                    if (prevGps != null) {
                                        distance = GeoUtils.distanceBetween(prevGps.latitude, prevGps.longitude, gps.latitude, gps.longitude);
                                        // The step angle comes from previous minus current
                                        // latitude and longitude and is stored below in degrees.
                                        // The first point keeps 0 distance and a 0 angle.
                                        latLngBearingInRadians = Math.atan2(prevGps.longitude - gps.longitude, prevGps.latitude - gps.latitude);
                                        totalDistance += distance;
                                    }

                                    point.reservedDouble1 = totalDistance;
                                    point.reservedDouble6 = Math.toDegrees(latLngBearingInRadians);
                                    point.reservedDouble8 = gps.bearing;

                                    if (last != null) {
                                        long deltaTime = point.dateTime.getTime() - last.dateTime.getTime();
                                        // Time deltas are in milliseconds, so 5 distance units
                                        // over 2000 ms give 2.5 per second. Equal timestamps
                                        // divide by zero and yield Infinity, or NaN when the
                                        // distance is also 0.
                                        double currentSpeed = distance / deltaTime * 1000.0;
                                        point.reservedDouble2 = currentSpeed;

                                        double currentAcceleration = currentSpeed - last.reservedDouble2;
                                        point.reservedDouble3 = currentAcceleration;

                                        // Compares this speed with the previous point's smoothed
                                        // speed. The smoother only receives speeds from the second
                                        // point on.
                                        double currentJolt = currentSpeed - last.reservedDouble4;
                                        point.reservedDouble5 = currentJolt;

                                        double currentSmoothAcceleration = smoother.smooth(currentSpeed);
                                        point.reservedDouble4 = currentSmoothAcceleration;

                                        double currentAngularVelocity = point.reservedDouble6 - last.reservedDouble6;
                                        point.reservedDouble7 = currentAngularVelocity;

                                        // Plain differences with no wrap-around, so a compass move
                                        // from 350 to 10 degrees gives -340.
                                        double currentCompassAngularVelocity = point.reservedDouble8 - last.reservedDouble8;
                                        point.reservedDouble9 = currentCompassAngularVelocity;
                                    }

                                    // Called for every GPS point, the first included, after the
                                    // fields above are set.
                                    point.update(maxDepthOfScale);

                                    prevGps = gps;
                                }
                            }
                        }
                    }
                }

                // Counted for every line, empty and header lines included, matching the line count
                // used for the dialog's maximum.
                publishProgress(index);

                index++;
            }

            result = true;
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        }

        stopwatch.lap();

        return result;
    }

    /**
     * Find index of {@link NmeaData} item in {@link #points} list at Date.
     * @param date - date to be matched
     * @return int - index of date and time in {@link #points} or -1 if not found
     */
    public int findIndexAtDate(final Date date) {
        // Binary search that needs points sorted by time. It returns the index whose time is at or
        // before date and whose next point is after date. With times 10, 20, 30, date 25 returns
        // 1, date 5 returns -1, and date 35 returns 2 because the last segment is open-ended.
        int l = 0;
        int h = this.points.size() - 1;

        NmeaData point;

        while (h >= l) {
            int m = (l + h) / 2;

            point = this.points.get(m);

            if (isTimeWithinSegment(m, date)) {
                return m;
            }

            // When the point's time equals date, isTimeWithinSegment has already returned, so one
            // of these two bounds always moves.
            if (point.dateTime.before(date)) {
                l = m + 1;
            }
            if (point.dateTime.after(date)) {
                h = m - 1;
            }
        }

        return -1;
    }

    public boolean isTimeWithinSegment(int idx, Date date) {

        // True when date equals this point's time, or lies after it and before the next point's
        // time. A date equal to the next point's time belongs to the next index.
        NmeaData point = this.points.get(idx);

        if (idx + 1 < this.points.size()) {
            NmeaData nextPoint = this.points.get(idx + 1);

            if (!point.dateTime.equals(date) && (!point.dateTime.before(date) || !nextPoint.dateTime.after(date))) {
                return false;
            }
        } else {
            if (!point.dateTime.equals(date) && !point.dateTime.before(date)) {
                return false;
            }
        }

        return true;
    }
}
