/*
 * Stand-in for the chart library's MarkerView (the chart library is not served on Maven
 * Central): a view made from a layout that the chart draws above the entry the user touched,
 * its first text showing the entry's value.
 */
package agi.framework.views.charts.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chartdata.Entry;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout {

    private WeakReference<View> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** The chart whose bounds the marker stays inside. */
    public void setChartView(View chart) {
        this.chartView = new WeakReference<>(chart);
    }

    /** Shows the entry: the first text view of the layout gets its text. */
    public void refreshContent(Entry entry) {
        TextView text = firstText(this);
        if (text != null) {
            text.setText(describe(entry));
        }
    }

    protected String describe(Entry entry) {
        return String.format("%.0f", entry.getY());
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the marker centred above the point (x, y), moved inside the chart's bounds. */
    public void draw(Canvas canvas, float x, float y) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        float left = x - getWidth() / 2.0f;
        float top = y - getHeight();
        View chart = chartView != null ? chartView.get() : null;
        if (chart != null) {
            left = Math.max(0, Math.min(left, chart.getWidth() - getWidth()));
        }
        if (top < 0) {
            top = y;
        }
        int saved = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
