/*
 * Stand-in for the chart library's radar data set interface (the chart library is not served on
 * Maven Central): what a radar chart reads from a data set.
 */
package datasets;

import chartdata.RadarEntry;

import java.util.List;

public interface IRadarDataSet {

    List<RadarEntry> getEntries();

    String getLabel();

    int getColor();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawFilledEnabled();

    float getLineWidth();

    boolean isDrawValuesEnabled();

    boolean isDrawHighlightCircleEnabled();

    boolean isDrawHighlightIndicatorsEnabled();
}
