/*
 * Draws a 16-circle color legend, plus whatever a subclass adds in drawOverlay, onto a
 * SurfaceHolder canvas frame after frame under a pinch zoom and a finger pan. startRendering sets
 * the volatile running flag and starts a separate Thread on this object's run method. That loop
 * locks the canvas, calls drawPlot while holding the holder's monitor, sleeps frameDelay and posts
 * the frame; stopRendering clears the flag and joins. onTouch writes touch, pan and selection
 * fields that the next drawPlot and the subclass read, and passes every event to a
 * ScaleGestureDetector that keeps zoomScale between 1 and 5. Legend values come from the scales of
 * readings in the static CmdFileLoader.plotPoints list, scanned from a ScanWindow or AltScanWindow
 * start index chosen by instrument type.
 */
package agi.framework.views;

import agi.app.AGIActivity;
import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import app.chart.data.DoubleRange;
import app.device.InstrumentPrefs;
import app.device.SurveyPlanUtils;
import app.instrument.AltScanWindow;
import app.instrument.CmdFileLoader;
import app.instrument.ColorScale;
import app.instrument.PlotSettings;
import app.instrument.ScanWindow;
import app.logging.Logger;
import app.measure.SectionType;
import app.measure.TouchMode;
import app.viewmodel.ResistivityViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Although it extends Thread, startRendering wraps the instance in a new Thread and starts that
 * one, so run executes on mRenderThread and isRunning checks that field. Subclasses supply
 * drawOverlay; plotType stays None until a subclass sets it, and while it is None
 * selectNearestPoint does nothing.
 */
public abstract class PlotRenderThread extends Thread {
    /**
     * The thread that actually draws the animation
     */
    protected Thread mRenderThread = null;
    /**
     * The Settings data
     */
    protected ResistivityViewModel settings = AGIApplication.vmLocator.getResistivityModel();
    protected PlotSettings currentReading;
    protected PlotSettings selectedReading;
    protected PlotSettings sampleO;
    /**
     * Left pointing at the last reading selectNearestPoint examined, which is the hit reading when
     * a hit ends the scan.
     */
    protected PlotSettings sampleP;
    /**
     * Read by drawPlot for the enlarged circle's color and for the value that picks its label
     * digits while a legend marker is selected; it is separate from the per-frame scale built
     * there.
     */
    protected ColorScale sampleQ;
    protected ColorScale colorScale;
    /**
     * Chooses the hit test in selectNearestPoint and the separation formula in computeHalfSpan;
     * for None or any other value the first does nothing and the second returns 500.
     */
    protected SectionType plotType = SectionType.None;
    /**
     * Milliseconds run sleeps per frame while still holding the surfaceHolder monitor; 0 makes the
     * loop redraw back to back.
     */
    protected int frameDelay = 0;
    /**
     * Handle to the surface manager object we interact with
     */
    protected SurfaceHolder surfaceHolder;
    /**
     * Corner of the last touch as set by updateDisplayMode and updateDisplayModeScaled: 3
     * top-left, 4 bottom-left, 2 top-right, 1 bottom-right, and 0 until one of them runs.
     */
    protected int displayMode = 0;
    /**
     * Keeps the render loop going while set
     */
    protected volatile boolean running = false;
    /**
     * Index of the first reading fitRangeToData scans; it must fall inside
     * CmdFileLoader.plotPoints.
     */
    protected int startIndex;
    protected int lineSpacing;
    protected int selectedIndex;
    protected TouchMode touchMode;
    protected int seriesIndex = 0;
    /**
     * Paints for drawing
     */
    protected Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint centerLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint lineStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * First and last range record values, loaded once when run starts.
     */
    protected float yValues[];
    protected float lastRow[];
    /**
     * anchorX and anchorY are the first entries of those two records and anchorDelta is their
     * absolute difference, e.g. 2.5 and 40.0 give 37.5.
     */
    protected float anchorX;
    protected float anchorY;
    protected float anchorDelta;
    protected int indexY;
    protected int indexZ;

    /**
     * Centers of the 16 legend circles in the zoomed and panned canvas space, rebuilt each frame
     * by drawPlot and read by selectNearestMarker; they stay null until the first frame.
     */
    protected float markerX[];
    protected float markerY[];
    /**
     * Refreshed from RemoteControl every frame; it is both the drawn circle radius and the
     * half-width of the square a marker touch must land in.
     */
    protected float markerRadius;
    /**
     * Horizontal gap between legend circle centers, recomputed each frame from viewWidth.
     */
    protected float markerSpacing;

