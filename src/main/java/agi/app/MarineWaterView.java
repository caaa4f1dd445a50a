/*
 * Draws water depth and water temperature readings as two curves on an off-screen bitmap and
 * copies that bitmap to the view's canvas. Readings come from either MarineThread.samples or
 * MarinePoint.records, chosen by the stored DepthTempStatus value. computeDepthRange and
 * computeTempRange reduce them to four-value scales, layoutPlot places the frame, ticks and grids
 * from the size of RemoteControl.surfaceView, and mapDepth and mapTemp turn one reading into a
 * horizontal pixel between tick positions. onDraw calls drawPlot, which rebuilds the bitmap and
 * the shared bitmapCanvas, before drawCurves, which draws on that canvas. The scales must be
 * filled before curves are mapped. Geometry, scales, textPaint and displayMode are static, so
 * every instance shares them.
 */
package agi.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Locale;

public class MarineWaterView extends View {

    // the coordinates for the frame that contains the plot
    static float[] frameCorners;

    // the x coordinates for 4 equally spaced vertical ticks
    static float[] tickX;

    // coordinates for the lines that form the depth grid
    static float[] depthLines;

    // coordinates for the lines that form the temperature grid
    static float[] tempLines;

    // alternate temperature grid used when the temperature range is small
    static float[] tempLinesAlt;

    // coordinates for the vertical lines that form the curve grid
    static float[] gridLines;

    // minimum, maximum depth and 2 equally spaced readings between them for depth labels
    static float[] depthScale;

    // maximum, minimum temperature and 2 logarithmically spaced readings between them
    static float[] tempScale;

    // the Paints used
    Paint backgroundPaint, axisPaint, depthPaint, tempPaint, gridPaint;

    // the Paint used to draw text
    static Paint textPaint;

    // the canvas used to manipulate the bitmap
    static Canvas bitmapCanvas;

    // the bitmap used for manipulation and display
    Bitmap backBuffer;

    /**
     * dataReady starts false and is set by the first drawPlot call; while it is false, drawPlot
     * skips recycling backBuffer, which has not been made yet, and runs layoutPlot.
     */
    boolean layoutPending, dataReady, layoutDone;
    /**
     * These codes serve both as displayMode values and as values of the DepthTempStatus preference
     * read by the range methods, where DEPTH_ID selects live samples and NONE_ID selects records.
     */
    static final int NONE_ID = 0, DEPTH_ID = 1, TEMP_ID = 2, BOTH_ID = 3;
    /**
     * Static, so a change made through any instance or by another class affects every view; with
     * NONE_ID, onDraw only clears the bitmap.
     */
    public static int displayMode;
    /**
     * View and surface sizes are both read from RemoteControl.surfaceView rather than from this
     * view; the view sizes bound the pan clamp in onDraw.
     */
    public static float viewWidth;
    public static float viewHeight;
    public static float surfaceWidth;
    public static float surfaceHeight;
    /**
     * For a 1000 by 800 surface the frame is 750 pixels wide (0.1 to 0.85 of the width) and 650
     * high (0.0375 to 0.85 of the height).
     */
    public static float plotPixelWidth;
    public static float plotPixelHeight;
    /**
     * Frame height divided by RemoteControl.depthSpan; a 650-pixel frame and a span of 50 give 13.
     */
    public static float pixelsPerDepthUnit;
    /**
     * Kept between calls: when neither data source qualifies, the range methods rebuild the scale
     * from the previous extremes.
     */
    public static float maxDepth;
    public static float minDepth;
    public static float maxTemp;
    public static float minTemp;
    /**
     * Set by computeTempRange when the temperature range is 1 degree or less; drawPlot then uses
     * the three-line alternate grid and labels only the two ends.
     */
    static boolean useWholeTempLabels = false;
    /**
     * A quarter of the frame width, so the fourth tick lands on the right edge of the frame.
     */
    public static float tickSpacing;
    public static float offset = 0.0f;

