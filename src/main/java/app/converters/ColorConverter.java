package app.converters;

import app.measure.ColorChoice;

/**
 * Converters between a color spinner's position and the ColorChoice it shows; the spinners list
 * the colors in the order of the enum.
 */
public final class ColorConverter {

    private ColorConverter() {
    }

    public static ColorChoice fromId(int position) {
        return ColorChoice.values()[position];
    }

    /** The spinner position of the color; no color gives the first position. */
    public static int toId(ColorChoice color) {
        return color == null ? 0 : color.ordinal();
    }
}
