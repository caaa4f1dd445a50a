/*
 * Stand-in for the chart library's radar marker (the chart library is not served on Maven
 * Central): a marker that shows the angle and the value of the radar entry touched.
 */
package agi.framework.views.charts.components;

import android.content.Context;

import chartdata.Entry;

public class RadarMarkerView extends MarkerView {

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    protected String describe(Entry entry) {
        return String.format("%.0f °: %.1f", entry.getX(), entry.getY());
    }
}
