package app.chart.data;

import app.ui.items.NmeaData;

/**
 * One sounding: an NMEA reading paired with its row group and sounding group. The constructor
 * accepts null for any of them; only isValid() checks data.
 */
public class SoundingSample {
    /** Row group associated with this sample. */
    public RowGroup marker;
    /** Sensor readings attached to this sample. */
    public NmeaData data;
    /** Sounding group associated with this sample. */
    public SoundingGroup group;

    /**
     * Creates a sample that pairs a {@link NmeaData} reading with a {@link RowGroup}
     * and a {@link SoundingGroup}.
     *
     * @param marker row group of this sample
     * @param data NMEA sensor data for this sounding
     * @param group sounding group of this sample
     */
    public SoundingSample(RowGroup marker, NmeaData data, SoundingGroup group) {
        this.marker = marker;
        this.data = data;
        this.group = group;
    }

    /**
     * Indicates whether this sample has a usable NMEA reading attached.
     *
     * @return {@code true} if this sample has a non-null {@link NmeaData} reading that is ready
     */
    public boolean isValid() {
        return ( null != data ) && data.isReady();
    }

    /**
     * Formats this sample as a tab-separated row of the given value, depth, temperature and coordinates.
     *
     * @param v value written in the first column
     * @return formatted tab-separated representation of the sample
     */
    public String format(double v) {
        // Dereferences data without a check, so call this only when data is set. v gets one
        // decimal, latitude and longitude five.
        return String.format("%.1f\t%s\t%s\t%.5f\t%.5f", v, data.getDepthMeters(), data.getTemperatureCelsius(), data.getLatitude(), data.getLongitude());
    }
}
