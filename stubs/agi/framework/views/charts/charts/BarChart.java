/*
 * Stand-in for the chart library's BarChart (the chart library the app's HistogramChartAngle
 * extends is not served on Maven Central). Draws the bars of each data set over the x range of
 * the data, a y axis with labels on both sides, x labels below and, when set, horizontal grid
 * lines, a grid background, bar shadows and the values. It always shows all of the data: it has
 * no zoom or scaling.
 */
package agi.framework.views.charts.charts;

import agi.framework.views.charts.components.XAxis;
import agi.framework.views.charts.components.YAxis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import chartdata.BarData;
import chartdata.BarEntry;
import chartdata.Entry;

import datasets.IBarDataSet;

import java.util.List;

public class BarChart extends Chart<BarData> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int maxVisibleValueCount = 100;
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    /** The chart area and value range of the last drawing, for taps and the marker. */
    private final RectF plot = new RectF();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The stand-in has no zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The stand-in has no scaling. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The stand-in always fits the y range to all of the data. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Values are written only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    @Override
    protected int dataSetCount() {
        return data != null ? data.getDataSets().size() : 0;
    }

    @Override
    protected String dataSetLabel(int index) {
        return data.getDataSets().get(index).getLabel();
    }

    @Override
    protected int dataSetColor(int index) {
        return data.getDataSets().get(index).getFillColor(0);
    }

    private float toX(float x) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    private float toY(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    /** The range of the data, the minimum pulled down to 0 or the axis minimum. */
    private void computeRange() {
        float half = data.getBarWidth() / 2.0f;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        float low = 0.0f;
        float high = 0.0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX() - half);
                xMax = Math.max(xMax, e.getX() + half);
                low = Math.min(low, e.getY());
                high = Math.max(high, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0.0f;
            xMax = 1.0f;
        }
        // The y range is set from the left axis alone: its minimum and top space fix yMin and
        // yMax, and the right axis labels the same values, unlike the chart library, where the
        // left and right axes each compute their own range from the data sets bound to them.
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : low;
        float range = high > yMin ? high - yMin : 1.0f;
        yMax = yMin + range * (1.0f + axisLeft.getSpaceTop() / 100.0f);
    }

    /** The i-th of count labels spread evenly from min to max. */
    private static float labelValue(float min, float max, int count, int i) {
        // Labels fall at equal steps across the whole range, both ends included; the chart library
        // instead rounds the label interval to a significant figure unless labels are forced. For
        // example, min 0, max 10 and count 3 give 0, 5 and 10.
        return min + i * (max - min) / (count - 1);
    }

    /** The x label positions: spread over the range, on whole steps of the granularity. */
    private float xLabel(XAxis axis, int i) {
        float value = labelValue(xMin, xMax, axis.getLabelCount(), i);
        float step = axis.getGranularity();
        return step > 0 ? Math.round(value / step) * step : value;
    }

    private float widestLabel(YAxis axis, Paint p) {
        if (!axis.isDrawLabelsEnabled()) {
            return 0.0f;
        }
        float widest = 0.0f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            widest = Math.max(widest, p.measureText(axis.getFormattedLabel(labelValue(yMin, yMax, axis.getLabelCount(), i))));
        }
        return widest + dp(axis.getXOffset());
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        computeRange();
        XAxis xAxis = getXAxis();
        Paint p = textPaint(axisLeft.getTextSize(), axisLeft.getTextColor());
        float left = widestLabel(axisLeft, p);
        p = textPaint(axisRight.getTextSize(), axisRight.getTextColor());
        float right = widestLabel(axisRight, p);
        p = textPaint(xAxis.getTextSize(), xAxis.getTextColor());
        float bottom = xAxis.isDrawLabelsEnabled() ? -p.ascent() + p.descent() + dp(xAxis.getYOffset()) : 0.0f;
        plot.set(area.left + left, area.top, area.right - right, area.bottom - bottom);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff0f0f0);
            canvas.drawRect(plot, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas, xAxis);
        drawBars(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.0f));
        paint.setColor(0xff808080);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float value = labelValue(yMin, yMax, axis.getLabelCount(), i);
            float y = toY(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1.0f));
                paint.setColor(0xffe0e0e0);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                Paint text = textPaint(axis.getTextSize(), axis.getTextColor());
                text.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = leftSide ? plot.left - dp(axis.getXOffset()) : plot.right + dp(axis.getXOffset());
                canvas.drawText(axis.getFormattedLabel(value), x + dp(axis.getLabelXOffset()),
                        y - (text.ascent() + text.descent()) / 2.0f, text);
            }
        }
    }

    private void drawXAxis(Canvas canvas, XAxis axis) {
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float value = xLabel(axis, i);
            float x = toX(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1.0f));
                paint.setColor(0xffe0e0e0);
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                Paint text = textPaint(axis.getTextSize(), axis.getTextColor());
                text.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(axis.getFormattedLabel(value), x, plot.bottom + dp(axis.getYOffset()) - text.ascent(), text);
            }
        }
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2.0f;
        int total = 0;
        for (IBarDataSet set : data.getDataSets()) {
            total += set.getEntries().size();
        }
        for (IBarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            int shown = (int) Math.ceil(entries.size() * phaseX);
            for (int j = 0; j < shown; j++) {
                BarEntry e = entries.get(j);
                float l = toX(e.getX() - half);
                float r = toX(e.getX() + half);
                if (drawBarShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xffd7d7d7);
                    canvas.drawRect(l, plot.top, r, plot.bottom, paint);
                }
                float base = toY(Math.max(yMin, 0.0f));
                float top = toY(Math.max(yMin, 0.0f) + (e.getY() - Math.max(yMin, 0.0f)) * phaseY);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor(j));
                canvas.drawRect(l, Math.min(top, base), r, Math.max(top, base), paint);
                if (set.isDrawValuesEnabled() && total < maxVisibleValueCount) {
                    Paint text = textPaint(data.getValueTextSize(), axisLeft.getTextColor());
                    text.setTextAlign(Paint.Align.CENTER);
                    float y = drawValueAboveBar ? top - dp(4.0f) : top + dp(4.0f) - text.ascent();
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), (l + r) / 2.0f, y, text);
                }
            }
        }
    }

    @Override
    protected Entry entryAt(float x, float y) {
        if (!plot.contains(x, y)) {
            return null;
        }
        float half = data.getBarWidth() / 2.0f;
        float value = xMin + (x - plot.left) / plot.width() * (xMax - xMin);
        Entry best = null;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                if (Math.abs(e.getX() - value) <= half && (best == null || e.getY() > best.getY())) {
                    best = e;
                }
            }
        }
        return best;
    }

    @Override
    protected PointF positionOf(Entry entry) {
        return new PointF(toX(entry.getX()), toY(entry.getY() * phaseY));
    }
}