    protected float dragStartX = 0;
    protected float dragStartY = 0;
    protected float cursorShiftX;
    protected float cursorShiftY;
    protected float zoomBaseX;
    protected float zoomBaseY;
    protected float tapShiftX;
    protected float tapShiftY;
    /**
     * Set together with markerIndex by selectNearestMarker; while set, drawPlot enlarges that
     * circle and labels only it.
     */
    protected boolean markerSelected;
    protected int columnIndex;
    protected float dragBaseX;
    protected float dragBaseY;
    protected float dragScale;
    /**
     * Lowest scale from drawPlot's per-frame scan, where zeros never lower it but a zero seed
     * stays; with maxValue it sets the working ColorScale range and the label values.
     */
    protected double minValue;
    protected Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Canvas size copied at the start of each drawPlot; both are 0 before the first frame, so
     * layout and corner math until then work on zero.
     */
    protected int viewWidth;
    protected int viewHeight;
    protected double maxValue;
    protected Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected int indexR;
    protected int indexS;
    protected int indexT;
    protected List<Float> history = new ArrayList<Float>();
    /**
     * pointSelected and dragActive are always set together by selectNearestPoint, true only when
     * the matched reading has a nonzero scale.
     */
    protected boolean pointSelected;
    protected boolean dragActive;
    protected boolean dragging;
    protected boolean zooming;
    /**
     * Index in CmdFileLoader.plotPoints of the last accepted hit; it keeps its old value when a
     * later test misses.
     */
    protected int selectedPointIndex;
    protected int rowIndex;
    protected int levelIndex;
    protected float pendingX = 0;
    protected float pendingY = 0;
    protected boolean markerFlag;
    /**
     * Channels and scale of the last PseudoSection hit; a miss does not clear them.
     */
    protected float hitX = 0;
    protected float hitY = 0;
    protected float hitZ = 0;
    protected float hitW = 0;
    /**
     * The same values for the last TxRxPair hit, kept apart so each plot type holds its own.
     */
    protected float txHitX = 0;
    protected float txHitY = 0;
    protected float txHitZ = 0;
    protected float txHitW = 0;
    protected float hitValue = 0;
    protected float txHitValue = 0;
    // Zoom/pan state
    protected float zoomScale = 1f;
    /**
     * Position of the last ACTION_DOWN minus dragOffset; drawPlot also scales the canvas around
     * this point.
     */
    protected float touchX = 0;
    protected float touchY = 0;
    /**
     * Finger offset from the down point during a move; drawPlot clamps it into the range from (1 -
     * zoomScale) times the view size up to 0.
     */
    protected float panX = 0;
    protected float panY = 0;
    /**
     * Subtracted from each raw touch before hit tests and added back when measuring move distance.
     */
    protected float dragOffsetX = 0;
    protected float dragOffsetY = 0;
    /**
     * Raw position of the latest move with nonzero distance; ACTION_UP tests it after a move, and
     * updateDisplayMode reads it.
     */
    protected float lastTouchX = 0;
    protected float lastTouchY = 0;
    protected boolean moved = true;
    protected boolean scaleActive;
    protected boolean gestureActive;
    /**
     * Horizontal pixel shift added to x before each point hit test and in the corner tests; 40, or
     * 160 on extra-high density screens and above.
     */
    protected float labelOffset;
    protected int markerIndex;
    /**
     * Built in the constructor with a ZoomListener; onTouch forwards every event to it.
     */
    protected ScaleGestureDetector scaleDetector;
    // Frame layout and row labels of the subclasses' plots
    protected float lx;
    protected float ly;
    protected int selectedType;
    protected float dragDiffX;
    protected float zoomLastX;
    protected float zoomLastY;
    protected float minSpacingPair;
    protected float minSpacing;
    protected float unitSpacing;
    protected float rangeMin;
    // Readings walked while drawing and the highlighted one
    protected PlotSettings read;
    protected PlotSettings samplePoint;
    protected float newX;
    protected float newY;
    protected int pointCountU;
    protected int selectedPointColor;
    // Info box widths in dot sizes
    protected int boxWidth;
    protected int legendWidth;
    protected boolean halfSpanApplied;

    /**
     * Constructor
     */
    public PlotRenderThread(SurfaceHolder surfaceHolder) {
        Logger.trace();
        // get handles to some important objects
        this.surfaceHolder = surfaceHolder;
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(2f);
        axisPaint.setStrokeWidth(3f);
        axisPaint.setColor(Color.BLACK);
        highlightPaint.setColor(Color.RED);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setStrokeWidth(1f);
        // valuePaint and labelPaint take their text sizes once, from RemoteControl.getDotSize and
        // settings.scaleField, so later changes to those values do not resize these paints.
        valuePaint.setTextSize(RemoteControl.getDotSize());
        labelPaint.setTextSize(settings.scaleField.get());
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(1f);
        tickPaint.setTextSize(RemoteControl.getDotSize());
        lineStrokePaint.setColor(Color.BLACK);
        lineStrokePaint.setStrokeWidth(2f);
        lineStrokePaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        scaleActive = false;
        gestureActive = false;
        labelOffset = 40;
        if (AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            // Example: the base 40 becomes 160 on screens at DENSITY_XHIGH or above, so hit tests
            // shift x further on dense displays.
            labelOffset = labelOffset * 4f;
        }
        resetSelection();
        initPaints();
        // The listener is an inner class, so its onScale changes this instance's zoomScale
        // directly.
        scaleDetector = new ScaleGestureDetector(AGIApplication.instance.getApplicationContext(), new ZoomListener());
    }

