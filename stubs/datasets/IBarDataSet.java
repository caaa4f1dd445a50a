/*
 * Stand-in for the chart library's bar data set interface (the chart library is not served on
 * Maven Central): what a bar chart reads from a data set.
 */
package datasets;

import chartdata.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getEntries();

    String getLabel();

    int getColor();

    /** The colour of the bar at the given index: the fills in turn, else the data set's colour. */
    int getFillColor(int index);

    boolean isDrawValuesEnabled();
}
