/*
 * Draws a scrolling plot of samples into an off-screen bitmap on its own thread and copies that
 * bitmap to a SurfaceView surface. run() lays out the view once, then loops while the static
 * running flag is set. Each pass holds the surfaceHolder lock and does one of three things:
 * rebuilds the layout (fillRequested or RemoteControl.marineMode), lays out and plots new samples
 * (updateRequested), or idles 800 ms. Every pass then copies the buffer with onDraw. Depth runs
 * leftward from 0.85 of the width and samples advance downward, so each sample's x field holds its
 * vertical pixel and its y field its horizontal pixel. Much of the layout and scroll state is
 * static so other classes can read and set it, and constructing an instance resets much of it.
 */
package agi.app;

import app.instrument.ColorScale;

import app.measure.MeasurementType;

import app.logging.Logger;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends Thread, but restartThread can also run this object as the Runnable of a new Thread, so
 * run() may execute on a thread other than this one.
 */
class MarineThread extends Thread {

/**
 * Checked at the top of each loop pass in run(). It is volatile so a change made on another thread
 * is seen there, and clearing it ends the loop after the current pass.
 */
public static volatile boolean running;
/**
 * Holds the Thread that restartThread creates to run this object again once the plotter thread has
 * terminated.
 */
public static Thread thread;

// shared plotting state
public static float[] frame, gridX;
/**
 * Horizontal pixel of each of the eight depth columns, right to left: column i lies (i + 1)
 * eighths of the plot width left of frame[0]. initialDraw and redraw rewrite it, and
 * calculateOverlayDepth maps scale entry i to column i.
 */
static float[] depthX;
/**
 * rangeMin and rangeMax are the rounded top and bottom frame rows, and updateGradientScale counts
 * only samples whose row lies in [rangeMin, rangeMax). depthScale is plot height over plot width
 * and sets the 0.2 * depthScale row step between successive sample indices.
 */
public static float rangeMin, rangeMax, depthStep, depthScale, gradientMax, gradientMin;

public static float scrollOffset;
/**
 * Base label size taken from RemoteControl.getDotSize(). drawMeasurementIndicators may shrink
 * measurePaint below it for one label, then restores this value.
 */
public static float textSize;
/**
 * Row computed for the sample being placed. In scrolling mode update reseeds it from the sample
 * just before the newest group of eight.
 */
public static float nextY;
/**
 * scrollDelta is the downward advance of one update, speed times time from NmeaUnits, floored at
 * pointRadius when computed. totalScroll sums scrollDelta over every update call that computed it.
 */
float scrollDelta, totalScroll, depthSpacing;
float surfaceWidth, surfaceHeight;
/**
 * depthOrigin is the right frame edge (0.85 of the width) from which depthTicks are measured.
 * pointRadius is the dot radius in pixels and also the floor for scrollDelta.
 */
float depthOrigin, plotWidth, plotHeight, pointRadius;
/**
 * lastLabelY is the row of the previous group label and is compared with the next one to keep
 * label text from overlapping. viewWidth bounds the map pan clamps.
 */
float viewWidth, viewHeight, scaleFactor, lastLabelY;
/**
 * sampleCount is how many entries of MarinePoint.records update may read. drawMode 1 draws frame,
 * ticks and depth labels, while 0 clears the buffer to transparent.
 */
public static int firstIndex, removedCount, sampleCount, drawMode;
/**
 * updateRequested asks run() to lay out and plot, and update clears it in its finally block.
 * redrawDone limits update to one redraw per pass over the list. drawingPaused makes onDraw clear
 * the surface instead of copying the buffer.
 */
public static boolean drawingPaused, redrawDone, sonarReady, updateRequested;
public static boolean gatedI, gatedG, gatedH;
/**
 * Delay after each loop pass in run(). It is set to 800 only when the pass had nothing to do, and
 * reset to 0 after every sleep.
 */
public static int sleepMillis = 0;
/**
 * fillRequested stops initialDraw from recomputing depthTicks, savedDepthX and the gradient range,
 * so a relayout keeps the sample columns. scrollDone switches update into scrolling mode once a
 * row reaches the bottom frame edge. offsetApplied limits the shift-and-trim step to once per
 * update call.
 */
public static boolean fillRequested, offsetApplied, scrollDone, pendingScroll;
/**
 * Set after the first shift-and-trim pass. Together with pendingScroll it enables repositioning of
 * the newest eight samples on later passes.
 */
public static boolean scrollAdvanced;
/**
 * Off-screen bitmap the size of the surface view. initialDraw and redraw replace it, and onDraw
 * copies it to the surface.
 */
Bitmap buffer;
public static List<Bitmap> bitmapCache;
public static List<float[]> coordCache;
/**
 * Window of plotted points. update appends the eight newest records on each call and, in scrolling
 * mode, removes the oldest eight on each call.
 */
public static List<MarinePoint> samples;

/**
 * Pixel gap added below the top frame line to every unscrolled sample row.
 */
final float defaultRadius = 10.0f;
final float feetPerMeter = 3.28084f;
final float dotSpacing = 1.8f;

/**
 * lineCoords holds eight tick segments of four floats each. depthTicks and savedDepthX keep the
 * column pixels captured while fillRequested was clear, so samples keep their columns through
 * relayouts that run with it set.
 */
float[] lineCoords, depthTicks, savedDepthX;

/**
 * connectorPaint draws the blue overlay-depth line, measurePaint the group labels, depthLabelPaint
 * the depth-scale labels, and gridPaint the group ticks.
 */
Paint whitePaint, linePaint, pointPaint, blackPaint, labelPaint, connectorPaint;
Paint redPaint, measurePaint, depthLabelPaint, gridPaint;
Canvas bufferCanvas;
/**
 * run() locks and posts this holder each pass and synchronizes on it while drawing.
 */
private SurfaceHolder surfaceHolder;
Resources resources;

/**
 * Constructor allocates the paints and coordinate arrays and assigns initial values.
 * The context is used to access the system resources.
 *
 * @param surfaceHolder the holder of the surface to draw on
 * @param context the context providing the resources
 */
public MarineThread(SurfaceHolder surfaceHolder, Context context) {
    super("MarineThread");

    Logger.log("ctor()");

    whitePaint = new Paint();
    linePaint = new Paint();
    pointPaint = new Paint();
    blackPaint = new Paint();
    labelPaint = new Paint();
    depthLabelPaint = new Paint();        // Matched font for label
    gridPaint = new Paint();
    measurePaint = new Paint();
    connectorPaint = new Paint();
    redPaint = new Paint();

    // Setup the holder for our callback.
    this.surfaceHolder = surfaceHolder;

    // initialize variables
    gridX = new float[17];
    // gridX gets 17 entries, both edges plus 15 interior lines of a 16-part grid. lineCoords gets
    // eight segments of four floats for drawLines.
    lineCoords = new float[32];
    depthTicks = new float[8];
    depthX = new float[8];
    savedDepthX = new float[8];
    // frame holds two drawLines segments: the vertical right edge from (frame[0], frame[1]) to
    // (frame[2], frame[3]), and the top edge from (frame[4], frame[5]) to (frame[6], frame[7]).
    // initialDraw fills it.
    frame = new float[8];
    resources = context.getResources();

    bitmapCache = new ArrayList<Bitmap>();
    coordCache = new ArrayList<float[]>();

    // initialize plotting items
    whitePaint.setColor(Color.WHITE);
    pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    pointPaint.setStrokeWidth(1);
    linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    linePaint.setStrokeWidth(1);

    blackPaint.setColor(Color.BLACK);
    blackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    blackPaint.setStrokeWidth(1);

    labelPaint.setColor(Color.BLACK);
    labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    labelPaint.setTextAlign(Paint.Align.CENTER);
    // Label text size follows the dot size setting, and every label paint starts from it.
    textSize = RemoteControl.getDotSize();
    labelPaint.setTextSize(textSize);

    depthLabelPaint.setColor(Color.BLACK);
    depthLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    depthLabelPaint.setTextAlign(Paint.Align.CENTER);
    depthLabelPaint.setTextSize(textSize);

    connectorPaint.setColor(Color.BLUE);
    connectorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    connectorPaint.setStrokeWidth(2);

    redPaint.setColor(Color.RED);
    redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    redPaint.setStrokeWidth(2);

    measurePaint.setColor(Color.BLACK);
    measurePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    measurePaint.setTextAlign(Paint.Align.LEFT);
    measurePaint.setTextSize(textSize);

    gridPaint.setColor(Color.GRAY);
    gridPaint.setStrokeWidth(1);
    gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    // scrollOffset, removedCount and firstIndex are static, so constructing another instance
    // resets them for every user of this class.
    scrollDelta = 0;
    totalScroll = 0;
    pointRadius = 8;
    scrollOffset = 0;
    removedCount = 0;
    firstIndex = 0;
    lastLabelY = 0;

    // boolean variables
    running = false;
    fillRequested = false;
    sonarReady = false;
    updateRequested = false;
    gatedI = false;
    gatedG= false;
    gatedH = false;
    redrawDone = false;
    offsetApplied = false;
    scrollDone = false;

    // A new list replaces any samples held through the static field, so plotting restarts empty.
    samples = new ArrayList<>();

    sampleCount = 0;
    nextY = 0;
    pendingScroll = false;
    scrollAdvanced = false;
}

/**
 * Recalculates the overlay depth coordinate of a data point.
 * It determines which of the current scale divisions the depth value falls between
 * and either uses the division's coordinate directly or interpolates between divisions.
 *  - uses the depth range matching the depth mode chosen by the user
 *      - Meters
 *      - Feet
 */

public void calculateOverlayDepth(MarinePoint record) {
    // Finds the scale division that holds the depth. Division i is [scale[i], scale[i+1]), except
    // the last, which also includes scale[7]. A depth equal to a bound takes that column directly.
    // Any other depth inside a division goes to interpolateOverlayDepth, which sets depthY itself,
    // hence the early returns.
    Logger.log("calculateOverlayDepth()");
    float yCoord = 0;

    // depthMode 1 compares depthMeter with RemoteControl.depthScale. Any other mode compares
    // depthFeet with depthsFeet, using the same eight depthX columns.
    if (RemoteControl.depthMode == 1) {
        if (record.depthMeter >= RemoteControl.depthScale[0] && record.depthMeter < RemoteControl.depthScale[1]) {
            if (record.depthMeter == RemoteControl.depthScale[0]) {
                yCoord = depthX[0];
            } else {
                interpolateOverlayDepth(0, record);
                return;
            }
        } else if (record.depthMeter >= RemoteControl.depthScale[1] && record.depthMeter < RemoteControl.depthScale[2]) {
            // Example: with scale entries 0, 10, 20, ... a depth of 10 fails the first test, lands
            // here, equals the lower bound and takes depthX[1] with no interpolation.
            if (record.depthMeter == RemoteControl.depthScale[1]) {
                yCoord = depthX[1];
            } else {
                interpolateOverlayDepth(1, record);
                return;
            }
        } else if (record.depthMeter >= RemoteControl.depthScale[2] && record.depthMeter < RemoteControl.depthScale[3]) {
            if (record.depthMeter == RemoteControl.depthScale[2]) {
                yCoord = depthX[2];
            } else {
                interpolateOverlayDepth(2, record);
                return;
            }
        } else if (record.depthMeter >= RemoteControl.depthScale[3] && record.depthMeter < RemoteControl.depthScale[4]) {
            if (record.depthMeter == RemoteControl.depthScale[3]) {
                yCoord = depthX[3];
            } else {
                interpolateOverlayDepth(3, record);
                return;
            }
        } else if (record.depthMeter >= RemoteControl.depthScale[4] && record.depthMeter < RemoteControl.depthScale[5]) {
            if (record.depthMeter == RemoteControl.depthScale[4]) {
                yCoord = depthX[4];
            } else {
                interpolateOverlayDepth(4, record);
                return;
            }
        } else if (record.depthMeter >= RemoteControl.depthScale[5] && record.depthMeter < RemoteControl.depthScale[6]) {
            if (record.depthMeter == RemoteControl.depthScale[5]) {
                yCoord = depthX[5];
            } else {
                interpolateOverlayDepth(5, record);
                return;
            }
        } else if (record.depthMeter >= RemoteControl.depthScale[6] && record.depthMeter <= RemoteControl.depthScale[7]) {
            if (record.depthMeter == RemoteControl.depthScale[6]) {
                yCoord = depthX[6];
            } else if (record.depthMeter == RemoteControl.depthScale[7]) {
                yCoord = depthX[7];
            } else {
                interpolateOverlayDepth(6, record);
                return;
            }
        } else {
            // A depth below scale[0] or above scale[7] leaves depthY at its earlier value, which
            // the connector in update then uses.
            return;
        }

        // Set the coordinate point as determined.
        record.depthY = yCoord;
    } else {
        if (record.depthFeet >= RemoteControl.depthsFeet[0] && record.depthFeet < RemoteControl.depthsFeet[1]) {
            if (record.depthFeet == RemoteControl.depthsFeet[0]) {
                yCoord = depthX[0];
            } else {
                interpolateOverlayDepth(0, record);
                return;
            }
        } else if (record.depthFeet >= RemoteControl.depthsFeet[1] && record.depthFeet < RemoteControl.depthsFeet[2]) {
            if (record.depthFeet == RemoteControl.depthsFeet[1]) {
                yCoord = depthX[1];
            } else {
                interpolateOverlayDepth(1, record);
                return;
            }
        } else if (record.depthFeet >= RemoteControl.depthsFeet[2] && record.depthFeet < RemoteControl.depthsFeet[3]) {
            if (record.depthFeet == RemoteControl.depthsFeet[2]) {
                yCoord = depthX[2];
            } else {
                interpolateOverlayDepth(2, record);
                return;
            }
        } else if (record.depthFeet >= RemoteControl.depthsFeet[3] && record.depthFeet < RemoteControl.depthsFeet[4]) {
            if (record.depthFeet == RemoteControl.depthsFeet[3]) {
                yCoord = depthX[3];
            } else {
                interpolateOverlayDepth(3, record);
                return;
            }
        } else if (record.depthFeet >= RemoteControl.depthsFeet[4] && record.depthFeet < RemoteControl.depthsFeet[5]) {
            if (record.depthFeet == RemoteControl.depthsFeet[4]) {
                yCoord = depthX[4];
            } else {
                interpolateOverlayDepth(4, record);
                return;
            }
        } else if (record.depthFeet >= RemoteControl.depthsFeet[5] && record.depthFeet < RemoteControl.depthsFeet[6]) {
            if (record.depthFeet == RemoteControl.depthsFeet[5]) {
                yCoord = depthX[5];
            } else {
                interpolateOverlayDepth(5, record);
                return;
            }
        } else if (record.depthFeet >= RemoteControl.depthsFeet[6] && record.depthFeet <= RemoteControl.depthsFeet[7]) {
            if (record.depthFeet  == RemoteControl.depthsFeet[6]) {
                yCoord = depthX[6];
            } else if (record.depthFeet == RemoteControl.depthsFeet[7]) {
                yCoord = depthX[7];
            } else {
                interpolateOverlayDepth(6, record);
                return;
            }
        } else {
            // Out-of-range feet depths likewise leave depthY unchanged.
            return;
        }

        // Set the coordinate point as determined.
        record.depthY = yCoord;
    }
}

/***
 * Computes the mean apparent resistivity of a window of samples and scales it by the
 * configured filter percentage.
 * @return the filtered mean
 */
public double getFilteredMean() {
    // Chooses the window by list size: 24 or more averages the eight samples starting sixteen from
    // the end, 8 to 16 averages the first eight, fewer than 8 averages all of them, and 17 to 23
    // keeps 0.
    Logger.log("compareDataAgainstFilter()");
    double tempDepth = 0;
    double meanResistance = 0;
    int datalengthFiltered = 0;

    if (samples.size() >= 24) {
        // With 30 samples, start is 14 and the window is indices 14 to 21.
        int start = samples.size() - 16;
        for (int i = start; i < start + 8; i++) {
            tempDepth += samples.get(i).appRes;
        }
        meanResistance = tempDepth / 8.0;
    } else if (samples.size() < 8 || samples.size() > 16) {
        // sizes from 17 to 23 keep a mean of 0
        if (samples.size() <= 8) {
            for (int i = datalengthFiltered; i < samples.size() + datalengthFiltered; i++)
                tempDepth += samples.get(i).appRes;
            // This is double division, so an empty list gives 0.0 / 0, which is NaN rather than an
            // exception.
            meanResistance = tempDepth / samples.size();
        }
    } else {  // samples.size >= 8 && samples.size <= 16
        int start = 0;
        for (int i = start; i < start + 8; i++) {
            tempDepth += samples.get(i).appRes;
        }
        meanResistance = tempDepth / 8.0;
    }

    // The filter percentage defaults to 0 when the preference is absent.
    int percentFilter = Registration.preferences.getInt("percent_filter", 0);
    if (percentFilter != 100) {
        // Java's remainder keeps the dividend's sign. A percentage of 20 gives 1 + 0.80 = 1.8. A
        // percentage of 0 gives 100 % 100 = 0 and a factor of 1. A percentage of 150 gives -50 and
        // a factor of 0.5.
        float filterFactor = 1.0f + ((100 - percentFilter) % 100) * 0.01f;
        return meanResistance * filterFactor;
    } else {
        return meanResistance;
    }
}

/**
 * Draws a 10-pixel tick right of the frame's right edge at row y, with count as text just past it.
 * When the previous label is nearer than the text size, this label's text shrinks to that gap; for
 * example, labels 6 pixels apart with textSize 12 draw at size 6, and a gap of 0 gives size 0.
 */
public void drawMeasurementIndicators(float y, int count) {
    Logger.log("drawMeasurementIndicators()");
    float width = 10f;
    float frameLeft = frame[0];
    float frameRight = frame[0] + width;

    if (Math.abs(y - lastLabelY) < measurePaint.getTextSize()) {
        measurePaint.setTextSize(Math.abs(y - lastLabelY));
    }
    bufferCanvas.drawLine(frameLeft, y, frameRight, y, gridPaint);
    bufferCanvas.drawText(String.valueOf(count), frameRight, y, measurePaint);
    measurePaint.setTextSize(textSize);
    // Kept for the next call's gap check. It starts at 0 from the constructor.
    lastLabelY = y;
}

/**
 * Creates a new buffer bitmap and canvas and fills it with the background paint.
 * <p>
 * Sets the buffer width and height based on the current surface size,
 * sets up the frame coordinates, the depth tick positions and the grid positions,
 * updates the gradient scale, normalizes the map position and draws the frame
 * and depth labels when the overview mode is on.
 * </p>
 */

public void initialDraw() {
    // Reads the surface view's size on every call, so a resize takes effect at the next layout
    // pass. Any exception is logged and not rethrown, leaving whatever part of the layout was
    // already updated.
    Logger.log("initialDraw()");

    try {
        // The bitmap matches the view's current size. Android's createBitmap rejects a zero width
        // or height, and the catch below logs that.
        buffer = Bitmap.createBitmap(RemoteControl.marineSurfaceView.getWidth(), RemoteControl.marineSurfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        bufferCanvas.save();
        // The buffer starts white, and drawMode 0 below clears it back to transparent.
        bufferCanvas.drawPaint(this.whitePaint);

        // set up members
        viewWidth = RemoteControl.marineSurfaceView.getWidth();
        viewHeight = RemoteControl.marineSurfaceView.getHeight();
        surfaceWidth = RemoteControl.marineSurfaceView.getWidth();
        surfaceHeight = RemoteControl.marineSurfaceView.getHeight();
        // With surfaceWidth 800, depthOrigin is 680 and depthSpacing is (680 - 80) / 8 = 75, so
        // depthTicks run 605, 530, ... 80.
        depthOrigin = surfaceWidth * 0.85f;
        depthSpacing = (surfaceWidth * (0.85f) - surfaceWidth * 0.1f) / 8;
        // With fillRequested set, the tick columns stay as first computed, so samples already
        // placed keep their horizontal positions.
        if (!fillRequested)
        {
            for (int i = 0; i < 8; i++) {
                depthTicks[i] = depthOrigin - depthSpacing * (i + 1);
            }
        }

        // set up graph frame
        frame[0] = 0.85f * surfaceWidth;
        frame[1] = surfaceHeight * 0.0375f;
        frame[2] = 0.85f * surfaceWidth;
        frame[3] = 0.95f * surfaceHeight;
        frame[4] = 0.85f * surfaceWidth;
        frame[5] = surfaceHeight * 0.0375f;
        frame[6] = 0.1f * surfaceWidth;
        frame[7] = surfaceHeight * 0.0375f;
        // Plot height over plot width: for 800 x 600 this is (570 - 22.5) / |80 - 680| = 547.5 /
        // 600 = 0.9125.
        depthScale = Math.abs((frame[3] - frame[1]) / (frame[6] - frame[2]));

        // Math.round on float rounds halves up, so a 600-pixel height gives the counted range [23,
        // 570).
        if (!fillRequested) {
            rangeMax = Math.round(frame[3]);
            rangeMin =  Math.round(frame[1]);
            gradientMax = rangeMax;
            gradientMin = rangeMin;
        }
        plotWidth = frame[0] - frame[6];
        plotHeight = frame[3] - frame[1];
        // depthX is rebuilt from the frame on every call, unlike depthTicks and savedDepthX, and
        // it equals depthTicks when both come from the same width.
        depthStep = plotWidth / 8;
        for (int i = 0; i < 8; i++)
            depthX[i] = frame[0] - depthStep * (i + 1);
        if (!fillRequested)
            System.arraycopy(depthX, 0, savedDepthX, 0, 8);

        // Each tick rises from the top frame line. Even-indexed ticks end at 0.030 of the height
        // and odd-indexed ones at 0.0325, so even ticks are longer. Depth labels sit at the odd
        // ticks on the 0.030 line.
        for (int i = 0; i < 8; i++) {
            lineCoords[i * 4] = depthX[i];
            lineCoords[i * 4 + 1] = frame[1];
            lineCoords[i * 4 + 2] = depthX[i];
            if (i % 2 == 0) {
                lineCoords[i * 4 + 3] = surfaceHeight * 0.030f;
            } else {
                lineCoords[i * 4 + 3] = surfaceHeight * 0.0325f;
            }
        }

        // Sixteen equal steps from frame[0], so the 17th entry lands on frame[6], the left edge.
        float yInc = plotWidth/16;
        for (int i = 0; i < 17; i++)
            gridX[i] = (frame[0] - i * yInc);

        // The range is updated before the gradient view is invalidated, so that view redraws with
        // the new range. postInvalidate may be called from this non-UI thread.
        updateGradientScale();

        RemoteControl.gradientView.postInvalidate();

        // Normalize the map pan (x and y).
        RemoteControl.mapPanX = RemoteControl.mapPanX * -1 < 0 ? 0
                : RemoteControl.mapPanX;
        // A positive pan on either axis becomes 0.
        RemoteControl.mapPanY = RemoteControl.mapPanY * -1 < 0 ? 0
                : RemoteControl.mapPanY;

        // Clip to the left and top edges.
        RemoteControl.mapPanX = RemoteControl.mapPanX * -1 < 0 ? 0
                : RemoteControl.mapPanX * -1 > (RemoteControl.mapScale - 1)
                * viewWidth ? (1 - RemoteControl.mapScale) * viewWidth
                : RemoteControl.mapPanX;

        // mapPanX was also held at or above (1 - mapScale) * viewWidth; for example, with mapScale
        // 2 and width 800, pans below -800 become -800. The vertical pan gets only this positive
        // check.
        if (RemoteControl.mapPanY * -1 < 0) {
            RemoteControl.mapPanY = 0;
        }

        // drawMode 0 leaves a transparent buffer. drawMode 1 draws frame and ticks, plus depth
        // labels when the selected unit's four labelled scale entries are all nonzero. Other
        // values keep the white fill.
        switch (drawMode) {
            case 0:
                bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                break;
            case 1:
                bufferCanvas.drawLines(frame, linePaint);
                bufferCanvas.drawLines(lineCoords, linePaint);    // Draws the depth markers

                // Draw depth scale values

                if (RemoteControl.depthScale[1] != 0 && RemoteControl.depthScale[3] != 0
                        && RemoteControl.depthScale[5] != 0 && RemoteControl.depthScale[7] != 0
                        && RemoteControl.depthMode == 1) {
                    // Labels show the odd scale entries rounded to whole units, in metres for
                    // depthMode 1 and in feet for depthMode 2.
                    bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                            RemoteControl.depthScale[1])
                            + " m", depthX[1], surfaceHeight * 0.030f,
                            depthLabelPaint);
                    bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                            RemoteControl.depthScale[3])
                            + " m", depthX[3], surfaceHeight * 0.030f,
                            depthLabelPaint);
                    bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                            RemoteControl.depthScale[5])
                            + " m", depthX[5], surfaceHeight * 0.030f,
                            depthLabelPaint);
                    bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                            RemoteControl.depthScale[7])
                            + " m", depthX[7], surfaceHeight * 0.030f,
                            depthLabelPaint);
                } else {
                    if (RemoteControl.depthsFeet[1] != 0
                            && RemoteControl.depthsFeet[3] != 0
                            && RemoteControl.depthsFeet[5] != 0
                            && RemoteControl.depthsFeet[7] != 0
                            && RemoteControl.depthMode == 2) {
                        bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                                RemoteControl.depthsFeet[1])
                                + " ft", depthX[1], surfaceHeight * 0.030f,
                                depthLabelPaint);
                        bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                                RemoteControl.depthsFeet[3])
                                + " ft", depthX[3], surfaceHeight * 0.030f,
                                depthLabelPaint);
                        bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                                RemoteControl.depthsFeet[5])
                                + " ft", depthX[5], surfaceHeight * 0.030f,
                                depthLabelPaint);
                        bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                                RemoteControl.depthsFeet[7])
                                + " ft", depthX[7], surfaceHeight * 0.030f,
                                depthLabelPaint);
                    }
                }

                // Draw the buffer to the buffer canvas.
                Matrix matrix = new Matrix();
                bufferCanvas.drawBitmap( buffer, matrix, null	);
                break;
        }
        bufferCanvas.restore();
    } catch (Exception e) {
        Logger.error(e);
    }
    Logger.log("completed");
}