    /*
     * Compute half-span from instrument geometry
     */
    protected float computeHalfSpan() {
        // Half of the minimum separation that SurveyPlanUtils derives from the readings, with the
        // formula chosen by plotType.
        float totalLength;
        switch (plotType) {
            case PseudoSection: totalLength = SurveyPlanUtils.calculateMinSeparation(CmdFileLoader.plotPoints); break;
            case TxRxPair:      totalLength = SurveyPlanUtils.calculateMinSeparationTxRx(CmdFileLoader.plotPoints); break;
            // Any other plot type, None included, uses 1000, so the result is 500.
            default:            totalLength = 1000; break;
        }
        return totalLength / 2;
    }

    // Helper to compute log-spaced values
    protected double[] logSpacedValues(double min, double max) {
        // Always 16 entries, one per legend circle, spaced evenly in log10 between min and max in
        // 15 equal steps.
        double[] vals = new double[16];
        // A zero bound is treated as exponent 0, as if it were 1; with min 0, entries 0 to 14 all
        // stay 0, because each one is a product of min.
        double logMin = (min != 0) ? Math.log10(min) : 0;
        double logMax = (max != 0) ? Math.log10(max) : 0;
        // Example: min 1 and max 10000 give exponents 0 and 4, so the ratio is 10^(4/15), about
        // 1.848. vals[14] is then about 5412, while vals[15] is set to max
        // directly.
        double ratio = Math.pow(10, (logMax - logMin) / 15);
        vals[0] = min;
        // The top entry is assigned max exactly rather than computed, so rounding in the repeated
        // products never moves the last label.
        vals[15] = max;
        vals[1] = min * ratio;
        // Each entry multiplies the one before, so vals[i] equals min times ratio to the power i.
        for (int i = 2; i < 15; i++) {
            vals[i] = vals[i - 1] * ratio;
        }
        return vals;
    }

    // Fits the color range to all readings from startIndex on
    protected void fitRangeToData() {
        // Both bounds start at the reading at startIndex; if that scale is 0, min stays 0 for
        // all-positive data, because the seed is kept even though later zeros are skipped.
        double max = CmdFileLoader.plotPoints.get(startIndex).getScale(), min = max;
        for (int i = startIndex; i < CmdFileLoader.plotPoints.size(); i++) {
            double v = CmdFileLoader.plotPoints.get(i).getScale();
            if (v > max) max = v;
            if (v < min && v != 0) min = v;
        }
        // The range goes to the static ColorScale.setRange, not to the colorScale field.
        ColorScale.setRange(min, max);
    }

    // Fits the color range to the readings of the current series
    protected void updateRangeForSeries(int stride) {
        double min, max;
        // seeded makes the first reading with the matching stride replace the window-start seed,
        // so a start reading of another stride does not leak into the range. Example: strides 1,
        // 2, 2 with scales 9, 4, 6 and stride 2 give min 4 and max 6. If nothing matches, both
        // bounds stay at the start reading's scale.
        boolean seeded = false;
        // Instrument type 184 reads from ScanWindow and all others from AltScanWindow. Only
        // readings whose stride equals the given stride widen the range.
        if (InstrumentPrefs.getInstrumentType() == 184) {
            // The start index must fall inside the list for this seed lookup.
            max = CmdFileLoader.plotPoints.get(ScanWindow.getStart()).getScale();
            min = CmdFileLoader.plotPoints.get(ScanWindow.getStart()).getScale();
            for (int i = ScanWindow.getStart(); i < CmdFileLoader.plotPoints.size(); i++) {
                PlotSettings item = CmdFileLoader.plotPoints.get(i);
                int item_stride = item.getStride();
                if (item_stride == stride) {
                    double v = item.getScale();
                    if (!seeded) { max = v; min = v; seeded = true; }
                    if (v > max) max = v;
                    if (v < min && v != 0) min = v;
                }
            }
        } else {
            // Same scan as above, starting at AltScanWindow's start.
            max = CmdFileLoader.plotPoints.get(AltScanWindow.getStart()).getScale();
            min = CmdFileLoader.plotPoints.get(AltScanWindow.getStart()).getScale();
            for (int i = AltScanWindow.getStart(); i < CmdFileLoader.plotPoints.size(); i++) {
                PlotSettings item = CmdFileLoader.plotPoints.get(i);
                int item_stride = item.getStride();
                if (item_stride == stride) {
                    double v = item.getScale();
                    if (!seeded) { max = v; min = v; seeded = true; }
                    if (v > max) max = v;
                    if (v < min && v != 0) min = v;
                }
            }
        }
        // As in fitRangeToData, the static ColorScale range is set, not the colorScale field.
        ColorScale.setRange(min, max);
    }

