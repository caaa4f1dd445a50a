/*
 * Turns a block of integer readings into rows of six floats and keeps running highest and lowest
 * values across them. For each row it adds one IPCurve to the shared points list and passes the
 * same six values to the plot settings chosen for the current instrument. loadPoints drives this
 * and calls computeExtremes, which reorders each row and refreshes minValue and maxValue.
 * getRangeLimits later splits that span into six axis limits.
 */
package app.instrument;

import app.device.InstrumentPrefs;

import agi.app.RemoteControl;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DataRange {
    public static List<IPCurve> points = new ArrayList<>();
    private static IPCurve lastPoint;
    private static float[][] sortedRows;
    public static List<Float> highValues = new ArrayList<>();
    public static List<Float> lowValues = new ArrayList<>();
    private static PlotSettings curve;
    private static float minValue;
    private static float maxValue;

    /**
     * The first five limits step by a sixth of the span, but the last is max itself, so the final
     * gap is two steps wide; for min 0 and max 60 the result is 0, 10, 20, 30, 40, 60.
     */
    public static float[] getRangeLimits() {
        float[] limits = new float[6];
        float max = maxValue, min = minValue;
        float increment = (max - min) / 6;
        limits[0] = min;
        limits[1] = min + increment;
        limits[2] = min + 2 * increment;
        limits[3] = min + 3 * increment;
        limits[4] = min + 4 * increment;
        limits[5] = max ;
        return limits;
    }

    public static void loadPoints(int[][] vals, int offset) {
        try {
            // Each row takes six values, so offset is the total value count; an offset of 18 gives
            // three rows.
            int n = offset / 6;

            String[][] strs = new String[n][6];
            strs = IPCurve.formatRows(vals, offset);
            sortedRows = new float[n][6];
            sortedRows = IPCurve.parseRows(strs, offset);

            // Must run before the IPCurve objects are built, because it reorders sortedRows in
            // place and the curves take the reordered values.
            computeExtremes(offset);

            curve = InstrumentPrefs.getInstrumentType() == 184 ?
                    CmdFileLoader.plotPoints.get(ScanWindow.keyBase + ScanWindow.keyOffset) :
                    CmdFileLoader.plotPoints.get(AltScanWindow.key);

            for (int i = 0; i < n; i++) {

                lastPoint = new IPCurve(
                        sortedRows[i][0],
                        sortedRows[i][1],
                        sortedRows[i][2],
                        sortedRows[i][3],
                        sortedRows[i][4],
                        sortedRows[i][5]
                );
                curve.setPadding(
                        sortedRows[i][0],
                        sortedRows[i][1],
                        sortedRows[i][2],
                        sortedRows[i][3],
                        sortedRows[i][4],
                        sortedRows[i][5]
                );
                points.add(lastPoint);
            }
            View realtimeCurveView = RemoteControl.realTimeIpCurves;
            if (realtimeCurveView != null)
                realtimeCurveView.postInvalidate();
        } catch (Exception e) {
            Log.e("GETIPDATA", "Exception occurred!", e);
        }
    }

    public static void resetMax() {
        maxValue = 0;
    }

    public static void resetMin() {
        minValue = 0;
    }

    static void computeExtremes(int offset) {
        int n = offset / 6;
        // a single pass that moves each row's smallest value to index 5
        for (int i = 0; i < n; i++) {
            // One swap pass, not a full sort: the row [2,7,1,9,4,6] becomes [7,2,9,4,6,1], so
            // index 5 holds the minimum while the maximum can sit anywhere, which is why the next
            // loop scans all six entries.
            for (int j = 0; j < 5; j++) {
                float current = sortedRows[i][j];
                float next = sortedRows[i][j + 1];
                if (next > current) {
                    sortedRows[i][j] = next;
                    sortedRows[i][j + 1] = current;
                }
            }
        }
        for (int i = 0; i < n; i++) {
            float high = sortedRows[i][0];
            for (int j = 1; j < 6; j++)
                if (sortedRows[i][j] > high)
                    high = sortedRows[i][j];
            highValues.add(high);
            lowValues.add(sortedRows[i][5]);
        }
        // highValues and lowValues are appended to and not cleared here, so the bounds cover every
        // row added since the lists were created; with no rows at all, get(0) throws and
        // loadPoints logs it.
        minValue = lowValues.get(0);
        for (int i = 1; i < lowValues.size(); i++) {
            float compare = lowValues.get(i);
            if (compare < minValue)
                minValue = compare;
        }
        maxValue = highValues.get(0);
        for (int i = 1; i < highValues.size(); i++) {
            float compare = highValues.get(i);
            if (compare > maxValue)
                maxValue = compare;
        }
    }
}
