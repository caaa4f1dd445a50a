/*
 * Prepares a list of readings for plotting and keeps every result in static fields, which the
 * getters expose until the next call. prepare counts the distinct values among each reading's
 * middle, top, high and low, and finds the overall minimum and maximum. It then classifies each
 * reading by the spacing of its four values and calls compute on it with that classification.
 * Last, it builds nine evenly spaced axis ticks from the range. All state is static and prepare
 * resets it first, so each call overwrites the previous results.
 */
package app.instrument;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlotPrep {

    private static int mode;
    /**
     * gap is not reset at the start of prepare, so a call with an empty list keeps the value from
     * the earlier call.
     */
    public static float gap;
    private static List<ReadingStats> readings;
    private static int kind;
    private static float range;
    private static float maxValue;
    private static float minValue;
    private static int bandCount;
    /**
     * Nine tick values from 0 up to the scale, one eighth of the scale apart.
     */
    private static double[] ticks = new double[9];

    public static float getMaxValue() {
        return maxValue;
    }

    public static float getMinValue() {
        return minValue;
    }

    public static int getBandCount() {
        return bandCount;
    }

    public static List<ReadingStats> getReadings() {
        return readings;
    }

    public static double[] getTicks() {
        return ticks;
    }

    /**
     * On an empty or null list the first get throws inside the try, and the catch only logs, so
     * the fields stay at the zeroes set just before.
     */
    public static void prepare(List<ReadingStats> readings) {
        try {
            mode = 0;
            kind = 0;
            bandCount = 0;
            range = (float) 0;
            maxValue = (float) 0;
            minValue = (float) 0;
            Arrays.fill(ticks, 0);
            List<Float> points;
            Float readingMiddle;
            Float readingTop;
            Float readingHigh;
            Float readingLow;
            PlotPrep.readings = readings;

            points = new ArrayList<>();
            readingMiddle = PlotPrep.readings.get(0).getMiddle();
            readingTop = PlotPrep.readings.get(0).getTop();
            readingHigh = PlotPrep.readings.get(0).getHigh();
            readingLow = PlotPrep.readings.get(0).getLow();
            points.add(readingMiddle);
            points.add(readingTop);
            points.add(readingHigh);
            points.add(readingLow);
            // count the distinct values
            for (int i = 1; i < PlotPrep.readings.size(); i++) {
                readingMiddle = PlotPrep.readings.get(i).getMiddle();
                readingTop = PlotPrep.readings.get(i).getTop();
                readingHigh = PlotPrep.readings.get(i).getHigh();
                readingLow = PlotPrep.readings.get(i).getLow();
                if (!points.contains(readingMiddle)) {
                    points.add(readingMiddle);
                }
                if (!points.contains(readingTop)) {
                    points.add(readingTop);
                }
                if (!points.contains(readingHigh)) {
                    points.add(readingHigh);
                }
                if (!points.contains(readingLow)) {
                    points.add(readingLow);
                }
            }
            bandCount = points.size();
            points.clear();
            points = new ArrayList<>();
            for (int i = 0; i < PlotPrep.readings.size(); i++) {
                readingMiddle = PlotPrep.readings.get(i).getMiddle();
                readingTop = PlotPrep.readings.get(i).getTop();
                readingHigh = PlotPrep.readings.get(i).getHigh();
                readingLow = PlotPrep.readings.get(i).getLow();
                points.add(readingMiddle);
                points.add(readingTop);
                points.add(readingHigh);
                points.add(readingLow);
            }
            //initializing the maximum and minimum value in the input data
            maxValue = points.get(0);
            minValue = points.get(0);
            // The else-if loses nothing: both bounds start at the first point, so a new maximum
            // can never also be a new minimum.
            for (int i = 1; i < points.size(); i++) {
                if (points.get(i) > maxValue) {
                    maxValue = points.get(i);
                } else if (points.get(i) < minValue) {
                    minValue = points.get(i);
                }
            }
            // range feeds the tick scale below; for example, values from 2.0 to 7.0 give 5.0.
            range = maxValue - minValue;
            for (int i = 0; i < PlotPrep.readings.size(); i++) {
                readingMiddle = PlotPrep.readings.get(i).getMiddle();
                readingTop = PlotPrep.readings.get(i).getTop();
                readingHigh = PlotPrep.readings.get(i).getHigh();
                readingLow = PlotPrep.readings.get(i).getLow();
                // Differences are multiplied by 10 and rounded, so they are compared at
                // one-decimal precision: 0.51 and 0.49 both become 5.
                float duration1 = (float) Math.round((readingTop - readingLow) * 10);
                float duration2 = (float) Math.round((readingLow - readingHigh) * 10);
                float duration3 = (float) Math.round((readingHigh - readingMiddle) * 10);
                float duration4 = (float) Math.round((readingMiddle - readingTop) * 10);
                float duration5 = (float) Math.round((readingMiddle - readingHigh) * 10);
                float duration6 = (float) Math.round((readingHigh - readingLow) * 10);

                // Tests run in order and the first match wins. For example, top 4, low 3, high 2
                // and middle 1 give equal steps of 10 and so kind 1. mode and kind are set again
                // for each reading, so after the loop mode holds the last reading's value.
                if (duration1-duration2==0 && duration2-duration3==0) {
                    mode = 0;
                    kind = 1;
                } else if (duration1-duration3==0) {
                    mode = 0;
                    kind = 2;
                } else if (duration2==duration4) {
                    mode = 0;
                    kind = 3;
                } else if (duration4 >= 20*duration5 && duration6>=20*duration5) {
                    mode = 2;
                    kind = 4;
                    bandCount = bandCount -2;
                } else if (duration4 >= 5*duration5) {
                    mode = 1;
                    kind = 5;
                    bandCount--;
                } else {
                    if (readingLow > readingTop && readingMiddle>readingHigh) {
                        mode = 0;
                        kind = 6;
                    } else {
                        mode = 0;
                        kind = 7;
                    }
                }
                PlotPrep.readings.get(i).compute(kind, mode);
                // gap comes only from the first reading: the smallest of |top-middle|, |low-high|
                // and |high-middle|.
                if (i == 0) {
                    float gap1 = Math.abs(readingTop - readingMiddle);
                    float gap2 = Math.abs(readingLow - readingHigh);
                    float gap3 = Math.abs(readingHigh - readingMiddle);
                    gap = Math.min(Math.min(gap1, gap2), gap3);
                }
            }
            // mode is the last reading's value, so the scale is 20%, 30% or 50% of the range for
            // modes 0, 1 and 2, rounded to two decimals; for example, range 5.0 in mode 0 gives
            // 1.0.
            float scale = (float) ReadingStats.scale(mode, range);
            // The ticks split 0 to scale into eighths by halving: a scale of 1.0 gives 0, 0.125,
            // 0.25, 0.375, 0.5, 0.625, 0.75, 0.875 and 1.0.
            ticks[0] = 0;
            ticks[8] = scale;
            ticks[4] = ticks[8] / 2;
            ticks[2] = ticks[4] / 2;
            ticks[1] = ticks[2] / 2;
            ticks[3] = ticks[2] + ticks[1];
            ticks[5] = ticks[4] + ticks[1];
            ticks[6] = ticks[5] + ticks[1];
            ticks[7] = ticks[6] + ticks[1];
            // Ticks under 10 are rounded to two decimals and larger ones to whole numbers, so
            // 0.125 becomes 0.13 and 12.5 becomes 13.
            for (int i = 0; i < 9; i++) {
                if (ticks[i] < 10) {
                    ticks[i] = ticks[i] * 100;
                    ticks[i] = Math.round(ticks[i]);
                    ticks[i] = ticks[i] / 100;
                } else {
                    ticks[i] = Math.round(ticks[i]);
                }
            }
        } catch (Exception e) {
            Log.d("error", "error in PseudoPlotPrep class");
        }
    }
}
