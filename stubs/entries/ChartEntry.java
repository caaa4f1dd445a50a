/*
 * Stand-in for the chart library's counting bar entry (the chart library is not served on Maven
 * Central): a histogram bin at position x whose height is the number of items counted into it.
 */
package entries;

import chartdata.BarEntry;

public class ChartEntry extends BarEntry {

    public ChartEntry(float x, int count) {
        super(x, count);
    }

    public void increment() {
        setY(getY() + 1.0f);
    }
}
