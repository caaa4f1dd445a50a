/*
 * Maps numbers to one of sixteen fixed color ints on four independent scales: linear, logarithmic,
 * secondary and tick. Each scale is a sixteen-entry boundary array with its own printf pattern. A
 * set*Range call fills the boundaries and derives the pattern from the step size. The colorFor*
 * lookups scan those boundaries for the interval that holds a value, and the format*, min* and
 * max* accessors read them back. Until a range is set, every boundary is 0.0 and every pattern is
 * "%1.1f".
 */
package agi.framework.views;

import java.io.Serializable;
import java.util.Locale;

public class ColorScale implements Serializable {

    /**
     * Boundary arrays, each as long as levelColors; interval k runs from entry k to entry k+1 and
     * takes color k. A lookup can only match while its array ascends, so each setter needs min no
     * greater than max.
     */
    protected double[] linearValues;
    protected double[] tickValues;
    protected double[] logValues;
    protected double[] secondaryValues;
    /**
     * printf patterns, always applied with Locale.US so the decimal separator is a period; each
     * setter rewrites only its own.
     */
    protected String linearFormat;
    protected String logFormat;
    protected String secondaryFormat;
    protected String tickFormat;
    protected final int[] levelColors;
    protected final int colorLevel0;
    protected final int colorLevel1;
    protected final int colorLevel2;
    protected final int colorLevel3;
    protected final int colorLevel4;
    protected final int colorLevel5;
    protected final int colorLevel6;
    protected final int colorLevel7;
    protected final int colorLevel8;
    protected final int colorLevel9;
    protected final int colorLevel10;
    protected final int colorLevel11;
    protected final int colorLevel12;
    protected final int colorLevel13;
    protected final int colorLevel14;
    protected final int colorLevel15;

    public ColorScale() {

        colorLevel0 = 0xFF0002AC;
        colorLevel1 = 0xFF1B1DFF;
        colorLevel2 = 0xFF9094FF;
        colorLevel3 = 0xFF7CBAFF;
        colorLevel4 = 0xFF4FE7FF;
        colorLevel5 = 0xFF3EFFD0;
        colorLevel6 = 0xFF17FF6C;
        colorLevel7 = 0xFF00FE3A;
        colorLevel8 = 0xFF16C800;
        colorLevel9 = 0XFFBAFF52;
        colorLevel10 = 0xFFECFF2B;
        colorLevel11 = 0xFFFFDD09;
        colorLevel12 = 0xFFF89700;
        colorLevel13 = 0xFFFF6E02;
        colorLevel14 = 0xFFFF3910;
        colorLevel15 = 0xFFF30000;

        // Index k here is the color returned for interval k, and this array's length fixes the
        // size of every boundary array below.
        levelColors = new int[]{
                colorLevel0,
                colorLevel1,
                colorLevel2,
                colorLevel3,
                colorLevel4,
                colorLevel5,
                colorLevel6,
                colorLevel7,
                colorLevel8,
                colorLevel9,
                colorLevel10,
                colorLevel11,
                colorLevel12,
                colorLevel13,
                colorLevel14,
                colorLevel15
        };

        logValues = new double[levelColors.length];
        tickValues = new double[levelColors.length];
        linearValues = new double[levelColors.length];
        secondaryValues = new double[levelColors.length];

        logFormat = "%1.1f";
        tickFormat = "%1.1f";
        linearFormat = "%1.1f";
        secondaryFormat = "%1.1f";
    }

    public int colorAt(int index) {

        // An out-of-range index returns 0xFF000000 instead of throwing.
        if (index < 0 || index >= levelColors.length) {
            return 0xFF000000;
        }
        return levelColors[index];
    }

    /**
     * Scans adjacent boundary pairs in order and returns the color of the first inclusive interval
     * holding val, so a value on a shared boundary gets the lower interval's color. k stops at
     * length - 2, so the last level color is never returned. Values outside the range and NaN give
     * 0xFF000000, and before any range is set only 0.0 matches.
     */
    public int colorForLinearValue(double val) {

        for (int k = 0; k < linearValues.length - 1; ++k) {
            if (val >= linearValues[k] && val <= linearValues[k + 1]) {
                return colorAt(k);
            }
        }
        return 0xFF000000;
    }

    /**
     * Same scan over logValues; those boundaries hold raw values rather than logarithms, so val is
     * compared unconverted.
     */
    public int colorForLogValue(double val) {

        for (int k = 0; k < logValues.length - 1; ++k) {
            if (val >= logValues[k] && val <= logValues[k + 1]) {
                return colorAt(k);
            }
        }
        return 0xFF000000;
    }

    public int colorForSecondaryValue(double val) {

        for (int k = 0; k < secondaryValues.length - 1; ++k) {
            if (val >= secondaryValues[k] && val <= secondaryValues[k + 1]) {
                return colorAt(k);
            }
        }
        return 0xFF000000;
    }

    public int colorForTickValue(double val) {

        for (int k = 0; k < tickValues.length - 1; ++k) {
            if (val >= tickValues[k] && val <= tickValues[k + 1]) {
                return colorAt(k);
            }
        }
        return 0xFF000000;
    }