/**
 * Computes the overlay depth coordinate of a data point lying inside a scale division.
 * The depth is interpolated between the division's bounding depths and their coordinates.
 *  - uses the depth range matching the depth mode chosen by the user
 *      - Meters
 *      - Feet
 *
 * @param position index of the lower bound of the scale division
 * @param record the data point to update
 */

public void interpolateOverlayDepth(int position, MarinePoint record) {
    // Looks up the division's two scale bounds and their column pixels, then places the depth
    // linearly between the columns. Columns decrease leftward, so a greater depth moves left. A
    // position outside 0 to 6 leaves bounds and columns at 0, which sets depthY to 0.
    Logger.log("interpolateOverlayDepth()");
    float tempDepthX;
    float tickDepthRight = 0;
    float tickDepthLeft = 0;
    float depthY1 = 0;
    float depthY2 = 0;
    float midDepth;

    // Populate variables.
    if (RemoteControl.depthMode == 1) {
        // depthMode 1 reads metres against depthScale, and any other mode reads feet against
        // depthsFeet.
        tempDepthX = record.depthMeter;

        switch (position) {

            case 0:
                tickDepthLeft = (float) RemoteControl.depthScale[0];
                tickDepthRight = (float) RemoteControl.depthScale[1];
                depthY1 = depthX[0];
                depthY2 = depthX[1];
                break;

            case 1:
                tickDepthLeft = (float) RemoteControl.depthScale[1];
                tickDepthRight = (float) RemoteControl.depthScale[2];
                depthY1 = depthX[1];
                depthY2 = depthX[2];
                break;

            case 2:
                tickDepthLeft = (float) RemoteControl.depthScale[2];
                tickDepthRight = (float) RemoteControl.depthScale[3];
                depthY1 = depthX[2];
                depthY2 = depthX[3];
                break;

            case 3:
                tickDepthLeft = (float) RemoteControl.depthScale[3];
                tickDepthRight = (float) RemoteControl.depthScale[4];
                depthY1 = depthX[3];
                depthY2 = depthX[4];
                break;

            case 4:
                tickDepthLeft = (float) RemoteControl.depthScale[4];
                tickDepthRight = (float) RemoteControl.depthScale[5];
                depthY1 = depthX[4];
                depthY2 = depthX[5];
                break;

            case 5:
                tickDepthLeft = (float) RemoteControl.depthScale[5];
                tickDepthRight = (float) RemoteControl.depthScale[6];
                depthY1 = depthX[5];
                depthY2 = depthX[6];
                break;

            case 6:
                tickDepthLeft = (float) RemoteControl.depthScale[6];
                tickDepthRight = (float) RemoteControl.depthScale[7];
                depthY1 = depthX[6];
                depthY2 = depthX[7];
                break;

            // case 7: - impossible
        }


    } else {

        tempDepthX = record.depthFeet;

        switch (position) {

            case 0:
                tickDepthLeft = (float) RemoteControl.depthsFeet[0];
                tickDepthRight = (float) RemoteControl.depthsFeet[1];
                depthY1 = depthX[0];
                depthY2 = depthX[1];
                break;

            case 1:
                tickDepthLeft = (float) RemoteControl.depthsFeet[1];
                tickDepthRight = (float) RemoteControl.depthsFeet[2];
                depthY1 = depthX[1];
                depthY2 = depthX[2];
                break;

            case 2:
                tickDepthLeft = (float) RemoteControl.depthsFeet[2];
                tickDepthRight = (float) RemoteControl.depthsFeet[3];
                depthY1 = depthX[2];
                depthY2 = depthX[3];
                break;

            case 3:
                tickDepthLeft = (float) RemoteControl.depthsFeet[3];
                tickDepthRight = (float) RemoteControl.depthsFeet[4];
                depthY1 = depthX[3];
                depthY2 = depthX[4];
                break;

            case 4:
                tickDepthLeft = (float) RemoteControl.depthsFeet[4];
                tickDepthRight = (float) RemoteControl.depthsFeet[5];
                depthY1 = depthX[4];
                depthY2 = depthX[5];
                break;

            case 5:
                tickDepthLeft = (float) RemoteControl.depthsFeet[5];
                tickDepthRight = (float) RemoteControl.depthsFeet[6];
                depthY1 = depthX[5];
                depthY2 = depthX[6];
                break;

            case 6:
                tickDepthLeft = (float) RemoteControl.depthsFeet[6];
                tickDepthRight = (float) RemoteControl.depthsFeet[7];
                depthY1 = depthX[6];
                depthY2 = depthX[7];
                break;

            // case 7: - impossible
        }
    }


    // Interpolation needs distinct bounds. For example, ticks 10 and 20 with columns
    // 662.5 and 568.75 put depth 15 at 662.5 - 0.5 * 93.75 = 615.625.
    if (tickDepthLeft != tickDepthRight) {
        midDepth = depthY1
                - ((tempDepthX - tickDepthLeft) / (tickDepthRight - tickDepthLeft))
                * (depthY1 - depthY2);
        record.depthY = midDepth;
    } else {
        // With equal bounds the divisor is 1, so each unit of depth past the bound moves the dot
        // the whole column gap. calculateOverlayDepth calls here only with the depth strictly
        // inside a division, so its calls take the first branch.
        midDepth = depthY1 - ((tempDepthX - tickDepthLeft) / 1)
                * (depthY1 - depthY2);
        record.depthY = midDepth;
    }
}

