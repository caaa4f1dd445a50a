/*
 * Shows a pannable, zoomable window onto a unit data square, and draws round-numbered grid lines,
 * a frame and tick labels for the visible part. Touch events go through a scale detector and a
 * gesture detector. Drags and pinches build a new rectangle that setCurrentViewport clamps, while
 * flings run an OverScroller in pixel units that computeScroll turns back into a viewport each
 * frame. onSizeChanged must set contentRect before mapping or drawing gives useful pixels, and
 * drawGrid must run before drawLabels because the labels reuse the ticks and positions it fills.
 */
package agi.framework.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.OverScroller;

import java.util.Locale;

/**
 * A scrollable, zoomable chart. The data space is 0..1 on both axes; currentViewport is the part of
 * it shown in contentRect. Subclasses draw in drawGrid, drawData and drawLabels and map their
 * values with mapXToPixel and mapTickYToPixel. Dragging moves the viewport, a fling keeps it
 * moving, a pinch changes its width.
 */
public class ChartView extends DataBoundView {

    protected static final float AXIS_MIN = 0.0f;
    protected static final float AXIS_MAX = 1.0f;
    /**
     * Smallest viewport edge, so the deepest zoom shows one hundredth of an axis.
     */
    protected static final float MIN_VIEWPORT_SIZE = 0.01f;

    protected final RectF contentRect = new RectF();
    protected RectF currentViewport = new RectF(AXIS_MIN, AXIS_MIN, AXIS_MAX, AXIS_MAX);
    protected final Point scrollBounds = new Point();

    protected final AxisTicks xTicks = new AxisTicks();
    protected final AxisTicks yTicks = new AxisTicks();
    /**
     * These arrays grow only when more ticks are needed and are reused between frames; entries
     * past the current tick count are stale.
     */
    protected float[] xTickPositions = new float[]{};
    protected float[] yTickPositions = new float[]{};
    protected float[] horizontalLines = new float[]{};
    protected float[] verticalLines = new float[]{};
    /**
     * Shared scratch space for formatLabel, which fills it from the end.
     */
    protected final char[] labelBuffer = new char[100];

    protected Paint gridPaint;
    protected Paint labelPaint;
    protected Paint axisPaint;
    protected int axisColor;
    protected int gridColor;
    protected float textSize;
    protected float rowHeight;
    protected int margin;

    protected boolean isScrolling;
    protected boolean isZooming;

    protected GestureDetector gestureDetector;
    protected ScaleGestureDetector scaleDetector;
    protected OverScroller scroller;
    protected final RectF scrollStartViewport = new RectF();

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 12sp text, a label row of 1.5 text heights and a 16dp margin, all converted to pixels
        // for this display.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        rowHeight = textSize * 1.5f;
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        axisColor = Color.BLACK;
        gridColor = Color.LTGRAY;

