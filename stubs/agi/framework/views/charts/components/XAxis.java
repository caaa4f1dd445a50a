/*
 * Stand-in for the chart library's XAxis (the chart library is not served on Maven Central): the
 * horizontal axis of a bar chart, the angle labels around a radar chart.
 */
package agi.framework.views.charts.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** The stand-in always writes the labels below the chart. */
    public void setPosition(XAxisPosition position) {
    }
}
