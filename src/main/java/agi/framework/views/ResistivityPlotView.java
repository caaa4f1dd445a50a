/*
 * Draws the overlay for the Tx/Rx pair plot: a Tx (horizontal) and Rx (vertical) grid with
 * quarter-step tick labels, then one circle per reading, placed by its start and end frame
 * indices. Screen positions are computed in a first pass and cached on each reading through
 * setMinY/setMaxY. A second pass reads those cached positions back and fills the circles in the
 * current scan window with colours from ColorScale. If a drag is active, the selected reading is
 * redrawn enlarged, an info box shows its measured values in the chosen length unit, and a
 * crosshair marks the touch or zoom point.
 */
package agi.framework.views;

import app.device.InstrumentPrefs;
import app.instrument.AltScanWindow;
import app.instrument.CmdFileLoader;
import app.instrument.ColorScale;
import app.instrument.ScanWindow;

import agi.app.RemoteControl;
import agi.framework.app.AGIApplication;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import com.agi.app.base.R;

import java.util.Locale;

import app.measure.SectionType;

/**
 * <p>
 * Plots measured apparent resistivities for Tx/Rx pairs.
 */
public class ResistivityPlotView extends PlotRenderThread {
	/**
	 * Log tag passed to both catch blocks in drawOverlay.
	 */
	protected final static String		TAG	= "n";

	/**
	 * The base renderer is built on the supplied holder; plotType is then set to the Tx/Rx pair
	 * section.
	 */
	public ResistivityPlotView(SurfaceHolder surfaceHolder) {
		super(surfaceHolder);
		plotType = SectionType.TxRxPair;
	}

