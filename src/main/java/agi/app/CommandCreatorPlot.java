/*
 * Draws a plot of parsed command records onto a canvas in one of two modes, chosen by
 * CommandCreator.txRxView: coloured dots placed by electrode position and depth, with electrode
 * ticks and spacing labels, or a TX/RX grid of coloured cells. Records come from the static
 * CommandFileParser.results list. Helper methods work out colours, bounds and screen positions and
 * write them back into each PlotSettings record, and onDraw reads them when it paints. In timed
 * mode a static Timer invalidates CommandCreator.plotView every CommandCreator.delay milliseconds,
 * and each redraw reveals the next batch of records. Progress is kept in static indices and the
 * layoutDone and barLayoutDone flags, which are shared by all instances.
 */
package agi.app;

import app.instrument.PaintedRect;
import app.instrument.PlotSettings;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.agi.app.base.R;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CommandCreatorPlot extends View implements View.OnTouchListener {
	/**
	 * Drawing size, read from CommandCreator.plotView on every frame rather than from this view;
	 * in symmetric view width is set to height, so the plot area becomes square.
	 */
	int width;
	int height;

	/**
	 * Holds one PaintedRect per parsed record, in the same order, so bar k always belongs to
	 * CommandFileParser.results.get(k); it is rebuilt whenever barLayoutDone is false.
	 */
	public static List<PaintedRect> barList;

	int count;
	/**
	 * Holds three line segments for Canvas.drawLines (x1, y1, x2, y2 each): the left side bottom
	 * to top, the top side left to right, and the right side top to bottom. The bottom side is
	 * left open.
	 */
	float[] rectCoords = new float[12];
	float originX;
	float originY;
	float right;
	float bottom;
	float plotWidth;
	float plotHeight;
	/**
	 * Horizontal distance between neighbouring electrode ticks, plotWidth / (recordCount - 1), so
	 * the first tick sits on the left edge and the last on the right edge.
	 */
	float stepX;

	/**
	 * Largest startFrame and endFrame seen by assignColors; they set the number of TX columns and
	 * RX rows in the grid.
	 */
	int maxColumn;
	int maxRow;

	// plot width divided by maxColumn
	float scaleX;
	// plot height divided by maxRow
	float scaleY;

	/**
	 * Counts how many times computeBounds found a new largest density while scanning, not the
	 * position of the deepest record.
	 */
	int maxIndex;

	/**
	 * Index of the next record to reveal in the dot view and in the grid view. Being static, the
	 * index survives across frames, so each onDraw continues where the previous one stopped.
	 */
	public static int circleIndex;
	public static int barIndex;
	/**
	 * Channel A and B of the current record and of the last drawn one. A batch of drawn records
	 * ends when either value changes, and the comparison is skipped while prevPointA is 0.
	 */
	public static int lastPointA;
	public static int lastPointB;
	public static int prevPointA;
	public static int prevPointB;

	/**
	 * Pixels per unit of density, plotHeight / maxDepth, so the deepest record lands exactly on
	 * the bottom edge.
	 */
	float depthScale;
	float maxDepth;
	float minDepth;
	float maxPosition;
	float minPosition;
	/**
	 * Largest channel distance seen for each electrode pair; which pair is measured depends on the
	 * record's stride.
	 */
	float maxDistBD;
	float maxDistAB;
	float maxDistAC;
	float maxDistCD;
	/**
	 * Label value for the deepest tick on the depth axis. computeBounds does not reset it; it only
	 * overwrites it when some stride finds a new maximum distance, so it holds the factor times
	 * the most recent new maximum of whichever pair that was.
	 */
	float maxSpacing;
	/**
	 * Largest dot y found by layoutElectrodes; it anchors the deepest depth tick and grid line.
	 */
	float maxScreenY;

	/**
	 * Each of these is a single 10 px tick just left of the plot's left edge, at the deepest dot
	 * level, half, a quarter and three quarters of the way down from the top.
	 */
	float[] axisLine1 = new float[4];
	float[] axisLine2 = new float[4];
	float[] axisLine3 = new float[4];
	float[] axisLine4 = new float[4];
	/**
	 * Holds four horizontal grid lines across the plot width, at the same four heights as the
	 * depth ticks.
	 */
	float[] axisLine5 = new float[16];

	/**
	 * Holds one vertical 10 px tick per electrode, four floats each, rising above the top edge.
	 * Electrode n (1-based) occupies indices (n-1)*4 to (n-1)*4+3.
	 */
	float[] electrodeCoords;

	final String esLabel = "ES = Electrode Spacing";
	final String depthLabel = "Est. Depth";
	/**
	 * Multipliers applied to the largest channel distance of the matching stride to give
	 * maxSpacing.
	 */
	final float depthFactorStride2 = 0.34f;
	final float depthFactorStride3 = 0.2f;
	final float depthFactorStride1 = 0.2f;
	final float depthFactorStride4 = 0.35f;
	final float depthFactorStride5 = 0.6f;
	final float depthFactorStride6 = 0.2f;

	Paint backgroundPaint;
	Paint axisPaint;
	Paint accentPaint;
	Paint textPaint;
	Paint electrodePaint;
	Paint pathPaint;
	Paint bluePaint;
	Paint greenPaint;

	public CommandCreatorPlot(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Uses a hardware layer unless the app preference turns it off; the default is on.
		if (AGIApplication.instance.getAppPreferences()
				.getBoolean("HardwareAccelerationEnabled", true)) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);

		axisPaint = new Paint();
		axisPaint.setColor(Color.BLACK);
		axisPaint.setAntiAlias(true);

		accentPaint = new Paint();
		accentPaint.setColor(Color.LTGRAY);
		accentPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);

		electrodePaint = new Paint();
		electrodePaint.setColor(Color.DKGRAY);
		electrodePaint.setAntiAlias(true);

		pathPaint = new Paint();
		pathPaint.setColor(Color.RED);
		pathPaint.setAntiAlias(true);

		bluePaint = new Paint();
		bluePaint.setColor(Color.BLUE);
		bluePaint.setAntiAlias(true);

		greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		greenPaint.setAntiAlias(true);

		// Starts with an empty bar list so the grid paths can call barList.get before the first
		// layout.
		barList = new ArrayList<PaintedRect>();

		// Colour values are static, so assignColors and computeBounds can map records to them;
		// four come from app resources and the rest are framework constants.
		aquaColor = this.getResources().getColor(R.color.aqua);
		blueColor = Color.BLUE;
		blackColor = Color.BLACK;
		brownColor = this.getResources().getColor(R.color.brown);
		redColor = Color.RED;
		orangeColor = this.getResources().getColor(R.color.orange4);
		yellowColor = this.getResources().getColor(R.color.agiYellow);
		purpleColor = this.getResources().getColor(R.color.purple);
		grayColor = Color.GRAY;
		greenColor = Color.GREEN;

		// Cancels a timer left running by an earlier instance, since the timer is static. The
		// flags and indices below are then reset, so a new instance restarts any reveal from the
		// first record.
		if (animationTimer != null) {
			animationTimer.cancel();
		}
		timerRunning = false;
		layoutDone = false;
		barLayoutDone = false;
		
		circleIndex = 0;
		barIndex = 0;
		lastPointA = 0;
		lastPointB = 0;
		prevPointA = 0;
		prevPointB = 0;

		animating = false;

		// Dot radius, text size and stroke width come from preferences, with defaults of 6, 20 and
		// 6. onDraw reapplies the static copies every frame, so changing them later takes effect
		// on the next redraw.
		dotRadius = (float) Registration.preferences.getInt("cmd_dot", 6);
		textSize = (float) Registration.preferences.getInt("cmd_text", 20);
		textPaint.setTextSize(textSize);
		electrodeStroke = (float) Registration.preferences.getInt(
				"cmd_electrode", 6);
		electrodePaint.setStrokeWidth(electrodeStroke);
		pathPaint.setStrokeWidth(electrodeStroke);
		bluePaint.setStrokeWidth(electrodeStroke);
		greenPaint.setStrokeWidth(electrodeStroke);
	}
	
	/**
	 * Places one dot per record. Its x comes from the record's rate, used as a 1-based electrode
	 * position, and its y from its density. It needs stepX from onDraw and depthScale from
	 * computeBounds, so computeBounds must run first.
	 */
	void layoutElectrodes() {
		// Resets before the scan so a shallower data set does not keep an old deepest level.
		maxScreenY = 0.0f;
		for (int i = 0; i < CommandFileParser.results.size(); i++) {
			PlotSettings tp = CommandFileParser.results.get(i);
			float screenX = 0.0f;
			if (tp.getStride() == 5 && CommandCreator.createReverse) {
			}

			// With originX 100 and stepX 50, a rate of 3 gives 100 + 50 * 2 = 200; a rate of 1
			// sits on the left edge.
			screenX = originX + stepX * (tp.getRate() - 1);
			float screenY = originY + depthScale * tp.getDensity();
			if (screenY > maxScreenY) {
				maxScreenY = screenY;
			}
			// The x position is stored through setMinX and the y position through setMaxX; onDraw
			// reads them back with getMinX and getMaxX as the circle centre.
			tp.setMinX(screenX);
			tp.setMaxX(screenY);
		}
	}

	/**
	 * Prepares the TX/RX grid. It finds the largest startFrame and endFrame, which become the
	 * column and row counts, and gives each record a colour stored through setIndex. If no
	 * startFrame or endFrame is above 0, the count stays 0 and the scale divisions in onDraw
	 * become infinite.
	 */
	void assignColors() {
		maxColumn = 0;
		maxRow = 0;
		for (int i = 0; i < CommandFileParser.results.size(); i++) {
			PlotSettings tp = CommandFileParser.results.get(i);
			// The maxima are taken before the stride switch, so records whose stride gets no
			// colour still widen the grid.
			if (tp.getStartFrame() > maxColumn) {
				maxColumn = tp.getStartFrame();
			}
			if (tp.getEndFrame() > maxRow) {
				maxRow = tp.getEndFrame();
			}
			int color;
			// Strides 1 and 4 colour by |C - D|, strides 2 and 6 by |A - C|, stride 3 by |A - B|,
			// and stride 5 is always blue. Only the last digit of the distance counts, so
			// distances 2 and 12 share a colour.
			switch (tp.getStride()) {
			case 1:
				// Example: stride 1 with C = 4 and D = 17 gives |4 - 17| = 13, 13 % 10 = 3, so
				// green.
				switch (Math.abs(tp.getChannelC() - tp.getChannelD()) % 10) {
				case 1:
					color = blueColor;
					break;
				case 2:
					color = redColor;
					break;
				case 3:
					color = greenColor;
					break;
				case 4:
					color = brownColor;
					break;
				case 5:
					color = aquaColor;
					break;
				case 6:
					color = orangeColor;
					break;
				case 7:
					color = grayColor;
					break;
				case 8:
					color = yellowColor;
					break;
				case 9:
					color = purpleColor;
					break;
				case 0:
					color = blackColor;
					break;
				default:
					continue;
				}
				break;

			case 2:
				switch (Math.abs(tp.getChannelA() - tp.getChannelC()) % 10) {
				case 1:
					color = blueColor;
					break;
				case 2:
					color = redColor;
					break;
				case 3:
					color = greenColor;
					break;
				case 4:
					color = brownColor;
					break;
				case 5:
					color = aquaColor;
					break;
				case 6:
					color = orangeColor;
					break;
				case 7:
					color = grayColor;
					break;
				case 8:
					color = yellowColor;
					break;
				case 9:
					color = purpleColor;
					break;
				case 0:
					color = blackColor;
					break;
				default:
					continue;
				}
				break;

			case 3:
				switch (Math.abs(tp.getChannelA() - tp.getChannelB()) % 10) {
				case 1:
					color = blueColor;
					break;
				case 2:
					color = redColor;
					break;
				case 3:
					color = greenColor;
					break;
				case 4:
					color = brownColor;
					break;
				case 5:
					color = aquaColor;
					break;
				case 6:
					color = orangeColor;
					break;
				case 7:
					color = grayColor;
					break;
				case 8:
					color = yellowColor;
					break;
				case 9:
					color = purpleColor;
					break;
				case 0:
					color = blackColor;
					break;
				default:
					continue;
				}
				break;

			case 4:
				switch (Math.abs(tp.getChannelC() - tp.getChannelD()) % 10) {
				case 1:
					color = blueColor;
					break;
				case 2:
					color = redColor;
					break;
				case 3:
					color = greenColor;
					break;
				case 4:
					color = brownColor;
					break;
				case 5:
					color = aquaColor;
					break;
				case 6:
					color = orangeColor;
					break;
				case 7:
					color = grayColor;
					break;
				case 8:
					color = yellowColor;
					break;
				case 9:
					color = purpleColor;
					break;
				case 0:
					color = blackColor;
					break;
				default:
					continue;
				}
				break;

			// Stride 5 ignores channel distances and always gets blue.
			case 5:
				color = blueColor;
				break;

			case 6:
				switch (Math.abs(tp.getChannelA() - tp.getChannelC()) % 10) {
				case 1:
					color = blueColor;
					break;
				case 2:
					color = redColor;
					break;
				case 3:
					color = greenColor;
					break;
				case 4:
					color = brownColor;
					break;
				case 5:
					color = aquaColor;
					break;
				case 6:
					color = orangeColor;
					break;
				case 7:
					color = grayColor;
					break;
				case 8:
					color = yellowColor;
					break;
				case 9:
					color = purpleColor;
					break;
				case 0:
					color = blackColor;
					break;
				default:
					continue;
				}
				break;

			// For strides outside 1 to 6, continue skips setIndex, so the record keeps whatever
			// colour value it already held.
			default:
				continue;
			}
			tp.setIndex(color);
		}

	}

	/**
	 * Prepares the dot view. It colours each record with the same stride rules as assignColors,
	 * tracks the largest channel distance per stride to set maxSpacing, and finds the depth and
	 * position ranges. At the end it sets depthScale, which layoutElectrodes depends on.
	 */
	void computeBounds() {
		maxDepth = 0.0f;
		// 5000 works as a starting minimum, so minDepth and minPosition only come out right if
		// every value is below it; with no records they stay 5000.
		minDepth = 5000.0f;
		maxPosition = 0.0f;
		minPosition = 5000.0f;
		maxDistBD = 0.0f;
		maxDistAB = 0.0f;
		maxDistAC = 0.0f;
		maxDistCD = 0.0f;
		maxIndex = 0;
		for (int i = 0; i < CommandFileParser.results.size(); i++) {
			PlotSettings tp = CommandFileParser.results.get(i);
			// Unlike assignColors, this inner switch has no default and the outer switch skips no
			// record, so the range checks below run for every stride, including unknown ones.
			switch (tp.getStride()) {
			case 1:
				switch (Math.abs(tp.getChannelC() - tp.getChannelD()) % 10) {
				case 1:
					tp.setIndex(blueColor);
					break;
				case 2:
					tp.setIndex(redColor);
					break;
				case 3:
					tp.setIndex(greenColor);
					break;
				case 4:
					tp.setIndex(brownColor);
					break;
				case 5:
					tp.setIndex(aquaColor);
					break;
				case 6:
					tp.setIndex(orangeColor);
					break;
				case 7:
					tp.setIndex(grayColor);
					break;
				case 8:
					tp.setIndex(yellowColor);
					break;
				case 9:
					tp.setIndex(purpleColor);
					break;
				case 0:
					tp.setIndex(blackColor);
					break;
				}
				// Strides 1 and 2 both measure |B - A| against the same maxDistAB but scale it by
				// different factors. Example: stride 2 with A = 1 and B = 11 gives 10, so
				// maxSpacing = 0.34 * 10 = 3.4.
				if (Math.abs(tp.getChannelB() - tp.getChannelA()) > maxDistAB) {
					maxDistAB = Math.abs(tp.getChannelB() - tp.getChannelA());
					maxSpacing = depthFactorStride1 * maxDistAB;
				}
				break;
			case 2:
				switch (Math.abs(tp.getChannelA() - tp.getChannelC()) % 10) {
				case 1:
					tp.setIndex(blueColor);
					break;
				case 2:
					tp.setIndex(redColor);
					break;
				case 3:
					tp.setIndex(greenColor);
					break;
				case 4:
					tp.setIndex(brownColor);
					break;
				case 5:
					tp.setIndex(aquaColor);
					break;
				case 6:
					tp.setIndex(orangeColor);
					break;
				case 7:
					tp.setIndex(grayColor);
					break;
				case 8:
					tp.setIndex(yellowColor);
					break;
				case 9:
					tp.setIndex(purpleColor);
					break;
				case 0:
					tp.setIndex(blackColor);
					break;
				}
				if (Math.abs(tp.getChannelB() - tp.getChannelA()) > maxDistAB) {
					maxDistAB = Math.abs(tp.getChannelB() - tp.getChannelA());

					maxSpacing = depthFactorStride2 * maxDistAB;
				}
				break;
			case 3:
				switch (Math.abs(tp.getChannelA() - tp.getChannelB()) % 10) {
				case 1:
					tp.setIndex(blueColor);
					break;
				case 2:
					tp.setIndex(redColor);
					break;
				case 3:
					tp.setIndex(greenColor);
					break;
				case 4:
					tp.setIndex(brownColor);
					break;
				case 5:
					tp.setIndex(aquaColor);
					break;
				case 6:
					tp.setIndex(orangeColor);
					break;
				case 7:
					tp.setIndex(grayColor);
					break;
				case 8:
					tp.setIndex(yellowColor);
					break;
				case 9:
					tp.setIndex(purpleColor);
					break;
				case 0:
					tp.setIndex(blackColor);
					break;
				}
				// Stride 3 measures the B to D distance instead, scaled by 0.2.
				if (Math.abs(tp.getChannelD() - tp.getChannelB()) > maxDistBD) {
					maxDistBD = Math.abs(tp.getChannelD() - tp.getChannelB());
					maxSpacing = depthFactorStride3 * maxDistBD;
				}
				break;
			case 4:
				switch (Math.abs(tp.getChannelC() - tp.getChannelD()) % 10) {
				case 1:
					tp.setIndex(blueColor);
					break;
				case 2:
					tp.setIndex(redColor);
					break;
				case 3:
					tp.setIndex(greenColor);
					break;
				case 4:
					tp.setIndex(brownColor);
					break;
				case 5:
					tp.setIndex(aquaColor);
					break;
				case 6:
					tp.setIndex(orangeColor);
					break;
				case 7:
					tp.setIndex(grayColor);
					break;
				case 8:
					tp.setIndex(yellowColor);
					break;
				case 9:
					tp.setIndex(purpleColor);
					break;
				case 0:
					tp.setIndex(blackColor);
					break;
				}
				// Strides 4 and 5 share maxDistAC, so a stride 5 record only changes maxSpacing
				// when its A to C distance beats every earlier stride 4 or 5 record.
				if (Math.abs(tp.getChannelC() - tp.getChannelA()) > maxDistAC) {
					maxDistAC = Math.abs(tp.getChannelC() - tp.getChannelA());
					maxSpacing = depthFactorStride4 * maxDistAC;
				}
				break;
			case 5:
				tp.setIndex(blueColor);
				if (Math.abs(tp.getChannelC() - tp.getChannelA()) > maxDistAC) {
					maxDistAC = Math.abs(tp.getChannelC() - tp.getChannelA());
					maxSpacing = depthFactorStride5 * maxDistAC;
				}
				break;
			case 6:
				switch (Math.abs(tp.getChannelA() - tp.getChannelC()) % 10) {
				case 1:
					tp.setIndex(blueColor);
					break;
				case 2:
					tp.setIndex(redColor);
					break;
				case 3:
					tp.setIndex(greenColor);
					break;
				case 4:
					tp.setIndex(brownColor);
					break;
				case 5:
					tp.setIndex(aquaColor);
					break;
				case 6:
					tp.setIndex(orangeColor);
					break;
				case 7:
					tp.setIndex(grayColor);
					break;
				case 8:
					tp.setIndex(yellowColor);
					break;
				case 9:
					tp.setIndex(purpleColor);
					break;
				case 0:
					tp.setIndex(blackColor);
					break;
				}
				if (Math.abs(tp.getChannelC() - tp.getChannelD()) > maxDistCD) {
					maxDistCD = Math.abs(tp.getChannelC() - tp.getChannelD());
					maxSpacing = depthFactorStride6 * maxDistCD;
				}
				break;
			}
			// Density serves as the depth value and rate as the position value for the bounds.
			if (tp.getDensity() > maxDepth) {
				maxDepth = tp.getDensity();
				maxIndex++;
			}
			if (tp.getDensity() < minDepth) {
				minDepth = tp.getDensity();
			}
			if (tp.getRate() > maxPosition) {
				maxPosition = tp.getRate();
			}
			if (tp.getRate() < minPosition) {
				minPosition = tp.getRate();
			}
		}
		// Example: plotHeight 640 and maxDepth 8 give 80 px per unit, so density 8 maps to originY
		// + 640, the bottom edge. If no density is above 0, maxDepth stays 0 and the float
		// division gives infinity.
		depthScale = plotHeight * (1.0f / maxDepth);
	}

	/**
	 * Gives each record its cell's top right corner in the TX/RX grid. Columns run right from the
	 * left edge and rows run up from the bottom. scaleX and scaleY must already be set from
	 * assignColors' maxima.
	 */
	void mapToScreen() {
		for (int i = 0; i < CommandFileParser.results.size(); i++) {
			PlotSettings tp = CommandFileParser.results.get(i);
			// Example: left 100, bottom 720, scaleX 80, scaleY 64, startFrame 3 and endFrame 2
			// give x = 100 + 240 = 340 and y = 720 - 128 = 592. The x goes into setMinY and the y
			// into setMaxY.
			float screenX = rectCoords[0] + scaleX * tp.getStartFrame();
			float screenY = rectCoords[1] - scaleY * tp.getEndFrame();
			tp.setMinY(screenX);
			tp.setMaxY(screenY);
		}
	}

	/**
	 * Builds the depth-axis ticks and grid lines from originY and maxScreenY, so it must run after
	 * layoutElectrodes has set maxScreenY.
	 */
	void buildAxisLines() {
		axisLine1[0] = rectCoords[2];
		axisLine1[1] = maxScreenY;
		// Each tick runs 10 px left from the left edge, and its end point doubles as the anchor
		// for the right-aligned spacing label.
		axisLine1[2] = axisLine1[0] - 10.0f;
		axisLine1[3] = maxScreenY;
		
		axisLine2[0] = rectCoords[2]; 
		// Halfway between the top edge and the deepest dot. Example: originY 80 and maxScreenY 400
		// give 80 + 320 / 2 = 240.
		axisLine2[1] = this.originY + Math.abs(this.originY - maxScreenY) / 2;
		axisLine2[2] = rectCoords[2] - 10.0f;
		axisLine2[3] = axisLine2[1];
		
		axisLine3[0] = rectCoords[2];
		// A quarter of the way down: with the numbers above, 80 + 160 / 2 = 160.
		axisLine3[1] = this.originY + Math.abs(this.originY - axisLine2[1]) / 2;
		axisLine3[2] = rectCoords[2] - 10.0f;
		axisLine3[3] = axisLine3[1];
		
		axisLine4[0] = rectCoords[2] ;
		// Three quarters of the way down: 240 + 160 / 2 = 320.
		axisLine4[1] = axisLine2[1] + Math.abs(axisLine2[1] - maxScreenY) / 2;
		axisLine4[2] = rectCoords[2] - 10.0f;
		axisLine4[3] = axisLine4[1];
		
		// Four horizontal segments from the left edge to the right edge, at the deepest, half,
		// quarter and three-quarter levels, drawn later in light grey.
		axisLine5[0] = rectCoords[2];
		axisLine5[1] = maxScreenY;
		axisLine5[2] = rectCoords[6];
		axisLine5[3] = maxScreenY;
		axisLine5[4] = rectCoords[2];
		axisLine5[5] = axisLine2[1];
		axisLine5[6] = rectCoords[6];
		axisLine5[7] = axisLine2[1];
		axisLine5[8] = rectCoords[2];
		axisLine5[9] = axisLine3[1];
		axisLine5[10] = rectCoords[6];
		axisLine5[11] = axisLine3[1];
		axisLine5[12] = rectCoords[2];
		axisLine5[13] = axisLine4[1];
		axisLine5[14] = rectCoords[6];
		axisLine5[15] = axisLine4[1];
	}

	/**
	 * A new Paint is made for each dot, because every record carries its own colour.
	 */
	Paint circlePaint;
	public static int aquaColor;
	public static int blueColor;
	public static int orangeColor;
	public static int yellowColor;
	public static int redColor;
	public static int greenColor;
	public static int purpleColor;
	public static int brownColor;
	public static int blackColor;
	public static int grayColor;

	/**
	 * Show whether the dot and grid layouts have been computed for the current run. While false,
	 * the next draw recomputes colours and positions; clearing them forces a full relayout.
	 */
	public static boolean layoutDone;
	public static boolean barLayoutDone;
	public static float dotRadius;

	/**
	 * One timer is shared by all instances. timerRunning stops every animated frame from starting
	 * a new timer.
	 */
	public static boolean timerRunning;
	public static Timer animationTimer;

	public static float textSize;
	public static float electrodeStroke;

	public static boolean animating;

	/**
	 * Chooses a path from four CommandCreator flags. txRxView picks dots or grid. delayApplied
	 * means timed reveal, singleStep means one batch per redraw, and otherwise everything is drawn
	 * at once. resultsReady decides whether there is data or only the empty frame. Every path
	 * starts by clearing the canvas and drawing the frame from the current plotView size.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		// Any exception, such as a channel number beyond the electrode count or a bar list shorter
		// than the results, is logged and ends the frame early.
		try {
			// Static sizes are reapplied on each draw so that preference changes stored in the
			// statics show without rebuilding the paints.
			textPaint.setTextSize(textSize);
			electrodePaint.setStrokeWidth(electrodeStroke);
			pathPaint.setStrokeWidth(electrodeStroke);
			bluePaint.setStrokeWidth(electrodeStroke);
			greenPaint.setStrokeWidth(electrodeStroke);

			if (!CommandCreator.txRxView) {
				// Timed reveal of dots: the timer below keeps calling invalidate, and each call
				// draws the records revealed so far plus the next batch.
				if (CommandCreator.delayApplied) {
					if (CommandCreator.resultsReady) {
						width = CommandCreator.plotView.getWidth();
						height = CommandCreator.plotView.getHeight();
						if (CommandCreator.symmetricView) {
							width = height;
						}

						// Example: a 1000 x 800 view gives left 100, right 900, top 80 and bottom
						// 720, so plotWidth is 800 and plotHeight is 640.
						rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
						rectCoords[1] = rectCoords[11] = height * 0.9f;
						rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
						rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

						originX = rectCoords[0];
						originY = rectCoords[3];
						right = rectCoords[10];
						bottom = rectCoords[1];

						plotWidth = right - originX;
						plotHeight = bottom - originY;

						canvas.drawPaint(backgroundPaint);

						canvas.drawLines(rectCoords, axisPaint);

						// The two axis captions sit below the open bottom edge at 97.5% of the
						// height, one left-aligned at the left edge and one right-aligned at the
						// right edge; alignment is set back to LEFT afterwards because later text
						// assumes it.
						canvas.drawText(esLabel, rectCoords[0], height*0.975f, textPaint);
						textPaint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(depthLabel, rectCoords[10], height*0.975f, textPaint);
						textPaint.setTextAlign(Paint.Align.LEFT);

						count = CommandFileParser.recordCount;
						// Example: 25 electrodes across an 800 px width give 800 / 24 ≈ 33.3 px,
						// so electrode 13 sits at 100 + 400 = 500. A count of 1 divides by zero
						// and gives an infinite step.
						stepX = plotWidth / (count - 1);
						electrodeCoords = new float[count * 4];

						for (int i = 0; i < count; i++) {
							int base = i * 4;

							// Each tick starts on the top edge and rises 10 px; its upper end
							// anchors the number labels.
							electrodeCoords[base] = originX + stepX * i;
							electrodeCoords[base + 1] = originY;
							electrodeCoords[base + 2] = electrodeCoords[base];
							electrodeCoords[base + 3] = electrodeCoords[base + 1] - 10.0f;
						}

						// Guards the label indexing below, which reads the first and last ticks;
						// with a count of 0 or less the ticks and labels are skipped.
						if (electrodeCoords.length > 0) {
							canvas.drawLines(electrodeCoords, electrodePaint);

							textPaint.setTextAlign(Paint.Align.RIGHT);
							canvas.drawText(String.valueOf(1), electrodeCoords[2],
									electrodeCoords[3], textPaint);
							textPaint.setTextAlign(Paint.Align.LEFT);
							canvas.drawText(String.valueOf(count),
									electrodeCoords[(count - 1) * 4 + 2],
									electrodeCoords[(count - 1) * 4 + 3], textPaint);
						}

						PlotSettings tp = null;
						// Bounds must come before the electrode layout because layoutElectrodes
						// uses depthScale. The flag keeps later animated frames from recomputing
						// while the reveal is in progress.
						if (!layoutDone) {
							computeBounds();
							layoutElectrodes();
							layoutDone = true;
						}
						// Animates while at least two records remain; once circleIndex reaches the
						// last index, the else branch draws every dot and stops the timer.
						if (circleIndex < CommandFileParser.results.size() - 1) { // circle animation
							boolean first = false;
							int recordCounter = 1;
							// Draw existing circles
							for (int i = circleIndex; i < CommandFileParser.results
									.size(); i++) {
								// On the first pass only, redraws every record already enabled,
								// stopping at the first one that is not. Records are enabled in
								// index order, so the enabled ones form a prefix of the list.
								if (!first) {
									for (int k = 0; k < CommandFileParser.results
											.size(); k++) {
										tp = CommandFileParser.results.get(k);
										if (!tp.isEnabled()) {
											break;
										} else {
											circlePaint = new Paint();
											circlePaint.setAntiAlias(true);
											circlePaint.setColor(tp.getIndex());
											canvas.drawCircle(tp.getMinX(),
													tp.getMaxX(), dotRadius,
													circlePaint);
										}
									}
									first = true;
								}
								tp = CommandFileParser.results.get(i);
								lastPointA = tp.getChannelA();
								lastPointB = tp.getChannelB();
								// A batch ends when channel A or B differs from the previous drawn
								// record, which only counts once prevPointA is non-zero, or when
								// recordCounter reaches 9. So each frame draws at most 8 records
								// sharing one A/B pair.
								if (((lastPointA != prevPointA || lastPointB != prevPointB) && prevPointA != 0)
										|| (recordCounter % 9 == 0)) {
									// The stopping record's channels are saved before breaking, so
									// on the next frame, which starts at this same record, the
									// change test passes and the record is drawn.
									prevPointA = lastPointA;
									prevPointB = lastPointB;
									break;
								}
								circlePaint = new Paint();
								circlePaint.setAntiAlias(true);
								circlePaint.setColor(tp.getIndex());
								canvas.drawCircle(tp.getMinX(), tp.getMaxX(),
										dotRadius, circlePaint);
								// Marks the record as drawn so later frames include it in the
								// prefix redraw.
								tp.setEnabled(true);
								prevPointA = tp.getChannelA();
								prevPointB = tp.getChannelB();
								// Channels are 1-based electrode numbers, and 0 is treated as
								// electrode 1. Example: A = 5 gives index 4, which copies
								// electrodeCoords[16..19], the fifth tick.
								int aIndex = tp.getChannelA() == 0 ? 1
										: tp.getChannelA();
								aIndex--;
								int bIndex = tp.getChannelB() == 0 ? 1
										: tp.getChannelB();
								bIndex--;
								int cIndex = tp.getChannelC() == 0 ? 1
										: tp.getChannelC();
								cIndex--;
								int dIndex = tp.getChannelD() == 0 ? 1
										: tp.getChannelD();
								dIndex--;
								float[] coordsA = new float[4];
								float[] coordsB = new float[4];
								float[] coordsC = new float[4];
								float[] coordsD = new float[4];
								for (int j = aIndex * 4, k = 0; j < (aIndex * 4) + 4; j++, k++) {
									coordsA[k] = electrodeCoords[j];
								}
								for (int j = bIndex * 4, k = 0; j < (bIndex * 4) + 4; j++, k++) {
									coordsB[k] = electrodeCoords[j];
								}
								for (int j = cIndex * 4, k = 0; j < (cIndex * 4) + 4; j++, k++) {
									coordsC[k] = electrodeCoords[j];
								}
								for (int j = dIndex * 4, k = 0; j < (dIndex * 4) + 4; j++, k++) {
									coordsD[k] = electrodeCoords[j];
								}
								// Overdraws the record's electrode ticks: A in red, B in blue
								// except for strides 4 and 5, C in green, and D in green except
								// for stride 5. The canvas is cleared each frame, so only the
								// current batch is highlighted.
								canvas.drawLines(coordsA, pathPaint);
								if (!(tp.getStride() == 5 || tp.getStride() == 4)) {
									canvas.drawLines(coordsB, bluePaint);
								}
								canvas.drawLines(coordsC, greenPaint);
								if (!(tp.getStride() == 5)) {
									canvas.drawLines(coordsD, greenPaint);
								}
								// The first animated frame starts a repeating task. It runs on the
								// timer thread, so it posts invalidate to the UI thread through
								// the activity; each tick then triggers the next onDraw.
								if (!timerRunning) {
									animationTimer = new Timer();
									TimerTask checkNewCircles = new TimerTask() {
										@Override
										public void run() {
											CommandCreator.activeInstance
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															CommandCreator.plotView
																	.invalidate();
														}
													});
										}
									};
									// The first tick comes after CommandCreator.delay milliseconds
									// and then repeats at that interval until cancelled.
									animationTimer.schedule(checkNewCircles,
											CommandCreator.delay,
											CommandCreator.delay);
									timerRunning = true;
								}
								if (circleIndex == CommandFileParser.results
										.size()) {
									animationTimer.cancel();
									timerRunning = false;
									CommandCreator.delayApplied = false;
									layoutDone = false;
								}
								// In this mode the batch is exactly one record per frame.
								if (CommandCreator.superSting1) {
									circleIndex++;
									break;
								}
								circleIndex++;
								recordCounter++;
							}
						} else {
							// Reveal finished: stops the timer and clears delayApplied and
							// layoutDone, so the next draw takes the static path and recomputes
							// layout from fresh data.
							if (animationTimer != null) {
								animationTimer.cancel();
							}
							timerRunning = false;
							CommandCreator.delayApplied = false;
							layoutDone = false;
							for (int k = 0; k < CommandFileParser.results.size(); k++) {
								tp = CommandFileParser.results.get(k);
								circlePaint = new Paint();
								circlePaint.setAntiAlias(true);
								circlePaint.setColor(tp.getIndex());
								canvas.drawCircle(tp.getMinX(), tp.getMaxX(),
										dotRadius, circlePaint);
							}
						}
						// Axis ticks and labels are drawn after the dots so they stay on top.
						buildAxisLines();
						canvas.drawLines(axisLine1, axisPaint);
						canvas.drawLines(axisLine2, axisPaint);
						canvas.drawLines(axisLine3, axisPaint);
						canvas.drawLines(axisLine4, axisPaint);
						textPaint.setTextAlign(Paint.Align.RIGHT);
						// Labels read maxSpacing at the deepest tick, then half, a quarter and
						// three quarters of it. With maxSpacing 4.0 they read 4.0ES, 2.0ES, 1.0ES
						// and 3.0ES. Locale.US keeps a dot as the decimal separator.
						canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing) + "ES", axisLine1[2], axisLine1[3], textPaint);
						canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing / 2) + "ES", axisLine2[2], axisLine2[3], textPaint);
						canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing / 4) + "ES", axisLine3[2], axisLine3[3], textPaint);
						canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing/2 + maxSpacing/4) + "ES", axisLine4[2], axisLine4[3], textPaint);
						textPaint.setTextAlign(Paint.Align.LEFT);
						canvas.drawLines(axisLine5, accentPaint);
					} else {
						// No results yet: only the background and the three-sided frame are drawn.
						width = CommandCreator.plotView.getWidth();
						height = CommandCreator.plotView.getHeight();
						if (CommandCreator.symmetricView) {
							width = height;
						}

						rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
						rectCoords[1] = rectCoords[11] = height * 0.9f;
						rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
						rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

						originX = rectCoords[0];
						originY = rectCoords[3];
						right = rectCoords[10];
						bottom = rectCoords[1];

						plotWidth = right - originX;
						plotHeight = bottom - originY;

						canvas.drawPaint(backgroundPaint);

						canvas.drawLines(rectCoords, axisPaint);
					}

				} else {

					// Step mode uses the same batching as the timed path but starts no timer, so
					// each externally triggered redraw reveals one more batch.
					if (CommandCreator.singleStep) {
						if (CommandCreator.resultsReady) {
							width = CommandCreator.plotView.getWidth();
							height = CommandCreator.plotView.getHeight();
							if (CommandCreator.symmetricView) {
								width = height;
							}

							rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
							rectCoords[1] = rectCoords[11] = height * 0.9f;
							rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
							rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

							originX = rectCoords[0];
							originY = rectCoords[3];
							right = rectCoords[10];
							bottom = rectCoords[1];

							plotWidth = right - originX;
							plotHeight = bottom - originY;

							canvas.drawPaint(backgroundPaint);

							canvas.drawLines(rectCoords, axisPaint);

							canvas.drawText(esLabel, rectCoords[0], height * 0.975f, textPaint);
							textPaint.setTextAlign(Paint.Align.RIGHT);
							canvas.drawText(depthLabel, rectCoords[10], height * 0.975f, textPaint);
							textPaint.setTextAlign(Paint.Align.LEFT);

							count = CommandFileParser.recordCount;
							stepX = plotWidth / (count - 1);

							electrodeCoords = new float[count * 4];
							for (int i = 0; i < count; i++) {
								int base = i * 4;
								electrodeCoords[base] = originX + stepX * i;
								electrodeCoords[base + 1] = originY;
								electrodeCoords[base + 2] = electrodeCoords[base];
								electrodeCoords[base + 3] = electrodeCoords[base + 1] - 10.0f;
							}
							if (electrodeCoords.length > 0) {
								canvas.drawLines(electrodeCoords, electrodePaint);
								textPaint.setTextAlign(Paint.Align.RIGHT);
								canvas.drawText(String.valueOf(1),
										electrodeCoords[2], electrodeCoords[3],
										textPaint);
								textPaint.setTextAlign(Paint.Align.LEFT);
								canvas.drawText(String.valueOf(count),
										electrodeCoords[(count - 1) * 4 + 2],
										electrodeCoords[(count - 1) * 4 + 3],
										textPaint);
							}
							if (!layoutDone) {
								computeBounds();
								layoutElectrodes();
								layoutDone = true;
							}
							// Plays the role of recordCounter in the timed path: a batch ends at
							// the ninth record.
							int row = 1;
							boolean first = false;
							PlotSettings tp = null;
							for (int i = circleIndex; i < CommandFileParser.results
									.size(); i++) {
								if (!first) {
									for (int k = 0; k < CommandFileParser.results
											.size(); k++) {
										tp = CommandFileParser.results.get(k);
										if (!tp.isEnabled()) {
											break;
										} else {
											circlePaint = new Paint();
											circlePaint.setAntiAlias(true);
											circlePaint.setColor(tp.getIndex());
											canvas.drawCircle(tp.getMinX(),
													tp.getMaxX(), dotRadius,
													circlePaint);
										}
									}
									first = true;
								}
								tp = CommandFileParser.results.get(i);
								lastPointA = tp.getChannelA();
								lastPointB = tp.getChannelB();
								if (((lastPointA != prevPointA || lastPointB != prevPointB) && prevPointA != 0)
										|| (row % 9 == 0)) {
									prevPointA = lastPointA;
									prevPointB = lastPointB;
									break;
								}
								circlePaint = new Paint();
								circlePaint.setAntiAlias(true);
								circlePaint.setColor(tp.getIndex());
								canvas.drawCircle(tp.getMinX(), tp.getMaxX(),
										dotRadius, circlePaint);
								tp.setEnabled(true);
								prevPointA = tp.getChannelA();
								prevPointB = tp.getChannelB();
								int aIndex = tp.getChannelA() == 0 ? 1 : tp
										.getChannelA();
								aIndex--;
								int bIndex = tp.getChannelB() == 0 ? 1 : tp
										.getChannelB();
								bIndex--;
								int cIndex = tp.getChannelC() == 0 ? 1 : tp
										.getChannelC();
								cIndex--;
								int dIndex = tp.getChannelD() == 0 ? 1 : tp
										.getChannelD();
								dIndex--;
								float[] coordsA = new float[4];
								float[] coordsB = new float[4];
								float[] coordsC = new float[4];
								float[] coordsD = new float[4];
								for (int j = aIndex * 4, k = 0; j < (aIndex * 4) + 4; j++, k++) {
									coordsA[k] = electrodeCoords[j];
								}
								for (int j = bIndex * 4, k = 0; j < (bIndex * 4) + 4; j++, k++) {
									coordsB[k] = electrodeCoords[j];
								}
								for (int j = cIndex * 4, k = 0; j < (cIndex * 4) + 4; j++, k++) {
									coordsC[k] = electrodeCoords[j];
								}
								for (int j = dIndex * 4, k = 0; j < (dIndex * 4) + 4; j++, k++) {
									coordsD[k] = electrodeCoords[j];
								}
								canvas.drawLines(coordsA, pathPaint);
								if (!(tp.getStride() == 5 || tp.getStride() == 4)) {
									canvas.drawLines(coordsB, bluePaint);
								}
								canvas.drawLines(coordsC, greenPaint);
								if (!(tp.getStride() == 5)) {
									canvas.drawLines(coordsD, greenPaint);
								}
								if (CommandCreator.superSting1) {
									circleIndex++;
									break;
								}
								circleIndex++;
								row++;
							}
							// Once every record has been revealed, clearing layoutDone makes the
							// next run recompute bounds and positions.
							if (circleIndex == CommandFileParser.results.size()) {
								layoutDone = false;
							}
							buildAxisLines();
							canvas.drawLines(axisLine1, axisPaint);
							canvas.drawLines(axisLine2, axisPaint);
							canvas.drawLines(axisLine3, axisPaint);
							canvas.drawLines(axisLine4, axisPaint);
							textPaint.setTextAlign(Paint.Align.RIGHT);
							canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing) + "ES", axisLine1[2], axisLine1[3], textPaint);
							canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing/ 2) + "ES", axisLine2[2], axisLine2[3], textPaint);
							canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing/ 4) + "ES", axisLine3[2], axisLine3[3], textPaint);
							canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing/2 + maxSpacing/4) + "ES", axisLine4[2], axisLine4[3], textPaint);
							textPaint.setTextAlign(Paint.Align.LEFT);
							canvas.drawLines(axisLine5, accentPaint);
						} else {
							width = CommandCreator.plotView.getWidth();
							height = CommandCreator.plotView.getHeight();
							if (CommandCreator.symmetricView) {
								width = height;
							}

							rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
							rectCoords[1] = rectCoords[11] = height * 0.9f;
							rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
							rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

							originX = rectCoords[0];
							originY = rectCoords[3];
							right = rectCoords[10];
							bottom = rectCoords[1];

							plotWidth = right - originX;
							plotHeight = bottom - originY;

							canvas.drawPaint(backgroundPaint);

							canvas.drawLines(rectCoords, axisPaint);
						}
					} else {
						// Without a reveal mode, a draw is either the empty frame or the complete
						// plot.
						if (!CommandCreator.resultsReady) {
							width = CommandCreator.plotView.getWidth();
							height = CommandCreator.plotView.getHeight();
							if (CommandCreator.symmetricView) {
								width = height;
							}

							rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
							rectCoords[1] = rectCoords[11] = height * 0.9f;
							rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
							rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

							originX = rectCoords[0];
							originY = rectCoords[3];
							right = rectCoords[10];
							bottom = rectCoords[1];

							plotWidth = right - originX;
							plotHeight = bottom - originY;

							canvas.drawPaint(backgroundPaint);
							canvas.drawLines(rectCoords, axisPaint);
						} else {
							width = CommandCreator.plotView.getWidth();
							height = CommandCreator.plotView.getHeight();
							if (CommandCreator.symmetricView) {
								width = height;
							}

							rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
							rectCoords[1] = rectCoords[11] = height * 0.9f;
							rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
							rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

							originX = rectCoords[0];
							originY = rectCoords[3];
							right = rectCoords[10];
							bottom = rectCoords[1];

							plotWidth = right - originX;
							plotHeight = bottom - originY;

							canvas.drawPaint(backgroundPaint);

							canvas.drawLines(rectCoords, axisPaint);

							canvas.drawText(esLabel, rectCoords[0], height * 0.975f, textPaint);
							textPaint.setTextAlign(Paint.Align.RIGHT);
							canvas.drawText(depthLabel, rectCoords[10], height * 0.975f, textPaint);
							textPaint.setTextAlign(Paint.Align.LEFT);

							if (CommandCreator.resultsReady) {
								count = CommandFileParser.recordCount;
								stepX = plotWidth / (count - 1);
								electrodeCoords = new float[count * 4];

								for (int i = 0; i < count; i++) {
									int base = i * 4;

									electrodeCoords[base] = originX + stepX * i;
									electrodeCoords[base + 1] = originY;
									electrodeCoords[base + 2] = electrodeCoords[base];
									electrodeCoords[base + 3] = electrodeCoords[base + 1] - 10.0f;
								}

								if (electrodeCoords.length > 0) {
									canvas.drawLines(electrodeCoords, electrodePaint);

									textPaint.setTextAlign(Paint.Align.RIGHT);
									canvas.drawText(String.valueOf(1), electrodeCoords[2], electrodeCoords[3], textPaint);
									textPaint.setTextAlign(Paint.Align.LEFT);
									canvas.drawText(String.valueOf(count), electrodeCoords[(count - 1) * 4 + 2], electrodeCoords[(count - 1) * 4 + 3], textPaint);
								}

								PlotSettings tp = null;
								// Bounds and positions are recomputed on every static draw, so
								// size changes are picked up at once.
								computeBounds();
								layoutElectrodes();
								for (int i = 0; i < CommandFileParser.results.size(); i++) {
									tp = CommandFileParser.results.get(i);
									circlePaint = new Paint();
									circlePaint.setAntiAlias(true);
									circlePaint.setColor(tp.getIndex());
									canvas.drawCircle(tp.getMinX(), tp.getMaxX(),
											dotRadius, circlePaint);
								}

								buildAxisLines();
								canvas.drawLines(axisLine1, axisPaint);
								canvas.drawLines(axisLine2, axisPaint);
								canvas.drawLines(axisLine3, axisPaint);
								canvas.drawLines(axisLine4, axisPaint);
								textPaint.setTextAlign(Paint.Align.RIGHT);
								canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing) + "ES", axisLine1[2], axisLine1[3], textPaint);
								canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing/ 2) + "ES", axisLine2[2], axisLine2[3], textPaint);
								canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing/ 4) + "ES", axisLine3[2], axisLine3[3], textPaint);
								canvas.drawText(String.format(Locale.US, "%1.1f", maxSpacing/2 + maxSpacing/4) + "ES", axisLine4[2], axisLine4[3], textPaint);
								textPaint.setTextAlign(Paint.Align.LEFT);
								canvas.drawLines(axisLine5, accentPaint);
								// Cleared so that a later animated run does not reuse this draw's
								// layout.
								layoutDone = false;
							}
						}
					}
				}
				// Posts a reset of the simulation button text and idleState = 1 on every draw in
				// dot mode, including frames in the middle of an animation.
				CommandCreator.activeInstance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommandCreator.simulationButton
								.setText(CommandCreator.activeInstance
										.getString(R.string.start_simulation));
						CommandCreator.idleState = 1;
					}
				});
			} else { // TX/RX view
				// Grid view, timed reveal: same scheme as the dots, using barIndex, isVisible and
				// barList instead of circleIndex, isEnabled and circles.
				if (CommandCreator.delayApplied) {
					if (CommandCreator.resultsReady) {
						width = CommandCreator.plotView.getWidth();
						height = CommandCreator.plotView.getHeight();
						if (CommandCreator.symmetricView) {
							width = height;
						}

						rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
						rectCoords[1] = rectCoords[11] = height * 0.9f;
						rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
						rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

						originX = rectCoords[0];
						originY = rectCoords[3];
						right = rectCoords[10];
						bottom = rectCoords[1];

						plotWidth = right - originX;
						plotHeight = bottom - originY;

						canvas.drawPaint(backgroundPaint);
						canvas.drawLines(rectCoords, axisPaint);

						// Colours and maxima must come before the scales, and the scales before
						// mapToScreen, since each step reads the previous step's result.
						if (!barLayoutDone) {
							assignColors();

							// Example: plotWidth 800 and maxColumn 10 give 80 px per TX column;
							// plotHeight 640 and maxRow 10 give 64 px per RX row.
							scaleX = plotWidth / maxColumn;
							scaleY = plotHeight / maxRow;

							mapToScreen();
						}

						// One vertical line per column at its right boundary; the last one lands
						// on the right edge.
						float[] coordsA = new float[maxColumn * 4];
						for (int i = 0; i < maxColumn; i++) {
							int base = i * 4;
							coordsA[base] = rectCoords[0]
									+ scaleX * (i + 1); // x1
							coordsA[base + 1] = rectCoords[1]; // y1
							coordsA[base + 2] = rectCoords[0]
									+ scaleX * (i + 1); // x2
							coordsA[base + 3] = rectCoords[3]; // y2
						}

						// One horizontal line per row boundary, measured down from the top; the
						// last one lands on the bottom and closes the frame's open side.
						float[] coordsB = new float[maxRow * 4];
						for (int i = 0; i < maxRow; i++) {
							int base = i * 4;
							coordsB[base] = rectCoords[0]; // x1
							coordsB[base + 1] = rectCoords[3]
									+ scaleY * (i + 1); // y1
							coordsB[base + 2] = rectCoords[6]; // x2
							coordsB[base + 3] = rectCoords[3]
									+ scaleY * (i + 1); // y2
						}

						// Built once per run, after mapToScreen, since each rectangle reads the
						// corner values mapToScreen stored.
						if (!barLayoutDone) { // Store bar rectangles to enable
												// individual updating
							barLayoutDone = true;
							barList = new ArrayList<PaintedRect>();
							for (int i = 0; i < CommandFileParser.results.size(); i++) {
								PlotSettings tp = CommandFileParser.results.get(i);
								// These give the cell's left and bottom edges. With the
								// mapToScreen example, startFrame 3 gives x1 = 100 + 80 * 2 = 260
								// and endFrame 2 gives y1 = 720 - 64 = 656, so the cell spans x
								// 260 to 340 and y 592 to 656.
								float x1 = rectCoords[0] + scaleX
										* (tp.getStartFrame() - 1);
								float y1 = rectCoords[1] - scaleY
										* (tp.getEndFrame() - 1);
								// Arguments are x1, the cell top stored through setMaxY, the cell
								// right edge stored through setMinY, y1, and the colour, in the
								// order drawRect later reads them back as left, top, right and
								// bottom.
								PaintedRect pr = new PaintedRect(x1,
										tp.getMaxY(), tp.getMinY(), y1,
										tp.getIndex());
								barList.add(pr);
							}
						}

						// bar animation
						if (barIndex < CommandFileParser.results.size() - 1) {
							// Animates while at least two records remain; the else branch draws
							// every bar and stops the timer.
							boolean first = false;
							int recordCounter = 1;
							PlotSettings tp = null;
							for (int i = barIndex; i < CommandFileParser.results
									.size(); i++) {
								if (!first) {
									for (int k = 0; k < CommandFileParser.results
											.size(); k++) {
										tp = CommandFileParser.results.get(k);
										// On the first pass only, redraws each bar whose record is
										// already visible, stopping at the first that is not.
										if (!tp.isVisible()) {
											break;
										} else {
											PaintedRect rp = barList.get(k);
											canvas.drawRect(rp.getStartX(),
													rp.getEndX(),
													rp.getStartY(),
													rp.getEndY(), rp.getPaint());
										}
									}
									first = true;
								}
								tp = CommandFileParser.results.get(i);
								lastPointA = tp.getChannelA();
								lastPointB = tp.getChannelB();
								if (((lastPointA != prevPointA || lastPointB != prevPointB) && prevPointA != 0)
										|| (recordCounter % 9 == 0)) {
									prevPointA = lastPointA;
									prevPointB = lastPointB;
									break;
								}
								tp = CommandFileParser.results.get(i);
								// The record is marked visible only after the batch test passes,
								// so the bar that ends a batch waits for the next frame.
								tp.setVisible(true);
								PaintedRect pr = barList.get(i);
								canvas.drawRect(pr.getStartX(), pr.getEndX(),
										pr.getStartY(), pr.getEndY(),
										pr.getPaint());
								prevPointA = tp.getChannelA();
								prevPointB = tp.getChannelB();
								// Same repeating invalidate task as in the dot view, started once
								// per run.
								if (!timerRunning) {
									animationTimer = new Timer();
									TimerTask checkNewCircles = new TimerTask() {
										@Override
										public void run() {
											CommandCreator.activeInstance
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															CommandCreator.plotView
																	.invalidate();
														}
													});
										}
									};
									animationTimer.schedule(checkNewCircles,
											CommandCreator.delay,
											CommandCreator.delay);
									timerRunning = true;
								}
								if (barIndex == CommandFileParser.results.size()) {
									animationTimer.cancel();
									timerRunning = false;
									CommandCreator.delayApplied = false;
									barLayoutDone = false;
								}
								if (CommandCreator.superSting1) {
									barIndex++;
									break;
								}
								barIndex++;
								recordCounter++;
							}
						} else {
							// Reveal finished: stops the timer, ends timed mode and forces a fresh
							// bar layout next time.
							if (animationTimer != null) {
								animationTimer.cancel();
							}
							timerRunning = false;
							CommandCreator.delayApplied = false;
							barLayoutDone = false;
							for (int k = 0; k < CommandFileParser.results.size(); k++) {
								PaintedRect rp = barList.get(k);
								canvas.drawRect(rp.getStartX(), rp.getEndX(),
										rp.getStartY(), rp.getEndY(),
										rp.getPaint());
							}
						}

						// Grid lines are drawn after the bars so the cell borders stay visible on
						// top of them.
						canvas.drawLines(coordsA, accentPaint);
						canvas.drawLines(coordsB, accentPaint);

						// TX is centred under the grid and RX sits in the left margin at
						// mid-height.
						canvas.drawText("TX", width * 0.5f, height * 0.96f,
								textPaint);
						canvas.drawText("RX", rectCoords[0] * 0.4f,
								height * 0.5f, textPaint);

						textPaint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText("1", rectCoords[0], height * 0.96f,
								textPaint);

						textPaint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(String.valueOf(maxColumn),
								rectCoords[10] - scaleX, height * 0.96f,
								textPaint);
						textPaint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(String.valueOf(maxRow), rectCoords[0],
								rectCoords[3] + scaleY, textPaint);

						// maxColumn / 3 is an int division, so Math.round has nothing to round:
						// maxColumn 32 gives 10 and a second label of 22.
						int columnThird = Math.round(maxColumn / 3);
						int rowThird = Math.round(maxRow / 3);

						textPaint.setTextAlign(Paint.Align.LEFT);
						// distributed x-axis
						canvas.drawText(String.valueOf(columnThird), originX
								+ (columnThird - 1) * scaleX, height * 0.96f,
								textPaint);
						// Each column label is drawn at its cell's left edge: with scaleX 80,
						// column 22 is drawn at originX + 21 * 80.
						canvas.drawText(String.valueOf(maxColumn
								- columnThird), originX + (maxColumn
								- columnThird - 1)
								* scaleX, height * 0.96f, textPaint);

						// distributed y-axis
						textPaint.setTextAlign(Paint.Align.RIGHT);
						// Row labels sit on the lower edge of their row, counted up from the
						// bottom: row r is drawn at originY + (maxRow - r + 1) * scaleY, so row
						// maxRow - rowThird lands at originY + (rowThird + 1) * scaleY.
						canvas.drawText(String.valueOf(maxRow - rowThird),
								rectCoords[0], originY + (rowThird + 1)
										* scaleY, textPaint);
						canvas.drawText(String.valueOf(rowThird),
								rectCoords[0], originY + (maxRow - rowThird + 1)
										* scaleY, textPaint);
						textPaint.setTextAlign(Paint.Align.LEFT);

					} else {
						// No results yet: only the background and the three-sided frame are drawn.
						width = CommandCreator.plotView.getWidth();
						height = CommandCreator.plotView.getHeight();
						if (CommandCreator.symmetricView) {
							width = height;
						}

						rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
						rectCoords[1] = rectCoords[11] = height * 0.9f;
						rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
						rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

						originX = rectCoords[0];
						originY = rectCoords[3];
						right = rectCoords[10];
						bottom = rectCoords[1];

						plotWidth = right - originX;
						plotHeight = bottom - originY;

						canvas.drawPaint(backgroundPaint);

						canvas.drawLines(rectCoords, axisPaint);
					}

				} else {
					// Step mode for the grid: one batch per externally triggered redraw, with no
					// timer.
					if (CommandCreator.singleStep) {
						if (CommandCreator.resultsReady) {
							width = CommandCreator.plotView.getWidth();
							height = CommandCreator.plotView.getHeight();
							if (CommandCreator.symmetricView) {
								width = height;
							}

							rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
							rectCoords[1] = rectCoords[11] = height * 0.9f;
							rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
							rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

							originX = rectCoords[0];
							originY = rectCoords[3];
							right = rectCoords[10];
							bottom = rectCoords[1];

							plotWidth = right - originX;
							plotHeight = bottom - originY;

							canvas.drawPaint(backgroundPaint);

							canvas.drawLines(rectCoords, axisPaint);

							if (!barLayoutDone) {
								assignColors();
								scaleX = plotWidth / maxColumn;
								scaleY = plotHeight / maxRow;
								mapToScreen();
							}

							float[] coordsA = new float[maxColumn * 4];

							for (int i = 0; i < maxColumn; i++) {
								int base = i * 4;
								coordsA[base] = rectCoords[0] + scaleX * (i + 1); // x1
								coordsA[base + 1] = rectCoords[1]; // y1
								coordsA[base + 2] = rectCoords[0] + scaleX * (i + 1); // x2
								coordsA[base + 3] = rectCoords[3]; // y2
							}

							float[] coordsB = new float[maxRow * 4];

							for (int i = 0; i < maxRow; i++) {
								int base = i * 4;
								coordsB[base] = rectCoords[0]; // x1
								coordsB[base + 1] = rectCoords[3] + scaleY * (i + 1); // y1
								coordsB[base + 2] = rectCoords[6]; // x2
								coordsB[base + 3] = rectCoords[3] + scaleY * (i + 1); // y2
							}

							if (!barLayoutDone) {
								barLayoutDone = true;
								barList = new ArrayList<PaintedRect>();
								for (int i = 0; i < CommandFileParser.results.size(); i++) {
									PlotSettings tp = CommandFileParser.results.get(i);
									float x1 = rectCoords[0] + scaleX * (tp.getStartFrame() - 1);
									float y1 = rectCoords[1] - scaleY * (tp.getEndFrame() - 1);
									PaintedRect pr = new PaintedRect(x1, tp.getMaxY(), tp.getMinY(), y1, tp.getIndex());
									barList.add(pr);
								}
							}

							int row = 1;
							boolean first = false;
							PlotSettings tp = null;

							for (int i = barIndex; i < CommandFileParser.results.size(); i++) {
								if (!first) {
									for (int k = 0; k < CommandFileParser.results.size(); k++) {
										tp = CommandFileParser.results.get(k);
										if (!tp.isVisible()) {
											break;
										} else {
											PaintedRect rp = barList.get(k);
											canvas.drawRect(rp.getStartX(),rp.getEndX(), rp.getStartY(), rp.getEndY(), rp.getPaint());
										}
									}
									first = true;
								}
								tp = CommandFileParser.results.get(i);
								// Unlike the timed path, visibility is set before the batch test,
								// so the record that ends a batch already counts as visible and
								// the next frame's prefix redraw includes it.
								tp.setVisible(true);
								lastPointA = tp.getChannelA();
								lastPointB = tp.getChannelB();
								if (((lastPointA != prevPointA || lastPointB != prevPointB) && prevPointA != 0) || (row % 9 == 0)) {
									prevPointA = lastPointA;
									prevPointB = lastPointB;
									break;
								}

								PaintedRect rp = barList.get(i);
								canvas.drawRect(rp.getStartX(), rp.getEndX(),
										rp.getStartY(), rp.getEndY(), rp.getPaint());
								prevPointA = tp.getChannelA();
								prevPointB = tp.getChannelB();

								if (CommandCreator.superSting1) {
									barIndex++;
									break;
								}
								barIndex++;
								row++;
							}

							canvas.drawLines(coordsA, accentPaint);
							canvas.drawLines(coordsB, accentPaint);

							canvas.drawText("TX", width * 0.5f, height * 0.96f,
									textPaint);
							canvas.drawText("RX", rectCoords[0] * 0.4f,
									height * 0.5f, textPaint);

							textPaint.setTextAlign(Paint.Align.RIGHT);
							canvas.drawText("1", rectCoords[0], height * 0.96f,
									textPaint);

							textPaint.setTextAlign(Paint.Align.LEFT);
							canvas.drawText(String.valueOf(maxColumn),
									rectCoords[10] - scaleX, height * 0.96f, textPaint);
							textPaint.setTextAlign(Paint.Align.RIGHT);
							canvas.drawText(String.valueOf(maxRow),
									rectCoords[0], rectCoords[3] + scaleY, textPaint);

							int columnThird = Math.round(maxColumn / 3);
							int rowThird = Math.round(maxRow / 3);

							textPaint.setTextAlign(Paint.Align.LEFT);
							// third x-axis
							canvas.drawText(
									String.valueOf(columnThird),
									originX + (columnThird - 1) * scaleX,
									height * 0.96f, textPaint);
							canvas.drawText(String.valueOf(maxColumn
									- columnThird), originX + (maxColumn
									- columnThird - 1)
									* scaleX, height * 0.96f, textPaint);

							// third y-axis
							textPaint.setTextAlign(Paint.Align.RIGHT);
							canvas.drawText(String.valueOf(maxRow - rowThird),
									rectCoords[0], originY + (rowThird + 1)
											* scaleY, textPaint);
							canvas.drawText(String.valueOf(rowThird),
									rectCoords[0], originY + (maxRow - rowThird + 1)
											* scaleY, textPaint);
							textPaint.setTextAlign(Paint.Align.LEFT);
							// Once every bar has been revealed, the next run rebuilds the layout
							// and bar list.
							if (barIndex == CommandFileParser.results.size()) {
								barLayoutDone = false;
							}
						} else {

							width = CommandCreator.plotView.getWidth();
							height = CommandCreator.plotView.getHeight();
							if (CommandCreator.symmetricView) {
								width = height;
							}

							rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
							rectCoords[1] = rectCoords[11] = height * 0.9f;
							rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
							rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

							originX = rectCoords[0];
							originY = rectCoords[3];
							right = rectCoords[10];
							bottom = rectCoords[1];

							plotWidth = right - originX;
							plotHeight = bottom - originY;

							canvas.drawPaint(backgroundPaint);

							canvas.drawLines(rectCoords, axisPaint);
						}

					} else {
						// Without a reveal mode, a draw is either the empty frame or the full
						// grid.
						if (!CommandCreator.resultsReady) {
							width = CommandCreator.plotView.getWidth();
							height = CommandCreator.plotView.getHeight();
							if (CommandCreator.symmetricView) {
								width = height;
							}

							rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
							rectCoords[1] = rectCoords[11] = height * 0.9f;
							rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
							rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

							originX = rectCoords[0];
							originY = rectCoords[3];
							right = rectCoords[10];
							bottom = rectCoords[1];

							plotWidth = right - originX;
							plotHeight = bottom - originY;

							canvas.drawPaint(backgroundPaint);
							canvas.drawLines(rectCoords, axisPaint);
						} else {
							width = CommandCreator.plotView.getWidth();
							height = CommandCreator.plotView.getHeight();
							if (CommandCreator.symmetricView) {
								width = height;
							}

							rectCoords[0] = rectCoords[2] = rectCoords[4] = width * 0.1f;
							rectCoords[1] = rectCoords[11] = height * 0.9f;
							rectCoords[3] = rectCoords[5] = rectCoords[7] = rectCoords[9] = height * 0.1f;
							rectCoords[6] = rectCoords[8] = rectCoords[10] = width * 0.9f;

							originX = rectCoords[0];
							originY = rectCoords[3];
							right = rectCoords[10];
							bottom = rectCoords[1];

							plotWidth = right - originX;
							plotHeight = bottom - originY;

							canvas.drawPaint(backgroundPaint);

							canvas.drawLines(rectCoords, axisPaint);
							// Static draw of the whole grid: the layout is built if needed, every
							// bar is painted, and the layout is released at the end.
							if (CommandCreator.resultsReady) {
								if (!barLayoutDone) {
									assignColors();
									scaleX = plotWidth / maxColumn;
									scaleY = plotHeight / maxRow;
									mapToScreen();
								}

								float[] coordsA = new float[maxColumn * 4];
								for (int i = 0; i < maxColumn; i++) {
									int base = i * 4;
									coordsA[base] = rectCoords[0]
											+ scaleX
											* (i + 1); // x1
									coordsA[base + 1] = rectCoords[1]; // y1
									coordsA[base + 2] = rectCoords[0]
											+ scaleX
											* (i + 1); // x2
									coordsA[base + 3] = rectCoords[3]; // y2
								}

								float[] coordsB = new float[maxRow * 4];
								for (int i = 0; i < maxRow; i++) {
									int base = i * 4;
									coordsB[base] = rectCoords[0]; // x1
									coordsB[base + 1] = rectCoords[3]
											+ scaleY * (i + 1); // y1
									coordsB[base + 2] = rectCoords[6]; // x2
									coordsB[base + 3] = rectCoords[3]
											+ scaleY * (i + 1); // y2
								}

								if (!barLayoutDone) {
									barLayoutDone = true;
									barList = new ArrayList<PaintedRect>();
									for (int i = 0; i < CommandFileParser.results.size(); i++) {
										PlotSettings tp = CommandFileParser.results.get(i);
										float x1 = rectCoords[0] + scaleX
												* (tp.getStartFrame() - 1);
										float y1 = rectCoords[1] - scaleY
												* (tp.getEndFrame() - 1);
										PaintedRect pr = new PaintedRect(x1,
												tp.getMaxY(), tp.getMinY(), y1,
												tp.getIndex());
										barList.add(pr);
									}
								}

								// Draws every bar in list order, regardless of its visible flag.
								for (int i = 0; i < CommandFileParser.results
										.size(); i++) {
									PaintedRect pr = barList.get(i);
									canvas.drawRect(pr.getStartX(),
											pr.getEndX(), pr.getStartY(),
											pr.getEndY(), pr.getPaint());
								}

								canvas.drawLines(coordsA, accentPaint);
								canvas.drawLines(coordsB, accentPaint);

								canvas.drawText("TX", width * 0.5f, height * 0.96f,
										textPaint);
								canvas.drawText("RX", rectCoords[0] * 0.4f,
										height * 0.5f, textPaint);

								textPaint.setTextAlign(Paint.Align.RIGHT);
								canvas.drawText("1", rectCoords[0], height * 0.96f,
										textPaint);

								textPaint.setTextAlign(Paint.Align.LEFT);
								canvas.drawText(String.valueOf(maxColumn),
										rectCoords[10] - scaleX, height * 0.96f, textPaint);
								textPaint.setTextAlign(Paint.Align.RIGHT);
								canvas.drawText(String.valueOf(maxRow),
										rectCoords[0], rectCoords[3] + scaleY, textPaint);

								int columnThird = Math.round(maxColumn / 3);
								int rowThird = Math.round(maxRow / 3);

								textPaint.setTextAlign(Paint.Align.LEFT);
								// third x-axis
								canvas.drawText(String.valueOf(columnThird),
										originX + (columnThird - 1)
												* scaleX, height * 0.96f, textPaint);
								canvas.drawText(String.valueOf(maxColumn
										- columnThird), originX + (maxColumn
										- columnThird - 1)
										* scaleX, height * 0.96f, textPaint);

								// third y-axis
								textPaint.setTextAlign(Paint.Align.RIGHT);
								canvas.drawText(String.valueOf(maxRow
										- rowThird), rectCoords[0], originY
										+ (rowThird + 1) * scaleY, textPaint);
								canvas.drawText(String.valueOf(rowThird),
										rectCoords[0], originY
												+ (maxRow - rowThird + 1)
												* scaleY, textPaint);
								textPaint.setTextAlign(Paint.Align.LEFT);
								// Cleared so that the next run, animated or static, recomputes
								// colours, scales and the bar list.
								barLayoutDone = false;
							}
						}
					}
				}
				// As in dot mode, resets the simulation button text and idleState on every grid
				// draw.
				CommandCreator.activeInstance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommandCreator.simulationButton
								.setText(CommandCreator.activeInstance
										.getString(R.string.start_simulation));
						CommandCreator.idleState = 1;
					}
				});
			}
		} catch (Exception e) {
			// Logs the exception; whatever the frame had already drawn stays on the canvas.
			Logger.error(e, "error happened here");
		}
	}

	/**
	 * Only logs the touch and returns false, so the event is not consumed and goes on to other
	 * handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.debug("canvas was touched");
		return false;
	}
}
