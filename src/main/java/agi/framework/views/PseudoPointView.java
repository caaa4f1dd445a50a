/*
 * Draws a pseudo-point plot onto a Canvas: a framed plot area with a scale along the top, numbered
 * or distance-labelled rows down the right side, and one circle per record of
 * CmdFileLoader.plotPoints. drawOverlay runs in two guarded passes. The first takes the selected
 * stride from the first record, turns each matching record's rate into a row height and its
 * density into a distance left of the right edge, and writes that screen position back into the
 * record's minX (y) and maxX (x). The second pass reads those stored positions to color and draw
 * the records in the active scan window, then the enlarged selected point, an info box and touch
 * crosshairs, so placement has to run first within a frame.
 */
package agi.framework.views;

import app.instrument.AltScanWindow;
import app.instrument.CmdFileLoader;
import app.instrument.ColorScale;
import app.instrument.PlotSettings;
import app.instrument.ScanWindow;

import app.device.InstrumentPrefs;

import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import streams.CoordinateStreams;

import java.util.List;
import java.util.Locale;

import app.measure.SectionType;

/**
 * Supplies only the overlay drawing; view size, paints, settings, touch flags and the hit rows are
 * inherited fields that this class reads, and the static step pair below is the state it keeps
 * itself.
 */
public class PseudoPointView extends PlotRenderThread {

    protected static final String LOG_TAG = "m";

    // Record whose data values the current label step was taken from, and that step. Static,
    // because each new surface gets a new render thread while the records, and the positions
    // placement stored into them, stay.
    private static PlotSettings stepRecord;
    private static float stepSpacing;

    /**
     * Only the plot type is set here. Paints, settings and touch state all come from PlotRenderThread.
     */
    public PseudoPointView(SurfaceHolder holder) {
        super(holder);
        // Set plot type
        plotType = SectionType.TxRxPair;
    }

    /**
     * Key function for the x-ordering stream. It returns the boxed x position of a point.
     */
    private static Float getPointX(PlotSettings point) {
        // After placement has run, maxX holds the record's screen x, so sorting by this key orders
        // placed points from left to right on screen; a record not yet placed still sorts by its
        // own data value.
        return point.getMaxX();
    }