    /**
     * Picks a label corner from lastTouchX shifted right by labelOffset and from lastTouchY less
     * panY, split at half the view size. Example: width 1080, height 1920, labelOffset 40, touch
     * at 600 and 300 with panY 0 give 640 > 540 and 300 <= 960, so displayMode becomes 2.
     * viewWidth / 2 is integer division, so a width of 1081 also splits at 540.
     */
    protected void updateDisplayMode() {
        // Top-left
        if (lastTouchX + labelOffset <= viewWidth / 2 && lastTouchY - panY <= viewHeight / 2) {
            displayMode = 3;
            // Bottom-left
        } else if (lastTouchX + labelOffset <= viewWidth / 2 && !(lastTouchY - panY <= viewHeight / 2)) {
            displayMode = 4;
            // Top-right
        } else if (lastTouchX + labelOffset > viewWidth / 2 && lastTouchY - panY <= viewHeight / 2) {
            displayMode = 2;
        } else {
            // Bottom-right: x is past the middle and y is below it.
            displayMode = 1;
        }
    }

    /**
     * onTouch reads the offset through this method, so a subclass override changes every point hit
     * test.
     */
    protected float getLabelOffset() {
        return labelOffset;
    }

    /**
     * Same corners as updateDisplayMode, but from the down point divided by zoomScale and without
     * pan. Example: touchX 900 and touchY 400 at zoom 2 with labelOffset 40 give 450 + 40 = 490 <=
     * 540 and 200 <= 960, so displayMode becomes 3.
     */
    protected void updateDisplayModeScaled() {
        // Top-left
        if (touchX / zoomScale + labelOffset <= viewWidth / 2 && touchY / zoomScale <= viewHeight / 2) {
            displayMode = 3;
            // Bottom-left
        } else if (touchX / zoomScale + labelOffset <= viewWidth / 2 && !(touchY / zoomScale <= viewHeight / 2)) {
            displayMode = 4;
            // Top-right
        } else if (touchX / zoomScale + labelOffset > viewWidth / 2 && touchY / zoomScale <= viewHeight / 2) {
            displayMode = 2;
        } else {
            displayMode = 1;
        }
    }

    /**
     * Finds the reading nearest to the given position
     */
    protected void selectNearestPoint(float targetX, float targetY) {
        // Walks readings in list order, and the first one within tolerance on both axes ends the
        // scan. A hit on a zero-scale reading also ends it but clears the selection, and a full
        // miss leaves both flags false. For plot types other than the two below, the flags keep
        // their previous values.
        switch (plotType) {
            case PseudoSection:
                for (int i = 0; i < CmdFileLoader.plotPoints.size(); i++) {
                    sampleP = CmdFileLoader.plotPoints.get(i);
                    double x = sampleP.getMinX();
                    double y = sampleP.getMaxX();
                    // The axes are crossed: getMinX is compared with targetY and getMaxX with
                    // targetX, each within settings.minField, and the second clause matches the
                    // negated target. Example: minField 5, target (100, 20) and a reading with 18
                    // and 103 give differences 2 and 3, which is a hit.
                    if ((Math.abs(x - targetY) <= settings.minField.get() && Math.abs(y - targetX) <= settings.minField.get()) || (Math.abs(x + targetY) <= settings.minField.get() && Math.abs(y + targetX) <= settings.minField.get())) {
                        // A zero scale counts as no reading here.
                        if (sampleP.getScale() != 0) {
                            pointSelected = true;
                            dragActive = true;
                            selectedPointIndex = i;
                            hitX = sampleP.getChannelA();
                            hitY = sampleP.getChannelB();
                            hitZ = sampleP.getChannelC();
                            hitW = sampleP.getChannelD();
                            hitValue = (float) sampleP.getScale();
                        } else {
                            pointSelected = false;
                            dragActive = false;
                        }
                        break;
                    } else {
                        pointSelected = false;
                        dragActive = false;
                    }
                }
                break;
            // TxRxPair uses getMinY and getMaxY with tolerance settings.maxField and stores its
            // hit in the tx fields, so PseudoSection values survive.
            case TxRxPair:
                for (int i = 0; i < CmdFileLoader.plotPoints.size(); i++) {
                    sampleP = CmdFileLoader.plotPoints.get(i);
                    double x = sampleP.getMinY();
                    double y = sampleP.getMaxY();
                    if ((Math.abs(x - targetY) <= settings.maxField.get() && Math.abs(y - targetX) <= settings.maxField.get()) || (Math.abs(x + targetY) <= settings.maxField.get() && Math.abs(y + targetX) <= settings.maxField.get())) {
                        if (sampleP.getScale() != 0) {
                            pointSelected = true;
                            dragActive = true;
                            selectedPointIndex = i;
                            txHitX = sampleP.getChannelA();
                            txHitY = sampleP.getChannelB();
                            txHitZ = sampleP.getChannelC();
                            txHitW = sampleP.getChannelD();
                            txHitValue = (float) sampleP.getScale();
                        } else {
                            pointSelected = false;
                            dragActive = false;
                        }
                        break;
                    } else {
                        pointSelected = false;
                        dragActive = false;
                    }
                }
                break;
        }
    }

