/*
 * Stand-in for the chart library's YAxis (the chart library is not served on Maven Central): the
 * value axis of a chart, with room left above its largest value.
 */
package agi.framework.views.charts.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private float spaceTop = 10.0f;
    private float labelXOffset;

    /** The stand-in always writes the labels outside the chart area. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Room above the largest value, in percent of the range. */
    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getLabelXOffset() {
        return labelXOffset;
    }

    /** Moves the labels sideways by this many dp. */
    public void setLabelXOffset(float offset) {
        this.labelXOffset = offset;
    }
}
