/*
 * Renders a horizontally scrollable track of sounding groups from the chart settings view model:
 * per-point dots or per-channel lines in horizontal rows, a confidence badge per sounding, and
 * optional depth, temperature and speed overlay lines with their own axes. Each draw pass reads
 * the track through dataController.chart.clone(). It takes the visible index range from
 * currentViewport, whose edges are fractions 0..1 of the track, and maps indices to x with
 * getSoundingX. drawLabels fills the overlay tick sets that the map*Value methods read in
 * drawData, and yTicks from drawGrid defines the row bands. Scrolling writes the selected index
 * and its values back into the view model, and a list-change callback is registered only while the
 * view is attached.
 */
package agi.framework.views;

import static android.graphics.Path.FillType.INVERSE_WINDING;

import agi.app.MarinePoint;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.agi.app.base.R;

import app.chart.data.DoubleRange;
import app.chart.data.FloatRange;
import app.chart.data.SoundingGroup;
import app.chart.data.SoundingTrack;
import app.device.GpsUtils;
import app.logging.Logger;
import app.measure.ControlColor;
import app.measure.MeasurementType;
import app.viewmodel.ChartSettingsViewModel;

import java.util.Arrays;

import lombok.SneakyThrows;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import app.device.ViewUtils;

public class MarineChart extends ChartView
{
    /**
     * Persists zoom on top of the base view state, so resetViewport can compute its zoom factor
     * after a restore.
     */
    public static class SavedState extends ViewSavedState
    {
        public static final android.os.Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader classLoader)
            {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        });

        protected float zoom;

        /**
         * Reads fields in the same order writeToParcel writes them: base state first, then zoom.
         */
        public SavedState(Parcel parcel)
        {
            super(parcel);
            zoom = parcel.readFloat();
        }

        /**
         * Carries chartState over when the wrapped state is itself a ViewSavedState, so the chart
         * state survives being wrapped again.
         */
        public SavedState(Parcelable superState)
        {
            super(superState);
            if(superState instanceof ViewSavedState)
            {
                chartState = ((ViewSavedState) superState).chartState;
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeFloat(zoom);
        }
    }

    /**
     * View model that supplies the sounding track (chart), the selected index (leftCount), the
     * hasRightData flag and the soundings list that drawData refills with the visible groups. It
     * is null in edit mode.
     */
    protected ChartSettingsViewModel dataController;

    /**
     * Added as a callback on dataController.chart on attach and removed on detach. It is
     * constructed only outside edit mode.
     */
    protected MarineChartRefresher viewListener;
    /**
     * Offscreen ARGB bitmap the size of the view, recreated in onSizeChanged. drawData clears it,
     * draws dots, crosses, channel lines and badges into it, then composites it over the overlay
     * lines.
     */
    protected Bitmap buffer;
    protected Canvas bufferCanvas;

    protected Paint speedPaint, temperaturePaint;
    protected Paint depthPaint;

    /**
     * Stroke-style paint, so confidence badges are outlined rounded rectangles rather than filled
     * ones.
     */
    protected Paint labelBackgroundPaint;
    protected Paint pointPaint;
    protected Paint crossPaint;
    protected Paint linePaint;

    /**
     * Segment buffers for Canvas.drawLines, with four floats (x0, y0, x1, y1) per visible
     * sounding. drawData enlarges them when the visible count needs more room.
     */
    protected float [] depthLinePoints;
    protected float [] temperatureLinePoints;
    protected float [] speedLinePoints;
    /**
     * One segment buffer per channel, indexed by MarinePoint.plotId, so plotId must stay below the
     * outer length of 8.
     */
    protected float [][] channelLinePoints;

    /**
     * Overlay axis ticks filled by drawLabels from the depth, height and confidence ranges, and
     * read by mapGValue, mapHValue and mapJValue during drawData.
     */
    protected final AxisTicks depthTicks = new AxisTicks();
    protected final AxisTicks temperatureTicks = new AxisTicks();
    protected final AxisTicks speedTicks = new AxisTicks();

    /**
     * Right-hand space that updateContentRect reserves for the value labels, measured in
     * initPaints.
     */
    protected int axisLabelWidth;

    protected int depthColor;
    protected int temperatureColor;
    protected int speedColor;
    protected int lineWidth;
    protected int overlayWidth;

    protected int textColor;
    protected ControlColor chartBackgroundColor;

    /**
     * Set to margin in onSizeChanged and added to the top padding of the content rectangle.
     */
    protected int topMargin;
    /**
     * Half-length in pixels of each cross arm drawn for non-positive appRes, set to 2.5% of the
     * view width.
     */
    protected float pointSize;
    /**
     * Number of soundings that fill the viewport width. Tracks shorter than this are drawn
     * right-aligned at that spacing instead of being stretched.
     */
    protected float visibleCount = 15.0f;
    /**
     * Fraction of the track that is shown, as last set by resetViewport. It is saved and restored
     * with the instance state.
     */
    protected float zoom = 1.0f;

    /**
     * Selects which MarinePoint value drives point color, row position and value labels.
     */
    protected MeasurementType marineChartMode;

    protected boolean channelLineChartMode;
    protected boolean drawOverlays;
    protected boolean overlaysScaleZero;

    public MarineChart(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarineChart(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);

        // Uses a hardware layer unless the preference is off; a missing key counts as enabled.
        if(AGIApplication.instance.getAppPreferences().getBoolean("HardwareAccelerationEnabled", true))
        {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        // Starting capacity of 256 segments per buffer; drawData enlarges a buffer when the
        // visible count needs more.
        depthLinePoints = new float[1024];
        temperatureLinePoints = new float[1024];
        speedLinePoints = new float[1024];
        channelLinePoints = new float[8][1024];
        this.isScrolling = false;
        this.isZooming   = false;
        marineChartMode = MeasurementType.APPARENT_RESISTIVITY;
        drawOverlays = true;
        overlaysScaleZero = false;
        channelLineChartMode = false;

        // The layout editor preview gets no refresher and no view model, and the draw paths branch
        // on isInEditMode to draw previews instead.
        if(!isInEditMode())
        {
            viewListener = new MarineChartRefresher(this);
            dataController = AGIApplication.vmLocator.getChartSettingsViewModel();
        }
    }

    /**
     * Picks a tick step for [min, max] that gives about count intervals, widens the range to whole
     * multiples of the step, and writes count, step, values and decimal places into ticks. An
     * empty or inverted range, or a count of zero, yields zero ticks and an empty values array.
     */
    protected static void computeTicks(float min, float max, int count, AxisTicks ticks)
    {
        double range = (max - min);

        if (count == 0 || range <= 0)
        {
            ticks.values = new float[]{};
            ticks.count = 0;
            return;
        }
        double tick = (range / count);

        // steps with a leading digit above 5 are rounded up to the next power of 10
        double pow = Math.pow(10, (int) Math.log10(tick));
        // pow is 10 raised to the truncated log10 of the step. For a step of 7, pow is 1 and 7 >
        // 5, so the step becomes 10. Because the cast truncates toward zero, a step of 0.25 gives
        // pow 1 and a quotient of 0, so it stays unrounded.
        if ((int) (tick / pow) > 5)
        {
            tick = Math.floor(pow * 10);
        }

        // calculate a modified min/max based on the calculated step
        double start = Math.floor(min / tick) * tick;
        // Math.nextUp raises end by one ulp, so a last multiple equal to end still passes the <=
        // test. With 0..70 and step 10, the loop counts 0, 10, …, 70, which is eight ticks.
        double end = Math.nextUp(Math.ceil(max / tick) * tick);

        // count the number of ticks
        count = 0;

        // sample the tick steps to account for incremental float additions and position
        for (double i = start; i <= end; i += tick)
        {
            count++;
        }

        ticks.count = count;
        ticks.step = (float)tick;

        // The values array only grows. Entries beyond count keep values from earlier calls, so
        // readers must stop at ticks.count.
        if(ticks.values.length < count)
        {
            ticks.values = new float[count];
        }

        // build the float array
        for (int i = 0; i < count; i++)
        {
            ticks.values[i] = (float) start;
            start += tick;
        }

        // Decimal places follow the step: 0.25 gives ceil(0.60) = 1, and 0.05 gives ceil(1.30) =
        // 2. Steps of 1 or more show whole numbers.
        if (tick < 1)
        {
            ticks.decimals = (int)Math.ceil(-Math.log10(tick));
        }
        else
        {
            ticks.decimals = 0;
        }
    }

    /**
     * Places a point inside its channel row. Each row is contentRect.height()/(maxGroupSize+1)
     * tall, row plotId starts plotId+1 rows below the top, and the value's position between the
     * mode's range min and max sets the offset within the row. For example, height 600 and
     * maxGroupSize 5 give rowHeight 100, so plotId 2 with a value midway lands at top + 300 + 50.
     */
    protected float getPixelY(MarinePoint measurement, SoundingTrack sounding, MeasurementType mode)
    {
        double value, min, max, pos;

        DoubleRange group = null;

        switch(mode)
        {
        case APPARENT_RESISTIVITY:
            group = sounding.rangeMAt(measurement.plotId);
            value = measurement.appRes;
            break;
        case VOLTAGE_OVER_CURRENT:
            group = sounding.rangePAt(measurement.plotId);
            value = measurement.ratio;
            break;
        case MEASURED_VOLTAGE:
            group = sounding.rangeNAt(measurement.plotId);
            value = measurement.voltage;
            break;
        case TRANSMITTED_CURRENT:
            group = sounding.rangeOAt(measurement.plotId);
            value = measurement.current;
            break;
        default:
            group = new DoubleRange(0.0, 0.0);
            value = 0.0;
            break;
        }

        // Modes without a range use 0..0. When max equals min, the double division gives NaN or
        // infinity rather than throwing.
        min = group.min;
        max = group.max;

        float rowHeight = contentRect.height() / (sounding.maxGroupSize + 1);

        pos = contentRect.top + rowHeight + measurement.plotId * rowHeight;

        pos += rowHeight * (value - min) / (max - min);

        return (float) pos;
    }

    //region View Coordinates

    protected float mapHValue(SoundingGroup group)
    {
        // Maps height linearly onto the temperature tick span, with the first tick at
        // contentRect.bottom and the last at the top, so larger values sit higher. With no ticks
        // it returns 0.
        return temperatureTicks.count > 0 ? contentRect.bottom - 1 * (group.height - temperatureTicks.values[0]) / (temperatureTicks.values[temperatureTicks.count - 1] - temperatureTicks.values[0]) * contentRect.height() : 0;
    }

    protected float mapJValue(SoundingGroup group)
    {
        // Same inverted mapping as mapHValue, applied to confidence against the speed ticks.
        return speedTicks.count > 0 ? contentRect.bottom - 1 * (group.confidence - speedTicks.values[0]) / (speedTicks.values[speedTicks.count - 1] - speedTicks.values[0]) * contentRect.height() : 0;
    }

    protected float mapGValue(SoundingGroup group)
    {
        // This mapping is not inverted: the first depth tick sits at contentRect.top and values
        // grow downward. For example, ticks 0..50 and depth 10 on a 500-pixel-high rect give top +
        // 100.
        return depthTicks.count > 0 ? contentRect.top + 1 * (group.depth - depthTicks.values[0]) / (depthTicks.values[depthTicks.count - 1] - depthTicks.values[0]) * contentRect.height() : 0;
    }

    //endregion

    //region Selection and scrolling

    protected float getSoundingX(SoundingTrack sounding, int i)
    {
        // Tracks with at least visibleCount soundings place index i at i/size. Shorter tracks keep
        // a spacing of 1/visibleCount and shift right so the last index sits near the right edge.
        // With 5 soundings and viewport width 1, index 0 lands at 1 - 5/15 ≈ 0.667 and index 4 at
        // ≈ 0.933.
        return mapXToPixel(sounding.size() < visibleCount ? ((float)i / 1.0f) / visibleCount + currentViewport.width() - (float)sounding.size() * 1.0f / visibleCount : i / (float)sounding.size());
    }

    protected float mapYToPixel(float y)
    {
        // Linear map from a viewport y fraction to pixels; currentViewport.top lands on
        // contentRect.top.
        return contentRect.top + contentRect.height() * (y - currentViewport.top) / currentViewport.height();
    }

    protected int getLastVisibleIndex(SoundingTrack dataSource)
    {
        // Computes ceil(right*size - 1), clamped to size-1. With 100 soundings and right 0.5 this
        // gives 49; with right 1 it gives 99.
        return Math.min((int)Math.ceil(currentViewport.right * dataSource.size() - 1.0f), dataSource.size() - 1);
    }

    protected int getFirstVisibleIndex(SoundingTrack dataSource)
    {
        // Computes floor(left*size), clamped at 0. With left 0.355 and 100 soundings this gives
        // 35.
        return Math.max((int)Math.floor(currentViewport.left * dataSource.size()), 0);
    }

    protected void selectSounding(int i, SoundingGroup sounding)
    {
        // Writes the index first, then the depth, height and confidence of that same group as min
        // value, offset and max value.
        dataController.leftCount.set(i);
        dataController.setMinValue(sounding.depth);
        dataController.setOffset(sounding.height);
        dataController.setMaxValue(sounding.confidence);
    }

    //endregion

    //region Rendering

    protected void updateContentRect()
    {
        // Left is inset by margin and top by topMargin plus 20. The bottom leaves textSize +
        // rowHeight for the overlay legend only when overlays are on. The right leaves
        // axisLabelWidth + 20 for the value labels that drawLabels writes past contentRect.right.
        int padLeft = getPaddingLeft() + margin;
        float top = getPaddingTop() + topMargin + 20.0f;
        float bottom = getHeight() - getPaddingBottom() - (drawOverlays ? textSize + rowHeight : 0);
        float right = getWidth() - getPaddingRight() - (axisLabelWidth + 20.0f);
        contentRect.set(padLeft, (int)top, (int)right, (int)bottom);
        Logger.debug(contentRect.toString());
    }

    @SneakyThrows
    public void resetViewport()
    {
        if (isInEditMode())
        {
            return;
        }

        // Works on whatever clone() returns; a null result leaves the viewport untouched.
        SoundingTrack soundings = (SoundingTrack) dataController.chart.clone();

        if(soundings == null)
        {
            return;
        }

        // maxZoom is the viewport width that shows exactly visibleCount soundings, e.g. 15/60 =
        // 0.25, and zoomFactor relates it to the previous zoom. For an empty track the float
        // division gives infinity, but the short-track branch then resets zoom to 1.
        float maxZoom = visibleCount / soundings.size();
        float zoomFactor = maxZoom / zoom;
        zoom = maxZoom;

        float left   = 0.0f;
        float right  = 0.0f;

        // Four placements. A short track shows everything, and a viewport at the right or left
        // edge (within 0.001) stays pinned there at the new width. Otherwise the right edge is
        // scaled by zoomFactor: old zoom 0.5, new 0.25 and right 0.8 give right 0.4 and left 0.15.
        if(soundings.size() < visibleCount)
        {
            zoom  = 1.0f;
            left  = 0.0f;
            right = 1.0f;
        }
        else if (currentViewport.right >= 0.999f)
        {
            left  = 1.0f - maxZoom;
            right = 1.0f;
        }
        else if(currentViewport.left <= 0.001f)
        {
            left  = 0.0f;
            right = 0.0f + maxZoom;
        }
        else
        {
            right = currentViewport.right * zoomFactor;
            left  = right - maxZoom;
        }

        // The vertical extent is always the full 0..1 range.
        float top    =  0.0f;
        float bottom =  1.0f;

        RectF viewport = new RectF(left, top, right, bottom);
        setCurrentViewport(viewport);
    }

    @SneakyThrows
    @Override
    public void computeScroll()
    {
        super.computeScroll();

        SoundingTrack soundings = (SoundingTrack) dataController.chart.clone();

        // Select the sounding at the center of the viewport while scrolling away from the edges

        if(soundings == null || soundings.size() <= 0 || !dataController.hasRightData.get())
        {
            return;
        }

        int first    = getFirstVisibleIndex(soundings);
        int last     = getLastVisibleIndex(soundings);
        // Center of the visible range: first 35 and last 49 give 42. This is used only when the
        // track has right data and the viewport is away from both edges, since onScroll steps the
        // selection itself at the edges.
        int select   = (last - first) / 2 + first;

        if(soundings.size() < visibleCount       ||
           currentViewport.right >= 0.999f       ||
           currentViewport.left  <= 0.001f)
        {
            return;
        }

        SoundingGroup sounding = soundings.get(select);

        selectSounding(select, sounding);
    }

    //endregion

    //region Draw

    @Override
    protected void drawGrid(Canvas canvas)
    {
        if(!isInEditMode())
        {
            // X ticks aim at one tick per 2*margin pixels of content width. Y ticks split the
            // viewport's vertical span into about nine bands, whose boundaries also define the
            // rows where drawLabels and drawData place points.
            ChartView.computeAxisTicks(currentViewport.left, currentViewport.right, (int)contentRect.width() / margin / 2, xTicks);
            computeTicks(currentViewport.top, currentViewport.bottom, 9, yTicks);

            // Position and line arrays only grow, so they can be longer than the tick counts. The
            // loops and drawLines here are bounded by the counts.
            if (xTickPositions.length < xTicks.count) xTickPositions = new float[xTicks.count];
            if (yTickPositions.length < yTicks.count) yTickPositions = new float[yTicks.count];

            if (verticalLines.length    < 4 * xTicks.count) verticalLines = new float[4 * xTicks.count];
            if (horizontalLines.length  < 4 * yTicks.count) horizontalLines = new float[4 * yTicks.count];

            // fill the tick position arrays
            for (int i = 0; i < xTicks.count; i++)
            {
                xTickPositions[i] = mapXToPixel(xTicks.values[i]);
            }

            for (int i = 0; i < yTicks.count; i++)
            {
                yTickPositions[i] = mapTickYToPixel(yTicks.values[i]);
            }

            // Each horizontal grid line is four floats running from the left to the right content
            // edge at the floored tick y.
            for (int i = 0; i < yTicks.count; i++)
            {
                horizontalLines[4 * i + 0] = contentRect.left;
                horizontalLines[4 * i + 1] = (float) Math.floor(yTickPositions[i]);
                horizontalLines[4 * i + 2] = contentRect.right;
                horizontalLines[4 * i + 3] = (float) Math.floor(yTickPositions[i]);
            }

            canvas.drawLines(horizontalLines, 0, 4 * yTicks.count, gridPaint);
        }
        else
        {
            // Edit mode falls back to the base grid.
            super.drawGrid(canvas);
        }
    }

    public boolean getChannelLineChartMode()
    {
        return channelLineChartMode;
    }

    public ControlColor getChartBackgroundColor()
    {
        return chartBackgroundColor;
    }

    public boolean getDrawOverlays()
    {
        return drawOverlays;
    }

    public int getLineWidth()
    {
        return lineWidth;
    }

    public MeasurementType getMarineChartMode()
    {
        return marineChartMode;
    }

    public int getOverlayWidth()
    {
        return overlayWidth;
    }

    public boolean getOverlaysScaleZero()
    {
        return overlaysScaleZero;
    }

    /**
     * The selection lives in the view model, not in this view.
     */
    protected int getSelectedSoundingIndex()
    {
        return dataController.leftCount.get();
    }

    @SneakyThrows
    @Override
    protected void drawLabels(Canvas canvas)
    {
        // The editor preview shows only the base labels.
        if(isInEditMode())
        {
            super.drawLabels(canvas);
            return;
        }

        SoundingTrack soundings = (SoundingTrack) dataController.chart.clone();

        if(soundings == null || soundings.size() <= 0)
        {
            return;
        }

        // setIndexRange receives the visible bounds ahead of the range queries below.
        int first = getFirstVisibleIndex(soundings);
        int last  = getLastVisibleIndex(soundings);

        soundings.setIndexRange(first, last);

        // contentRect.height()/max(rowHeight, textSize) is how many labels fit, and step spreads
        // the visible span over them, never below 2. For example, 99 visible, 600 px and rowHeight
        // 30 give 20 slots and step ceil(4.95) = 5. start rounds first down to a multiple of step,
        // so the same indices stay labeled while scrolling.
        int step  = Math.max(2, (int)Math.ceil((last - first) * 1.0f / (contentRect.height() / Math.max(rowHeight, textSize))));
        int start = first - first % step;

        float labelY = contentRect.top;
        // Offsets the baseline by 35% of the text size to center text vertically on a given y.
        float textAdjust = textSize * 0.35f;

        if(drawOverlays)
        {
            // Legend in the bottom strip that updateContentRect reserves. It has three entries a
            // third of the width apart, each a short stroke in the series paint followed by its
            // name.
            float leftX = contentRect.left + 10.0f;
            float spacing = contentRect.width() / 3.0f;
            float indent = contentRect.width() * 0.05f;
            float rightY = getHeight() - 10.0f;

            canvas.drawLine(leftX + spacing * 0.0f, rightY - textAdjust, leftX + spacing * 0.0f + indent, rightY - textAdjust, depthPaint);
            labelPaint.setColor(depthColor);
            labelPaint.setTextAlign(Align.LEFT);
            canvas.drawText(getResources().getString(R.string.depth), leftX + spacing * 0.0f + indent + 10.0f, rightY, labelPaint);

            canvas.drawLine(leftX + spacing * 1.0f, rightY - textAdjust, leftX + spacing * 1.0f + indent, rightY - textAdjust, temperaturePaint);
            labelPaint.setColor(temperatureColor);
            labelPaint.setTextAlign(Align.LEFT);
            canvas.drawText(getResources().getString(R.string.temperature_label), leftX + spacing * 1.0f + indent + 10.0f, rightY, labelPaint);

            canvas.drawLine(leftX + spacing * 2.0f, rightY - textAdjust, leftX + spacing * 2.0f + indent, rightY - textAdjust, speedPaint);
            labelPaint.setColor(speedColor);
            labelPaint.setTextAlign(Align.LEFT);
            canvas.drawText(getResources().getString(R.string.speed_label), leftX + spacing * 2.0f + indent + 10.0f, rightY, labelPaint);

            FloatRange depthRange = soundings.depthRange();
            // overlaysScaleZero pins the low end of each overlay axis at 0 instead of the range
            // minimum. Depth labels run down the left edge from contentRect.top, matching
            // mapGValue's top-down mapping; 5 ticks on a 400-pixel rect are 100 apart.
            ChartView.computeAxisTicks(overlaysScaleZero ? 0.0f : depthRange.min, depthRange.max, 5, depthTicks);
            labelPaint.setColor(depthColor);
            labelPaint.setTextAlign(Align.RIGHT);
            float spaceY = contentRect.height() * 1.0f / (float)(depthTicks.count - 1);
            float labelX = contentRect.left - 10.0f;
            int labelLength;

            for (int i = 0; i < depthTicks.count; i++)
            {
                labelLength = formatLabel(labelBuffer, depthTicks.values[i], depthTicks.decimals);
                canvas.drawText(labelBuffer, labelBuffer.length - labelLength, labelLength, labelX, contentRect.top + textSize * 0.35f + spaceY * i, labelPaint);
            }

            // Temperature and speed ticks get no labels here; they exist for mapHValue and
            // mapJValue in drawData.
            FloatRange heightRange = soundings.heightRange();
            ChartView.computeAxisTicks(overlaysScaleZero ? 0.0f : heightRange.min, heightRange.max, 5, temperatureTicks);

            FloatRange confidenceRange = soundings.confidenceRange();
            ChartView.computeAxisTicks(overlaysScaleZero ? 0.0f : confidenceRange.min, confidenceRange.max, 5, speedTicks);
        }

        labelPaint.setColor(axisColor);
        labelPaint.setTextAlign(Align.LEFT);

        // Index labels are rotated -90 degrees about their anchor on the top edge and drawn only
        // when x lies strictly inside the content's horizontal span.
        for (int i = start; i <= last; i += step)
        {
            float x = getSoundingX(soundings, i);
            if (x > contentRect.left && x < contentRect.right)
            {
                int labelLength = formatLabel(labelBuffer, i, 0);
                int labelStart = labelBuffer.length - labelLength;
                canvas.save();
                canvas.rotate(-90.0f, x, labelY);
                canvas.drawText(labelBuffer, labelStart, labelLength, x + 10.0f, labelY + textSize * 0.35f, labelPaint);
                canvas.restore();
            }
        }

        labelPaint.setTextAlign(Align.LEFT);

        // Value labels describe only the last visible group. Precision comes from the mode's min
        // and max and the group size; other modes keep "%1.1f".
        SoundingGroup group = soundings.get(last);

        String format = "%1.1f";

        switch(marineChartMode)
        {
        case APPARENT_RESISTIVITY:
            format = GpsUtils.formatPrecision(group.minM, group.maxM, group.size());
            break;
        case MEASURED_VOLTAGE:
            format = GpsUtils.formatPrecision(group.minN, group.maxN, group.size());
            break;
        case TRANSMITTED_CURRENT:
            format = GpsUtils.formatPrecision(group.minO, group.maxO, group.size());
            break;
        case VOLTAGE_OVER_CURRENT:
            format = GpsUtils.formatPrecision(group.minP, group.maxP, group.size());
            break;
        default:
            break;
        }

        // For unhandled modes text stays empty.
        for(MarinePoint point : group)
        {
            String text = "";

            switch(marineChartMode)
            {
            case APPARENT_RESISTIVITY:
                text = String.format(format, point.appRes);
                break;
            case VOLTAGE_OVER_CURRENT:
                text = String.format(format, point.ratio);
                break;
            case MEASURED_VOLTAGE:
                text = String.format(format, point.voltage);
                break;
            case TRANSMITTED_CURRENT:
                text = String.format(format, point.current);
                break;
            default:
                break;
            }

            // Each label sits past the right edge, centered on its row band between
            // yTicks.values[plotId + 1] and [plotId + 2], so yTicks needs at least plotId + 3
            // values.
            float cent = (yTicks.values[point.plotId + 1] + yTicks.values[point.plotId + 2]) * 0.5f;
            float y    = mapYToPixel(cent);
            canvas.drawText(text, contentRect.right + 10, y + textSize * 0.35f, labelPaint);
        }
    }

    /**
     * Editor preview without data. It draws the base data, then three rows labeled 0 to 2. Each
     * row is a run of circles starting red at the last x tick position and lightening toward white
     * at each earlier one. Two large reference circles mark the second and second-to-last tick
     * positions, which needs at least two ticks.
     */
    protected void drawDiagnostics(Canvas canvas)
    {
        super.drawData(canvas);

        pointPaint.setARGB(0xff, 0xff, 0x00, 0x00);
        float   deltaX = contentRect.width() / xTicks.count;
        float   deltaY = contentRect.height() / 15;
        int     count  = 3;

        deltaX *= 0.5f;

        for(int s = 0; s  < count; s++)
        {
            pointPaint.setARGB(0xff, 0x00, 0x00, 0x00);
            float heightOffset = deltaY * (15 - s) - deltaY;
            int labelLength = formatLabel(labelBuffer, s, 0);
            canvas.drawText(labelBuffer, labelBuffer.length - labelLength, labelLength, xTickPositions[1], heightOffset + 1.0f * deltaY / (float)15 * 2.0f, pointPaint);
            for (int i = 0; i < xTicks.count; i++)
            {
                int G = 0xff * (i) / xTicks.count;
                int B = 0xff * (i) / xTicks.count;
                pointPaint.setARGB(0xff, 0xff, G, B);
                canvas.drawCircle(xTickPositions[xTickPositions.length - i - 1] + deltaX, heightOffset + i * deltaY / (float)15 * 2.0f, 8.0f, pointPaint);
            }
        }

        pointPaint.setARGB(0xff, 0x00, 0x00, 0x00);
        canvas.drawCircle(xTickPositions[1], yTickPositions[1], 25.0f, pointPaint);
        pointPaint.setARGB(0xff, 0x7f, 0x7f, 0x7f);
        canvas.drawCircle(xTickPositions[xTickPositions.length - 2], yTickPositions[yTickPositions.length - 2], 25.0f, pointPaint);
    }

    @SneakyThrows
    @Override
    protected void drawData(Canvas canvas)
    {
        if(isInEditMode())
        {
            drawDiagnostics(canvas);
            return;
        }

        // The view model's soundings list is emptied here and refilled with each group drawn, so
        // after every pass it mirrors the visible groups. An early return leaves it empty.
        dataController.soundings.clear();
        SoundingTrack soundings = (SoundingTrack) dataController.chart.clone();

        if(soundings == null || soundings.size() <= 0)
        {
            return;
        }

        int first = getFirstVisibleIndex(soundings);
        int last = getLastVisibleIndex(soundings);

        soundings.setIndexRange(first, last);

        int count = (last - first) + 1;

        float lastDepth = 0.0f;
        float lastDepthX = 0.0f;
        float lastDepthY = 0.0f;
        float lastTemperature = 0.0f;
        float lastTemperatureX = 0.0f;
        float lastTemperatureY = 0.0f;
        float lastSpeed = 0.0f;
        float lastSpeedX = 0.0f;
        float lastSpeedY = 0.0f;

        // Holds the current point's color despite its name, and stays black for modes the switch
        // does not handle.
        int size = Color.BLACK;

        // Wipes the offscreen bitmap to transparent so nothing from the previous pass remains.
        bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        if(channelLineChartMode)
        {
            // A buffer shorter than count*4 is replaced with one twice that size. Buffers are then
            // zeroed, so slots not written this pass hold zeros.
            if (channelLinePoints[0].length < count * 4)
            {
                channelLinePoints = new float[8][count * 2 * 4];
            }

            for (int i = 0; i < channelLinePoints.length; i++)
            {
                Arrays.fill(channelLinePoints[i], 0.0f);
            }
        }

        if(drawOverlays)
        {
            if(depthLinePoints.length < count * 4)
            {
                depthLinePoints = new float[count * 2 * 4];
            }

            if(temperatureLinePoints.length < count * 4)
            {
                temperatureLinePoints = new float[count * 2 * 4];
            }

            if(speedLinePoints.length < count * 4)
            {
                speedLinePoints = new float[count * 2 * 4];
            }

            Arrays.fill(depthLinePoints, 0.0f);
            Arrays.fill(temperatureLinePoints, 0.0f);
            Arrays.fill(speedLinePoints, 0.0f);
        }

        for(int s = first; s <= last; s++)
        {
            SoundingGroup sounding = soundings.get(s);

            float X = getSoundingX(soundings,s);
            // Highlighted dots are 16 px instead of 8. Without right data the last sounding of the
            // track is highlighted; with right data, the selected index.
            float localPointSize = ((!dataController.hasRightData.get() && (s == soundings.size() - 1)) ||
                    (dataController.hasRightData.get() && (dataController.leftCount.get() == s))) ? 16.0f : 8.0f;

            if(channelLineChartMode)
            {
                // Segment chaining: the first visible sounding writes a zero-length segment at its
                // point. Each later sounding starts at the previous segment's end and ends at its
                // own point, so drawLines produces a continuous polyline. For s-first = 2 the
                // start copies floats 6 and 7.
                if (s - first < 1)
                {
                    for(MarinePoint p : sounding)
                    {
                        channelLinePoints[p.plotId][(s - first) * 4 + 0] = X;
                        channelLinePoints[p.plotId][(s - first) * 4 + 1] = getPixelY(p, soundings, marineChartMode);
                        channelLinePoints[p.plotId][(s - first) * 4 + 2] = X;
                        channelLinePoints[p.plotId][(s - first) * 4 + 3] = getPixelY(p, soundings, marineChartMode);
                    }
                }
                else
                {
                    for(MarinePoint p : sounding)
                    {
                        channelLinePoints[p.plotId][(s - first) * 4 + 0] = channelLinePoints[p.plotId][(s - first) * 4 - 2];
                        channelLinePoints[p.plotId][(s - first) * 4 + 1] = channelLinePoints[p.plotId][(s - first) * 4 - 1];
                        channelLinePoints[p.plotId][(s - first) * 4 + 2] = X;
                        channelLinePoints[p.plotId][(s - first) * 4 + 3] = getPixelY(p, soundings, marineChartMode);
                    }
                }
            }
            else
            {
                for (MarinePoint p : sounding)
                {
                    // In each handled mode the track returns an int that is used directly as the
                    // paint color.
                    switch (marineChartMode)
                    {
                        case APPARENT_RESISTIVITY:
                            size = soundings.getIndexForAxis(p.appRes);
                            break;
                        case VOLTAGE_OVER_CURRENT:
                            size = soundings.getPixelForValue(p.ratio);
                            break;
                        case MEASURED_VOLTAGE:
                            size = soundings.getIndexForValue(p.voltage);
                            break;
                        case TRANSMITTED_CURRENT:
                            size = soundings.getPixelForAxis(p.current);
                            break;
                        default:
                            break;
                    }
                    pointPaint.setColor(size);
                    // Dots and crosses sit at the center of the point's row band from yTicks, not
                    // at getPixelY, which only the channel lines use.
                    float cent = (yTicks.values[p.plotId + 1] + yTicks.values[p.plotId + 2]) * 0.5f;
                    float y = mapYToPixel(cent);
                    // The choice of dot versus cross reads appRes in every mode. Crosses use the
                    // fixed pointSize, and dots use the highlight-aware size.
                    if(p.appRes > 0)
                    {
                        bufferCanvas.drawCircle(X, y, localPointSize, pointPaint);
                    }
                    else
                    {
                        bufferCanvas.drawLine(X - pointSize, y - pointSize, X + pointSize, y + pointSize, crossPaint);
                        bufferCanvas.drawLine(X + pointSize, y - pointSize, X - pointSize, y + pointSize, crossPaint);
                    }
                }
            }
            labelPaint.setTextAlign(Align.CENTER);

            // Confidence badge in the topmost band (yTicks 0..1). Its half-width is half a
            // sounding slot scaled by confidence/5, capped at 1. With width 900 and confidence
            // 2.5, the slot is 60 and the half-width 15.
            float cent = (yTicks.values[0] + yTicks.values[1]) * 0.5f;
            float y = mapYToPixel(cent);
            float w = contentRect.width() / visibleCount;
            int labelLength;

            float W = (float)(Math.min(1.0, sounding.confidence / 5.0) * w) * 0.5f;
            RectF backgroundRect = new RectF(X - W, y - 24.0f, X + W, y + 24.0f);
            bufferCanvas.drawRoundRect(backgroundRect, 8.0f, 8.0f, labelBackgroundPaint);
            labelLength = formatLabel(labelBuffer, (float) sounding.confidence, 1);
            int labelStart = labelBuffer.length - labelLength;
            bufferCanvas.drawText(labelBuffer, labelStart, labelLength, X, y + textSize * 0.35f, labelPaint);

            // Overlay lines chain segments the same way as channel lines, using the map*Value
            // positions.
            if(drawOverlays)
            {
                if (s - first < 1)
                {
                    depthLinePoints[(s - first) * 4 + 0] = X;
                    depthLinePoints[(s - first) * 4 + 1] = mapGValue(sounding);
                    depthLinePoints[(s - first) * 4 + 2] = X;
                    depthLinePoints[(s - first) * 4 + 3] = mapGValue(sounding);
                    temperatureLinePoints[(s - first) * 4 + 0] = X;
                    temperatureLinePoints[(s - first) * 4 + 1] = mapHValue(sounding);
                    temperatureLinePoints[(s - first) * 4 + 2] = X;
                    temperatureLinePoints[(s - first) * 4 + 3] = mapHValue(sounding);
                    speedLinePoints[(s - first) * 4 + 0] = X;
                    speedLinePoints[(s - first) * 4 + 1] = mapJValue(sounding);
                    speedLinePoints[(s - first) * 4 + 2] = X;
                    speedLinePoints[(s - first) * 4 + 3] = mapJValue(sounding);
                }
                else
                {
                    depthLinePoints[(s - first) * 4 + 0] = depthLinePoints[(s - first) * 4 - 2];
                    depthLinePoints[(s - first) * 4 + 1] = depthLinePoints[(s - first) * 4 - 1];
                    depthLinePoints[(s - first) * 4 + 2] = X;
                    depthLinePoints[(s - first) * 4 + 3] = mapGValue(sounding);
                    temperatureLinePoints[(s - first) * 4 + 0] = temperatureLinePoints[(s - first) * 4 - 2];
                    temperatureLinePoints[(s - first) * 4 + 1] = temperatureLinePoints[(s - first) * 4 - 1];
                    temperatureLinePoints[(s - first) * 4 + 2] = X;
                    temperatureLinePoints[(s - first) * 4 + 3] = mapHValue(sounding);
                    speedLinePoints[(s - first) * 4 + 0] = speedLinePoints[(s - first) * 4 - 2];
                    speedLinePoints[(s - first) * 4 + 1] = speedLinePoints[(s - first) * 4 - 1];
                    speedLinePoints[(s - first) * 4 + 2] = X;
                    speedLinePoints[(s - first) * 4 + 3] = mapJValue(sounding);
                }

                // The last visible sounding's pixel positions and raw values feed the end bubbles
                // drawn after the bitmap.
                if (s == last)
                {
                    lastDepthX = lastTemperatureX = lastSpeedX = X;
                    lastDepthY = mapGValue(sounding);
                    lastDepth = sounding.depth;
                    lastTemperatureY = mapHValue(sounding);
                    lastTemperature = sounding.height;
                    lastSpeedY = mapJValue(sounding);
                    lastSpeed = sounding.confidence;
                }
            }
            dataController.soundings.add(sounding);
        }

        // Channel polylines go into the buffer, all in the single linePaint color.
        if (channelLineChartMode)
        {
            for (int i = 0; i < channelLinePoints.length; i++)
            {
                bufferCanvas.drawLines(channelLinePoints[i], linePaint);
            }
        }

        if(drawOverlays)
        {
            // Each overlay line is drawn directly on the canvas, clipped by an inverse-winding
            // rounded rect of radius 40 around its last point. The line therefore stops at the
            // edge of the bubble drawn there later.
            Path highlightRect;

            highlightRect = new Path();
            highlightRect.setFillType(INVERSE_WINDING);
            highlightRect.addRoundRect(lastTemperatureX - 40.0f, lastTemperatureY - 40.0f, lastTemperatureX + 40.0f, lastTemperatureY + 40.0f, 40.0f, 40.0f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(highlightRect);
            canvas.drawLines(temperatureLinePoints, temperaturePaint);
            canvas.restore();

            highlightRect = new Path();
            highlightRect.setFillType(INVERSE_WINDING);
            highlightRect.addRoundRect(lastSpeedX - 40.0f, lastSpeedY - 40.0f, lastSpeedX + 40.0f, lastSpeedY + 40.0f, 40.0f, 40.0f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(highlightRect);
            canvas.drawLines(speedLinePoints, speedPaint);
            canvas.restore();

            highlightRect = new Path();
            highlightRect.setFillType(INVERSE_WINDING);
            highlightRect.addRoundRect(lastDepthX - 40.0f, lastDepthY - 40.0f, lastDepthX + 40.0f, lastDepthY + 40.0f, 40.0f, 40.0f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(highlightRect);
            canvas.drawLines(depthLinePoints, depthPaint);
            canvas.restore();
        }

        // Composites the buffer after the overlay lines and before the bubbles, so dots and badges
        // cover the lines and the bubbles cover everything.
        canvas.drawBitmap(buffer, 0.0f, 0.0f, null);

        if (drawOverlays)
        {
            // Bubbles use the stroke paints, so they are rings of radius 40, each with its last
            // value at one decimal centered inside.
            canvas.drawCircle(lastTemperatureX, lastTemperatureY, 40.0f, temperaturePaint);
            canvas.drawCircle(lastSpeedX, lastSpeedY, 40.0f, speedPaint);
            canvas.drawCircle(lastDepthX, lastDepthY, 40.0f, depthPaint);
            labelPaint.setTextAlign(Align.CENTER);
            int labelLength = formatLabel(labelBuffer, lastTemperature, 1);
            canvas.drawText(labelBuffer, labelBuffer.length - labelLength, labelLength, lastTemperatureX, lastTemperatureY + textSize * 0.35f, labelPaint);
            labelLength = formatLabel(labelBuffer, lastSpeed, 1);
            canvas.drawText(labelBuffer, labelBuffer.length - labelLength, labelLength, lastSpeedX, lastSpeedY + textSize * 0.35f, labelPaint);
            labelLength = formatLabel(labelBuffer, lastDepth, 1);
            canvas.drawText(labelBuffer, labelBuffer.length - labelLength, labelLength, lastDepthX, lastDepthY + textSize * 0.35f, labelPaint);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        Logger.trace();
        super.onAttachedToWindow();

        // Paired with the removal in onDetachedFromWindow, so the callback is held on the view
        // model's list only while the view is attached.
        if(!isInEditMode() && viewListener != null && dataController != null)
        {
            dataController.chart.addOnListChangedCallback(viewListener);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        Logger.trace();
        super.onDetachedFromWindow();

        if(!isInEditMode() && viewListener != null && dataController != null)
        {
            dataController.chart.removeOnListChangedCallback(viewListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Fills the canvas opaque, ignoring the color's alpha, before the base drawing.
        // chartBackgroundColor must be non-null here; initPaints sets it to white.
        int color = chartBackgroundColor.getColorValue();
        canvas.drawARGB(0xff, Color.red(color), Color.green(color), Color.blue(color));

        super.onDraw(canvas);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // State of any other type goes to the base class unchanged.
        if (!(state instanceof SavedState))
        {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Only zoom is restored here; resetViewport later divides by it.
        this.zoom = ss.zoom;
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.zoom = this.zoom;

        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // At least 10 pixels per side, because Bitmap.createBitmap rejects a zero width or height,
        // which a view can have before layout.
        buffer = Bitmap.createBitmap(Math.max(getWidth(), 10),Math.max(getHeight(),10),Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);

        topMargin = margin;
        // A width of 800 gives pointSize 20, so crosses are 40 px across. updateContentRect runs
        // last because it reads the new size and margins.
        pointSize = w * 0.025f;
        updateContentRect();
    }

    @Override
    protected void initPaints()
    {
        super.initPaints();

        // Reserves room for a label as wide as the sample string plus 20 px; updateContentRect
        // adds another 20.
        axisLabelWidth = (int)(labelPaint.measureText("0.00e-00") + 20.0f);

        depthColor = Color.BLUE;
        temperatureColor = Color.RED;
        speedColor = getResources().getColor(R.color.dark_green);
        textColor = getResources().getColor(R.color.solid_black);

        labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBackgroundPaint.setStyle(Style.STROKE);
        labelBackgroundPaint.setStrokeWidth(1);
        labelBackgroundPaint.setColor(getResources().getColor(R.color.solid_black));

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Style.FILL_AND_STROKE);
        // Stroke widths take overlayWidth and lineWidth as they are at this moment; the setters
        // push later changes into these paints.
        pointPaint.setStrokeWidth(overlayWidth);

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setStyle(Style.FILL_AND_STROKE);
        crossPaint.setStrokeWidth(overlayWidth);
        crossPaint.setColor(getResources().getColor(R.color.solid_black));

        depthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        depthPaint.setColor(depthColor);
        depthPaint.setStyle(Style.STROKE);
        depthPaint.setStrokeWidth(overlayWidth);
        depthPaint.setStrokeJoin(Join.ROUND);
        depthPaint.setStrokeCap(Cap.ROUND);

        temperaturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        temperaturePaint.setColor(temperatureColor);
        temperaturePaint.setStyle(Style.STROKE);
        temperaturePaint.setStrokeWidth(overlayWidth);
        temperaturePaint.setStrokeJoin(Join.ROUND);
        temperaturePaint.setStrokeCap(Cap.ROUND);

        speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        speedPaint.setColor(speedColor);
        speedPaint.setStyle(Style.STROKE);
        speedPaint.setStrokeWidth(overlayWidth);
        speedPaint.setStrokeJoin(Join.ROUND);
        speedPaint.setStrokeCap(Cap.ROUND);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(textColor);
        linePaint.setStyle(Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeJoin(Join.ROUND);
        linePaint.setStrokeCap(Cap.ROUND);

        // Default background, read by onDraw on every frame.
        chartBackgroundColor = ControlColor.WHITE;
    }

    /**
     * At the edges of the viewport a scroll moves the selected sounding instead of the viewport.
     */
    @SneakyThrows
    @Override
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        SoundingTrack soundings = (SoundingTrack) dataController.chart.clone();

        boolean consumed = false;

        if(soundings != null && soundings.size() > 0 && dataController.hasRightData.get())
        {
            // Converts the pixel drag to viewport units with the sign flipped. A viewport width of
            // 0.15 over 600 px with distanceX 40 gives -0.01.
            float viewDX = -distanceX * currentViewport.width() / contentRect.width();

            updateScrollBounds(scrollBounds);

            int first       = getFirstVisibleIndex(soundings);
            int last        = getLastVisibleIndex(soundings);
            int select   = dataController.leftCount.get();
            int newSelect   = (last - first) / 2 + first;

            int nextIndex = Math.min(soundings.size() - 1, select + 1);
            int prevIndex = Math.max(0, select - 1);

            consumed = true;

            // Pinned at the right edge, a negative viewDX moves the selection one sounding right;
            // otherwise it moves one left while possible. Once the selection falls left of the
            // center index, the base class scrolls as well. With 100 soundings and viewport
            // 0.85..1, the center is 92, and stepping from 92 to 91 releases the scroll.
            if(currentViewport.right >= 0.999f)
            {
                if(viewDX < 0.0f)
                {
                    postInvalidateOnAnimation();
                    select = nextIndex;
                }
                else if(prevIndex < select)
                {
                    select = prevIndex;
                    postInvalidateOnAnimation();
                }
                else
                {
                    consumed = false;
                }

                if(select < newSelect)
                {
                    consumed = false;
                }
            }
            else if(currentViewport.left <= 0.001f)
            {
                if(viewDX > 0.0f)
                {
                    postInvalidateOnAnimation();
                    select = prevIndex;
                }
                else if(nextIndex > select)
                {
                    select = nextIndex;
                    postInvalidateOnAnimation();
                }
                else
                {
                    consumed = false;
                }

                if(select > newSelect)
                {
                    consumed = false;
                }
            }
            else
            {
                // Away from both edges the selection snaps to the center and the base class
                // handles the scroll.
                select = newSelect;
                consumed = false;
            }

            // The index stored is select, and depth, offset and max value are taken from the
            // same sounding.
            selectSounding(select, soundings.get(select));
        }

        if(!consumed)
        {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        else
        {
            return true;
        }
    }

    //endregion

    //region Property Access

    public void setChannelLineChartMode(boolean enable)
    {
        // Like every setter below, this acts only when the value differs; here it notifies
        // observers and refreshes the view.
        if(channelLineChartMode != enable)
        {
            channelLineChartMode = enable;
            notifyPropertyChanged(30);
            ViewUtils.refreshView(this);
        }
    }

    public void setChartBackgroundColor(ControlColor color)
    {
        if(chartBackgroundColor != color)
        {
            chartBackgroundColor = color;
            notifyPropertyChanged(32);
            ViewUtils.refreshView(this);
        }
    }

    public void setDrawOverlays(boolean draw)
    {
        if(drawOverlays != draw)
        {
            drawOverlays = draw;
            notifyPropertyChanged(54);
            // The content rect is recomputed because its bottom margin depends on drawOverlays.
            updateContentRect();
            ViewUtils.refreshView(this);
        }
    }

    public void setLineWidth(int width)
    {
        if(lineWidth != width)
        {
            lineWidth = width;
            // Updates only the paint; no redraw is requested here.
            linePaint.setStrokeWidth(lineWidth);
            notifyPropertyChanged(81);
        }
    }

    public void setMarineChartMode(MeasurementType mode)
    {
        if(marineChartMode != mode)
        {
            marineChartMode = mode;
            notifyPropertyChanged(89);
            // postInvalidate may be called from any thread.
            postInvalidate();
        }
    }

    public void setOverlayWidth(int width)
    {
        if(overlayWidth != width)
        {
            overlayWidth = width;
            // Every stroke paint that was built from overlayWidth in initPaints gets the new
            // width; no redraw is requested.
            pointPaint.setStrokeWidth(overlayWidth);
            crossPaint.setStrokeWidth(overlayWidth);
            depthPaint.setStrokeWidth(overlayWidth);
            temperaturePaint.setStrokeWidth(overlayWidth);
            speedPaint.setStrokeWidth(overlayWidth);
            notifyPropertyChanged(103);
        }
    }

    public void setOverlaysScaleZero(boolean enable)
    {
        if(overlaysScaleZero != enable)
        {
            overlaysScaleZero = enable;
            notifyPropertyChanged(104);
            ViewUtils.refreshView(this);
        }
    }

    @SneakyThrows
    public void scrollToSelectedSounding()
    {
        // Only a null result is guarded.
        SoundingTrack soundings = (SoundingTrack) dataController.chart.clone();

        if(soundings == null)
        {
            return;
        }

        // Get the index from the view model
        int selected = getSelectedSoundingIndex();

        int first        = getFirstVisibleIndex(soundings);
        int last         = getLastVisibleIndex(soundings);

        // Jumps only when zoomed in and the selection sits at or beyond the visible bounds. The
        // new viewport starts at the selection's fraction and keeps its width: 100 soundings,
        // width 0.15 and selected 20 give 0.2..0.35.
        if(currentViewport.width() < 1.0f && (selected <= first || selected >= last))
        {
            float left  = (float)selected / (float)soundings.size();
            float right = left + currentViewport.width();

            RectF newViewport = new RectF(left, currentViewport.top, right, currentViewport.bottom);
            setCurrentViewport(newViewport);
        }
    }

    //endregion
}
