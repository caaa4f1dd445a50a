/*
 * Stand-in for the chart library's Description (the chart library is not served on Maven
 * Central): a title written across the top of the chart.
 */
package agi.framework.views.charts.components;

import android.graphics.Paint;

public class Description extends ComponentBase {

    private String text = "";
    private Paint.Align textAlign = Paint.Align.RIGHT;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Paint.Align align) {
        this.textAlign = align;
    }
}
