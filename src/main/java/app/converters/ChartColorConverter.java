package app.converters;

import app.measure.ControlColor;

/**
 * Converters between the chart background spinner's position and the ControlColor it shows; the
 * spinner lists the colors in the order of the enum.
 */
public final class ChartColorConverter {

    private ChartColorConverter() {
    }

    public static ControlColor fromId(int position) {
        return ControlColor.values()[position];
    }

    /** The spinner position of the color; no color gives the first position. */
    public static int toId(ControlColor color) {
        return color == null ? 0 : color.ordinal();
    }
}