/**
 * Canvas draw method - just draw the canvas, nothing more!
 *
 * @param canvas The canvas to write out our display buffer
 */
public void onDraw(Canvas canvas) {
    // Copies the buffer to the locked surface canvas, or clears the surface when drawingPaused is
    // set. The paused flag is read once, so a whole pass acts on one value.
    Logger.log("onDraw()");
    boolean gatePaused = drawingPaused;

    // Always save, there is a paired restore at the end of this method
    canvas.save();

    if (gatePaused) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    } else {
        // reset the map left edge and keep it in the acceptable range
        RemoteControl.mapPanX = 0;
        // mapPanX was just forced to 0, so this clamp changes it only when mapScale is below 1.
        // For example, mapScale 0.5 and width 800 give 0 > -400, so mapPanX becomes 400.
        if (RemoteControl.mapPanX * -1 < 0) {
            RemoteControl.mapPanX = 0;
        } else if (RemoteControl.mapPanX * -1 > (RemoteControl.mapScale - 1) * viewWidth) {
            RemoteControl.mapPanX = (1 - RemoteControl.mapScale) * viewWidth;
        }

        if (!(RemoteControl.mapPanY * -1 < 0)) {
            Object inputField = RemoteControl.inputField;
        }

        // Drawn at the origin with no paint, so the buffer shows at its own pixel size.
        canvas.drawBitmap(buffer, 0, 0, null);
    }
    canvas.restore();
}