    /**
     * Only touches at or below the legend row count, for example y >= 1872 on a 1920-pixel view.
     * The first of the 16 circles whose square of half-width markerRadius holds the point wins;
     * the second clause, with sums, can match only negative coordinates. It reads markerX and
     * markerY from an earlier drawPlot.
     */
    protected void selectNearestMarker(float targetX, float targetY) {
        if (targetY >= viewHeight * 0.975f) {
            for (int i = 0; i < 16; i++) {
                if ((Math.abs(markerX[i] - targetX) <= markerRadius && Math.abs(markerY[i] - targetY) <= markerRadius) || (Math.abs(markerX[i] + targetX) <= markerRadius && Math.abs(markerY[i] + targetY) <= markerRadius)) {
                    markerSelected = true;
                    markerIndex = i;
                    break;
                } else {
                    // Cleared on each miss, so after a full miss markerSelected is false while
                    // markerIndex keeps its old value.
                    markerSelected = false;
                }
            }
        } else {
            markerSelected = false;
        }
    }

    /**
     * Resets data and records
     */
    protected void resetSelection() {
        Logger.trace();
        // A new list rather than clear(), so anything still holding the old list keeps its
        // entries.
        history = new ArrayList<>();
        dragActive = false;
        dragging = false;
        zooming = false;
    }

