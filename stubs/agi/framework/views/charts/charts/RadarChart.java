/*
 * Stand-in for the chart library's RadarChart (the chart library the app's
 * PolarPlotAverageVelocity extends is not served on Maven Central). Draws a web of radial lines
 * (one per degree, less the skipped ones) and rings at the y axis labels, writes the x labels
 * (angles) around it and the y labels up the top radius, and draws each data set as a closed line
 * through its entries, each at its angle (x, degrees clockwise from the top, turned by the
 * rotation angle) and at a distance by its value (y). It does not turn by touch.
 */
package agi.framework.views.charts.charts;

import agi.framework.views.charts.components.XAxis;
import agi.framework.views.charts.components.YAxis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import chartdata.Entry;
import chartdata.RadarData;
import chartdata.RadarEntry;

import datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RadarChart extends Chart<RadarData> {

    private final YAxis yAxis = new YAxis();
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private int skipWebLineCount;
    private float rotationAngle;
    /** The centre, radius and value range of the last drawing, for taps and the marker. */
    private final PointF center = new PointF();
    private float radius;
    private float yMin;
    private float yMax;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /** Width in dp of the radial web lines. */
    public void setWebLineWidth(float width) {
        this.webLineWidth = width;
    }

    /** Width in dp of the web rings. */
    public void setWebLineWidthInner(float width) {
        this.webLineWidthInner = width;
    }

    public void setWebColor(int color) {
        this.webColor = color;
    }

    public void setWebColorInner(int color) {
        this.webColorInner = color;
    }

    /** After each radial line drawn, this many are left out. */
    public void setSkipWebLineCount(int count) {
        this.skipWebLineCount = Math.max(0, count);
    }

    /** The stand-in does not turn by touch. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Turns the whole web clockwise by this many degrees. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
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
        return data.getDataSets().get(index).getColor();
    }

    /** The point at the angle (degrees clockwise from the top) and value given. */
    private PointF point(float angle, float value) {
        double a = Math.toRadians(angle + rotationAngle);
        float r = (value - yMin) / (yMax - yMin) * radius;
        return new PointF(center.x + (float) (r * Math.sin(a)), center.y - (float) (r * Math.cos(a)));
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        XAxis xAxis = getXAxis();
        yMin = yAxis.getAxisMinimum() != null ? yAxis.getAxisMinimum() : 0.0f;
        float high = yMin;
        for (IRadarDataSet set : data.getDataSets()) {
            for (RadarEntry e : set.getEntries()) {
                high = Math.max(high, e.getY());
            }
        }
        // The outer ring is the largest y, with none of the YAxis spaceTop room that the library
        // adds above it. When no value lies above the minimum, it is set one unit higher, so
        // point() never divides by zero.
        yMax = high > yMin ? high : yMin + 1.0f;

        Paint label = textPaint(xAxis.getTextSize(), xAxis.getTextColor());
        float labelRoom = label.measureText(xAxis.getFormattedLabel(360.0f)) + dp(xAxis.getXOffset());
        center.set(area.centerX(), area.centerY());
        radius = Math.max(0.0f, Math.min(area.width(), area.height()) / 2.0f - labelRoom);

        drawWeb(canvas);
        drawXLabels(canvas, xAxis);
        drawYLabels(canvas);
        for (IRadarDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
    }

    private void drawWeb(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(webLineWidth));
        paint.setColor(webColor);
        // One radial line per degree, then skipWebLineCount are left out, so 0 gives 360 lines and
        // 4 gives 72 (0, 5, 10 … 355); the library's RadarChart instead draws one line per entry
        // of its largest data set and skips among those.
        for (int angle = 0; angle < 360; angle += skipWebLineCount + 1) {
            PointF end = point(angle, yMax);
            canvas.drawLine(center.x, center.y, end.x, end.y, paint);
        }
        paint.setStrokeWidth(dp(webLineWidthInner));
        paint.setColor(webColorInner);
        int count = yAxis.getLabelCount();
        for (int i = 1; i < count; i++) {
            canvas.drawCircle(center.x, center.y, radius * i / (count - 1), paint);
        }
    }

    private void drawXLabels(Canvas canvas, XAxis axis) {
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        Paint text = textPaint(axis.getTextSize(), axis.getTextColor());
        text.setTextAlign(Paint.Align.CENTER);
        float gap = dp(axis.getXOffset()) + text.measureText(axis.getFormattedLabel(360.0f)) / 2.0f;
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float angle = 360.0f * i / count;
            double a = Math.toRadians(angle + rotationAngle);
            float x = center.x + (float) ((radius + gap) * Math.sin(a));
            float y = center.y - (float) ((radius + gap) * Math.cos(a)) + dp(axis.getYOffset());
            canvas.drawText(axis.getFormattedLabel(angle), x, y - (text.ascent() + text.descent()) / 2.0f, text);
        }
    }

    private void drawYLabels(Canvas canvas) {
        if (!yAxis.isDrawLabelsEnabled()) {
            return;
        }
        Paint text = textPaint(yAxis.getTextSize(), yAxis.getTextColor());
        int count = yAxis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = yMin + i * (yMax - yMin) / (count - 1);
            float x = center.x + dp(yAxis.getXOffset()) + dp(yAxis.getLabelXOffset());
            float y = center.y - radius * i / (count - 1) + dp(yAxis.getYOffset());
            canvas.drawText(yAxis.getFormattedLabel(value), x, y, text);
        }
    }

    private void drawDataSet(Canvas canvas, IRadarDataSet set) {
        List<RadarEntry> entries = new ArrayList<>(set.getEntries());
        if (entries.isEmpty()) {
            return;
        }
        // Each entry is placed with its x taken as degrees, and the outline joins the entries in
        // order of x; the library's RadarChart instead spaces a set's entries evenly by their
        // index, 360 divided by the entry count apart.
        entries.sort(Comparator.comparingDouble(RadarEntry::getX));
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            RadarEntry e = entries.get(i);
            PointF p = point(e.getX() * phaseX, yMin + (e.getY() - yMin) * phaseY);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        if (set.isDrawFilledEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);

        if (data.isDrawValuesEnabled() && set.isDrawValuesEnabled()) {
            Paint text = textPaint(data.getValueTextSize(), data.getValueTextColor());
            text.setTextAlign(Paint.Align.CENTER);
            for (RadarEntry e : entries) {
                PointF p = point(e.getX(), e.getY());
                canvas.drawText(yAxis.getFormattedLabel(e.getY()), p.x, p.y - dp(4.0f), text);
            }
        }
        if (highlighted != null && entries.contains(highlighted)) {
            PointF p = point(highlighted.getX(), highlighted.getY());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1.0f));
            paint.setColor(set.getColor());
            if (set.isDrawHighlightIndicatorsEnabled()) {
                canvas.drawLine(p.x, center.y - radius, p.x, center.y + radius, paint);
                canvas.drawLine(center.x - radius, p.y, center.x + radius, p.y, paint);
            }
            if (set.isDrawHighlightCircleEnabled()) {
                canvas.drawCircle(p.x, p.y, dp(4.0f), paint);
            }
        }
    }

    @Override
    protected Entry entryAt(float x, float y) {
        // A tap picks the entry whose drawn point lies nearest, within 24 dp, or none; the
        // library's RadarChart instead picks by the angle of the touch, whatever the distance.
        Entry best = null;
        double bestDistance = dp(24.0f);
        for (IRadarDataSet set : data.getDataSets()) {
            for (RadarEntry e : set.getEntries()) {
                PointF p = point(e.getX(), e.getY());
                double distance = Math.hypot(p.x - x, p.y - y);
                if (distance <= bestDistance) {
                    best = e;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    @Override
    protected PointF positionOf(Entry entry) {
        return point(entry.getX(), entry.getY());
    }
}
