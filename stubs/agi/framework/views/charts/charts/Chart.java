/*
 * Stand-in for the chart library's chart base (the chart library the app's HistogramChartAngle
 * and PolarPlotAverageVelocity extend is not served on Maven Central). A View that writes the
 * description across the top and the legend below, leaves the chart area between them to
 * BarChart or RadarChart, animates their drawing, and on a tap marks the entry touched and shows
 * the marker view over it. Sizes set in the API are in dp.
 */
package agi.framework.views.charts.charts;

import agi.framework.views.charts.components.Description;
import agi.framework.views.charts.components.Legend;
import agi.framework.views.charts.components.MarkerView;
import agi.framework.views.charts.components.XAxis;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import animation.EasingFunction;

import chartdata.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class Chart<D> extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private MarkerView marker;
    private float extraTopOffset;
    private float extraBottomOffset;
    private GestureDetector gestures;

    protected D data;
    /** How far the drawing has come in x and in y, from 0 to 1; both 1 when not animating. */
    protected float phaseX = 1.0f;
    protected float phaseY = 1.0f;
    /** The entry the user last touched, or null. */
    protected Entry highlighted;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        init();
    }

    /** Sets the chart up; subclasses that override it call it. */
    protected void init() {
        gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Entry touched = data != null ? entryAt(e.getX(), e.getY()) : null;
                highlighted = touched == highlighted ? null : touched;
                invalidate();
                return true;
            }
        });
    }

    /** The stand-in writes no log of its own. */
    public void setLogEnabled(boolean enabled) {
    }

    /** Copies the given description's text, alignment, size, colour and offsets. */
    public void setDescription(Description description) {
        this.description.setText(description.getText());
        this.description.setTextAlign(description.getTextAlign());
        this.description.setTextSize(description.getTextSize());
        this.description.setTextColor(description.getTextColor());
        this.description.setXOffset(description.getXOffset());
        this.description.setYOffset(description.getYOffset());
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setExtraTopOffset(float offset) {
        this.extraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    public void setData(D data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Drops the data and the marked entry. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Draws the chart growing in x over durationX ms and in y over durationY ms. */
    public void animateXY(int durationX, int durationY, EasingFunction easing) {
        animatePhase(durationX, easing, value -> phaseX = value);
        animatePhase(durationY, easing, value -> phaseY = value);
    }

    private void animatePhase(int duration, TimeInterpolator easing, Consumer<Float> phase) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phase.accept((Float) a.getAnimatedValue());
            invalidate();
        });
        phase.accept(0.0f);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    protected float dp(float value) {
        return value * density;
    }

    /** Sets up the paint for text of the given size (dp) and colour. */
    protected Paint textPaint(float size, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(size));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    protected abstract int dataSetCount();

    protected abstract String dataSetLabel(int index);

    protected abstract int dataSetColor(int index);

    /** Draws the data, axes and labels inside the chart area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The entry drawn nearest to the point, or null when none is near. */
    protected abstract Entry entryAt(float x, float y);

    /** Where the given entry was last drawn. */
    protected abstract PointF positionOf(Entry entry);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            Paint text = textPaint(12.0f, 0xff000000);
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2.0f, getHeight() / 2.0f, text);
            return;
        }
        RectF area = new RectF(getPaddingLeft(), getPaddingTop() + dp(extraTopOffset),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - dp(extraBottomOffset));
        area.top += drawDescription(canvas, area);
        area.bottom -= drawLegend(canvas, area);
        drawChart(canvas, area);
        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted);
            PointF at = positionOf(highlighted);
            marker.draw(canvas, at.x, at.y);
        }
    }

    /** Writes the description at the top of the area and returns the height it took. */
    private float drawDescription(Canvas canvas, RectF area) {
        String text = description.getText();
        if (text == null || text.isEmpty()) {
            return 0.0f;
        }
        Paint p = textPaint(description.getTextSize(), description.getTextColor());
        p.setTextAlign(description.getTextAlign());
        float x;
        switch (description.getTextAlign()) {
            case LEFT:
                x = area.left + dp(description.getXOffset());
                break;
            case CENTER:
                x = area.centerX();
                break;
            default:
                x = area.right - dp(description.getXOffset());
                break;
        }
        float height = -p.ascent() + p.descent() + dp(description.getYOffset());
        canvas.drawText(text, x, area.top - p.ascent(), p);
        return height;
    }

    /**
     * Lays the legend entries out in right-aligned rows at the bottom of the area, draws them and
     * returns the height they take from the chart area (none when drawn inside).
     */
    private float drawLegend(Canvas canvas, RectF area) {
        int count = dataSetCount();
        if (count == 0) {
            return 0.0f;
        }
        Paint p = textPaint(legend.getTextSize(), legend.getTextColor());
        float formSize = dp(legend.getFormSize());
        float formToText = dp(5.0f);
        float xSpace = dp(legend.getXEntrySpace());
        float lineHeight = Math.max(formSize, -p.ascent() + p.descent());
        float maxWidth = area.width() - 2 * dp(legend.getXOffset());

        List<List<Integer>> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float rowWidth = 0.0f;
        for (int i = 0; i < count; i++) {
            float width = formSize + formToText + p.measureText(dataSetLabel(i));
            float needed = row.isEmpty() ? width : rowWidth + xSpace + width;
            if (!row.isEmpty() && needed > maxWidth) {
                rows.add(row);
                rowWidths.add(rowWidth);
                row = new ArrayList<>();
                needed = width;
            }
            row.add(i);
            rowWidth = needed;
        }
        rows.add(row);
        rowWidths.add(rowWidth);

        float ySpace = dp(legend.getYEntrySpace());
        float height = rows.size() * lineHeight + (rows.size() - 1) * ySpace + dp(legend.getYOffset());
        float top = area.bottom - height;
        for (int r = 0; r < rows.size(); r++) {
            float x = area.right - dp(legend.getXOffset()) - rowWidths.get(r);
            float centerY = top + r * (lineHeight + ySpace) + lineHeight / 2.0f;
            for (int i : rows.get(r)) {
                paint.setColor(dataSetColor(i));
                canvas.drawCircle(x + formSize / 2.0f, centerY, formSize / 2.0f, paint);
                x += formSize + formToText;
                Paint text = textPaint(legend.getTextSize(), legend.getTextColor());
                String label = dataSetLabel(i);
                canvas.drawText(label, x, centerY - (text.ascent() + text.descent()) / 2.0f, text);
                x += text.measureText(label) + xSpace;
            }
        }
        return legend.isDrawInsideEnabled() ? 0.0f : height;
    }
}