/**
 * Refresh all bitmap and canvasses
 */
public void redraw() {
    // Lays out from the existing frame without reading the surface size: a fresh white buffer, new
    // depthX, ticks and grid, and frame and labels by drawMode. Unlike initialDraw, it leaves
    // depthTicks, savedDepthX, the gradient range and the map pan alone, and it has no catch, so
    // exceptions reach the caller.
    Logger.log("redraw()");

    // Replacing the bitmap discards every dot drawn so far. update calls this before plotting and
    // again after scrolling starts, so it draws all samples again on the new buffer.
    buffer = Bitmap.createBitmap(RemoteControl.marineSurfaceView.getWidth(), RemoteControl.marineSurfaceView.getHeight(), Bitmap.Config.ARGB_8888);
    bufferCanvas = new Canvas(buffer);
    bufferCanvas.save();

    bufferCanvas.drawPaint(this.whitePaint);
    plotWidth = frame[0] - frame[6];
    plotHeight = frame[3] - frame[1];
    // Plot height per unit of RemoteControl.maxDepth.
    scaleFactor = (float) ((plotHeight) / RemoteControl.maxDepth);
    float xInc = plotWidth / 8;
    for (int i = 0; i < 8; i++) {
        depthX[i] = (frame[0] - (i + 1) * xInc);
    }

    for (int i = 0; i < 8; i++) {
        lineCoords[i * 4] = depthX[i];
        lineCoords[i * 4 + 1] = frame[1];
        lineCoords[i * 4 + 2] = depthX[i];
        if (i % 2 == 0) {
            lineCoords[i * 4 + 3] = surfaceHeight * 0.030f;
        } else {
            lineCoords[i * 4 + 3] = surfaceHeight * 0.0325f;
        }
    }

    // xInc is reused for the 16-step grid spacing.
    xInc = plotWidth / 16;
    for (int i = 0; i < 17; i++)
        gridX[i] = (frame[0] - i * xInc);
    switch (drawMode) {
        case 0:
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            break;

        case 1:
            bufferCanvas.drawLines(frame, linePaint);
            bufferCanvas.drawLines(lineCoords, linePaint);    // Draws the depth markers

            // Draw depth scale values
            if (RemoteControl.depthScale[1] != 0
                    && RemoteControl.depthScale[3] != 0
                    && RemoteControl.depthScale[5] != 0
                    && RemoteControl.depthScale[7] != 0
                    && RemoteControl.depthMode == 1) {
                bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                        RemoteControl.depthScale[1])
                        + " m", depthX[1], surfaceHeight * 0.030f,
                        depthLabelPaint);
                bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                        RemoteControl.depthScale[3])
                        + " m", depthX[3], surfaceHeight * 0.030f,
                        depthLabelPaint);
                bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                        RemoteControl.depthScale[5])
                        + " m", depthX[5], surfaceHeight * 0.030f,
                        depthLabelPaint);
                bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                        RemoteControl.depthScale[7])
                        + " m", depthX[7], surfaceHeight * 0.030f,
                        depthLabelPaint);
            } else {
                if (RemoteControl.depthsFeet[1] != 0
                        && RemoteControl.depthsFeet[3] != 0
                        && RemoteControl.depthsFeet[5] != 0
                        && RemoteControl.depthsFeet[7] != 0
                        && RemoteControl.depthMode == 2) {
                    bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                            RemoteControl.depthsFeet[1])
                            + " ft", depthX[1], surfaceHeight * 0.030f,
                            depthLabelPaint);
                    bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                            RemoteControl.depthsFeet[3])
                            + " ft", depthX[3], surfaceHeight * 0.030f,
                            depthLabelPaint);
                    bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                            RemoteControl.depthsFeet[5])
                            + " ft", depthX[5], surfaceHeight * 0.030f,
                            depthLabelPaint);
                    bufferCanvas.drawText(String.format(Locale.US, "%1.0f",
                            RemoteControl.depthsFeet[7])
                            + " ft", depthX[7], surfaceHeight * 0.030f,
                            depthLabelPaint);
                }
            }

            // Draw the buffer to the buffer canvas.
            Matrix matrix = new Matrix();
            bufferCanvas.drawBitmap( buffer, matrix, null	);

            break;
    }
    bufferCanvas.restore();
    Logger.log("completed");
}

