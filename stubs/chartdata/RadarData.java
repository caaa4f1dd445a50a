/*
 * Stand-in for the chart library's RadarData (the chart library is not served on Maven Central):
 * the radar data sets of a chart and how their values are written.
 */
package chartdata;

import datasets.IRadarDataSet;

import java.util.List;

public class RadarData {

    private final List<IRadarDataSet> dataSets;
    private float valueTextSize = 9.0f;
    private int valueTextColor = 0xff000000;
    private boolean drawValues = true;

    public RadarData(List<IRadarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<IRadarDataSet> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Off for the whole chart overrides the data sets' own setting. */
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }
}
