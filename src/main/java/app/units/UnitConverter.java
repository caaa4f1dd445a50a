package app.units;

import app.measure.DistanceUnit;
import app.measure.PlaybackSpeed;

/**
 * Converters between a spinner position and the unit or speed it shows; the spinners list the
 * values in the order of their enum.
 */
public final class UnitConverter {

    private UnitConverter() {
    }

    /** The spinner position of the unit; no unit gives the first position. */
    public static int toPosition(DistanceUnit unit) {
        return unit == null ? 0 : unit.ordinal();
    }

    public static DistanceUnit toUnit(int position) {
        return DistanceUnit.values()[position];
    }

    /** The spinner position of the speed; no speed gives the first position. */
    public static int speedToPosition(PlaybackSpeed speed) {
        return speed == null ? 0 : speed.ordinal();
    }

    public static PlaybackSpeed positionToSpeed(int position) {
        return PlaybackSpeed.values()[position];
    }
}
