/*
 * Stand-in for the chart library's BarEntry (the chart library is not served on Maven Central):
 * a bar of height y at position x.
 */
package chartdata;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