        // Must come after the colors and text size are set, since the paints read them.
        initPaints();

        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollStartViewport.set(currentViewport);
                // Touching stops any running fling so the finger takes over at once.
                scroller.forceFinished(true);
                postInvalidateOnAnimation();
                // Returning true marks the down event handled, so onTouchEvent returns true and
                // the view keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return ChartView.this.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocities are negated because the viewport moves against the finger: a fling to
                // the right scrolls toward smaller x.
                fling((int) -velocityX, (int) -velocityY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                isZooming = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms around the focus point; only the x extent changes.
                float width = currentViewport.width() / detector.getScaleFactor();
                // Converts the pixel focus into a data x inside the current viewport.
                float focus = currentViewport.left + (detector.getFocusX() - contentRect.left) / contentRect.width() * currentViewport.width();
                // Keeps the focus at the same fraction of the new width. With viewport 0..1,
                // content left 0 and width 100, focus at pixel 50 and factor 2 give width 0.5,
                // focus 0.5 and left 0.25, so 0.25..0.75.
                float left = focus - (focus - currentViewport.left) * width / currentViewport.width();
                setCurrentViewport(new RectF(left, currentViewport.top, left + width, currentViewport.bottom));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isZooming = false;
            }
        });
    }

    /**
     * Ticks at round steps (1, 2 or 5 times a power of ten) covering min..max with about count
     * steps. An empty range or a zero count gives no ticks.
     */
    public static void computeAxisTicks(float min, float max, int count, AxisTicks ticks) {
        double range = max - min;

        if (count <= 0 || range <= 0) {
            ticks.values = new float[]{};
            ticks.count = 0;
            return;
        }

        // pow is the largest power of ten not above the raw step, and lead is its leading factor
        // in 1..10, which picks the round step. Example with min 0, max 1 and count 4: raw 0.25,
        // pow 0.1, lead 2.5, step 0.5.
        double raw = range / count;
        double pow = Math.pow(10, Math.floor(Math.log10(raw)));
        double lead = raw / pow;
        double step;
        if (lead <= 1.0) {
            step = pow;
        } else if (lead <= 2.0) {
            step = 2.0 * pow;
        } else if (lead <= 5.0) {
            step = 5.0 * pow;
        } else {
            step = 10.0 * pow;
        }

        // first and last are the step multiples just inside the range, so no tick falls outside
        // min..max. The example gives 0 and 1, so n = 3 and the ticks are 0, 0.5 and 1. Rounding
        // absorbs floating error in the division.
        double first = Math.ceil(min / step) * step;
        double last = Math.floor(max / step) * step;
        int n = (int) Math.round((last - first) / step) + 1;

        ticks.count = n;
        ticks.step = (float) step;
        // The array is replaced only when too small, so older entries past n remain and only count
        // is authoritative.
        if (ticks.values.length < n) {
            ticks.values = new float[n];
        }
        for (int i = 0; i < n; i++) {
            ticks.values[i] = (float) (first + i * step);
        }
        // Enough decimals to show one step: step 0.5 gives ceil(0.30) = 1, step 0.05 gives 2, and
        // steps of 1 or more give 0.
        ticks.decimals = step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
    }

    protected void initPaints() {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStrokeWidth(2);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(axisColor);
    }

    /**
     * Writes value with the given decimals at the end of buffer and returns its length, so the
     * label is drawn from buffer.length - length.
     */
    protected int formatLabel(char[] buffer, float value, int decimals) {
        // Locale.US keeps the point as the decimal separator whatever the device locale. Negative
        // decimals are treated as 0.
        String text = String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
        // Text longer than the buffer keeps only its last buffer.length characters. Example: "0.5"
        // in the 100-char buffer goes to indices 97..99, and 3 is returned.
        int length = Math.min(text.length(), buffer.length);
        text.getChars(text.length() - length, text.length(), buffer, buffer.length - length);
        return length;
    }

    protected float mapXToPixel(float x) {
        // Linear map from data to pixels. With viewport left 0.25 and width 0.5, and contentRect
        // left 10 and width 200, x = 0.5 maps to 10 + 200 * 0.25 / 0.5 = 110.
        return contentRect.left + contentRect.width() * (x - currentViewport.left) / currentViewport.width();
    }

    protected float mapTickYToPixel(float y) {
        // The same linear map for y: the viewport top lands on contentRect.top, and larger data y
        // lies further down.
        return contentRect.top + contentRect.height() * (y - currentViewport.top) / currentViewport.height();
    }

    /**
     * Sets the viewport, kept inside the data space and not smaller than MIN_VIEWPORT_SIZE, and
     * redraws.
     */
    public void setCurrentViewport(RectF viewport) {
        // Size is clamped before position so the origin clamp has room: a width above 1 becomes 1,
        // and the origin then becomes 0.
        float width = Math.max(MIN_VIEWPORT_SIZE, Math.min(AXIS_MAX - AXIS_MIN, viewport.width()));
        float height = Math.max(MIN_VIEWPORT_SIZE, Math.min(AXIS_MAX - AXIS_MIN, viewport.height()));
        // Example: left 0.8 with width 0.5 becomes 0.5, so the viewport ends at 1 and keeps its
        // width rather than shrinking.
        float left = Math.max(AXIS_MIN, Math.min(AXIS_MAX - width, viewport.left));
        float top = Math.max(AXIS_MIN, Math.min(AXIS_MAX - height, viewport.top));
        currentViewport = new RectF(left, top, left + width, top + height);
        postInvalidateOnAnimation();
    }

    public RectF getCurrentViewport() {
        // Returns a copy, so callers cannot move the viewport around the clamping in
        // setCurrentViewport.
        return new RectF(currentViewport);
    }

    /**
     * The size in pixels of the whole data space at the current zoom.
     */
    protected void updateScrollBounds(Point out) {
        // Example: a viewport half the data wide in a 200-pixel content area gives a data space
        // 400 pixels wide.
        out.set((int) (contentRect.width() * (AXIS_MAX - AXIS_MIN) / currentViewport.width()),
                (int) (contentRect.height() * (AXIS_MAX - AXIS_MIN) / currentViewport.height()));
    }

    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        isScrolling = true;
        // distanceX is the old minus the new finger position, converted from pixels to data units.
        // Dragging right gives a negative value and moves the viewport toward smaller x, so the
        // content follows the finger.
        float dx = distanceX * currentViewport.width() / contentRect.width();
        float dy = distanceY * currentViewport.height() / contentRect.height();
        setCurrentViewport(new RectF(currentViewport.left + dx, currentViewport.top + dy,
                currentViewport.right + dx, currentViewport.bottom + dy));
        return true;
    }

    protected void fling(int velocityX, int velocityY) {
        updateScrollBounds(scrollBounds);
        scrollStartViewport.set(currentViewport);
        // Scroller positions are pixels into the whole data space: a viewport starting at 0.25
        // with bounds 400 starts at pixel 100.
        int startX = (int) (scrollBounds.x * (scrollStartViewport.left - AXIS_MIN) / (AXIS_MAX - AXIS_MIN));
        int startY = (int) (scrollBounds.y * (scrollStartViewport.top - AXIS_MIN) / (AXIS_MAX - AXIS_MIN));
        scroller.forceFinished(true);
        // The maximum leaves one content width at the end. With bounds 400 and content 200 the
        // fling stops at 200, where the viewport's right edge reaches 1.
        scroller.fling(startX, startY, velocityX, velocityY,
                0, Math.max(0, scrollBounds.x - (int) contentRect.width()),
                0, Math.max(0, scrollBounds.y - (int) contentRect.height()));
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Only fling fills scrollBounds, and the zero checks avoid dividing by zero before any
        // fling or when the content area has no size.
        if (scroller.computeScrollOffset() && scrollBounds.x > 0 && scrollBounds.y > 0) {
            // Reverses the mapping in fling: pixel 100 of 400 gives left 0.25. The width is kept,
            // and setCurrentViewport clamps the result.
            float left = AXIS_MIN + (AXIS_MAX - AXIS_MIN) * scroller.getCurrX() / scrollBounds.x;
            float top = AXIS_MIN + (AXIS_MAX - AXIS_MIN) * scroller.getCurrY() / scrollBounds.y;
            setCurrentViewport(new RectF(left, top, left + currentViewport.width(), top + currentViewport.height()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. The gesture detector call sits before || so
        // it still runs when the scale detector handled the event.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            isScrolling = false;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bottom keeps an extra text height and label row free for the x labels drawn below
        // contentRect.
        contentRect.set(getPaddingLeft() + margin, getPaddingTop() + margin,
                w - getPaddingRight() - margin, h - getPaddingBottom() - margin - textSize - rowHeight);
    }

    /**
     * Ticks over the viewport about every two margins, with a grid line at each.
     */
    protected void drawGrid(Canvas canvas) {
        // About one tick per two margins of content: 640 pixels with a 32-pixel margin gives count
        // 10. The minimum of 1 lets an unsized view still compute ticks.
        computeAxisTicks(currentViewport.left, currentViewport.right, Math.max(1, (int) contentRect.width() / margin / 2), xTicks);
        computeAxisTicks(currentViewport.top, currentViewport.bottom, Math.max(1, (int) contentRect.height() / margin / 2), yTicks);

        if (xTickPositions.length < xTicks.count) xTickPositions = new float[xTicks.count];
        if (yTickPositions.length < yTicks.count) yTickPositions = new float[yTicks.count];
        // Each grid line takes four floats (x0, y0, x1, y1), hence four entries per tick.
        if (verticalLines.length < 4 * xTicks.count) verticalLines = new float[4 * xTicks.count];
        if (horizontalLines.length < 4 * yTicks.count) horizontalLines = new float[4 * yTicks.count];

        for (int i = 0; i < xTicks.count; i++) {
            xTickPositions[i] = mapXToPixel(xTicks.values[i]);
            verticalLines[4 * i] = xTickPositions[i];
            verticalLines[4 * i + 1] = contentRect.top;
            verticalLines[4 * i + 2] = xTickPositions[i];
            verticalLines[4 * i + 3] = contentRect.bottom;
        }
        for (int i = 0; i < yTicks.count; i++) {
            yTickPositions[i] = mapTickYToPixel(yTicks.values[i]);
            horizontalLines[4 * i] = contentRect.left;
            horizontalLines[4 * i + 1] = yTickPositions[i];
            horizontalLines[4 * i + 2] = contentRect.right;
            horizontalLines[4 * i + 3] = yTickPositions[i];
        }

        // drawLines counts floats, so 4 * count draws exactly count lines and ignores stale
        // entries past them.
        canvas.drawLines(verticalLines, 0, 4 * xTicks.count, gridPaint);
        canvas.drawLines(horizontalLines, 0, 4 * yTicks.count, gridPaint);
    }

    /**
     * The frame of the content area.
     */
    protected void drawData(Canvas canvas) {
        canvas.drawRect(contentRect, axisPaint);
    }

    /**
     * The x tick values under the content area and the y tick values left of it.
     */
    protected void drawLabels(Canvas canvas) {
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xTicks.count; i++) {
            int length = formatLabel(labelBuffer, xTicks.values[i], xTicks.decimals);
            // Draws the label's characters from the end of labelBuffer, centered under the tick
            // position drawGrid computed.
            canvas.drawText(labelBuffer, labelBuffer.length - length, length, xTickPositions[i],
                    contentRect.bottom + rowHeight, labelPaint);
        }
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yTicks.count; i++) {
            int length = formatLabel(labelBuffer, yTicks.values[i], yTicks.decimals);
            // Right-aligned 4 pixels left of the content. The baseline shift of 0.35 text sizes
            // roughly centers the digits on the grid line.
            canvas.drawText(labelBuffer, labelBuffer.length - length, length, contentRect.left - 4,
                    yTickPositions[i] + textSize * 0.35f, labelPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn first so the frame and labels are drawn over it. drawLabels relies on
        // the tick positions drawGrid has just filled.
        drawGrid(canvas);
        drawData(canvas);
        drawLabels(canvas);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        ViewSavedState state = new ViewSavedState(super.onSaveInstanceState());
        // A copy, so later viewport changes do not alter the saved state.
        state.chartState = new RectF(currentViewport);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of another class is passed up unchanged.
        if (!(state instanceof ViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        ViewSavedState saved = (ViewSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        if (saved.chartState != null) {
            // Goes through setCurrentViewport, so restored values are clamped and a redraw is
            // posted.
            setCurrentViewport(saved.chartState);
        }
    }
}
