/*
 * Stand-in for the chart library's RadarEntry (the chart library is not served on Maven Central):
 * a point of the radar web at angle x (degrees clockwise from the top) and distance y from the
 * centre.
 */
package chartdata;

public class RadarEntry extends Entry {

    public RadarEntry(float angle, float value) {
        super(angle, value);
    }
}