/**
 * Starts the plotter thread when it is new, or a new thread for this runnable when it has
 * terminated.
 */
public void restartThread() {
    // Acts on MarinePlotter's thread. A NEW thread is started. A TERMINATED Java thread cannot
    // start again, so this object becomes the Runnable of a fresh Thread kept in the static thread
    // field. Any other state is left alone.
    Logger.log("restartThread()");
    if (MarinePlotter.getThread().getState() == Thread.State.NEW) {
        MarinePlotter.getThread().start();
    } else if (MarinePlotter.getThread().getState() == Thread.State.TERMINATED) {
        thread = new Thread(this);
        thread.start();
    }
}

/**
 * setRunning - sets the flag that keeps the drawing loop running
 *
 * @param isRunning whether the loop should keep running
 */
public void setRunning(boolean isRunning) {
    // The volatile write is seen by the loop in run() at its next check.
    running = isRunning;
    Logger.log("_run: %b", isRunning);
}

/**
 * terminateThread - a public method to terminate the thread
 */
public void terminateThread() {
    Logger.log("terminateThread()");
    // Interrupting only sets a flag unless the thread is blocked. If that thread is in run(), the
    // next sleep there throws InterruptedException, which the outer catch logs, ending the loop
    // without changing running.
    MarinePlotter.getThread().interrupt();
}