    public String formatLinearValue(int index) {

        // Throws ArrayIndexOutOfBoundsException for an index outside the boundary array, unlike
        // colorAt.
        return String.format(Locale.US, linearFormat, linearValue(index));
    }

    public String formatLogValue(int index) {

        return String.format(Locale.US, logFormat, logValue(index));
    }

    public String formatSecondaryValue(int index) {

        return String.format(Locale.US, secondaryFormat, secondaryValue(index));
    }

    public String formatTickValue(int index) {

        return String.format(Locale.US, tickFormat, tickValue(index));
    }

    public int levelCount() {

        return levelColors.length;
    }

    public double linearValue(int index) {

        return linearValues[index];
    }

    public double logValue(int index) {

        return logValues[index];
    }

    public double secondaryValue(int index) {

        return secondaryValues[index];
    }

    public double tickValue(int index) {

        return tickValues[index];
    }

    public double maxLinearValue() {

        return linearValues[linearValues.length - 1];
    }

    public double maxLogValue() {

        return logValues[logValues.length - 1];
    }

    public double maxTickValue() {

        return tickValues[tickValues.length - 1];
    }

    public double minLinearValue() {

        return linearValues[0];
    }

    public double minLogValue() {

        return logValues[0];
    }

    public double minTickValue() {

        return tickValues[0];
    }

    public double[] setLinearRange(double min, double max) {

        // del divides the span by the entry count (16), not the interval count (15); interior
        // entries are running sums of del, and the last entry is pinned to max. Example: min 0 and
        // max 16 give del 1 and boundaries 0, 1, ..., 14, 16.
        double del = (max - min) / linearValues.length;
        linearValues[0] = min;
        linearValues[linearValues.length - 1] = max;
        for (int k = 1; k < linearValues.length - 1; ++k) {
            linearValues[k] = linearValues[k - 1] + del;
        }
        // Digits are the magnitude of log10(del) rounded up and capped at 3: del 0.05 gives
        // "%1.2f", del 1 gives "%1.0f", and del 50 also gives 2 digits. Reaching 3, including min
        // == max where log10 is -Infinity, switches to "%1.2e".
        int decimals = Math.min(3, (int) Math.ceil(Math.abs(Math.log10(del))));
        String overflow = "f";
        if (decimals == 3) {
            overflow = "e";
            decimals = 2;
        }
        linearFormat = "%1." + Integer.toString(decimals) + overflow;

        return linearValues;
    }

    public double[] setLogRange(double min, double max) {

        // Boundaries are spaced geometrically: the exponent span is split into 16 steps, and each
        // interior entry is the previous one times ratio. A zero bound takes exponent 0, as if it
        // were 1. Example: min 1 and max 1e16 give ratio 10 and boundaries 1, 10, ..., 1e14, 1e16;
        // with min 0 every interior entry stays 0.
        double minLg = (min == 0.0) ? 0.0 : Math.log10(min);
        double maxLg = (max == 0.0) ? 0.0 : Math.log10(max);
        double del = maxLg - minLg;
        double units = del / logValues.length;
        double ratio = Math.pow(10.0, units);
        logValues[0] = min;
        logValues[logValues.length - 1] = max;
        for (int k = 1; k < logValues.length - 1; ++k) {
            logValues[k] = logValues[k - 1] * ratio;
        }
        // Digits here follow log10(ratio), the per-step exponent, so ratio 10 yields "%1.1f".
        int decimals = Math.min(3, (int) Math.ceil(Math.abs(Math.log10(ratio))));
        String overflow = "f";
        if (decimals == 3) {
            overflow = "e";
            decimals = 2;
        }
        logFormat = "%1." + Integer.toString(decimals) + overflow;

        return logValues;
    }

    public double[] setSecondaryRange(double min, double max) {

        // Same arithmetic and pattern rule as setLinearRange, applied to secondaryValues;
        // setTickRange repeats it for the tick scale.
        double del = (max - min) / secondaryValues.length;
        secondaryValues[0] = min;
        secondaryValues[secondaryValues.length - 1] = max;
        for (int k = 1; k < secondaryValues.length - 1; ++k) {
            secondaryValues[k] = secondaryValues[k - 1] + del;
        }
        int decimals = Math.min(3, (int) Math.ceil(Math.abs(Math.log10(del))));
        String overflow = "f";
        if (decimals == 3) {
            overflow = "e";
            decimals = 2;
        }
        secondaryFormat = "%1." + Integer.toString(decimals) + overflow;

        return secondaryValues;
    }

    public double[] setTickRange(double min, double max) {

        double del = (max - min) / tickValues.length;
        tickValues[0] = min;
        tickValues[tickValues.length - 1] = max;
        for (int k = 1; k < tickValues.length - 1; ++k) {
            tickValues[k] = tickValues[k - 1] + del;
        }
        int decimals = Math.min(3, (int) Math.ceil(Math.abs(Math.log10(del))));
        String overflow = "f";
        if (decimals == 3) {
            overflow = "e";
            decimals = 2;
        }
        tickFormat = "%1." + Integer.toString(decimals) + overflow;

        return tickValues;
    }
}