    /**
     * Each of the two try blocks catches any exception, logs it and ends only its own part of the
     * frame, so the scan window, selection and crosshairs still draw when the frame setup fails,
     * using positions stored on an earlier frame.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
        // Any empty CmdFileLoader.plotPoints makes records.get(0) throw here. The exception is caught
        // below, so nothing else in this block is drawn for that frame.
        try {
            // Axis length
            lx = viewHeight * 0.9f - viewHeight * 0.1f;
            // lx is the vertical axis length, 0.8 of the height, and ly the horizontal one, 0.75
            // of the width; for a 1000 by 800 view, ly is 750 and lx is 640. lx sets the row
            // spacing and ly the x scale below.
            ly = viewWidth * 0.85f - viewWidth * 0.1f;
            // Main Axis
            canvas.drawLine(viewWidth * 0.1f, viewHeight * 0.9f,
                    viewWidth * 0.85f, viewHeight * 0.9f, axisPaint);
            // With the line above, these close the rectangle spanning 0.1 to 0.85 of the width and
            // 0.1 to 0.9 of the height; later code takes its right edge as the x origin and its
            // top edge as the y origin.
            canvas.drawLine(viewWidth * 0.1f, viewHeight * 0.9f,
                    viewWidth * 0.1f, viewHeight * 0.1f, axisPaint);
            canvas.drawLine(viewWidth * 0.1f, viewHeight * 0.1f,
                    viewWidth * 0.85f, viewHeight * 0.1f, axisPaint);
            canvas.drawLine(viewWidth * 0.85f, viewHeight * 0.9f,
                    viewWidth * 0.85f, viewHeight * 0.1f, axisPaint);
            // Top header
            canvas.drawLine(viewWidth * 0.85f, viewHeight * 0.1f,
                    viewWidth * 0.85f, viewHeight * 0.0875f, axisPaint);
            // Eight ticks step left from the right edge by ly/8, so i = 8 falls on the left edge.
            // Odd ticks are short; even ones reach up to 0.0875 of the height and have the top
            // labels drawn above them.
            for (int i = 1; i < 9; i++) {
                if (i % 2 != 0) {
                    // Top-small
                    canvas.drawLine(viewWidth * 0.85f - ly * 0.125f * i, viewHeight * 0.1f,
                            viewWidth * 0.85f - ly * 0.125f * i, viewHeight * 0.0925f, axisPaint);
                } else {
                    canvas.drawLine(viewWidth * 0.85f - ly * 0.125f * i, viewHeight * 0.1f,
                            viewWidth * 0.85f - ly * 0.125f * i, viewHeight * 0.0875f, axisPaint);
                }
            }
            // The first record's stride becomes the selected type: it picks the factor s below,
            // and the placement loops skip records whose stride differs.
            selectedType = CmdFileLoader.plotPoints.get(0).getStride();
            float s = 0.0f;
            // Strides 1, 2, 3, 6 and 7 share the factor 0.2, stride 4 uses 0.3 and stride 5 uses
            // 0.5; any other stride leaves s at 0, so every top label reads 0.0.
            switch (selectedType) {
                case 2:
                case 1:
                case 7:
                case 6:
                case 3:
                    s = 0.2f;
                    break;
                case 4:
                    s = 0.3f;
                    break;
                case 5:
                    s = 0.5f;
                    break;
                default:
                    break;
            }
            // The five labels sit over the even ticks and grow leftward from 0 to getRangeSpan() *
            // s in quarters; a span of 100 with s 0.2 gives 0.0, 5.0, 10.0, 15.0 and 20.0. Every
            // frame appends all five values to history. These formats use the default locale,
            // unlike the row labels.
            canvas.drawText(String.format("%.1f", 0.0), viewWidth * 0.85f, viewHeight * 0.08f,
                    centerLabelPaint);
            history.add(0.0f);
            canvas.drawText(String.format("%.1f", CmdFileLoader.getRangeSpan() / 4.0f * s),
                    viewWidth * 0.85f - ly * 0.125f * 2.0f, viewHeight * 0.08f, centerLabelPaint);
            history.add(CmdFileLoader.getRangeSpan() / 4.0f * s);
            canvas.drawText(String.format("%.1f", CmdFileLoader.getRangeSpan() / 2.0f * s),
                    viewWidth * 0.85f - ly * 0.125f * 4.0f, viewHeight * 0.08f, centerLabelPaint);
            history.add(CmdFileLoader.getRangeSpan() / 2.0f * s);
            canvas.drawText(
                    String.format("%.1f", CmdFileLoader.getRangeSpan() * 3.0f / 4.0f * s),
                    viewWidth * 0.85f - ly * 0.125f * 6.0f, viewHeight * 0.08f, centerLabelPaint);
            history.add(CmdFileLoader.getRangeSpan() * 3.0f / 4.0f * s);
            canvas.drawText(String.format("%.1f", CmdFileLoader.getRangeSpan() * s),
                    viewWidth * 0.85f - ly * 0.125f * 8.0f, viewHeight * 0.08f, centerLabelPaint);
            history.add(CmdFileLoader.getRangeSpan() * s);
            // While a touch is active, a zoom gesture calls updateDisplayModeScaled and a plain
            // drag calls updateDisplayMode; zooming wins when both flags are set.
            if (dragActive) {
                if (zooming) {
                    updateDisplayModeScaled();
                } else if (dragging) {
                    updateDisplayMode();
                }
            }
            // Plot title
            valuePaint.setTextAlign(Paint.Align.CENTER);
            // The title is a string resource drawn centered near the top, above the tick labels;
            // valuePaint is left centered afterwards, and the info boxes later switch it to left
            // alignment.
            canvas.drawText(AGIApplication.instance.getString(com.agi.app.base.R.string.estdepth),
                    viewWidth * 0.5125f, viewHeight * 0.0475f, valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);
            short max = CmdFileLoader.getRecordSize();
            // Rows are spread so row 1 sits on the top edge and the last row on the bottom edge:
            // with lx 640 and 5 rows the spacing is 160, so on an 800-high view the rows fall at
            // 80, 240, 400, 560 and 720.
            float axisSpacing = lx / (max - 1);
            // The label step is the smallest of three differences taken from the first record. For
            // minX 0, maxX 10, minY 2 and maxY 5, the differences are 10, 3 and 2, so the step is
            // 2.
            // It is taken once per first record, before placement stores positions into it.
            if (CmdFileLoader.plotPoints.get(0) != stepRecord) {
                dragDiffX = Math.abs(CmdFileLoader.plotPoints.get(0).getMaxX() - CmdFileLoader.plotPoints.get(0).getMinX());
                zoomLastX = Math.abs(CmdFileLoader.plotPoints.get(0).getMaxY() - CmdFileLoader.plotPoints.get(0).getMinY());
                zoomLastY = Math.abs(CmdFileLoader.plotPoints.get(0).getMinY() - CmdFileLoader.plotPoints.get(0).getMinX());
                minSpacingPair = Math.min(dragDiffX, zoomLastX);
                minSpacing = Math.min(minSpacingPair, zoomLastY);
                stepSpacing = minSpacing;
                // The check compares object identity, so a first record that is a different object
                // triggers a fresh step, while the same record object keeps the old step even
                // after placement rewrites its fields.
                stepRecord = CmdFileLoader.plotPoints.get(0);
            }
            // Each frame copies the cached step into unitSpacing, so the row labels keep the step
            // taken from the record's data even on frames where the block above is skipped.
            unitSpacing = stepSpacing;
            // The record set's max and min values and their difference go into inherited fields;
            // rangeMin is what the METERS and FT branches below test.
            dragStartY = CmdFileLoader.maxValue;
            rangeMin = CmdFileLoader.minValue;
            dragStartX = dragStartY - rangeMin;
            // This pass only sets labelPaint: while a touch is active, the row numbers hitX, hitY,
            // hitZ and hitW (1-based, so row i + 1) get red, 0xFFF89700, blue and 0xFF9094FF,
            // first match winning, and all branches take the text size from settings.scaleField.
            for (int i = 0; i < max; i++) {
                if (dragActive) {
                    if (i + 1 == hitX) {
                        labelPaint.setColor(Color.RED);
                        labelPaint.setTextSize(settings.scaleField.get());
                    } else if (i + 1 == hitY) {
                        labelPaint.setColor(0xFFF89700);
                        labelPaint.setTextSize(settings.scaleField.get());
                    } else if (i + 1 == hitZ) {
                        labelPaint.setColor(Color.BLUE);
                        labelPaint.setTextSize(settings.scaleField.get());
                    } else if (i + 1 == hitW) {
                        labelPaint.setColor(0xFF9094FF);
                        labelPaint.setTextSize(settings.scaleField.get());
                    } else {
                        labelPaint.setColor(Color.BLACK);
                        labelPaint.setTextSize(settings.scaleField.get());
                    }
                } else {
                    labelPaint.setColor(Color.BLACK);
                    labelPaint.setTextSize(settings.scaleField.get());
                }
                // The pass ends by setting black again whatever branch ran, so the row labels
                // below are drawn in black at the scaleField text size.
                labelPaint.setColor(Color.BLACK);
            }
            for (int i = 1; i < 6; i++) {
            }
            // Axis labels
            float overflow = 0.0f;
            // Row labels go just right of the frame at the same heights as the grid stubs. ID
            // prints 1-based row numbers. METERS prints (i + 1) * step, so a step of 2 gives
            // 2.00m, 4.00m, 6.00m. FT prints (i + 1) * step * 3.28084, so a step of 2 gives
            // 6.56ft, 13.12ft. Any other unit type draws no row labels.
            switch (settings.getRange()) {
                case ID :
                    canvas.drawText(String.format(Locale.US, "%d", 1), viewWidth * 0.88f,
                            viewHeight * 0.1f, labelPaint);
                    for (int i = 1; i < max; i++) {
                        canvas.drawText(String.format(Locale.US, "%d", i + 1), viewWidth * 0.88f,
                                viewHeight * 0.1f + i * axisSpacing, labelPaint);
                    }
                    break;
                case METERS :
                    if (rangeMin != 0) {
                        for (int i = 0; i < max; i++) {
                            canvas.drawText(
                                    String.format(Locale.US, "%1.2f", (i + 1) * unitSpacing) + "m",
                                    viewWidth * 0.88f,
                                    viewHeight * 0.1f + i * axisSpacing, labelPaint);
                        }
                    } else if (rangeMin == 0) {
                        for (int i = 0; i < max; i++) {
                            canvas.drawText(
                                    String.format(Locale.US, "%1.2f", (i + 1) * unitSpacing) + "m",
                                    viewWidth * 0.88f,
                                    viewHeight * 0.1f + i * axisSpacing, labelPaint);
                        }
                    }
                    break;
                case FT :
                    if (rangeMin != 0) {
                        for (int i = 0; i < max; i++) {
                            canvas.drawText(
                                    String.format(Locale.US, "%1.2f", (i + 1) * (unitSpacing * 3.28084f)) + "ft",
                                    viewWidth * 0.88f,
                                    viewHeight * 0.1f + i * axisSpacing, labelPaint);
                        }
                    } else if (rangeMin == 0) {
                        canvas.drawText(
                                String.format(Locale.US, "%1.2f", (unitSpacing * 3.28084f)) + "ft",
                                viewWidth * 0.88f,
                                viewHeight * 0.1f, labelPaint);
                        for (int i = 1; i < max; i++) {
                            canvas.drawText(
                                    String.format(Locale.US, "%1.2f", (i + 1) * (unitSpacing * 3.28084f)) + "ft",
                                    viewWidth * 0.88f,
                                    viewHeight * 0.1f + i * axisSpacing, labelPaint);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Axis lines
            for (int i = 0; i < max; i++) {
                // Each row gets a short tick from the right frame edge to 0.875 of the width. Here
                // gridPaint keeps the chosen color when the line is drawn, so with a touch active
                // the hit rows use the same four colors as above and others light gray, all at the
                // width from settings.stepField.
                if (dragActive) {
                    if (i + 1 == hitX) {
                        gridPaint.setColor(Color.RED);
                        gridPaint.setStrokeWidth(settings.stepField.get());
                    } else if (i + 1 == hitY) {
                        gridPaint.setColor(0xFFF89700);
                        gridPaint.setStrokeWidth(settings.stepField.get());
                    } else if (i + 1 == hitZ) {
                        gridPaint.setColor(Color.BLUE);
                        gridPaint.setStrokeWidth(settings.stepField.get());
                    } else if (i + 1 == hitW) {
                        gridPaint.setColor(0xFF9094FF);
                        gridPaint.setStrokeWidth(settings.stepField.get());
                    } else {
                        gridPaint.setColor(Color.LTGRAY);
                        gridPaint.setStrokeWidth(settings.stepField.get());
                    }
                } else {
                    gridPaint.setColor(Color.LTGRAY);
                    gridPaint.setStrokeWidth(settings.stepField.get());
                }
                canvas.drawLine(viewWidth * 0.85f, viewHeight * 0.1f + i * axisSpacing,
                        viewWidth * 0.875f, viewHeight * 0.1f + i * axisSpacing, gridPaint);
            }
            // f2 is pixels per unit of density, so a density equal to getMaxDelta() lands on the
            // left edge and zero on the right edge. With ly 750 and a max delta of 50, f2 is 15
            // and a density of 20 is drawn 300 pixels left of the right edge.
            float f1 = 1.0f / CmdFileLoader.getMaxDelta();
            float f2 = ly * f1; // Scaling factor for points to plot on graph
            // x is measured leftward from the right edge and y downward from the top edge,
            // matching the top labels, which grow leftward.
            float originX = viewWidth * 0.85f;
            float originY = viewHeight * 0.1f;
            // markerFlag here and overflow above start fresh each frame, so a shift found on one
            // frame does not carry into the next.
            markerFlag = false;
            // Find how far the lowest pseudo-point falls below the plot area
            for (int i = 0; i < CmdFileLoader.plotPoints.size(); i++) {
                read = CmdFileLoader.plotPoints.get(i);
                // Only records of the selected stride count toward the overflow, so a low record
                // of another stride never shifts the plot.
                if (read.getStride() != selectedType)
                    continue;
                float topLimit = viewHeight * 0.9f;
                // rate is a 1-based row: rate 1 lands on the top edge and each further row adds
                // axisSpacing. With the top edge at 80, a spacing of 160 and the bottom edge at
                // 720, rate 6 gives 880, which is 160 past the bottom, so overflow becomes 160.
                float u = ((read.getRate() - 1.0f) * axisSpacing) + originY;
                if (u > topLimit) {
                    float sy = Math.abs(u - topLimit);
                    markerFlag = true;
                    if (sy > overflow) {
                        overflow = sy;
                    }
                }
            }
            // When any selected record falls past the bottom edge, every selected record moves up
            // by the largest excess, so the lowest lands exactly on the bottom edge; with overflow
            // 160, rate 1 then sits at -80, above the frame.
            if (markerFlag) {
                for (int i = 0; i < CmdFileLoader.plotPoints.size(); i++) {
                    read = CmdFileLoader.plotPoints.get(i);
                    // Skip any pseudo-points that do not belong to the selected data type
                    if (read.getStride() != selectedType)
                        continue;
                    float y = ((read.getRate() - 1.0f) * axisSpacing) - overflow + originY;
                    float x = originX - (read.getDensity() * f2);
                    canvas.drawCircle(x, y, settings.minField.get(), strokePaint);
                    // The position overwrites the record's minX and maxX, which is why the step is
                    // cached before this and why the window pass and getPointX read minX as y and
                    // maxX as x. Records of other strides keep whatever values they held.
                    read.setMinX(y);
                    read.setMaxX(x);
                }
            } else {
                // No record passes the bottom edge, so rows are placed at their plain heights.
                for (int i = 0; i < CmdFileLoader.plotPoints.size(); i++) {
                    read = CmdFileLoader.plotPoints.get(i);
                    // Skip any pseudo-points that do not belong to the selected data type
                    if (read.getStride() != selectedType)
                        continue;
                    float y = ((read.getRate() - 1.0f) * axisSpacing) + originY;
                    float x = originX - (read.getDensity() * f2);
                    canvas.drawCircle(x, y, settings.minField.get(), strokePaint);
                    read.setMinX(y);
                    read.setMaxX(x);
                }
            }
            // Points ordered by their x position
            List values = CoordinateStreams.from(CmdFileLoader.plotPoints)
            .sortBy(point -> getPointX(point)).toList();
            PlotSettings first = (PlotSettings) values.get(0);
            PlotSettings last = (PlotSettings) values.get(values.size() - 1);
            // Set marker scale
            if (!scaleActive) {
                // Runs once, then scaleActive stays set, so the circle radius in minField keeps
                // the value from computeHalfSpan() on later frames unless the flag is cleared.
                settings.minField.set(computeHalfSpan());
                scaleActive = true;
            }
        } catch (Exception e) {
            // Any failure above ends the first pass for this frame, including an empty plotPoints
            // at get(0); positions already written stay in the records.
            Log.e(LOG_TAG, "Error in plotting unfilled pseudo points", e);
        }
        try {
            // Instrument type 184 uses the primary scan window
            if (InstrumentPrefs.getInstrumentType() == 184) {
                // Instrument type 184 takes its start and count from ScanWindow; every other type
                // uses AltScanWindow, whose window also adds getOffset().
                int startIndex = ScanWindow.getStart();
                // The window is drawn only when its first record is enabled; a start index past
                // the end of plotPoints throws, and the catch ends this pass, skipping the
                // selection and crosshairs too.
                samplePoint = CmdFileLoader.plotPoints.get(startIndex);
                if (samplePoint.isEnabled()) {
                    indexR = startIndex;
                    // indexT is the number of records visited, starting at indexR: a start of 10
                    // and a count of 5 visit records 10 to 14.
                    indexS = startIndex + ScanWindow.getCount();
                    indexT = indexS - indexR;
                    updateRangeForSeries(selectedType);
                    // A new ColorScale is made on each frame that reaches here, and colorFor maps
                    // each record's scale value to the ARGB color of its circle; disabled records
                    // inside the window are skipped.
                    colorScale = new ColorScale();
                    for (int i = 0; i < indexT; i++) {
                        samplePoint = CmdFileLoader.plotPoints.get(indexR + i);
                        if (!samplePoint.isEnabled()) {
                            continue;
                        }
                        double value = samplePoint.getScale();
                        int newValue = colorScale.colorFor(value);
                        markerPaint.setColor(newValue);
                        // The selected record is not drawn in this loop: its stored position and
                        // color are kept in newX, newY and pointCountU for the enlarged marker
                        // drawn after the loop.
                        if (pointSelected && selectedPointIndex == indexR + i) {
                            newX = samplePoint.getMaxX();
                            newY = samplePoint.getMinX();
                            pointCountU = newValue;
                        } else {
                            // Drawn at the position placement stored, maxX as x and minX as y,
                            // with the radius from settings.minField.
                            canvas.drawCircle(
                                samplePoint.getMaxX(),
                                samplePoint.getMinX(),
                                settings.minField.get(),
                                markerPaint
                            );
                        }
                    }
                }
            }
            // Other instruments use the alternate scan window
            else {
                int startIndex = AltScanWindow.getStart();
                samplePoint = CmdFileLoader.plotPoints.get(startIndex);
                if (samplePoint.isEnabled()) {
                    indexR = startIndex;
                    // Here the offset widens the window: start 10, count 5 and offset 2 give
                    // indexS 17 and indexT 7, so records 10 to 16 are visited.
                    indexS = startIndex + AltScanWindow.getCount() + AltScanWindow.getOffset();
                    indexT = indexS - indexR;
                    updateRangeForSeries(selectedType);
                    colorScale = new ColorScale();
                    for (int i = 0; i < indexT; i++) {
                        samplePoint = CmdFileLoader.plotPoints.get(indexR + i);
                        if (!samplePoint.isEnabled()) {
                            continue;
                        }
                        double value = samplePoint.getScale();
                        int newValue = colorScale.colorFor(value);
                        markerPaint.setColor(newValue);
                        if (pointSelected && selectedPointIndex == indexR + i) {
                            newX = samplePoint.getMaxX();
                            newY = samplePoint.getMinX();
                            pointCountU = newValue;
                        } else {
                            canvas.drawCircle(
                                samplePoint.getMaxX(),
                                samplePoint.getMinX(),
                                settings.minField.get(),
                                markerPaint
                            );
                        }
                    }
                }
            }
            // Draw selection
            if (dragActive) {
                // With a touch active, the selected marker is drawn as a ring at twice the radius
                // in axisPaint with a circle of 1.75 times the radius in its own color on top;
                // newX, newY and pointCountU keep their last values when no record matched this
                // frame.
                markerPaint.setColor(pointCountU);
                canvas.drawCircle(newX, newY, settings.minField.get() * 2.0f, axisPaint);
                canvas.drawCircle(newX, newY, settings.minField.get() * 1.75f, markerPaint);
                // Cleared after drawing, so on the next frame the selected record draws as an
                // ordinary circle unless pointSelected is set again.
                pointSelected = false;
                // Mode 1 and any mode other than 2 or 3 put the info box near the top, at 0.0625
                // of the height; modes 2 and 3 put it at 0.65 of the height. All four branches
                // draw the same content.
                if (displayMode == 1) {
                    float startX = viewWidth * 0.25f;
                    float startY = viewHeight * 0.0625f;
                    // Display point information
                    switch (settings.getScale()) {
                        case METERS :
                        case FT :
                            // METERS and FT boxes are 12 dots wide and CM boxes 14; any other
                            // scale keeps the boxWidth from before.
                            boxWidth = 12;
                            break;
                        case CM :
                            boxWidth = 14;
                            break;
                        default:
                            break;
                    }
                    // Dialog box background
                    canvas.drawRect(
                        startX,
                        startY,
                        startX + boxWidth * RemoteControl.dotSize,
                        startY + RemoteControl.dotSize * 7.5f,
                        outlinePaint
                    );
                    // The outline is drawn at width 4, then the paint is set back to 2, so
                    // lineStrokePaint leaves this block at width 2.
                    lineStrokePaint.setStrokeWidth(4.0f);
                    // Dialog box outline
                    canvas.drawRect(
                        startX,
                        startY,
                        startX + boxWidth * RemoteControl.dotSize,
                        startY + RemoteControl.dotSize * 7.5f,
                        lineStrokePaint
                    );
                    lineStrokePaint.setStrokeWidth(2.0f);
                    // Text starts 20 pixels inside the box, one dotSize per row: AppRes at 1,
                    // Vrx/Itx at 2, Vrx at 3, Itx at 4, % Error at 5, Cmd at 6 and Ch at 7, inside
                    // a box 7.5 dots tall. Every value in the box is read from sampleP.
                    valuePaint.setTextAlign(Paint.Align.LEFT);
                    // Vrx is the reading's amplitude and Itx its offset. An Itx of zero prints
                    // Infinity or NaN instead of throwing. Vrx 0.5 with Itx 0.02 prints
                    // 2.500e+01Ω.
                    double rx = sampleP.getAmplitude();
                    double tx = sampleP.getOffset();
                    double trx = Double.valueOf(rx);
                    double itx = Double.valueOf(tx);
                    String txt = "Vrx/Itx= "
                            + String.format(Locale.US, "%3.3e", trx / itx) + "Ω";
                    canvas.drawText(
                        txt,
                        startX + 20,
                        startY + RemoteControl.dotSize * 2.0f,
                        valuePaint
                    );
                    // %3.3e prints three digits after the point in scientific form, so a value of
                    // 0.5 prints as 5.000e-01V.
                    canvas.drawText(
                        "Vrx= "
                            + String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getAmplitude())) + "V",
                        startX + 20,
                        startY + RemoteControl.dotSize * 3.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Itx= "
                            + String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getOffset())) + "A",
                        startX + 20,
                        startY + RemoteControl.dotSize * 4.0f,
                        valuePaint
                    );
                    // The source value is appended in its string form with no formatting.
                    canvas.drawText(
                        "% Error= " + sampleP.getSource(),
                        startX + 20,
                        startY + RemoteControl.dotSize * 5.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Cmd= " + String.format(
                                    Locale.US, "%d", sampleP.getRows()
                        ),
                        startX + 20,
                        startY + RemoteControl.dotSize * 6.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Ch= " + String.format(
                                    Locale.US, "%d", sampleP.getCols()
                        ),
                        startX + 20,
                        startY + RemoteControl.dotSize * 7.0f,
                        valuePaint
                    );
                    // AppRes goes on the first row, converted to the chosen unit: a scale of 12.5
                    // prints 1.250e+01Ω-m, 1.250e+03Ω-cm (times 100) or 4.101e+01Ω-ft (times
                    // 3.28084); any other unit prints no AppRes line.
                    switch (settings.getScale()) {
                        case METERS :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale()) + "Ω-m",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        case CM :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale() * 100.0) + "Ω-cm",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        case FT :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale() * 3.28084f) + "Ω-ft",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        default:
                            break;
                    }
                } else if (displayMode == 2) {
                    // Same box and rows as mode 1, moved down to 0.65 of the height.
                    float startX = viewWidth * 0.25f;
                    float startY = viewHeight * 0.65f;
                    // Display point information
                    switch (settings.getScale()) {
                        case METERS :
                        case FT :
                            boxWidth = 12;
                            break;
                        case CM :
                            boxWidth = 14;
                            break;
                        default:
                            break;
                    }
                    // Dialog box background
                    canvas.drawRect(
                        startX,
                        startY,
                        startX + boxWidth * RemoteControl.dotSize,
                        startY + RemoteControl.dotSize * 7.5f,
                        outlinePaint
                    );
                    lineStrokePaint.setStrokeWidth(4.0f);
                    // Dialog box outline
                    canvas.drawRect(
                        startX,
                        startY,
                        startX + boxWidth * RemoteControl.dotSize,
                        startY + RemoteControl.dotSize * 7.5f,
                        lineStrokePaint
                    );
                    lineStrokePaint.setStrokeWidth(2.0f);
                    valuePaint.setTextAlign(Paint.Align.LEFT);
                    double rx = sampleP.getAmplitude();
                    double tx = sampleP.getOffset();
                    double trx = Double.valueOf(rx);
                    double itx = Double.valueOf(tx);
                    String txt = "Vrx/Itx= "
                            + String.format(Locale.US, "%3.3e", trx / itx) + "Ω";
                    canvas.drawText(
                        txt,
                        startX + 20,
                        startY + RemoteControl.dotSize * 2.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Vrx= "
                            + String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getAmplitude())) + "V",
                        startX + 20,
                        startY + RemoteControl.dotSize * 3.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Itx= "
                            + String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getOffset())) + "A",
                        startX + 20,
                        startY + RemoteControl.dotSize * 4.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "% Error= " + sampleP.getSource(),
                        startX + 20,
                        startY + RemoteControl.dotSize * 5.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Cmd= " + String.format(
                                    Locale.US, "%d", sampleP.getRows()
                        ),
                        startX + 20,
                        startY + RemoteControl.dotSize * 6.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Ch= " + String.format(
                                    Locale.US, "%d", sampleP.getCols()
                        ),
                        startX + 20,
                        startY + RemoteControl.dotSize * 7.0f,
                        valuePaint
                    );
                    switch (settings.getScale()) {
                        case METERS :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale()) + "Ω-m",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        case CM :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale() * 100.0) + "Ω-cm",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        case FT :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale() * 3.28084f) + "Ω-ft",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        default:
                            break;
                    }
                } else if (displayMode == 3) {
                    // Identical to mode 2, with the box at 0.65 of the height.
                    float startX = viewWidth * 0.25f;
                    float startY = viewHeight * 0.65f;
                    // Display point information
                    switch (settings.getScale()) {
                        case METERS :
                        case FT :
                            boxWidth = 12;
                            break;
                        case CM :
                            boxWidth = 14;
                            break;
                        default:
                            break;
                    }
                    // Dialog box background
                    canvas.drawRect(
                        startX,
                        startY,
                        startX + boxWidth * RemoteControl.dotSize,
                        startY + RemoteControl.dotSize * 7.5f,
                        outlinePaint
                    );
                    lineStrokePaint.setStrokeWidth(4.0f);
                    // Dialog box outline
                    canvas.drawRect(
                        startX,
                        startY,
                        startX + boxWidth * RemoteControl.dotSize,
                        startY + RemoteControl.dotSize * 7.5f,
                        lineStrokePaint
                    );
                    lineStrokePaint.setStrokeWidth(2.0f);
                    valuePaint.setTextAlign(Paint.Align.LEFT);
                    double rx = sampleP.getAmplitude();
                    double tx = sampleP.getOffset();
                    double trx = Double.valueOf(rx);
                    double itx = Double.valueOf(tx);
                    String txt = "Vrx/Itx= "
                            + String.format(Locale.US, "%3.3e", trx / itx) + "Ω";
                    canvas.drawText(
                        txt,
                        startX + 20,
                        startY + RemoteControl.dotSize * 2.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Vrx= "
                            + String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getAmplitude())) + "V",
                        startX + 20,
                        startY + RemoteControl.dotSize * 3.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Itx= "
                            + String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getOffset())) + "A",
                        startX + 20,
                        startY + RemoteControl.dotSize * 4.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "% Error= " + sampleP.getSource(),
                        startX + 20,
                        startY + RemoteControl.dotSize * 5.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Cmd= " + String.format(
                                    Locale.US, "%d", sampleP.getRows()
                        ),
                        startX + 20,
                        startY + RemoteControl.dotSize * 6.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Ch= " + String.format(
                                    Locale.US, "%d", sampleP.getCols()
                        ),
                        startX + 20,
                        startY + RemoteControl.dotSize * 7.0f,
                        valuePaint
                    );
                    switch (settings.getScale()) {
                        case METERS :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale()) + "Ω-m",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        case CM :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale() * 100.0) + "Ω-cm",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        case FT :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale() * 3.28084f) + "Ω-ft",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        default:
                            break;
                    }
                } else {
                    // Any other mode draws the box at the top, as mode 1 does.
                    float startX = viewWidth * 0.25f;
                    float startY = viewHeight * 0.0625f;
                    // Display point information
                    switch (settings.getScale()) {
                        case METERS :
                        case FT :
                            boxWidth = 12;
                            break;
                        case CM :
                            boxWidth = 14;
                            break;
                        default:
                            break;
                    }
                    // Dialog box background
                    canvas.drawRect(
                        startX,
                        startY,
                        startX + boxWidth * RemoteControl.dotSize,
                        startY + RemoteControl.dotSize * 7.5f,
                        outlinePaint
                    );
                    lineStrokePaint.setStrokeWidth(4.0f);
                    // Dialog box outline
                    canvas.drawRect(
                        startX,
                        startY,
                        startX + boxWidth * RemoteControl.dotSize,
                        startY + RemoteControl.dotSize * 7.5f,
                        lineStrokePaint
                    );
                    lineStrokePaint.setStrokeWidth(2.0f);
                    valuePaint.setTextAlign(Paint.Align.LEFT);
                    double rx = sampleP.getAmplitude();
                    double tx = sampleP.getOffset();
                    double trx = Double.valueOf(rx);
                    double itx = Double.valueOf(tx);
                    String txt = "Vrx/Itx= "
                            + String.format(Locale.US, "%3.3e", trx / itx) + "Ω";
                    canvas.drawText(
                        txt,
                        startX + 20,
                        startY + RemoteControl.dotSize * 2.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Vrx= "
                            + String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getAmplitude())) + "V",
                        startX + 20,
                        startY + RemoteControl.dotSize * 3.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Itx= "
                            + String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getOffset())) + "A",
                        startX + 20,
                        startY + RemoteControl.dotSize * 4.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "% Error= " + sampleP.getSource(),
                        startX + 20,
                        startY + RemoteControl.dotSize * 5.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Cmd= " + String.format(
                                    Locale.US, "%d", sampleP.getRows()
                        ),
                        startX + 20,
                        startY + RemoteControl.dotSize * 6.0f,
                        valuePaint
                    );
                    canvas.drawText(
                        "Ch= " + String.format(
                                    Locale.US, "%d", sampleP.getCols()
                        ),
                        startX + 20,
                        startY + RemoteControl.dotSize * 7.0f,
                        valuePaint
                    );
                    switch (settings.getScale()) {
                        case METERS :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale()) + "Ω-m",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        case CM :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale() * 100.0) + "Ω-cm",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        case FT :
                            canvas.drawText(
                                "AppRes= "
                                    + String.format(Locale.US, "%3.3e", sampleP.getScale() * 3.28084f) + "Ω-ft",
                                startX + 20,
                                startY + RemoteControl.dotSize,
                                valuePaint
                            );
                            break;
                        default:
                            break;
                    }
                }
            }
            // Crosshair at the zoom touch point
            if (zooming) {
                // The crosshair centers on the touch point divided by zoomScale and moved right by
                // labelOffset; each arm runs from labelOffset/2 to labelOffset away from the
                // center, leaving a gap around the 2-pixel dot. With touchX 400, zoomScale 2 and
                // labelOffset 20, the center x is 220 and the right arm spans 230 to 240.
                canvas.drawLine(
                    ((touchX / zoomScale) + labelOffset) + labelOffset,
                    (touchY / zoomScale),
                    ((touchX / zoomScale) + labelOffset) + (labelOffset / 2.0f),
                    (touchY / zoomScale),
                    highlightPaint
                );
                canvas.drawLine(
                    ((touchX / zoomScale) + labelOffset) - labelOffset,
                    (touchY / zoomScale),
                    ((touchX / zoomScale) + labelOffset) - (labelOffset / 2.0f),
                    (touchY / zoomScale),
                    highlightPaint
                );
                canvas.drawLine(
                    ((touchX / zoomScale) + labelOffset),
                    (touchY / zoomScale) - labelOffset,
                    ((touchX / zoomScale) + labelOffset),
                    (touchY / zoomScale) - (labelOffset / 2.0f),
                    highlightPaint
                );
                canvas.drawLine(
                    ((touchX / zoomScale) + labelOffset),
                    (touchY / zoomScale) + labelOffset,
                    ((touchX / zoomScale) + labelOffset),
                    (touchY / zoomScale) + (labelOffset / 2.0f),
                    highlightPaint
                );
                canvas.drawCircle(
                    ((touchX / zoomScale) + labelOffset),
                    (touchY / zoomScale),
                    2.0f,
                    highlightPaint
                );
            }
            // Crosshair at the drag touch point
            if (dragging) {
                // Same crosshair shape, centered on the last touch point minus the drag offsets
                // and again moved right by labelOffset.
                canvas.drawLine(
                    (lastTouchX - dragOffsetX) + labelOffset + labelOffset,
                    (lastTouchY - dragOffsetY),
                    ((lastTouchX - dragOffsetX) + labelOffset) + (labelOffset / 2.0f),
                    (lastTouchY - dragOffsetY),
                    highlightPaint
                );
                canvas.drawLine(
                    (lastTouchX - dragOffsetX) + labelOffset - labelOffset,
                    (lastTouchY - dragOffsetY),
                    ((lastTouchX - dragOffsetX) + labelOffset) - (labelOffset / 2.0f),
                    (lastTouchY - dragOffsetY),
                    highlightPaint
                );
                canvas.drawLine(
                    (lastTouchX - dragOffsetX) + labelOffset,
                    (lastTouchY - dragOffsetY) - labelOffset,
                    (lastTouchX - dragOffsetX) + labelOffset,
                    (lastTouchY - dragOffsetY) - (labelOffset / 2.0f),
                    highlightPaint
                );
                canvas.drawLine(
                    (lastTouchX - dragOffsetX) + labelOffset,
                    (lastTouchY - dragOffsetY) + labelOffset,
                    (lastTouchX - dragOffsetX) + labelOffset,
                    (lastTouchY - dragOffsetY) + (labelOffset / 2.0f),
                    highlightPaint
                );
                canvas.drawCircle(
                    (lastTouchX - dragOffsetX) + labelOffset,
                    (lastTouchY - dragOffsetY),
                    2.0f,
                    highlightPaint
                );
            }
        } catch (Exception e) {
            // A failure here ends only the window, selection and crosshair drawing for this frame;
            // whatever the first pass drew stays on the canvas.
            Log.e(LOG_TAG, "Error in plotting real-time pseudo points", e);
        }
    }
}
