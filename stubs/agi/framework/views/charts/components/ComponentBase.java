/*
 * Stand-in for the chart library's component base (the chart library the app's
 * HistogramChartAngle and PolarPlotAverageVelocity extend is not served on Maven Central): text
 * size and colour of a chart part and its offsets, sizes in dp.
 */
package agi.framework.views.charts.components;

public abstract class ComponentBase {

    private float textSize = 10.0f;
    private int textColor = 0xff000000;
    private float xOffset = 5.0f;
    private float yOffset = 5.0f;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float offset) {
        this.xOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }
}