    /**
     * Each new instance re-creates the static arrays and textPaint, so all instances share the
     * ones made by the most recent constructor.
     */
    public MarineWaterView(Context context, AttributeSet attrs){
        super(context, attrs);

        displayMode = BOTH_ID;
        frameCorners = new float[12];
        tickX = new float[4];
        depthLines = new float[16];
        tempLines = new float[16];
        tempLinesAlt = new float[12];
        depthScale = new float[4];
        tempScale = new float[4];
        gridLines = new float[16];

        backgroundPaint = new Paint();
        axisPaint = new Paint();
        depthPaint = new Paint();
        tempPaint = new Paint();
        gridPaint = new Paint();
        textPaint = new Paint();

        this.offset = 0.0f;

        backgroundPaint.setColor(Color.WHITE);
        axisPaint.setColor(Color.BLACK);
        axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setStrokeWidth(1.0f);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        float intervals[] = new float[2];
        intervals[0] = 10.0f;
        intervals[1] = 20.0f;
        // Grid lines are dashed: 10 units drawn, then 20 skipped.
        gridPaint.setPathEffect(new DashPathEffect(intervals, 0.0f));
        axisPaint.setStrokeWidth(4.0f);
        depthPaint.setColor(Color.BLUE);
        depthPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        depthPaint.setStrokeWidth(4.0f);
        tempPaint.setColor(Color.RED);
        tempPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tempPaint.setStrokeWidth(4.0f);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextScaleX(1.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float t = 0.5f;
        // Text size is half the base size reported by RemoteControl; drawPlot sets the same value
        // again before drawing labels.
        textPaint.setTextSize(RemoteControl.getBaseTextSize() * t);
        layoutPending = false;
        dataReady = false;
        layoutDone = false;
        useWholeTempLabels = false;
    }

    /**
     * Finds the smallest and largest depth in the selected unit and spreads four label values
     * evenly between them. Live samples are used only when the list is non-empty and the
     * DepthTempStatus preference, read with DEPTH_ID as its default, equals DEPTH_ID. Records are
     * used only when that test fails, records exist and the preference equals NONE_ID. With
     * neither, the previous minDepth and maxDepth are reused.
     */
    public static void computeDepthRange()
    {
        // if "samples" list not empty, presumably in real time mode
        if (MarineThread.samples.size() > 0 && Registration.preferences.getInt("DepthTempStatus", DEPTH_ID) == DEPTH_ID) {
            float d = 0;
            MarinePoint r = MarineThread.samples.get(0);
            // Unit codes 0 and 1 select meters and any other value selects feet, the same test
            // every method here uses.
            if (RemoteControl.depthUnits == 0 || RemoteControl.depthUnits == 1) {
                d = r.depthMeter;
            }
            else
            {
                d = r.depthFeet;
            }
            // The first reading seeds both extremes, so a zero first depth leaves minDepth at
            // zero.
            maxDepth = minDepth = d;
            for(int ix = 1; ix < MarineThread.samples.size(); ix++)
            {
                r = (MarineThread.samples.get(ix));
                if (RemoteControl.depthUnits == 0 || RemoteControl.depthUnits == 1) {
                    d = r.depthMeter;
                }
                else
                {
                    d = r.depthFeet;
                }
                if (d > maxDepth) {
                    maxDepth = d;
                }
                else if (d < minDepth && d != 0.0) {
                    minDepth = d;
                }
            }
        }
        // otherwise, assume we're looking at record data
        else
        {
            if (MarinePoint.records.size() > 0 && Registration.preferences.getInt("DepthTempStatus", DEPTH_ID) == NONE_ID) {
                float d = 0;
                MarinePoint r = MarinePoint.records.get(0);
                if (RemoteControl.depthUnits == 0 || RemoteControl.depthUnits == 1) {
                    d = r.depthMeter;
                }
                else
                {
                    d = r.depthFeet;
                }
                maxDepth = minDepth = d;
                for(int ix = 1; ix < MarinePoint.records.size(); ix++)
                {
                    r = MarinePoint.records.get(ix);
                    if (RemoteControl.depthUnits == 0 || RemoteControl.depthUnits == 1) {
                        d = r.depthMeter;
                    }
                    else
                    {
                        d = r.depthFeet;
                    }
                    if (d > maxDepth) {
                        maxDepth = d;
                    }
                    else if (d < minDepth && d != 0.0) {
                        minDepth = d;
                    }
                }
            }
        }
        // Splits the range into thirds, so the four labels are equally spaced. For example, min 2
        // and max 11 give r = 3 and a scale of 2, 5, 8, 11.
        float r = maxDepth - minDepth;
        r /= 3.0f;
        depthScale[0] = minDepth;
        depthScale[1] = depthScale[0] + r;
        depthScale[2] = depthScale[1] + r;
        depthScale[3] = maxDepth;
    }

    /**
     * Finds the temperature extremes from the same source, chosen by the same test as
     * computeDepthRange and also skipping zero readings for the minimum, then fills tempScale from
     * the maximum at index 0 down to the minimum at index 3.
     */
    public static void computeTempRange()
    {
        float t = 0;
        if (MarineThread.samples.size() > 0 && Registration.preferences.getInt("DepthTempStatus", DEPTH_ID) == DEPTH_ID) {
            MarinePoint r = MarineThread.samples.get(0);
            if (RemoteControl.tempUnits == 0 || RemoteControl.tempUnits == 1) {
                t = r.waterTempCel;
            }
            else
            {
                t = r.waterTempFah;
            }
            maxTemp = minTemp = t;
            for(int ix = 1; ix < MarineThread.samples.size(); ix++) {
                r = (MarineThread.samples.get(ix));
                if (RemoteControl.tempUnits == 0 || RemoteControl.tempUnits == 1) {
                    t = r.waterTempCel;
                }
                else
                {
                    t = r.waterTempFah;
                }
                if (t > maxTemp) {
                    maxTemp = t;
                }
                else if (t < minTemp && t != 0.0) {
                    minTemp = t;
                }
            }
        }
        else
        {
            if (MarinePoint.records.size() > 0 && Registration.preferences.getInt("DepthTempStatus", DEPTH_ID) == NONE_ID) {
                MarinePoint r = MarinePoint.records.get(0);
                if (RemoteControl.tempUnits == 0 || RemoteControl.tempUnits == 1) {
                    t = r.waterTempCel;
                }
                else
                {
                    t = r.waterTempFah;
                }
                maxTemp = minTemp = t;
                for (int ix = 1; ix < MarinePoint.records.size(); ix++) {
                    r = MarinePoint.records.get(ix);
                    if (RemoteControl.tempUnits == 0 || RemoteControl.tempUnits == 1) {
                        t = r.waterTempCel;
                    }
                    else
                    {
                        t = r.waterTempFah;
                    }
                    if (t > maxTemp) {
                        maxTemp = t;
                    }
                    else if (t < minTemp && t != 0.0) {
                        minTemp = t;
                    }
                }
            }
        }
        // compute 2 logarithmically spaced scale values between min and max; a minimum of zero
        // or below has no logarithm, and the range is split into thirds as the depth scale is
        float m = (float)Math.log10((double)minTemp);
        m = (float)Math.log10(maxTemp) - m;
        m /= 3.0f;
        // m becomes the ratio between neighbouring labels: min 10 and max 1000 have logarithms 1
        // and 3, so m = 10^(2/3), about 4.64, and the scale is 1000, 215.4, 46.4, 10.
        m = (float)Math.pow(10.0, m);
        tempScale[3] = minTemp;
        // When minTemp is zero or negative the labels fall back to equal thirds, so min -2 and max
        // 4 give 4, 2, 0, -2.
        tempScale[2] = minTemp > 0 ? tempScale[3] * m : minTemp + (maxTemp - minTemp) / 3.0f;
        tempScale[1] = minTemp > 0 ? tempScale[2] * m : minTemp + (maxTemp - minTemp) * 2.0f / 3.0f;
        tempScale[0] = maxTemp;
        // A range such as 12.3 to 13.1 selects the alternate grid and the two-label layout in
        // drawPlot.
        if (maxTemp - minTemp <= 1)
            useWholeTempLabels = true;
        else
            useWholeTempLabels = false;

    }

    /**
     * Computes every fixed coordinate of the plot from the surface size: the frame, the four tick
     * columns and the segment arrays drawn by drawPlot. Each group of four floats in a line array
     * is one segment (x0, y0, x1, y1), the form Canvas.drawLines expects. drawPlot calls it only
     * on its own first run.
     */
    public void layoutPlot()
    {
        // get width and height of the surface view
        viewWidth = (float)RemoteControl.surfaceView.getWidth();
        viewHeight = (float)RemoteControl.surfaceView.getHeight();
        surfaceWidth = (float)RemoteControl.surfaceView.getWidth();
        surfaceHeight = (float)RemoteControl.surfaceView.getHeight();

        // point 0
        frameCorners[0] = surfaceWidth * 0.85f;
        frameCorners[1] = surfaceHeight * 0.0375f;
        // point 1
        frameCorners[2] = surfaceWidth * 0.1f;
        frameCorners[3] = surfaceHeight * 0.0375f;
        // point 2
        frameCorners[4] = surfaceWidth * 0.1f;
        frameCorners[5] = surfaceHeight * 0.0375f;
        // point 3
        frameCorners[6] = surfaceWidth * 0.1f;
        frameCorners[7] = surfaceHeight * 0.85f;
        // point 4
        frameCorners[8] = surfaceWidth * 0.1f;
        frameCorners[9] = surfaceHeight * 0.85f;
        // point 5
        frameCorners[10] = surfaceWidth * 0.85f;
        frameCorners[11] = surfaceHeight * 0.85f;

        // Width is right edge minus left edge and height is bottom minus top; frameCorners[4] and
        // [5] are the top-left corner.
        plotPixelWidth = frameCorners[0] - frameCorners[4];
        plotPixelHeight = frameCorners[7] - frameCorners[5];
        pixelsPerDepthUnit = (float)(plotPixelHeight / RemoteControl.depthSpan);
        tickSpacing = plotPixelWidth / 4;
        // Ticks start one spacing in from the left edge, so none sits on the left axis; a width of
        // 1000 gives left edge 100, spacing 187.5 and ticks at 287.5, 475, 662.5 and 850.
        tickX[0] = frameCorners[2] + tickSpacing;
        tickX[1] = tickX[0] + tickSpacing;
        tickX[2] = tickX[1] + tickSpacing;
        tickX[3] = tickX[2] + tickSpacing;

        { // depth scale
            // 1st line of the depth grid
            depthLines[0] = tickX[0];
            // Depth ticks are short marks rising from the top edge at 0.0375 of the height to
            // 0.030, just below the depth labels drawn at 0.02.
            depthLines[1] = frameCorners[1];
            depthLines[2] = tickX[0];
            depthLines[3] = surfaceHeight * 0.030f;

            // 2nd line of the depth grid
            depthLines[4] = tickX[1];
            depthLines[5] = frameCorners[1];
            depthLines[6] = tickX[1];
            depthLines[7] = surfaceHeight * 0.030f;

            // 3rd line of the depth grid
            depthLines[8] = tickX[2];
            depthLines[9] = frameCorners[1];
            depthLines[10] = tickX[2];
            depthLines[11] = surfaceHeight * 0.030f;

            // 4th line of the depth grid
            depthLines[12] = tickX[3];
            depthLines[13] = frameCorners[1];
            depthLines[14] = tickX[3];
            depthLines[15] = surfaceHeight * 0.030f;
        }

        { // temperature scale
            // 1st line of the temperature grid
            tempLines[0] = tickX[0];
            // Temperature ticks hang from the bottom edge at 0.85 of the height down to 0.8575,
            // above the labels drawn at 0.875.
            tempLines[1] = frameCorners[7];
            tempLines[2] = tickX[0];
            tempLines[3] = surfaceHeight * 0.8575f;

            // 2nd line of the temperature grid
            tempLines[4] = tickX[1];
            tempLines[5] = frameCorners[7];
            tempLines[6] = tickX[1];
            tempLines[7] = surfaceHeight * 0.8575f;

            // 3rd line of the temperature grid
            tempLines[8] = tickX[2];
            tempLines[9] = frameCorners[7];
            tempLines[10] = tickX[2];
            tempLines[11] = surfaceHeight * 0.8575f;

            // 4th line of the temperature grid
            tempLines[12] = tickX[3];
            tempLines[13] = frameCorners[7];
            tempLines[14] = tickX[3];
            tempLines[15] = surfaceHeight * 0.8575f;
        }

        { // alternative temperature scale
            // 1st line of the temperature grid
            float m = tickX[2] - tickX[1];
            m /= 2;
            m += tickX[1];
            tempLinesAlt[0] = tickX[0];
            tempLinesAlt[1] = frameCorners[7];
            tempLinesAlt[2] = tickX[0];
            tempLinesAlt[3] = surfaceHeight * 0.8575f;

            // 2nd line of the temperature grid
            tempLinesAlt[4] = m;
            tempLinesAlt[5] = frameCorners[7];
            tempLinesAlt[6] = m;
            tempLinesAlt[7] = surfaceHeight * 0.8575f;

            // 3rd line of the temperature grid
            tempLinesAlt[8] = tickX[3];
            tempLinesAlt[9] = frameCorners[7];
            tempLinesAlt[10] = tickX[3];
            tempLinesAlt[11] = surfaceHeight * 0.8575f;
        }

        { // vertical lines that form the curve grid
            // 1st grid line
            gridLines[0] = tickX[0];
            // Dashed grid lines run the full frame height at each tick, from the top edge to the
            // bottom edge.
            gridLines[1] = frameCorners[1];
            gridLines[2] = tickX[0];
            gridLines[3] = frameCorners[7];

            // 2nd grid line
            gridLines[4] = tickX[1];
            gridLines[5] = frameCorners[1];
            gridLines[6] = tickX[1];
            gridLines[7] = frameCorners[7];

            // 3rd grid line
            gridLines[8] = tickX[2];
            gridLines[9] = frameCorners[1];
            gridLines[10] = tickX[2];
            gridLines[11] = frameCorners[7];

            // 4th grid line
            gridLines[12] = tickX[3];
            gridLines[13] = frameCorners[1];
            gridLines[14] = tickX[3];
            gridLines[15] = frameCorners[7];
        }
    }

    // precondition:
    //   caller must pass a reference to a MarinePoint
    //   in which field depthFeet or depthMeter has been filled in with a depth
    // side effects:
    //   the depth will be converted to a pixel position along the horizontal axis of the plot
    //   and depthY in the MarinePoint will be filled in with pixel position
    public void mapDepth(final MarinePoint r)
    {
        float d = depthScale[0];
        if (RemoteControl.depthUnits == 0 || RemoteControl.depthUnits == 1) {
            d = r.depthMeter;
        }
        else
        {
            d = r.depthFeet;
        }
        // The minimum depth maps to tickX[3] on the right and the maximum to tickX[0], so deeper
        // readings plot further left. The first two intervals exclude their upper bound and the
        // last includes the maximum. A value exactly on a boundary takes that tick directly; any
        // other value is passed to interpolateDepth. A depth outside the scale, such as a zero
        // below a positive minimum, matches no branch and leaves depthY unchanged.
        if (d >= depthScale[0] && d < depthScale[1])
        { // first linear segment
            if (d != depthScale[0])
            { // interpolate
                interpolateDepth(0, r);
                return;
            }
            r.depthY = tickX[3];
        }
        else if (d >= depthScale[1] && d < depthScale[2])
        { // 2nd linear segment
            if (d != depthScale[1])
            { // interpolate
                interpolateDepth(1, r);
                return;
            }
            r.depthY = tickX[2];
        }
        else if (d >= depthScale[2] && d <= depthScale[3])
        { // 3rd linear segment
            if (d == depthScale[2])
            {
                r.depthY = tickX[1];
            }
            else if (d == depthScale[3])
            {
                r.depthY = tickX[0];
            }
            else
            { // interpolate
                interpolateDepth(2, r);
            }
        }
    }

    /**
     * Converts a reading's temperature to a horizontal pixel stored in tempY. tempScale runs from
     * the maximum to the minimum, so the maximum maps to tickX[3] on the right and the minimum to
     * tickX[0]. Each interval includes its upper bound, and the last also includes its lower
     * bound. A reading outside the scale leaves tempY unchanged.
     */
    public void mapTemp(final MarinePoint r)
    {
        float t = 0;
        if (RemoteControl.tempUnits == 0 || RemoteControl.tempUnits == 1) {
            t = r.waterTempCel;
        }
        else
        {
            t = r.waterTempFah;
        }
        int eqcnt = 0;
        // Counts equal neighbouring scale values; a count of three means maximum equals minimum,
        // and every reading is then put on the right tick.
        for (int ix = 0; ix < 3; ix++) {
            if (tempScale[ix] == tempScale[ix + 1])
                eqcnt++;
        }
        if (eqcnt == 3) // all scale values are equal
        {
            r.tempY = tickX[3];
        }
        else if (t <= tempScale[0] && t > tempScale[1])
        {
            // check to see if at an edge
            if (t == tempScale[0])
                r.tempY = tickX[3];
            else
                interpolateTemp(0,r);
        }
        else if (t <= tempScale[1] && t > tempScale[2])
        {
            if (t == tempScale[1])
                r.tempY = tickX[2];
            else
                interpolateTemp(1,r);
        }
        else if (t <= tempScale[2] && t >= tempScale[3])
        {
            if (t == tempScale[2])
            {
                r.tempY = tickX[1];
            }
            else if (t == tempScale[3])
            {
                r.tempY = tickX[0];
            }
            else
            { // interpolate
                interpolateTemp(2, r);
            }
        }
    }

    /**
     * Places a depth on the straight line through the two scale boundaries of the given segment
     * and their tick positions. Segment 0 runs from depthScale[0] at tickX[3] to depthScale[1] at
     * tickX[2], and each later segment moves one boundary deeper and one tick left. A segment
     * outside 0 to 2 leaves all four endpoints at zero, which gives a depthY of 0.
     */
    public void interpolateDepth(int segment, final MarinePoint r)
    {
        float d = depthScale[0];
        float s0 = 0;
        float x0 = 0;
        float s1 = 0;
        float x1 = 0;
        if (RemoteControl.depthUnits == 0 || RemoteControl.depthUnits == 1) {
            d = r.depthMeter;
        }
        else
        {
            d = r.depthFeet;
        }
        switch (segment)
        {
            case 0:
                s1 = depthScale[0];
                x1 = tickX[3];
                s0 = depthScale[1];
                x0 = tickX[2];
                break;
            case 1:
                s1 = depthScale[1];
                x1 = tickX[2];
                s0 = depthScale[2];
                x0 = tickX[1];
                break;
            case 2:
                s1 = depthScale[2];
                x1 = tickX[1];
                s0 = depthScale[3];
                x0 = tickX[0];
                break;
        }
        // When both endpoints are equal, the denominator becomes 1, so the offset d - s1 is used
        // unscaled.
        if (s0 == s1) {
            s0 = d - s1; // numerator
            s1 = 1; // denominator
        }
        else {
            // Linear between (s1, x1) and (s0, x0). With scale 2, 5, 8, 11 and ticks 850, 662.5,
            // 475, 287.5, depth 3 in segment 0 gives -187.5 * (1 / 3) + 850 = 787.5.
            float denominator = s0 - s1;
            s0 = d - s1;
            s1 = denominator;
        }
        float m =  x0 - x1;
        float b = x1;
        r.depthY = m * (s0 / s1) + b;
    }

    /**
     * Same approach for temperature: segment 0 runs from tempScale[0] at tickX[3] to tempScale[1]
     * at tickX[2], and each later segment moves one boundary cooler and one tick left. The result
     * is measured from x0, the cooler end of the segment, so a reading is placed only by its
     * position within its own interval.
     */
    public void interpolateTemp(int segment, final MarinePoint r)
    {
        float t = 0;
        float s0 = 0, x0 = 0, s1 = 0, x1 = 0;
        if (RemoteControl.tempUnits == 0 || RemoteControl.tempUnits == 1) {
            t = r.waterTempCel;
        }
        else
        {
            t = r.waterTempFah;
        }
        switch (segment)
        {
            case 0:
                s1 = tempScale[0];
                x1 = tickX[3];
                s0 = tempScale[1];
                x0 = tickX[2];
                break;
            case 1:
                s1 = tempScale[1];
                x1 = tickX[2];
                s0 = tempScale[2];
                x0 = tickX[1];
                break;
            case 2:
                s1 = tempScale[2];
                x1 = tickX[1];
                s0 = tempScale[3];
                x0 = tickX[0];
                break;
        }
        if (s0 == s1) {
            s0 = t - s0; // numerator
            s1 = 1; // denominator
            x1 = x0 - x1; // m
        }
        else {
            // Linear between (s0, x0) and (s1, x1), even where the boundaries are log spaced. With
            // scale 1000, 100 and ticks 850, 662.5, t = 550 gives 662.5 + 187.5 * (450 / 900) =
            // 756.25.
            float denominator = s1 - s0;
            s0 = t - s0;
            s1 = denominator;
            x1 = x1 - x0; // m
        }
        r.tempY = x0 + x1 * (s0 / s1);
    }

    /**
     * Rebuilds backBuffer at the current surface size and paints the static parts of the plot:
     * background, frame edges, tick marks, dashed grid, scale labels and a legend. It must run
     * before drawCurves, which draws onto the bitmapCanvas created here.
     */
    public void drawPlot()
    {
        // labels for depth and temperature
        String depthLabel = "", tempLabel = "";
        // units
        String depthUnit = "", tempUnit = "";
        // We don't want to layout the plot every time through this method,
        // so the layout is only done the first time through.
        // Recycle the bitmap and build with the current size areas.

        { // artificial scope
            // On the first call there is no backBuffer yet, so recycling depends on dataReady,
            // which becomes true only after a bitmap has been made.
            if (dataReady)
                backBuffer.recycle();
            backBuffer = Bitmap.createBitmap(RemoteControl.surfaceView.getWidth(), RemoteControl.surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // bitmapCanvas is static and replaced on every call, so any drawing on it must come after
        // this method.
        bitmapCanvas = new Canvas(backBuffer);

        bitmapCanvas.save();
        bitmapCanvas.drawPaint(backgroundPaint);

        // Layout runs only on the first call, so a later change in surface size resizes the bitmap
        // but keeps the first frame geometry.
        if (!dataReady) {
            layoutPlot();
            dataReady = true;
            plotPixelWidth = frameCorners[0] - frameCorners[4];
            plotPixelHeight = frameCorners[7] - frameCorners[5];
        }
        plotPixelWidth = frameCorners[0] - frameCorners[4];
        plotPixelHeight = frameCorners[7] - frameCorners[5];
        pixelsPerDepthUnit = (float)(plotPixelHeight / RemoteControl.depthSpan);
        tickSpacing = plotPixelWidth / 4;
        // Offsets 0, 4 and 8, each with a count of 4, draw one segment apiece: the top edge in the
        // depth colour, the left axis in black and the bottom edge in the temperature colour.
        bitmapCanvas.drawLines(frameCorners, 0, 4, depthPaint);
        bitmapCanvas.drawLines(frameCorners, 4, 4, axisPaint);
        bitmapCanvas.drawLines(frameCorners, 8, 4, tempPaint);
        bitmapCanvas.drawLines(depthLines, depthPaint);
        if (useWholeTempLabels)
            bitmapCanvas.drawLines(tempLinesAlt, tempPaint);
        else
            bitmapCanvas.drawLines(tempLines, tempPaint);

        bitmapCanvas.drawLines(gridLines, gridPaint);
        if (displayMode == DEPTH_ID || displayMode == BOTH_ID)
        { // depth scale labels
            textPaint.setTextSize(RemoteControl.getBaseTextSize() * 0.5f);
            for (int ix = 0; ix < 4; ix++) {
                // Labels run right to left: depthScale[0], the minimum, sits over tickX[3] and the
                // maximum over tickX[0], each with one decimal place.
                bitmapCanvas.drawText(String.format(Locale.US, "%1.1f", depthScale[ix]), tickX[3 - ix], surfaceHeight * 0.02f, textPaint);
            }
        }
        if (displayMode == TEMP_ID || displayMode == BOTH_ID) {
            if (! useWholeTempLabels) {
                for (int ix = 0; ix < 4; ix++) {
                    // Whole-number labels with the maximum at the right tick; a 10 to 1000 log
                    // scale reads 1000, 215, 46 and 10 from right to left.
                    bitmapCanvas.drawText(String.format(Locale.US, "%1.0f", tempScale[ix]), tickX[3 - ix], surfaceHeight * 0.875f, textPaint);
                }
            }
            else { // small range, label only the maximum and the minimum
                for (int ix = 0; ix < 2; ix++) {
                    // ix 0 and 1 pick tempScale[0] at tickX[3] and tempScale[3] at tickX[0],
                    // matching the end ticks of the alternate grid.
                    bitmapCanvas.drawText(String.format(Locale.US, "%1.0f", tempScale[ix * 3]), tickX[3 - (ix * 3)], surfaceHeight * 0.875f, textPaint);
                }
            }
        }
        // The legend has a depth-coloured bar under the first tick gap and a temperature-coloured
        // bar under the last, each with a caption below it.
        float m = surfaceHeight * 0.915f;
        bitmapCanvas.drawLine(tickX[0], m, tickX[1], m, depthPaint); // the blue short line segment
        bitmapCanvas.drawLine(tickX[2], m, tickX[3], m, tempPaint); // the red short line segment
        m = surfaceHeight * 0.9350f; // y coordinate
        if (RemoteControl.tempUnits == 0 || RemoteControl.tempUnits == 1)
        { // (C)
            tempUnit = "(C)";
        }
        else
        { // (F)
            tempUnit = "(F)";
        }
        if (RemoteControl.depthUnits == 0 || RemoteControl.depthUnits == 1)
        { // (m)
            depthUnit = "(m)";
        }
        else
        { // (ft)
            depthUnit = "(ft)";
        }
        depthLabel = "Depth " + depthUnit;
        tempLabel = "Temp " + tempUnit;
        textPaint.setTextSize(RemoteControl.getBaseTextSize() * 0.5f);
        // The x position is the midpoint of each bar because textPaint is centre-aligned.
        bitmapCanvas.drawText(depthLabel, ((tickX[1] - tickX[0]) / 2) + tickX[0], m, textPaint);
        bitmapCanvas.drawText(tempLabel, ((tickX[3] - tickX[2]) / 2) + tickX[2], m, textPaint);
        Matrix mm = new Matrix(); // identity matrix
        bitmapCanvas.drawBitmap(backBuffer, mm, null);
        bitmapCanvas.restore();

    }

    /**
     * Draws the depth and temperature polylines onto bitmapCanvas from every eighth live sample,
     * at indexes 7, 15, 23 and on, joining each sample to the one eight further on. A sample's x
     * field is the vertical coordinate, and its mapped depthY or tempY is the horizontal one.
     * Samples whose x lies outside MarineThread.frame[1] to frame[3] are skipped. Once a kept
     * sample is followed by one outside that range, or by none, drawing stops.
     */
    public void drawCurves()
    {
        int kx = 0;
        bitmapCanvas.save();
        while (kx*8+7 < MarineThread.samples.size()) {
            final MarinePoint r = MarineThread.samples.get(kx * 8 + 7);
            if (r.x >= MarineThread.frame[1] && r.x <= MarineThread.frame[3]) {
                // r must be mapped here because the segment drawn below reads r.depthY and
                // r.tempY.
                if (displayMode == DEPTH_ID || displayMode == BOTH_ID) { // map the depth without drawing it
                    mapDepth(r);
                }
                if (displayMode == TEMP_ID || displayMode == BOTH_ID) { // map the temperature
                    mapTemp(r);
                }
                // With 30 samples, segments join 7 to 15 and 15 to 23; index 31 is past the end,
                // so the loop stops after mapping 23.
                if (kx*8+7+8 >= MarineThread.samples.size()) {
                    break;
                } else {
                    float x = MarineThread.samples.get(kx * 8 + 7 + 8).x;
                    if (x >= MarineThread.frame[1] && x <= MarineThread.frame[3]) {
                        final MarinePoint q = MarineThread.samples.get(kx * 8 + 7 + 8);
                        if (displayMode == DEPTH_ID || displayMode == BOTH_ID) {
                            mapDepth(q);
                            bitmapCanvas.drawLine(r.depthY, r.x, q.depthY, q.x, depthPaint);
                        }
                        if (displayMode == TEMP_ID || displayMode == BOTH_ID) {
                            mapTemp(q);
                            bitmapCanvas.drawLine(r.tempY, r.x, q.tempY, q.x, tempPaint);
                        }
                    }
                    else // if x is outside the frame
                    {
                        break;
                    }
                }
            }
            kx++;
        }
    }

    /**
     * On each call, either redraws the whole bitmap when a plot mode is set or clears it when the
     * mode is NONE_ID. It then clamps the pan values held in RemoteControl and copies backBuffer
     * to the view's canvas at the origin. Any exception is logged under the tag "error", and the
     * canvas is restored either way.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        try {
            canvas.save();
            if (displayMode != NONE_ID) {
                if (displayMode == DEPTH_ID || displayMode == TEMP_ID || displayMode == BOTH_ID) {
                    drawPlot();
                    drawCurves();
                }
            }
            else { // none selected
                // Clearing reuses the bitmapCanvas from an earlier drawPlot, since in this mode no
                // new bitmap is made.
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            // panX is reset to zero and moved only when zoomFactor is below 1; a zoom of 0.5 and a
            // width of 1000 give (1 - 0.5) * 1000 = 500.
            RemoteControl.panX = 0.0f;
            if (0.0f * -1.0f >= 0.0f) {
                if (0.0f * -1.0f > (RemoteControl.zoomFactor - 1.0f) * viewWidth) {
                    RemoteControl.panX = (1.0f - RemoteControl.zoomFactor) * viewWidth;
                }
            }
            // panY is kept between (1 - zoomFactor) * viewHeight and zero: a positive value
            // becomes 0, and with zoom 2 and height 800 a value of -900 is raised to -800.
            float panY = RemoteControl.panY;
            if (panY * -1.0f < 0.0f) {
                RemoteControl.panY = -1.0f * panY < 0.0f ? 0.0f : panY;
            }
            else if (panY * -1.0f > (RemoteControl.zoomFactor - 1.0f) * viewHeight) {
                RemoteControl.panY = (1.0f - RemoteControl.zoomFactor) * viewHeight;
            }
            canvas.drawBitmap(backBuffer, 0.0f, 0.0f, null);
        } catch (Exception e) {
            Log.d("error", "Error with drawing the MarineWaterView");
        }
        canvas.restore();
    }
}