	/**
	 * Draws one frame in this order: axes, ticks, labels, cached point positions, filled points,
	 * the highlighted point, the info box and the touch crosshair. The later steps read positions
	 * stored by the first point pass, so that pass must stay ahead of them.
	 */
	@Override
	public void drawOverlay(Canvas canvas) {
		// The two marker counts are the grid maxima: indexY spans the horizontal Tx axis and
		// indexZ spans the vertical Rx axis. They are read again on every frame, so the grid
		// follows any change in the loaded command file.
		indexY = CmdFileLoader.markerCountV();
		indexZ = CmdFileLoader.markerCountW();

		// dragStartX is the length in pixels of the vertical axis (0.80 × height − 25) and
		// dragStartY is the length of the horizontal axis (0.75 × width). With a 1000 px height
		// and 800 px width these are 775 and 600, so tick spacing is 193.75 and 150.
		dragStartX = viewHeight * 0.90f - viewHeight * 0.10f - 25;
		dragStartY = viewWidth * 0.85f - viewWidth * 0.10f;
		float shiftV = dragStartX / 4f;
		float shiftH = dragStartY / 4f;

		// The horizontal axis lies along the top at 10 % of the height and the vertical axis on
		// the left at 10 % of the width, so indices grow rightward and downward from the top-left
		// corner.
		canvas.drawLine(viewWidth * 0.10f, viewHeight * 0.10f, viewWidth * 0.85f,
				viewHeight * 0.10f, axisPaint);
		canvas.drawLine(viewWidth * 0.10f, viewHeight * 0.90f - 25f, viewWidth * 0.10f,
				viewHeight * 0.10f, axisPaint);

		// Five ticks (i = 0..4) split each axis into quarters. They run outward by 1 % of the
		// width or height, and the tick at i = 4 falls on the far end of the axis.
		for (int i = 0; i < 5; i++) {
			canvas.drawLine(viewWidth * 0.10f, viewHeight * 0.10f + i * shiftV,
					viewWidth * 0.09f, viewHeight * 0.10f + i * shiftV, axisPaint);
		}

		for (int i = 0; i < 5; i++) {
			canvas.drawLine(viewWidth * 0.10f + i * shiftH, viewHeight * 0.10f,
					viewWidth * 0.10f + i * shiftH, viewHeight * 0.09f, axisPaint);
		}

		// Display-mode state is refreshed before anything that depends on it is drawn. The scaled
		// update is used while dragging and the plain update while zooming.
		if (dragActive) {
			if (dragging)
				updateDisplayModeScaled();
			else if (zooming) {
				updateDisplayMode();
			}
		}

		// labels
		int direction = 0;
		canvas.drawText(AGIApplication.instance.getString(R.string.TX), viewWidth * 0.50f,
				viewHeight * 0.05f, valuePaint);
		valuePaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(AGIApplication.instance.getString(R.string.RX), viewWidth * 0.03f,
				viewHeight * 0.45f, valuePaint);
		valuePaint.setTextAlign(Paint.Align.RIGHT);
		// The left labels give the quarter values of indexZ: i = 1, 2, 3, 4 give indexZ/4,
		// indexZ/2, 3·indexZ/4 and indexZ, each truncated to int. For indexZ = 20 that is 5, 10,
		// 15, 20. No label is drawn at i = 0, because the top row's "0" marks the shared origin.
		for (int i = 0; i < 5; i++) { // Left side label
			switch (i) {
			case 1:
				direction = (int) (indexZ / (i + 3));
				break;
			case 2:
				direction = (int) (indexZ / i);
				break;
			case 3:
				direction = (int) ((indexZ * 3) / (i + 1));
				break;
			case 4:
				direction = (int) (indexZ);
				break;
			}
			if (i == 1 | i == 2 | i == 3 | i == 4)
				canvas.drawText(Integer.toString((direction)), viewWidth * 0.09f, viewHeight
						* 0.10f + i * shiftV, valuePaint);
		}

		valuePaint.setTextAlign(Paint.Align.LEFT);
		// Same quarter values for indexY along the top, drawn left-aligned beside each tick. At i
		// = 0 the literal "0" is drawn slightly further left, at 8.5 % of the width.
		for (int i = 0; i < 5; i++) { // Top label
			switch (i) {
			case 1:
				direction = (int) (indexY / (i + 3));
				break;
			case 2:
				direction = (int) (indexY / i);
				break;
			case 3:
				direction = (int) ((indexY * 3) / (i + 1));
				break;
			case 4:
				direction = (int) (indexY);
				break;
			}
			if (i == 1 | i == 2 | i == 3 | i == 4)
				canvas.drawText(Integer.toString((direction)), viewWidth * 0.09f + i * shiftH,
						viewHeight * 0.09f, valuePaint);
			else
				canvas.drawText("0", viewWidth * 0.085f + i * shiftH, viewHeight * 0.09f,
						valuePaint);
		}

		valuePaint.setTextAlign(Paint.Align.CENTER);

		// A failure in this first pass is only logged, so the filled points and the info box are
		// still attempted on the same frame.
		try {
			// #####################################################
			// drawing unfilled circles
			float initialX = viewWidth * 0.10f;
			float initialY = viewHeight * 0.10f;
			// pixel step per grid index
			float pointsXDivision = dragStartY / indexY;
			// Pixels per grid index on each axis. With a zero marker count the float division
			// gives infinity or NaN rather than throwing, and the points then fall outside the
			// plot area.
			float pointsYDivision = dragStartX / indexZ;
			for (int i = 0; i < CmdFileLoader.plotPoints.size(); i++) {
				currentReading = CmdFileLoader.plotPoints.get(i);
				int indexX2 = currentReading.getStartFrame();
				int indexY2 = currentReading.getEndFrame();

				// An index of 0 marks a reading with no grid position. Such readings get no circle
				// and no cached screen position.
				if (indexX2 != 0 && indexY2 != 0) {
					float displY = indexY2 * pointsYDivision + initialY;
					float displX = indexX2 * pointsXDivision + initialX;

					canvas.drawCircle(displX, displY, settings.maxField.get(),
							borderPaint);
					// The screen position is stored on the reading: y in minY and x in maxY. The
					// second pass draws with getMaxY() as x and getMinY() as y, so this swap must
					// be kept consistent in both places.
					currentReading.setMinY(displY);
					currentReading.setMaxY(displX);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Error in plotting unfilled txrx points", e);
		}

		// The marker radius is set from computeHalfSpan only once, on the first frame. That first
		// frame's unfilled circles therefore still use whatever radius maxField held before.
		if (!halfSpanApplied) {
			settings.maxField.set(computeHalfSpan());
			halfSpanApplied = true;
		}

		try {
			// the instrument type selects which scan window holds the data
			if (InstrumentPrefs.getInstrumentType() == 184) {
				startIndex = ScanWindow.getStartIndex();
				// The window runs from startIndex up to start + mid + tail. For example, start 10,
				// mid 5 and tail 3 give lineSpacing 18 and selectedIndex 8, so plotPoints indices
				// 10 to 17 are drawn.
				lineSpacing = (ScanWindow.getStartIndex() + ScanWindow.getMidCount() + ScanWindow
						.getTailCount());
				selectedIndex = lineSpacing - startIndex;

				fitRangeToData();
				colorScale = new ColorScale();

				// plotPoints must hold at least lineSpacing entries. Otherwise get throws, the
				// catch below logs it, and the rest of this frame's overlay is skipped.
				for (int i = 0; i < selectedIndex; i++) {
					currentReading = CmdFileLoader.plotPoints.get(startIndex + i);
					int indexX = currentReading.getStartFrame();
					int indexY2 = currentReading.getEndFrame();

					// skip unplaced or hidden points
					if (indexX != 0 && indexY2 != 0 && currentReading.isVisible()) {
						double degreeVal = currentReading.getScale();

						int color = colorScale.colorFor(degreeVal);

						markerPaint.setColor(color);
						// The selected reading is not drawn in the loop. Its position and colour
						// are saved so that it can be drawn last, on top of its neighbours. If no
						// reading matches, pendingX and pendingY keep their values from an earlier
						// frame.
						if (pointSelected && selectedPointIndex == startIndex + i) {
							pendingX = currentReading.getMaxY();
							pendingY = currentReading.getMinY();
							selectedPointColor = color;
						}
						else {
							canvas.drawCircle(currentReading.getMaxY(), currentReading.getMinY(),
									settings.maxField.get(), markerPaint);
						}
					}
				}
				// The highlight is a ring at twice the marker radius in axisPaint, covered by a
				// fill at 1.75 times the radius in the saved colour, which leaves a visible
				// outline.
				if (dragActive) {
					markerPaint.setColor(selectedPointColor);
					canvas.drawCircle(pendingX, pendingY, settings.maxField.get() * 2,
							axisPaint);
					canvas.drawCircle(pendingX, pendingY, settings.maxField.get() * 1.75f,
							markerPaint);
					pointSelected = false;
				}
			}
			else {
				// Same window arithmetic as above, using AltScanWindow's bounds.
				startIndex = AltScanWindow.getStartIndex();
				lineSpacing = (AltScanWindow.getStartIndex() + AltScanWindow.getMidCount() + AltScanWindow
						.getTailCount());

				selectedIndex = lineSpacing - startIndex;

				fitRangeToData();

				colorScale = new ColorScale();
				for (int i = 0; i < selectedIndex; i++) {
					currentReading = CmdFileLoader.plotPoints.get(startIndex + i);
					int indexX = currentReading.getStartFrame();
					int indexY2 = currentReading.getEndFrame();

					// skip unplaced or hidden points
					if (indexX != 0 && indexY2 != 0 && currentReading.isVisible()) {
						double degreeVal = currentReading.getScale();
						int color = colorScale.colorFor(degreeVal);
						markerPaint.setColor(color);
						if (pointSelected && selectedPointIndex == startIndex + i) {
							pendingX = currentReading.getMaxY();
							pendingY = currentReading.getMinY();
							selectedPointColor = color;
						}
						else {
							canvas.drawCircle(currentReading.getMaxY(), currentReading.getMinY(),
									settings.maxField.get(), markerPaint);
						}
					}
				}
			}
			// This block runs after either branch and draws the pending point again with the same
			// ring and fill. It then resets pointSelected, so the next frame only highlights a
			// point if the selection is made again.
			if (dragActive) {
				markerPaint.setColor(selectedPointColor);
				canvas.drawCircle(pendingX, pendingY, settings.maxField.get() * 2, axisPaint);
				canvas.drawCircle(pendingX, pendingY, settings.maxField.get() * 1.75f,
						markerPaint);
				pointSelected = false;

				// info box for the selected point
				if (displayMode == 1) {
					float left = viewWidth * 0.25f; // convert to screen coords
					float top = viewHeight * 0.0625f;

					// A box 12 dot units wide is used for metres and feet and 14 for centimetres.
					// For any other scale value, legendWidth keeps its previous value.
					switch (settings.getScale()) {
					case METERS:
						legendWidth = 12;
						break;
					case FT:
						legendWidth = 12;
						break;
					case CM:
						legendWidth = 14;
						break;
					}
					// Drawn twice: first with outlinePaint, then as a border with lineStrokePaint
					// at stroke width 4. The stroke width is then put back to 2 because the paint
					// is shared with other drawing.
					canvas.drawRect(left, top, left + legendWidth * RemoteControl.dotSize,
							top + 7.5f * RemoteControl.dotSize, outlinePaint);
					lineStrokePaint.setStrokeWidth(4f);
					canvas.drawRect(left, top, left + legendWidth * RemoteControl.dotSize,
							top + 7.5f * RemoteControl.dotSize, lineStrokePaint);
					lineStrokePaint.setStrokeWidth(2f);

					valuePaint.setTextAlign(Paint.Align.LEFT);

					// sampleP supplies the values shown: amplitude as Vrx in volts, offset as Itx
					// in amperes, source as the percent error, and rows and cols as the command
					// and channel numbers.
					double vrx = sampleP.getAmplitude();

					double itx = sampleP.getOffset();

					// compute the mutual impedance
					double vxitx = Double.valueOf(vrx) / Double.valueOf(itx);

					// Rows are spaced one dotSize apart: AppRes on row 1, then Vrx/Itx, Vrx, Itx,
					// % Error, Cmd and Ch on rows 2 to 7. With a zero Itx the ratio becomes
					// Infinity or NaN and is printed that way.
					canvas.drawText(
							"Vrx/Itx= "
									+ String.format(Locale.US, "%3.3e", vxitx).toString() + "\u03A9",
							left + 20, top + RemoteControl.dotSize * 2, valuePaint);
					canvas.drawText(
							"Vrx= "
									+ String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getAmplitude()))
											.toString() + "V", left + 20, top + RemoteControl.dotSize
									* 3, valuePaint);
					canvas.drawText(
							"Itx= "
									+ String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getOffset()))
											.toString() + "A", left + 20, top + RemoteControl.dotSize
									* 4, valuePaint);
					canvas.drawText("% Error= " + sampleP.getSource() + "", left + 20, top
							+ RemoteControl.dotSize * 5, valuePaint);
					canvas.drawText(
							"Cmd= "
									+ String.format(Locale.US, "%d", sampleP.getRows()).toString()
									+ "", left + 20, top + RemoteControl.dotSize * 6, valuePaint);
					canvas.drawText(
							"Ch= "
									+ String.format(Locale.US, "%d", sampleP.getCols())
											.toString(), left + 20, top + RemoteControl.dotSize
									* 7, valuePaint);
					// The apparent resistivity is taken as Ω·m. CM multiplies it by 100 and FT by
					// 3.28084 feet per metre, so 50 Ω·m prints as 5.000e+01 Ω-m, 5.000e+03 Ω-cm or
					// 1.640e+02 Ω-ft.
					switch (settings.getScale()) {
					case METERS:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e", sampleP.getScale())
												.toString() + "\u03A9-m",
								left + 20, top + RemoteControl.dotSize, valuePaint);
						break;
					case CM:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e",
												sampleP.getScale() * 100f).toString() + "\u03A9-cm",
								left + 20, top + RemoteControl.dotSize, valuePaint);
						break;
					case FT:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e",
												sampleP.getScale() * 3.28084f).toString()
										+ "\u03A9-ft", left + 20, top + RemoteControl.dotSize,
								valuePaint);
						break;
					}
				}
				else if (displayMode == 2) {// info box for the selected point

					float left = viewWidth * 0.25f; // convert to screen coords
					// Modes 2 and 3 put the box at 65 % of the height. Mode 1 and any other mode
					// put it near the top, at 6.25 %.
					float top = viewHeight * 0.65f;
					switch (settings.getScale()) {
					case METERS:
						legendWidth = 12;
						break;
					case FT:
						legendWidth = 12;
						break;
					case CM:
						legendWidth = 14;
						break;
					}
					canvas.drawRect(left, top, left + legendWidth * RemoteControl.dotSize,
							top + 7.5f * RemoteControl.dotSize, outlinePaint);
					lineStrokePaint.setStrokeWidth(4f);
					canvas.drawRect(left, top, left + legendWidth * RemoteControl.dotSize,
							top + 7.5f * RemoteControl.dotSize, lineStrokePaint);
					lineStrokePaint.setStrokeWidth(2f);

					valuePaint.setTextAlign(Paint.Align.LEFT);

					double vrx = sampleP.getAmplitude();

					double itx = sampleP.getOffset();

					// compute the mutual impedance
					double vxitx = Double.valueOf(vrx) / Double.valueOf(itx);

					canvas.drawText(
							"Vrx/Itx= "
									+ String.format(Locale.US, "%3.3e", vxitx).toString() + "\u03A9",
							left + 20, top + RemoteControl.dotSize * 2, valuePaint);
					canvas.drawText(
							"Vrx= "
									+ String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getAmplitude()))
											.toString() + "V", left + 20, top + RemoteControl.dotSize
									* 3, valuePaint);
					canvas.drawText(
							"Itx= "
									+ String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getOffset()))
											.toString() + "A", left + 20, top + RemoteControl.dotSize
									* 4, valuePaint);
					canvas.drawText("% Error= " + sampleP.getSource() + "", left + 20, top
							+ RemoteControl.dotSize * 5, valuePaint);
					canvas.drawText(
							"Cmd= "
									+ String.format(Locale.US, "%d", sampleP.getRows()).toString()
									+ "", left + 20, top + RemoteControl.dotSize * 6, valuePaint);
					canvas.drawText(
							"Ch= "
									+ String.format(Locale.US, "%d", sampleP.getCols())
											.toString(), left + 20, top + RemoteControl.dotSize
									* 7, valuePaint);
					switch (settings.getScale()) {
					case METERS:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e", sampleP.getScale())
												.toString() + "\u03A9-m",
								left + 20, top + RemoteControl.dotSize, valuePaint);
						break;
					case CM:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e",
												sampleP.getScale() * 100).toString()
										+ "\u03A9-cm", left + 20, top + RemoteControl.dotSize,
								valuePaint);
						break;
					case FT:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e",
												sampleP.getScale() * 3.28084f).toString()
										+ "\u03A9-ft", left + 20, top + RemoteControl.dotSize,
								valuePaint);
						break;
					}
				}
				else if (displayMode == 3) {// info box for the selected point

					float left = viewWidth * 0.25f; // convert to screen coords
					float top = viewHeight * 0.65f;
					switch (settings.getScale()) {
					case METERS:
						legendWidth = 12;
						break;
					case FT:
						legendWidth = 12;
						break;
					case CM:
						legendWidth = 14;
						break;
					}
					canvas.drawRect(left, top, left + legendWidth * RemoteControl.dotSize,
							top + 7.5f * RemoteControl.dotSize, outlinePaint);
					lineStrokePaint.setStrokeWidth(4f);
					canvas.drawRect(left, top, left + legendWidth * RemoteControl.dotSize,
							top + 7.5f * RemoteControl.dotSize, lineStrokePaint);
					lineStrokePaint.setStrokeWidth(2f);

					valuePaint.setTextAlign(Paint.Align.LEFT);

					double vrx = sampleP.getAmplitude();

					double itx = sampleP.getOffset();

					// compute the mutual impedance
					double vxitx = Double.valueOf(vrx) / Double.valueOf(itx);

					canvas.drawText(
							"Vrx/Itx= "
									+ String.format(Locale.US, "%3.3e", vxitx).toString() + "\u03A9",
							left + 20, top + RemoteControl.dotSize * 2, valuePaint);
					canvas.drawText(
							"Vrx= "
									+ String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getAmplitude()))
											.toString() + "V", left + 20, top + RemoteControl.dotSize
									* 3, valuePaint);
					canvas.drawText(
							"Itx= "
									+ String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getOffset()))
											.toString() + "A", left + 20, top + RemoteControl.dotSize
									* 4, valuePaint);
					canvas.drawText("% Error= " + sampleP.getSource() + "", left + 20,
							top + RemoteControl.dotSize * 5, valuePaint);
					canvas.drawText(
							"Cmd= "
									+ String.format(Locale.US, "%d", sampleP.getRows()).toString()
									+ "", left + 20, top + RemoteControl.dotSize * 6, valuePaint);
					canvas.drawText(
							"Ch= "
									+ String.format(Locale.US, "%d", sampleP.getCols())
											.toString(), left + 20, top + RemoteControl.dotSize
									* 7, valuePaint);
					switch (settings.getScale()) {
					case METERS:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e", sampleP.getScale())
												.toString() + "\u03A9-m",
								left + 20, top + RemoteControl.dotSize, valuePaint);
						break;
					case CM:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e",
												sampleP.getScale() * 100).toString()
										+ "\u03A9-cm", left + 20, top + RemoteControl.dotSize,
								valuePaint);
						break;
					case FT:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e",
												sampleP.getScale() * 3.28084f).toString()
										+ "\u03A9-ft", left + 20, top + RemoteControl.dotSize,
								valuePaint);
						break;
					}
				}
				else {// info box for the selected point
					float left = viewWidth * 0.25f; // convert to screen coords
					float top = viewHeight * 0.0625f;
					switch (settings.getScale()) {
					case METERS:
						legendWidth = 12;
						break;
					case FT:
						legendWidth = 12;
						break;
					case CM:
						legendWidth = 14;
						break;
					}
					canvas.drawRect(left, top, left + legendWidth * RemoteControl.dotSize,
							top + 7.5f * RemoteControl.dotSize, outlinePaint);
					lineStrokePaint.setStrokeWidth(4f);
					canvas.drawRect(left, top, left + legendWidth * RemoteControl.dotSize,
							top + 7.5f * RemoteControl.dotSize, lineStrokePaint);
					lineStrokePaint.setStrokeWidth(2f);

					valuePaint.setTextAlign(Paint.Align.LEFT);

					double vrx = sampleP.getAmplitude();

					double itx = sampleP.getOffset();

					// compute the mutual impedance
					double vxitx = Double.valueOf(vrx) / Double.valueOf(itx);

					canvas.drawText(
							"Vrx/Itx= "
									+ String.format(Locale.US, "%3.3e", vxitx).toString() + "\u03A9",
							left + 20, top + RemoteControl.dotSize * 2, valuePaint);
					canvas.drawText(
							"Vrx= "
									+ String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getAmplitude()))
											.toString() + "V", left + 20, top + RemoteControl.dotSize
									* 3, valuePaint);
					canvas.drawText(
							"Itx= "
									+ String.format(Locale.US, "%3.3e", Double.valueOf(sampleP.getOffset()))
											.toString() + "A", left + 20, top + RemoteControl.dotSize
									* 4, valuePaint);
					canvas.drawText("% Error= " + sampleP.getSource() + "", left + 20, top
							+ RemoteControl.dotSize * 5, valuePaint);
					canvas.drawText(
							"Cmd= "
									+ String.format(Locale.US, "%d", sampleP.getRows()).toString()
									+ "", left + 20, top + RemoteControl.dotSize * 6, valuePaint);
					canvas.drawText(
							"Ch= "
									+ String.format(Locale.US, "%d", sampleP.getCols())
											.toString(), left + 20, top + RemoteControl.dotSize
									* 7, valuePaint);
					switch (settings.getScale()) {
					case METERS:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e", sampleP.getScale())
												.toString() + "\u03A9-m",
								left + 20, top + RemoteControl.dotSize, valuePaint);
						break;
					case CM:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e",
												sampleP.getScale() * 100).toString()
										+ "\u03A9-cm", left + 20, top + RemoteControl.dotSize,
								valuePaint);
						break;
					case FT:
						canvas.drawText(
								"AppRes= "
										+ String.format(Locale.US, "%3.3e",
												sampleP.getScale() * 3.28084f).toString()
										+ "\u03A9-ft", left + 20, top + RemoteControl.dotSize,
								valuePaint);
						break;
					}
				}
			}

			// The crosshair centre is (touchX/zoomScale + labelOffset, touchY/zoomScale). Each arm
			// runs from labelOffset to labelOffset/2 away from the centre, which leaves a gap
			// around a dot of radius 2.
			if (dragging) {
				// draw a bracket
				canvas.drawLine((touchX / zoomScale + labelOffset) + labelOffset, (touchY / zoomScale),
						(touchX / zoomScale + labelOffset) + labelOffset / 2, touchY / zoomScale,
						highlightPaint);
				canvas.drawLine((touchX / zoomScale + labelOffset) - labelOffset, (touchY / zoomScale),
						(touchX / zoomScale + labelOffset) - labelOffset / 2, touchY / zoomScale,
						highlightPaint);
				canvas.drawLine((touchX / zoomScale) + labelOffset, touchY / zoomScale - labelOffset,
						(touchX / zoomScale) + labelOffset, touchY / zoomScale - labelOffset / 2,
						highlightPaint);
				canvas.drawLine((touchX / zoomScale) + labelOffset, touchY / zoomScale + labelOffset,
						(touchX / zoomScale) + labelOffset, touchY / zoomScale + labelOffset / 2,
						highlightPaint);

				canvas.drawCircle(touchX / zoomScale + labelOffset, (touchY / zoomScale), 2f,
						highlightPaint);
			}

			// The same crosshair is drawn while zooming, centred at lastTouch minus dragOffset,
			// with labelOffset added to x.
			if (zooming) {
				// draw a bracket
				canvas.drawLine((lastTouchX - dragOffsetX + labelOffset)
						+ labelOffset, (lastTouchY - dragOffsetY), (lastTouchX - dragOffsetX + labelOffset)
						+ labelOffset / 2, lastTouchY - dragOffsetY, highlightPaint);
				canvas.drawLine((lastTouchX - dragOffsetX + labelOffset)
						- labelOffset, (lastTouchY - dragOffsetY), (lastTouchX - dragOffsetX + labelOffset)
						- labelOffset / 2, lastTouchY - dragOffsetY, highlightPaint);
				canvas.drawLine((lastTouchX - dragOffsetX) + labelOffset, lastTouchY - dragOffsetY
						- labelOffset, (lastTouchX - dragOffsetX) + labelOffset, lastTouchY
						- dragOffsetY - labelOffset / 2, highlightPaint);
				canvas.drawLine((lastTouchX - dragOffsetX) + labelOffset, lastTouchY - dragOffsetY
						+ labelOffset, (lastTouchX - dragOffsetX) + labelOffset, lastTouchY
						- dragOffsetY + labelOffset / 2, highlightPaint);

				canvas.drawCircle(
						(lastTouchX - dragOffsetX + labelOffset),
						(lastTouchY - dragOffsetY), 2f, highlightPaint);
			}
		} catch (Exception e) {
			// Any failure from the scan window onward ends the overlay for this frame. It is
			// logged and not rethrown, so drawing continues on the next frame.
			Log.e(TAG, "Error in plotting real-time pseudo points", e);
		}
	}
}