/**
 * Appends the latest eight samples and plots them on the buffer canvas.
 * <p>
 * Each sample gets its horizontal coordinates from its plot id and its vertical position
 * from the scroll state. Once the samples reach the bottom of the frame, the last eight
 * samples are repositioned and scrolling mode starts, in which the oldest eight samples
 * are removed and the rest shifted up.
 * </p>
 * The samples are coloured by the gradient scale of the selected measurement type, the
 * overlay depth line is drawn when enabled, and the scroll offset and dependent views are
 * updated.
 */

public void update() {
    // With sampleCount below 8, break plot leaves the try, and the finally block still restores
    // the canvas and clears updateRequested, redrawDone and offsetApplied. The save() below pairs
    // with that restore.
    Logger.log("update()");

    plot:
    try {
        bufferCanvas.save();

        int count = sampleCount;
        if (count < 8)
            break plot;

        // Appends records count-8 to count-1, for example indices 16 to 23 when sampleCount is 24.
        // Appending stops at the first index that fails.
        for (int i = count - 8; i < count; i++) {
            try {
                samples.add(MarinePoint.records.get(i));
            } catch (Exception e) {
                Logger.error(e);
                break;
            }
        }

        // Lets the speed-based scrollDelta and the gradient update happen once per call, on the
        // first sample that gets that far.
        boolean gateUpdate = false;

        for (int i = 0; i < samples.size(); i++) {
            try {
                MarinePoint record = samples.get(i);
                // plotId p picks column 7 - p, so plotId 0 is the leftmost column (80 at width
                // 800) and plotId 7 the rightmost (605). Other ids keep their earlier columns.
                switch (record.plotId) {
                    case 0:
                        record.y = savedDepthX[7];
                        record.scaledY = depthTicks[7];
                        break;
                    case 1:
                        record.y = savedDepthX[6];
                        record.scaledY = depthTicks[6];
                        break;
                    case 2:
                        record.y = savedDepthX[5];
                        record.scaledY = depthTicks[5];
                        break;
                    case 3:
                        record.y = savedDepthX[4];
                        record.scaledY = depthTicks[4];
                        break;
                    case 4:
                        record.y = savedDepthX[3];
                        record.scaledY = depthTicks[3];
                        break;
                    case 5:
                        record.y = savedDepthX[2];
                        record.scaledY = depthTicks[2];
                        break;
                    case 6:
                        record.y = savedDepthX[1];
                        record.scaledY = depthTicks[1];
                        break;
                    case 7:
                        record.y = savedDepthX[0];
                        record.scaledY = depthTicks[0];
                        break;
                    default:
                        break;
                }
                if (MarineWaterView.displayMode == MarineWaterView.NONE_ID) {
                    record.isSelected = true;
                } else {
                    record.isDownloaded = true;
                }
                // Until the gate below refreshes it in the first iteration, scrollDelta here is
                // the previous call's value. Example: frame[7] 22.5, scrollDelta 8, totalScroll 0,
                // i 3 and depthScale 0.9125 give 22.5 + 8 + 0 + 0.5475 + 10 = 41.0475.
                if (!scrollDone)
                    nextY = frame[7] + scrollDelta + totalScroll + (0.2f * i * depthScale) + defaultRadius;
                else
                    pendingScroll = true;
                // The first time a row reaches the bottom edge, the last eight samples are spaced
                // 0.2 * depthScale apart from that row and scrolling mode stays on. The loop then
                // restarts at index 0 with redrawDone cleared, so redraw() wipes the dots drawn at
                // the old rows.
                if ((nextY >= frame[3]) && (!scrollDone)) {
                    for (int j = samples.size() - 1, k = 0; k < 8; k++, j--) {
                        try {
                            samples.get(j).x = nextY + (0.2f * k * depthScale);
                            samples.get(j).setDeltaX(4 * scrollDelta);
                        } catch (Exception e) {
                            Logger.error(e);
                            break;
                        }
                    }
                    scrollDone = true;
                    redrawDone = false;
                    // restart from the first sample once the loop increments
                    i = -1;
                    continue;
                }
                if (!gateUpdate) {
                    try {
                        // Distance covered, from NmeaUnits' average speed and time. It is floored
                        // at pointRadius so rows advance at least one dot radius per update.
                        scrollDelta = NmeaUnits.averageSpeed() * NmeaUnits.averageTime();
                        if (scrollDelta < pointRadius)
                            scrollDelta = pointRadius;

                        Logger.log("update(), deltaX: %.3f", scrollDelta);
                        Logger.log("call to updateGradientScale() from within update()");
                        updateGradientScale();
                        gateUpdate = true;
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                // Runs once per call in scrolling mode. It measures the gap between the first two
                // groups (sample 8 minus sample 0) and moves samples 8 through size-9 up by that
                // gap; for example, sample 8 at 100 and sample 0 at 92 lift them 8 pixels. It then
                // may reposition the newest eight and drops the oldest eight.
                if (scrollDone && !offsetApplied) {
                    offsetApplied = true;
                    int lastIndex = samples.size() - 1 - 8;
                    float displacement = samples.get(8).x - samples.get(0).x;
                    for (int j = lastIndex; j >= 8; j--) {
                        try {
                            samples.get(j).x = samples.get(j).x - displacement;
                        } catch (Exception e) {
                            Logger.error(e);
                            break;
                        }
                    }
                    try {
                        // Skipped on the first scrolling pass, because scrollAdvanced is set only
                        // after this block has run once. The newest eight start at nextY +
                        // scrollDelta and descend in 0.2 * depthScale steps, with the last list
                        // entry lowest.
                        if (pendingScroll && scrollAdvanced) {
                            nextY = samples.get(lastIndex).x;
                            for (int l = lastIndex + 8, m = 7; m >= 0; l--, m--) {
                                samples.get(l).x = nextY + (0.2f * m * depthScale) + scrollDelta;
                                samples.get(l).setDeltaX(4 * scrollDelta);
                            }
                        }
                        // remove the oldest data points
                        for (int l = 0; l < 8; l++) {
                            samples.remove(0);
                            removedCount--;
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    scrollAdvanced = true;
                }
                // Allows one redraw per pass over the list, and the finally block clears the gate
                // for the next call.
                if (!redrawDone) {
                    redrawDone = true;
                    redraw();
                }
                bufferCanvas.save();
                // Only before scrolling starts: samples already plotted keep their row, and new
                // ones take nextY.
                if (!scrollDone) {
                    record = samples.get(i);
                    record.setDeltaX(4 * scrollDelta);
                    if (!record.plotted) {
                        record.x = nextY;
                    }
                }

                ColorScale colorScale = new ColorScale();
                int color;
                // displayMode NONE_ID puts dots on the savedDepthX columns, and other modes use the
                // depthTicks columns. Measurement types other than these three draw nothing.
                if (MarineWaterView.displayMode == MarineWaterView.NONE_ID) {
                    switch (AGIApplication.vmLocator.getSettingsViewModel().getPlotType()) {
                        case APPARENT_RESISTIVITY:
                            color = colorScale.getColor(record.appRes);
                            pointPaint.setColor(color);
                            bufferCanvas.drawCircle(record.y, record.x, pointRadius, pointPaint);
                            break;
                        case MEASURED_VOLTAGE:
                            color = colorScale.getColor(record.voltage);
                            pointPaint.setColor(color);
                            bufferCanvas.drawCircle(record.y, record.x, pointRadius, pointPaint);
                            break;
                        case TRANSMITTED_CURRENT:
                            color = colorScale.getColor(record.current);
                            pointPaint.setColor(color);
                            bufferCanvas.drawCircle(record.y, record.x, pointRadius, pointPaint);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (AGIApplication.vmLocator.getSettingsViewModel().getPlotType()) {
                        case APPARENT_RESISTIVITY:
                            color = colorScale.getColor(record.appRes);
                            pointPaint.setColor(color);
                            bufferCanvas.drawCircle(record.scaledY, record.x, pointRadius, pointPaint);
                            break;
                        case MEASURED_VOLTAGE:
                            color = colorScale.getColor(record.voltage);
                            pointPaint.setColor(color);
                            bufferCanvas.drawCircle(record.scaledY, record.x, pointRadius, pointPaint);
                            break;
                        case TRANSMITTED_CURRENT:
                            color = colorScale.getColor(record.current);
                            pointPaint.setColor(color);
                            bufferCanvas.drawCircle(record.scaledY, record.x, pointRadius, pointPaint);
                            break;
                        default:
                            break;
                    }
                }
                // The last of each group of eight gets a tick and its groupId at its row.
                if (i % 8 == 7) {
                     drawMeasurementIndicators(record.x, record.groupId);
                }
                record.plotted = true;
            } catch (Exception e) {
                Logger.error(e);
                // An error on one sample ends the plotting loop, but the overlay and scroll steps
                // below still run.
                break;
            }
        }

        double[] depthScales = RemoteControl.depthScale;

        // The gate reads RemoteControl.depthScale, the metre scale, in either depth mode. The
        // overlay preference defaults to drawing.
        if (!(depthScales[1] == 0 || depthScales[3] == 0 || depthScales[5] == 0
                || depthScales[7] == 0)) {
            if ((Registration.preferences.getBoolean("OverlayDepthStatus", true))) {
                try {

                    // Connect the overlay depths of every eighth sample while they lie inside the frame.
                    int i = 0;
                    MarinePoint aRecord;
                    // Group ends sit at indices 7, 15, 23 and so on; with 24 samples the pairs are
                    // 7-15 and 15-23. A group end outside rows frame[1] to frame[3] is skipped,
                    // but a successor that is outside or missing ends the walk.
                    while ((i * 8) + 7 < samples.size()) {
                        aRecord = samples.get((i * 8) + 7);

                        if ((aRecord.x >= frame[1])
                                && (aRecord.x <= frame[3])) {
                            calculateOverlayDepth(aRecord);
                            if (((i + 1) * 8) + 7 >= samples.size()) {
                                break;
                            }
                            MarinePoint bRecord = samples.get(((i + 1) * 8) + 7);
                            if (!(bRecord.x >= frame[1]) || !(bRecord.x <= frame[3])) {
                                break;
                            }

                            // Draws line of coordinates overlay value
                            calculateOverlayDepth(bRecord);
                            // Endpoints are (depth column, row) pairs, matching the swapped axes
                            // of the dots.
                            bufferCanvas.drawLine(aRecord.depthY, aRecord.x, bRecord.depthY, bRecord.x, connectorPaint);
                        }
                        i++;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

        // totalScroll advances only when scrollDelta was computed in this call. The water views
        // are recomputed only while the measuring screen is not shown.
        if (gateUpdate) {
            totalScroll += scrollDelta;
            RemoteControl.gradientView.postInvalidate();
            if (!AGIApplication.vmLocator.getDataViewModel().measurementScreen.get()) {
                MarineWaterView.computeDepthRange();
                MarineWaterView.computeTempRange();
                RemoteControl.waterDataView.postInvalidate();
            }
        }
    } catch (Exception e) {
        Logger.error(e);
    } finally {
        // Clears the per-call gates so the next update can redraw and shift again, and clears the
        // request flag that run() checks.
        bufferCanvas.restore();
        redrawDone = false;
        updateRequested = false;
        offsetApplied = false;
    }
    Logger.log("completed");
}

/**
 * updateGradientScale() - Changes the color scale parameters for the color of data to be painted on the screen.
 * Adjusts the scale for APPARENT_RESISTIVITY, MEASURED_VOLTAGE or TRANSMITTED_CURRENT from the samples inside
 * the plotted range. When a filter percentage is set, resistivity values above getFilteredMean() are ignored.
 * - Determines if the filter is on or off
 * - Determines the min & max scale values used to determine the range of data to display
 */

public void updateGradientScale() {
    // Seeds GradientScaleDrawer.minValue and maxValue from the first sample, widens them with
    // samples whose row is in [rangeMin, rangeMax), then passes them to ColorScale for the active
    // plot type. With two or fewer samples, the values from an earlier call are passed on
    // unchanged.
    Logger.log("updateGradientScale()");
    double filteredMax = 0;
    int j;

    if (AGIApplication.vmLocator.getSettingsViewModel().getPlotType() == MeasurementType.APPARENT_RESISTIVITY) {

        if (samples.size() > 2) {

            //  This is setting the defaults for Filter
            if (Registration.preferences.getInt("percent_filter", 0) == 0) {
                // A percentage of 0 turns the filter off. Otherwise resistivity values above the
                // scaled mean are skipped; for example, a mean of 50 with filter 20 gives a cap of
                // 90.
                filteredMax = 0;
            } else
                filteredMax = getFilteredMean();

            //  Start from the first sample's value
            GradientScaleDrawer.maxValue= samples.get(0).appRes;
            GradientScaleDrawer.minValue = samples.get(0).appRes;

            //  This uses the size of the array to get the Min & Max Scale values
            for (j = 0; j < samples.size(); j++) {
                MarinePoint record = samples.get(j);

                // Only the resistivity branch also counts samples whose row is exactly 0.
                if ((record.x >= rangeMin) && (record.x < rangeMax) || (record.x == 0)) {
                    if (!(record.appRes > filteredMax) || (filteredMax == 0)) {
                        // Because of the else-if, one value adjusts at most one end. Zero values
                        // never lower the minimum, though a zero first sample can seed it.
                        if ((record.appRes > GradientScaleDrawer.maxValue) && (record.appRes > GradientScaleDrawer.minValue)) {
                            GradientScaleDrawer.maxValue = record.appRes;
                        } else if ((record.appRes < GradientScaleDrawer.minValue) && (record.appRes != 0)) {
                            GradientScaleDrawer.minValue = record.appRes;
                        }
                    }
                }
            }
        }

        // Called even when no samples were scanned, with the previous minimum and maximum.
        ColorScale.setResistivityRange(GradientScaleDrawer.minValue, GradientScaleDrawer.maxValue);

    } else if (AGIApplication.vmLocator.getSettingsViewModel().getPlotType() == MeasurementType.MEASURED_VOLTAGE) {
        if (samples.size() > 2) {
            GradientScaleDrawer.maxValue = samples.get(0).voltage;
            GradientScaleDrawer.minValue = samples.get(0).voltage;
            for (j = 0; j < samples.size(); j++) {
                if ((samples.get(j).x >= rangeMin) && (samples.get(j).x < rangeMax)) {
                    if (samples.get(j).voltage > GradientScaleDrawer.maxValue) {
                        GradientScaleDrawer.maxValue = samples.get(j).voltage;
                    } else if (((samples.get(j).voltage < GradientScaleDrawer.minValue)) && (samples.get(j).voltage != 0)) {
                        GradientScaleDrawer.minValue = samples.get(j).voltage;
                    }
                }
            }
        }
        ColorScale.setVoltageRange(GradientScaleDrawer.minValue, GradientScaleDrawer.maxValue);
    } else {
        // Any plot type other than resistivity and voltage uses the current values and range.
        if (samples.size() > 2) {
            GradientScaleDrawer.maxValue = samples.get(0).current;
            GradientScaleDrawer.minValue = samples.get(0).current;
            for (j = 0; j < samples.size(); j++) {
                if ((samples.get(j).x >= rangeMin) && (samples.get(j).x < rangeMax)) {
                    if (samples.get(j).current > GradientScaleDrawer.maxValue) {
                        GradientScaleDrawer.maxValue = samples.get(j).current;
                    } else if ((samples.get(j).current < GradientScaleDrawer.minValue) && (samples.get(j).current != 0)) {
                        GradientScaleDrawer.minValue = samples.get(j).current;
                    }
                }
            }
        }
        ColorScale.setCurrentRange(GradientScaleDrawer.minValue, GradientScaleDrawer.maxValue);
    }

}

/**
 * Serves as the entry point of the thread
 * <p>
 * Repeatedly locks the surface canvas, updates the buffer as requested and draws it
 * until the running flag is cleared or an error occurs.
 * </p>
 */

@Override
public void run() {
    Logger.log("starting...");

    try {
        // Lays out once before the loop, so buffer exists for the first onDraw.
        this.initialDraw();

        while (running) {
            Canvas canvas = null;
            try {
                // Locks the whole surface. The finally block posts it even when a step throws, and
                // that exception then ends the thread through the outer catch.
                canvas = this.surfaceHolder.lockCanvas(null);
                // Sleeping inside this block holds the holder's monitor, so other code
                // synchronizing on the same holder waits out each pause.
                synchronized (this.surfaceHolder) {
                    // A fill pass relays out with fillRequested still set, keeping columns and
                    // gradient range, pauses 500 ms, then redraws.
                    if (fillRequested) {
                        Logger.log("fillCanvas");
                        this.initialDraw();
                        sleep(500); // 500 milliseconds
                        this.redraw();
                        fillRequested = false;
                    } else {
                        // marineMode is consumed here. Setting fillRequested around initialDraw
                        // keeps the saved columns and gradient range through this relayout.
                        if (RemoteControl.marineMode) {
                            Logger.log("RemoteControl.DATA_STYLE_STATE");
                            RemoteControl.marineMode = false;
                            fillRequested = true;
                            this.initialDraw();
                            this.redraw();
                            fillRequested = false;
                        } else {
                            // Lays out first so the frame matches the current view size, then
                            // plots. update clears updateRequested itself.
                            if (updateRequested) {
                                this.initialDraw();
                                this.update();
                            } else {
                                sleepMillis = 800;
                            }
                        }
                    }
                    onDraw(canvas);
                    sleep(sleepMillis);
                    // Reset so the 800 ms idle delay applies only to the pass that set it.
                    sleepMillis = 0;
                }
            } finally {
                if ( canvas != null ) {
                    this.surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        // Reached only after running is cleared; an exception skips it.
        Logger.log("stopping... _run: %b", running);
    } catch (Exception e) {
        Logger.error(e);
    }
}
}