    /**
     * Initializes the paints shared by all the drawables.
     */
    protected void initPaints() {
        Logger.trace();
        // grid Paint
        gridPaint.setColor(Color.LTGRAY);
        // label Paint
        labelPaint.setColor(Color.BLACK);
        labelPaint.setStrokeWidth(1f);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        // center label paint
        centerLabelPaint.setColor(Color.BLACK);
        centerLabelPaint.setStrokeWidth(1f);
        centerLabelPaint.setTextSize(RemoteControl.getDotSize());
        centerLabelPaint.setTextAlign(Paint.Align.CENTER);
        // stroke paint
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(2f);
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    /**
     * Clears gesture and point selection but leaves markerSelected, dragging and zooming as they
     * are.
     */
    protected void resetFlags() {
        Logger.trace();
        scaleActive = false;
        gestureActive = false;
        pointSelected = false;
        dragActive = false;
    }

    /**
     * Whether the render loop is running
     */
    public boolean isRunning() {
        // True only while the loop is meant to run and a thread object is held; stopRendering
        // nulls the field only after join returns.
        return running && mRenderThread != null;
    }

    /**
     * The order matters: clear, save, scale about the down point, clamp pan, translate, draw the
     * legend, hand off to drawOverlay, restore. A null canvas, which lockCanvas can return, skips
     * the whole frame.
     */
    protected void drawPlot(Canvas canvas) {
        if (canvas == null) return;
        // Clear screen
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Store view dimensions
        this.viewWidth = canvas.getWidth();
        this.viewHeight = canvas.getHeight();
        // Balanced by the restore after drawOverlay; the try below keeps an exception in the
        // legend code from skipping it.
        canvas.save();
        // The zoom pivots on the last down point, so that point keeps its screen position while
        // scaling.
        canvas.scale(zoomScale, zoomScale, touchX, touchY);

        // Clamp left/top
        if (panX * -1 < 0) panX = 0;
        // A positive pan, from dragging right or down, is reset to 0, so content never moves past
        // the left or top edge.
        if (panY * -1 < 0) panY = 0;

        // Clamp right/bottom
        if (panX * -1 < 0) {
            panX = 0;
        } else {
            // Example: zoom 2 and width 1080 give a limit of 1080, so a panX of -1500 is pulled
            // back to -1080.
            float maxPanX = ((zoomScale - 1) * viewWidth);
            if (panX * -1 > maxPanX) {
                panX = (1 - zoomScale) * viewWidth;
            }
        }

        // The same clamp for the vertical axis, using viewHeight.
        if (panY * -1 < 0) {
            panY = 0;
        } else {
            float maxPanY = ((zoomScale - 1) * viewHeight);
            if (panY * -1 > maxPanY) {
                panY = (1 - zoomScale) * viewHeight;
            }
        }

        // Pan is divided by zoomScale because translate works in the already scaled space; the
        // scale multiplies it back, so the content moves by panX screen pixels.
        canvas.translate(panX / zoomScale, panY / zoomScale);
        try {
            markerRadius = RemoteControl.getMarkerRadius();
            // The scan does not depend on i, so every pass yields the same minValue and maxValue.
            // With an empty list nothing runs and the previous frame's values stay, which are 0
            // before any scan.
            for (int i = 0; i < CmdFileLoader.plotPoints.size(); i++) {
                if (InstrumentPrefs.getInstrumentType() == 184) {
                    maxValue = CmdFileLoader.plotPoints.get(ScanWindow.getStart()).getScale();
                    minValue = CmdFileLoader.plotPoints.get(ScanWindow.getStart()).getScale();
                    for (int j = ScanWindow.getStart(); j < CmdFileLoader.plotPoints.size(); j++) {
                        double v = CmdFileLoader.plotPoints.get(j).getScale();
                        if (v > maxValue) maxValue = v;
                        if (v < minValue && v != 0) minValue = v;
                    }
                } else {
                    maxValue = CmdFileLoader.plotPoints.get(AltScanWindow.getStart()).getScale();
                    minValue = CmdFileLoader.plotPoints.get(AltScanWindow.getStart()).getScale();
                    for (int j = AltScanWindow.getStart(); j < CmdFileLoader.plotPoints.size(); j++) {
                        double v = CmdFileLoader.plotPoints.get(j).getScale();
                        if (v > maxValue) maxValue = v;
                        if (v < minValue && v != 0) minValue = v;
                    }
                }
            }
            // A fresh scale for each frame, set to this frame's range, colors the 16 circles.
            ColorScale workingScale = new ColorScale();
            workingScale.setRange(new DoubleRange(minValue, maxValue));
            // draw color-scale graphic
            markerSpacing = ((viewWidth * 0.85f) - (viewWidth * 0.1f)) / 16f;
            // Colored Circles
            for (int i = 0; i < 16; i++) {
                // Circles start at 10% of the width and step by markerSpacing, which splits 75% of
                // the width into 16 gaps. Example: width 1080 gives a spacing of 50.625 and
                // centers from 108 to about 867.4, all at 97.5% of the height.
                markerPaint.setColor(workingScale.colorAt(i));
                canvas.drawCircle((viewWidth * 0.1f) + (markerSpacing * i), viewHeight * 0.975f, markerRadius, markerPaint);
            }
            // Store marker coordinates
            markerX = new float[16];
            // Recorded after drawing, in the same transformed canvas space the circles used.
            markerY = new float[16];
            for (int i = 0; i < 16; i++) {
                markerX[i] = (viewWidth * 0.1f) + (markerSpacing * i);
                markerY[i] = viewHeight * 0.975f;
            }
            // Label ranges
            double[] logValues = logSpacedValues(minValue, maxValue);
            // Label digits depend on size: above 100 none, above 1 one, otherwise two, so 5412
            // prints 5412, 1.848 prints 1.8 and 0.5 prints 0.50.
            String format = "%.1f";
            double tick;
            // With a marker selected, only that circle is redrawn at twice the radius and labeled.
            // The digit count follows sampleQ's value at that index, scaled by the unit, while the
            // printed number is logValues at that index.
            if (markerSelected) {
                tickPaint.setTextSize(RemoteControl.getDotSize());
                markerPaint.setColor(sampleQ.colorAt(markerIndex));
                canvas.drawCircle(markerX[markerIndex], markerY[markerIndex], markerRadius * 2f, markerPaint);
                tick = sampleQ.valueAt(markerIndex);
                // METERS shows values as stored, CM multiplies by 100 and FT by 3.28084, the feet
                // in a meter, both for the labels and for the digit choice. The unit caption sits
                // centered over circle 8, at 92.5% of the height.
                switch (settings.getScale()) {
                    case METERS:
                        if (tick > 100) {
                            format = "%.0f";
                        } else if (tick > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[markerIndex]), (viewWidth * 0.1f) + (markerSpacing * markerIndex), viewHeight * 0.9625f, valuePaint);
                        canvas.drawText("Ohm-m", (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.925f, valuePaint);
                        break;
                    case CM:
                        tick = tick * 100;
                        if (tick > 100) {
                            format = "%.0f";
                        } else if (tick > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[markerIndex] * 100), (viewWidth * 0.1f) + (markerSpacing * markerIndex), viewHeight * 0.9625f, valuePaint);
                        canvas.drawText("Ohm-cm", (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.925f, valuePaint);
                        break;
                    case FT:
                        tick = tick * 3.28084f;
                        if (tick > 100) {
                            format = "%.0f";
                        } else if (tick > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[markerIndex] * 3.28084f), (viewWidth * 0.1f) + (markerSpacing * markerIndex), viewHeight * 0.9625f, valuePaint);
                        canvas.drawText("Ohm-ft", (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.925f, valuePaint);
                        break;
                }
            } else {
                // Without a selection, five labels mark circles 0, 4, 8, 12 and 15.
                valuePaint.setTextAlign(Paint.Align.LEFT);
                switch (settings.getScale()) {
                    case METERS:
                        tickPaint.setTextSize(RemoteControl.getDotSize());
                        if (logValues[0] > 100) {
                            format = "%.0f";
                        } else if (logValues[0] > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        // In METERS the first label is right-aligned and the last left-aligned, so
                        // both ends grow outward from the legend while the inner three are
                        // centered.
                        valuePaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(String.format(Locale.US, format, logValues[0]), (viewWidth * 0.1f) + (markerSpacing * 0), viewHeight * 0.9625f, valuePaint);
                        if (logValues[4] > 100) {
                            format = "%.0f";
                        } else if (logValues[4] > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[4]), (viewWidth * 0.1f) + (markerSpacing * 4), viewHeight * 0.9625f, valuePaint);
                        if (logValues[8] > 100) {
                            format = "%.0f";
                        } else if (logValues[8] > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[8]), (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.9625f, valuePaint);
                        if (logValues[12] > 100) {
                            format = "%.0f";
                        } else if (logValues[12] > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[12]), (viewWidth * 0.1f) + (markerSpacing * 12), viewHeight * 0.9625f, valuePaint);
                        if (logValues[15] > 100) {
                            format = "%.0f";
                        } else if (logValues[15] > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.format(Locale.US, format, logValues[15]), (viewWidth * 0.1f) + (markerSpacing * 15), viewHeight * 0.9625f, valuePaint);
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Ohm-m", (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.925f, valuePaint);
                        break;
                    case CM:
                        // CM centers all five labels, the ends included, and halves tickPaint's
                        // text size.
                        tickPaint.setTextSize(RemoteControl.getDotSize() / 2f);
                        if (logValues[0] * 100 > 100) {
                            format = "%.0f";
                        } else if (logValues[0] * 100 > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[0] * 100), (viewWidth * 0.1f) + (markerSpacing * 0), viewHeight * 0.9625f, valuePaint);
                        if (logValues[4] * 100 > 100) {
                            format = "%.0f";
                        } else if (logValues[4] * 100 > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[4] * 100), (viewWidth * 0.1f) + (markerSpacing * 4), viewHeight * 0.9625f, valuePaint);
                        if (logValues[8] * 100 > 100) {
                            format = "%.0f";
                        } else if (logValues[8] * 100 > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[8] * 100), (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.9625f, valuePaint);
                        if (logValues[12] * 100 > 100) {
                            format = "%.0f";
                        } else if (logValues[12] * 100 > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[12] * 100), (viewWidth * 0.1f) + (markerSpacing * 12), viewHeight * 0.9625f, valuePaint);
                        if (logValues[15] * 100 > 100) {
                            format = "%.0f";
                        } else if (logValues[15] * 100 > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[15] * 100), (viewWidth * 0.1f) + (markerSpacing * 15), viewHeight * 0.9625f, valuePaint);
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Ohm-cm", (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.925f, valuePaint);
                        break;
                    case FT:
                        tickPaint.setTextSize(RemoteControl.getDotSize());
                        if (logValues[0] * 3.28084f > 100) {
                            format = "%.0f";
                        } else if (logValues[0] * 3.28084f > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        // FT aligns the end labels outward, as METERS does.
                        valuePaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(String.format(Locale.US, format, logValues[0] * 3.28084f), (viewWidth * 0.1f) + (markerSpacing * 0), viewHeight * 0.9625f, valuePaint);
                        if (logValues[4] * 3.28084f > 100) {
                            format = "%.0f";
                        } else if (logValues[4] * 3.28084f > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[4] * 3.28084f), (viewWidth * 0.1f) + (markerSpacing * 4), viewHeight * 0.9625f, valuePaint);
                        if (logValues[8] * 3.28084f > 100) {
                            format = "%.0f";
                        } else if (logValues[8] * 3.28084f > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[8] * 3.28084f), (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.9625f, valuePaint);
                        if (logValues[12] * 3.28084f > 100) {
                            format = "%.0f";
                        } else if (logValues[12] * 3.28084f > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.format(Locale.US, format, logValues[12] * 3.28084f), (viewWidth * 0.1f) + (markerSpacing * 12), viewHeight * 0.9625f, valuePaint);
                        if (logValues[15] * 3.28084f > 100) {
                            format = "%.0f";
                        } else if (logValues[15] * 3.28084f > 1) {
                            format = "%.1f";
                        } else {
                            format = "%.2f";
                        }
                        valuePaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.format(Locale.US, format, logValues[15] * 3.28084f), (viewWidth * 0.1f) + (markerSpacing * 15), viewHeight * 0.9625f, valuePaint);
                        valuePaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Ohm-ft", (viewWidth * 0.1f) + (markerSpacing * 8), viewHeight * 0.925f, valuePaint);
                        break;
                }
            }
        } catch (Exception ex) {
            // Logged and swallowed, so drawOverlay and restore still run and the save stays
            // balanced.
            Logger.error(ex);
        }
        // Called with the zoom and pan transform still applied, so subclass drawing moves with the
        // legend.
        drawOverlay(canvas);
        canvas.restore();
    }

    /**
     * Subclasses draw their plot here in the same transformed canvas; viewWidth and viewHeight
     * already hold this frame's size.
     */
    protected abstract void drawOverlay(Canvas canvas);

    /**
     * Handles touch events for dragging, zooming and selection
     */
    protected boolean onTouch(MotionEvent event) {
        // Handle pointer event
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // User touched the screen
            case MotionEvent.ACTION_DOWN:
                // A down event starts a drag: the point is stored less dragOffset, and the hit
                // tests below use it divided by zoomScale.
                touchMode = TouchMode.Drag;
                touchX = event.getX() - dragOffsetX;
                touchY = event.getY() - dragOffsetY;
                // Screen positions are divided by zoomScale to map back to unzoomed plot
                // coordinates. labelOffset is added to x before every point hit test.
                selectNearestPoint(Math.abs(touchX / zoomScale) + getLabelOffset(), Math.abs(touchY / zoomScale));
                selectNearestMarker(Math.abs(touchX / zoomScale), Math.abs(touchY / zoomScale));
                setDragging(true);
                setZooming(false);
                break;
            // User slid finger around the screen
            case MotionEvent.ACTION_MOVE:
                // Pan follows the finger's offset from the down point; drawPlot clamps it.
                panX = event.getX() - touchX;
                panY = event.getY() - touchY;
                // Distance is measured from the raw down point, touchX plus dragOffsetX, so any
                // nonzero move marks the gesture as moved.
                double distance = Math.sqrt(Math.pow(event.getX() - (touchX + dragOffsetX), 2) + Math.pow(event.getY() - (touchY + dragOffsetY), 2));
                if (distance > 0) {
                    moved = true;
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    // zooming is set on any move, so ACTION_UP tests the last move position
                    // instead of the down point.
                    setZooming(true);
                    // Hit tests during a move use the raw position less dragOffset, without
                    // dividing by zoomScale.
                    selectNearestPoint(lastTouchX - dragOffsetX + getLabelOffset(), lastTouchY - dragOffsetY);
                    selectNearestMarker(lastTouchX - dragOffsetX, lastTouchY - dragOffsetY);
                }
                setDragging(false);
                break;
            // User removed finger from the screen
            case MotionEvent.ACTION_UP:
                touchMode = TouchMode.None;
                setDragging(false);
                // Without a move, the down point is tested again, scaled and without abs; after a
                // move, the last move position is tested and zooming is cleared.
                if (!zooming) {
                    selectNearestPoint(touchX / zoomScale + getLabelOffset(), touchY / zoomScale);
                    selectNearestMarker(touchX / zoomScale, touchY / zoomScale);
                } else {
                    selectNearestPoint(lastTouchX - dragOffsetX + getLabelOffset(), lastTouchY - dragOffsetY);
                    selectNearestMarker(lastTouchX - dragOffsetX, lastTouchY - dragOffsetY);
                    setZooming(false);
                }
                break;
            // A second finger lifting returns to drag mode, and one landing switches to zoom;
            // neither changes the selection.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TouchMode.Drag;
                setDragging(false);
                setZooming(false);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = TouchMode.Zoom;
                setDragging(false);
                setZooming(false);
                break;
        }
        // Every event, the ones handled above included, goes to the detector, so pinch steps reach
        // ZoomListener.onScale.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    protected void setDragging(boolean b) {
        dragging = b;
    }

    protected void setZooming(boolean flag) {
        zooming = flag;
    }

    @Override
    public void run() {
        try {
            Logger.info("Started thread ID: %d, mPlotType: %s", this.getId(), plotType.toString());
            // The first and last range records are read once before the loop; an exception here
            // skips the loop and is logged below.
            yValues = CmdFileLoader.rangeRecords.get(0).getFloats();
            lastRow = CmdFileLoader.rangeRecords.get(CmdFileLoader.rangeRecords.size() - 1).getFloats();
            anchorX = yValues[0];
            anchorY = lastRow[0];
            anchorDelta = Math.abs(anchorX - anchorY);
            while (running) {
                // lockCanvas can return null; drawPlot then returns at once and nothing is posted.
                Canvas canvas = surfaceHolder.lockCanvas(null);
                try {
                    // The holder's monitor is held through drawing and the sleep, so other code
                    // that synchronizes on the holder waits up to one frame plus frameDelay.
                    synchronized (surfaceHolder) {
                        drawPlot(canvas);
                        Thread.sleep(frameDelay);
                    }
                } finally {
                    // The locked canvas is posted even when drawing throws; the exception then
                    // leaves the loop through the outer catch and the thread ends.
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, including an interrupt during the sleep, ends rendering while running
            // stays true, so isRunning keeps reporting true until stopRendering runs.
            Logger.error(ex);
        }
        Logger.info("Stopped thread ID: %d, mPlotType: %s", this.getId(), plotType.toString());
    }

    protected void setPlotType(SectionType mPlotType) {
        this.plotType = mPlotType;
    }

    public void startRendering() {
        Logger.info("mPlotType: %s", plotType.toString());
        // Set before start so the loop's first check already passes.
        running = true;
        // A new Thread is made on each call; the loop runs there, not in this Thread object.
        mRenderThread = new Thread(this);
        mRenderThread.start();
    }

    public void stopRendering() {
        Logger.info("mPlotType: %s", plotType.toString());
        // The loop sees the change through the volatile field and exits after its current frame
        // and sleep.
        running = false;
        // Joins until the thread has ended, retrying after an interrupt, so the caller blocks
        // until the loop stops. If rendering never started, the field is null and this returns at
        // once.
        while (mRenderThread != null) {
            try {
                mRenderThread.join();
                mRenderThread = null;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
    }

    /**
     * Listens for zooming gestures.
     */
    protected class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Factors compound across callbacks, e.g. 1.2 then 1.25 give 1.5.
            zoomScale *= detector.getScaleFactor();
            // The floor of 1 keeps drawPlot's pan limits, (zoomScale - 1) times the view size,
            // from going negative.
            zoomScale = Math.max(1f, Math.min(zoomScale, 5f)); // Limit zoom (1x to 5x)
            return true;
        }
    }


}
