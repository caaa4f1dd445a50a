/*
 * Stand-in for the chart library's Legend (the chart library is not served on Maven Central): a
 * row of coloured circles with the data sets' labels, written right-aligned below the chart.
 */
package agi.framework.views.charts.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        CIRCLE
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private boolean drawInside;
    private float formSize = 8.0f;
    private float xEntrySpace = 6.0f;
    private float yEntrySpace;

    /** The stand-in draws every legend form as a circle. */
    public void setForm(LegendForm form) {
    }

    /** The stand-in always aligns the legend to the right. */
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    /** The stand-in always puts the legend at the bottom. */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    /** The stand-in always lays the entries out in rows. */
    public void setOrientation(LegendOrientation orientation) {
    }

    /** Inside, the legend is drawn over the chart area instead of taking room below it. */
    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setDrawInside(boolean inside) {
        this.drawInside = inside;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }
}
