/*
 * Runs a background render loop that draws a pseudo-section plot of survey readings onto a
 * SurfaceHolder and answers touch hit-tests against what it last drew. The constructor picks paint
 * and marker sizes from the screen width in dp. run() repeatedly locks the surface and calls
 * drawFrame, which reads ticks and readings from PlotPrep and values from Plotting, draws the
 * frame, axes and a 16-step colour scale, then writes each reading's screen position back into the
 * reading. checkPointHit and checkElectrodeHit compare touch coordinates with those stored
 * positions and the saved scale-circle centres, so a frame must be drawn before either is called.
 * Almost all state is static and shared with PseudoPlot, which supplies pan, zoom and touch
 * positions.
 */
package agi.app;

import app.instrument.ColorScale;
import app.instrument.PlotPrep;
import app.instrument.ReadingStats;

import app.device.SurveyPlanUtils;

import app.logging.Logger;

import com.agi.app.base.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PseudoSectionThread extends Thread {

	/**
	 * drawing gates the inner render loop and running the outer loop in run(); both are volatile
	 * because other threads toggle them.
	 */
	public static volatile boolean drawing = false;
	public static volatile boolean running = false;
	/**
	 * Drawn just above the colour scale, beside its top circle.
	 */
	public static String unitLabel = "Ohm-m";
	private SurfaceHolder holder;
	private Context context;
	Resources resources;
	//Paths
	Path pathOne = new Path();
	Path pathTwo = new Path();

	//Paints
	static Paint blackPaint = new Paint();
	static Paint redPaint = new Paint();
	static Paint redStrokePaint = new Paint();	
	static Paint whitePaint = new Paint();
	static Paint textPaint = new Paint();
	static Paint labelPaint = new Paint();
	static Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	static Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	
	/**
	 * Reading last visited by checkPointHit; after a hit it is the hit reading, and drawFrame
	 * fills the info box from its fields.
	 */
	static ReadingStats currentPoint;
	/**
	 * Rebuilt every frame from the value range of depthValues, so colours always follow the data
	 * drawn in that frame.
	 */
	static ColorScale inversionModel;
	private static List<Float> depthValues;
	private static List<ReadingStats> dataPoints;
	/**
	 * Copied from pendingWidth and pendingHeight at the start of each frame; every layout
	 * coordinate is a fraction of these.
	 */
	private static int plotWidth, plotHeight;
	/**
	 * electrodeIndex is the touched colour-scale circle, 0 to 15; hitColor is the colour recorded
	 * for the hit reading while drawing.
	 */
	public static int electrodeIndex, hitColor;
	/**
	 * plotRight holds the plot window width (0.75 of plotWidth), depthStep its height (0.7 of
	 * plotHeight), and xSpacing pixels per axis unit.
	 */
	private static float plotRight, depthStep, xSpacing, spacingValue, 
	pointRadius, strokeWidth, textSize, 
	labelTextSize, electrodeRadius;
	/**
	 * Screen position of the hit reading, kept between frames so its enlarged marker can be
	 * redrawn.
	 */
	public static float hitX = 0.0f, hitY = 0.0f;
	/**
	 * After a hit, electrodeA to electrodeN hold 1-based electrode numbers and are matched against
	 * x-axis positions. offsetY lifts the touch markers above the touch point.
	 */
	public static float electrodeA = 0, electrodeB = 0, electrodeM = 0, electrodeN = 0, apparentResistivity = 0.0f, offsetY = 75.0f;
	/**
	 * Centres of the 16 colour-scale circles, refilled by each drawFrame and read by
	 * checkElectrodeHit.
	 */
	private static float[] circleX, circleY;
	/**
	 * Tick values for the depth axis; drawFrame reads indices 0 to 8, so the array needs at least
	 * nine entries.
	 */
	private static double[] axisValues;
	public static boolean electrodeHit = false, hitFound = false, pointHit = false;
	public static boolean showDepthMarks = false, showPositionMarks = false;
	/**
	 * axisMode picks the info box placement: 1 and 4 put it on the left, 2 and 3 on the right.
	 */
	public static int pendingWidth = 0, pendingHeight = 0, hitIndex = 0, axisMode = 0;
	/**
	 * resistivityUnit 0 shows values as stored, 1 multiplies by 100 for centimetres, 2 by 3.28084
	 * for feet. labelMode picks distance, electrode-number or feet labels for the top axis.
	 */
	public static int resistivityUnit = 0, labelMode = 0;

	/**
	 * Sets the label text size, offsetY and marker sizes from AGIActivity.screenWidthDp and
	 * density. It also resets PseudoPlot's pan and zoom state to no offset and scale 1. The paints
	 * are static, so configuring them here affects every instance.
	 */
	public PseudoSectionThread(SurfaceHolder surfaceHolder, Context context) {
		holder = surfaceHolder;
		this.context = context;
		resources = context.getResources();
		//Get device specific size
		int width = AGIActivity.screenWidthDp;
		float size;
		// Widths 320 and 360 give 20; 600 gives 25; 720 and up give 40; 601 to 719 give 30; 321 to
		// 359 give 20; anything else, such as 500 or 300, gives 15.
		if(width != 320 && width != 360){
			if(width == 600){
				labelTextSize = 25.0f;
				size = 25.0f*AGIActivity.scaledDensity;
			}else if(width == 720 || width > 720){
				labelTextSize = 40.0f;
				size = 40.0f*AGIActivity.scaledDensity;
			}else if(width > 600 && width < 720){
				labelTextSize = 30.0f;
				size = 30.0f*AGIActivity.scaledDensity;
			}else if(width > 320 && width < 360){
				labelTextSize = 20.0f;
				size = 20.0f*AGIActivity.scaledDensity;
			}else{
				labelTextSize = 15.0f;
				size = 15.0f*AGIActivity.scaledDensity;
			}
		}else{
			labelTextSize = 20.0f;
			size = 20.0f*AGIActivity.scaledDensity;
		}
		// labelTextSize ends as the density-scaled size. For example, width 600 with scaledDensity
		// 2.0 gives 50, which sizes the info box and its line spacing.
		labelTextSize = size;
		//Set plot offset
		offsetY = 75.0f;
		// XHIGH and denser screens double the marker lift to 150 px.
		if(AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH){
			offsetY = 75.0f*2.0f;
		}
		//Plot scrolling and scaling centers
		PseudoPlot.downX = 0;
		PseudoPlot.downY = 0;
		PseudoPlot.offsetX = 0;
		PseudoPlot.offsetY = 0; 
		PseudoPlot.dragDx = 0;
		PseudoPlot.dragDy = 0;
		PseudoPlot.scale = 1;
		//Set paint properties
		blackPaint.setColor(Color.BLACK);
		blackPaint.setStrokeWidth(2);
		blackPaint.setStyle(Paint.Style.STROKE);
		blackPaint.setAntiAlias(true);
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(4);
		redStrokePaint.setStrokeWidth(4);
		redStrokePaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(1);
		textPaint.setTextSize(size);
		labelPaint.setColor(Color.BLACK);
		labelPaint.setStrokeWidth(1);
		labelPaint.setTextAlign(Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		circlePaint.setAntiAlias(true);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.WHITE);
		// pointRadius, strokeWidth and textSize are set here only when PseudoPlot reports pan,
		// zoom or rotate disabled, respectively. Otherwise they keep whatever the static setters
		// last stored. electrodeRadius is always set.
		if(width == 320){
			if(!PseudoPlot.isPanEnabled()){
				pointRadius = 3.0f;
			}if(!PseudoPlot.isZoomEnabled()){
				strokeWidth = 3.0f;
			}if(!PseudoPlot.isRotateEnabled()){
				textSize = 15.0f;
			}
			electrodeRadius = 8.0f;
		}else if(width == 360){
			if(!PseudoPlot.isPanEnabled()){
				pointRadius = 4.0f;
			}if(!PseudoPlot.isZoomEnabled()){
				strokeWidth = 4.0f;
			}if(!PseudoPlot.isRotateEnabled()){
				textSize = 20.0f;
			}
			electrodeRadius = 10.0f;
		}else if(width == 600){
			if(!PseudoPlot.isPanEnabled()){
				pointRadius = 8.0f;
			}if(!PseudoPlot.isZoomEnabled()){
				strokeWidth = 4.0f;
			}if(!PseudoPlot.isRotateEnabled()){
				textSize = 25.0f;
			}
			electrodeRadius = 10.0f;
		}else if(width > 720){ 
			if(!PseudoPlot.isPanEnabled()){
				pointRadius = 12.0f;
			}if(!PseudoPlot.isZoomEnabled()){
				strokeWidth = 6.0f;
			}if(!PseudoPlot.isRotateEnabled()){
				textSize = 40.0f;
			}
			// For wide screens, HIGH and XHIGH densities use a 20 px colour-scale circle and every
			// other density uses 12.
			if(AGIActivity.densityDpi == DisplayMetrics.DENSITY_MEDIUM){
				electrodeRadius = 12.0f;
			}else if(AGIActivity.densityDpi == DisplayMetrics.DENSITY_HIGH || AGIActivity.densityDpi == DisplayMetrics.DENSITY_XHIGH){
				electrodeRadius = 20.0f;
			}else{
				electrodeRadius = 12.0f;
			}
		}else if(width == 720){
			if(!PseudoPlot.isPanEnabled()){
				pointRadius = 10.0f;
			}if(!PseudoPlot.isZoomEnabled()){
				strokeWidth = 6.0f;
			}if(!PseudoPlot.isRotateEnabled()){
				textSize = 40.0f;
			}
			electrodeRadius = 12.0f;
		}else if(width > 600 && width < 720){
			if(!PseudoPlot.isPanEnabled()){
				pointRadius = 8.0f;
			}if(!PseudoPlot.isZoomEnabled()){
				strokeWidth = 4.0f;
			}if(!PseudoPlot.isRotateEnabled()){
				textSize = 25.0f;
			}
			electrodeRadius = 12.0f;
		}else if(width > 320 && width < 360){
			if(!PseudoPlot.isPanEnabled()){
				pointRadius = 3.0f;
			}if(!PseudoPlot.isZoomEnabled()){
				strokeWidth = 3.0f;
			}if(!PseudoPlot.isRotateEnabled()){
				textSize = 15.0f;
			}
			electrodeRadius = 8.5f;
		}else{
			if(!PseudoPlot.isPanEnabled()){
				pointRadius = 3.0f;
			}if(!PseudoPlot.isZoomEnabled()){
				strokeWidth = 3.0f;
			}if(!PseudoPlot.isRotateEnabled()){
				textSize = 10.0f;
			}
			electrodeRadius = 8.5f;
		}
		Logger.info("PseudoSectionPlot_Thread created");
	}

	public static float getPointRadius() {
		return pointRadius;
	}

	public static float getStrokeWidth() {
		return strokeWidth;
	}

	public static float getTextSize() {
		return textSize;
	}

	/**
	 * Finds the first reading whose stored screen position lies within a square of half-side
	 * pointRadius around (x, y). Positions come from the last drawFrame, so dataPoints must
	 * already be filled. On a hit it copies the reading's electrode positions and apparent
	 * resistivity into the static fields shown by the next frame.
	 */
	public static void checkPointHit(float x, float y){
		for (int i = 0; i < dataPoints.size(); i++) {
			currentPoint = dataPoints.get(i);
			double iPos = currentPoint.getGapI();
			double jPos = currentPoint.getGapJ();
			if((Math.abs(iPos-x) <= pointRadius && Math.abs(jPos-y) <= pointRadius) || (Math.abs(iPos+x) <= pointRadius && Math.abs(jPos+y) <= pointRadius)){
				hitFound = true;
				pointHit = true;
				hitIndex = i;
				electrodeA = currentPoint.getMiddle();
				electrodeB = currentPoint.getTop();
				electrodeM = currentPoint.getHigh();
				electrodeN = currentPoint.getLow();
				apparentResistivity = currentPoint.getBottom();
				// Converts a position into a 1-based electrode number. For example, position 10
				// with gap 5 gives 10/5 + 1 = 3.
				electrodeA = (electrodeA/PlotPrep.gap)+1;
				electrodeB = (electrodeB/PlotPrep.gap)+1;
				electrodeM = (electrodeM/PlotPrep.gap)+1;
				electrodeN = (electrodeN/PlotPrep.gap)+1;
				break;
			}else{
				pointHit = false;
				hitFound = false;
			}
		}
	}

	/**
	 * Only touches at or right of the plot window's right edge (0.85 of plotWidth) are tested,
	 * because the colour scale sits at 0.9. The first of the 16 circles within electrodeRadius on
	 * both axes is selected.
	 */
	public static void checkElectrodeHit(float x, float y){
		if(x >= plotWidth*0.85f){
			for (int i = 0; i < 16; i++) {
				if((Math.abs(circleX[i]-x) <= electrodeRadius && Math.abs(circleY[i]-y) <= electrodeRadius) || (Math.abs(circleX[i]+x) <= electrodeRadius && Math.abs(circleY[i]+y) <= electrodeRadius)){
					electrodeHit = true;
					electrodeIndex = i;
					break;
				} else{
					electrodeHit = false;
				}
			}
		}else{
			electrodeHit = false;
		}
	}

	public static void setPointRadius(float pointRadius) {
		PseudoSectionThread.pointRadius = pointRadius;
	}

	public static void setStrokeWidth(float strokeWidth) {
		PseudoSectionThread.strokeWidth = strokeWidth;
	}

	public static void setTextSize(float textSize) {
		PseudoSectionThread.textSize = textSize;
	}
	
	/**
	 * Picks the quadrant of the depth marker, using lastY corrected by dragDy and dotSize.
	 * Left-top is 2, left-bottom 3, right-top 1 and right-bottom 4. With plotWidth 1000 and
	 * plotHeight 600, a marker at x 300 and corrected y 400 gives 3.
	 */
	void computeAxisModeB(){
		if(PseudoPlot.lastX <= (plotWidth/2) && (PseudoPlot.lastY-PseudoPlot.dragDy-PseudoPlot.dotSize) <= (plotHeight/2)){
			//second quadrant
			axisMode = 2;
		}else if(PseudoPlot.lastX <= (plotWidth/2) && !((PseudoPlot.lastY-PseudoPlot.dragDy-PseudoPlot.dotSize) <= (plotHeight/2))){
			//third quadrant
			axisMode = 3;
		}else if(PseudoPlot.lastX > (plotWidth/2) && (PseudoPlot.lastY-PseudoPlot.dragDy-PseudoPlot.dotSize) <= (plotHeight/2)){
			//first quadrant
			axisMode = 1;
		}else{
			//fourth quadrant
			axisMode = 4;
		}
	}

	/**
	 * Same quadrant rule as computeAxisModeB, but for the touch-down point divided by the zoom
	 * scale, so it works in unscaled plot coordinates.
	 */
	void computeAxisModeA(){
		if(PseudoPlot.downX/PseudoPlot.scale <= (plotWidth/2) && (PseudoPlot.downY/PseudoPlot.scale-PseudoPlot.dotSize) <= (plotHeight/2)){
			//second quadrant
			axisMode = 2;
		}else if(PseudoPlot.downX/PseudoPlot.scale <= (plotWidth/2) && !((PseudoPlot.downY/PseudoPlot.scale-PseudoPlot.dotSize) <= (plotHeight/2))){
			//third quadrant
			axisMode = 3;
		}else if(PseudoPlot.downX/PseudoPlot.scale > (plotWidth/2) && (PseudoPlot.downY/PseudoPlot.scale-PseudoPlot.dotSize) <= (plotHeight/2)){
			//first quadrant
			axisMode = 1;
		}else{
			//fourth quadrant
			axisMode = 4;
		}
	}

	/**
	 * Draws one full frame: clamped pan and zoom, title, window and axes, colour scale with its
	 * labels, the readings placed and coloured by value, then the hit highlight, info box and
	 * touch markers. It also stores each reading's screen position for later hit tests. Any
	 * exception ends the frame early; it is logged, the progress dialog is dismissed, and the
	 * canvas is still restored.
	 */
	public void drawFrame(Canvas canvas) {
		//Clear canvas
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		try {
			//Get device specific dimensions
			plotWidth = pendingWidth;
			plotHeight = pendingHeight;
			canvas.save();
			//Set limits for scrolling 
			if(PseudoPlot.dragDx*(-1) < 0){
				PseudoPlot.dragDx= 0;
			}else if(PseudoPlot.dragDx*(-1) > (PseudoPlot.scale-1)*plotWidth){
				PseudoPlot.dragDx= (1-PseudoPlot.scale)*plotWidth;
			}
			if(PseudoPlot.dragDy*(-1) < 0){
				PseudoPlot.dragDy= 0;
			}else if(PseudoPlot.dragDy*(-1) > (PseudoPlot.scale-1)*plotHeight){
				PseudoPlot.dragDy= (1-PseudoPlot.scale)*plotHeight;
			}
			//Scale plot elements by variable factor
			canvas.scale(PseudoPlot.scale, PseudoPlot.scale, PseudoPlot.downX, PseudoPlot.downY);
			//Set device specific plot properties
			linePaint.setStrokeWidth(strokeWidth);
			labelPaint.setTextSize(textSize);
			//Initialize lists
			depthValues = new ArrayList<Float>();
			depthValues = Plotting.getPseudoValues();
			axisValues = PlotPrep.getTicks();
			dataPoints = PlotPrep.getReadings();
			//Create plot canvas
			canvas.drawPaint(whitePaint);
			//Display panel title
			textPaint.setTextAlign(Align.CENTER);
			canvas.drawText(PseudoPlot.appContext.getString(R.string.pseudosectionplot)+" "+STGfileSelector.getSelectedFileName(), plotWidth*0.5f, plotHeight*0.1f, textPaint);
			//Create primary plot window
			plotRight = (plotWidth*0.85f) - (plotWidth*0.1f);
			canvas.drawLine(plotWidth*0.1f,plotHeight*0.2f,plotWidth*0.85f,plotHeight*0.2f,blackPaint);
			canvas.drawLine(plotWidth*0.1f,plotHeight*0.2f,plotWidth*0.1f,plotHeight*0.9f,blackPaint);
			canvas.drawLine(plotWidth*0.1f,plotHeight*0.9f,plotWidth*0.85f,plotHeight*0.9f,blackPaint);
			canvas.drawLine(plotWidth*0.85f,plotHeight*0.9f,plotWidth*0.85f,plotHeight*0.2f,blackPaint);
			//Draw text next to primary plot window
			Path path = new Path();
			textPaint.setTextAlign(Align.LEFT);
			path.moveTo(plotWidth*0.04f, plotHeight*0.625f);
			path.lineTo(plotWidth*0.04f, plotHeight*0.375f);
			// With a selected reading, the quadrant for the info box comes from whichever marker
			// mode is on. Otherwise the estimated-depth caption is drawn under the window.
			if(pointHit == true){
				textPaint.setTextAlign(Align.RIGHT);
				if(showPositionMarks == true){
					computeAxisModeA();
				}else if(showDepthMarks == true){
					computeAxisModeB();
				}
			}else{
				canvas.drawText(PseudoPlot.appContext.getString(R.string.estdepth), plotWidth*0.1f, plotHeight*0.95f, textPaint);
			}
			//Set properties of tertiary plot window
			textPaint.setStrokeWidth(1);
			depthStep = (plotHeight*0.9f)-(plotHeight*0.2f);
			//Label line to zero
			canvas.drawLine(plotWidth*0.1f,plotHeight*0.2f,plotWidth*0.09f,plotHeight*0.2f,blackPaint);
			textPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(String.format(Locale.US,"%.1f", axisValues[0]), plotWidth*0.095f, plotHeight*0.2f, textPaint);
			// Nine depth ticks split the window height into eighths. Odd ticks are half as long as
			// even ones, and each carries its axisValues entry.
			for (int i = 1; i < 9; i++) {
				if(i%2 != 0){
					canvas.drawLine(plotWidth*0.1f,plotHeight*0.2f+ 0.125f*depthStep*i,plotWidth*0.095f,plotHeight*0.2f+ 0.125f*depthStep*i,blackPaint);
				}else{
					canvas.drawLine(plotWidth*0.1f,plotHeight*0.2f+ 0.125f*depthStep*i,plotWidth*0.09f,plotHeight*0.2f+ 0.125f*depthStep*i,blackPaint);
				}
				canvas.drawText(String.format(Locale.US,"%.1f", axisValues[i]), plotWidth*0.095f, plotHeight*0.2f+ depthStep*0.125f*i, textPaint);
			}
			float max = PlotPrep.getMaxValue();
			float min = PlotPrep.getMinValue();
			int num = PlotPrep.getBandCount();

			//Scale secondary axis
			float dataInterval = max - min;
			spacingValue = num - 1;
			xSpacing = plotRight/spacingValue;
			for (int x = 0; x < num; x++) {
				/*
				 * Highlight ABMN electrode 
				 * positions on the x-axis
				 */
				if(pointHit == true){
					if(x+1 == electrodeA){
						linePaint.setColor(Color.RED);
						linePaint.setStrokeWidth(strokeWidth*4);
					}else if(x+1 == electrodeB){
						linePaint.setColor(0xFFF89700);
						linePaint.setStrokeWidth(strokeWidth*4);
					}else if(x+1 == electrodeM){
						linePaint.setColor(Color.BLUE);
						linePaint.setStrokeWidth(strokeWidth*4);
					}else if(x+1 == electrodeN){
						linePaint.setColor(0xFF9094FF);
						linePaint.setStrokeWidth(strokeWidth*4);
					}else{
						linePaint.setColor(Color.LTGRAY);
						linePaint.setStrokeWidth(strokeWidth);
					}
				}else{
					linePaint.setColor(Color.LTGRAY);
					linePaint.setStrokeWidth(strokeWidth);
				}
				canvas.drawLine((plotWidth*0.1f)+(xSpacing*(x*1)), plotHeight*0.2f, (plotWidth*0.1f)+(xSpacing*(x*1)), plotHeight*0.175f, linePaint);

			}
			// From here xSpacing means pixels per distance unit across the whole window. For
			// example, min 0, max 100 and plotRight 750 give 7.5 px per unit; labels and reading
			// positions both use it.
			spacingValue = dataInterval;
			xSpacing = plotRight/dataInterval;

			//Scale secondary axis labels
			int count = 1;
			for (int k = 1; k < 6; k++) {
				if(dataInterval%(PlotPrep.gap*k) == 0){
					count = k;
				}
			}
			switch(labelMode){
			case 0:
				if(min != 0){
					for (int l = 0; l <= dataInterval/(PlotPrep.gap*count); l++) {
						canvas.drawText(String.format(Locale.US,"%.0f", min+(l*PlotPrep.gap)*count), (plotWidth*0.1f)+(xSpacing*(l*PlotPrep.gap)*count), plotHeight*0.17f, labelPaint);
					}
				}
				if(min == 0){
					for (int l = 0; l <= dataInterval/(PlotPrep.gap*count); l++) {
						canvas.drawText(String.format(Locale.US,"%.0f", min+(l*PlotPrep.gap)*count), (plotWidth*0.1f)+(xSpacing*(l*PlotPrep.gap)*count), plotHeight*0.17f, labelPaint);
					}
				}
				break;
			case 1:
				//Electrodes
				canvas.drawText(String.format(Locale.US,"%d", 1), (plotWidth*0.1f), plotHeight*0.175f, labelPaint);
				for (int m = 1; m <= dataInterval/(PlotPrep.gap*count); m++) {
					canvas.drawText(String.format(Locale.US,"%d", m*count), (plotWidth*0.1f)+(xSpacing*(m*count-1)*PlotPrep.gap), plotHeight*0.175f, labelPaint);
				}
				break;
			case 2:
				//Feet
				if(min != 0){
					for (int l = 0; l <= dataInterval/(PlotPrep.gap*count); l++) {
						// Feet labels convert the whole distance, min plus the step, using 3.28084
						// feet per metre.
						canvas.drawText(String.format(Locale.US,"%.0f", (min+(l*PlotPrep.gap)*count)*3.28084f), (plotWidth*0.1f)+(xSpacing*(l*PlotPrep.gap)*count), plotHeight*0.17f, labelPaint);
					}
				}
				if(min == 0){
					// min is zero in this branch, so converting only the step gives the same
					// number as converting the whole distance.
					for (int l = 0; l <= dataInterval/(PlotPrep.gap*count); l++) {
						canvas.drawText(String.format(Locale.US,"%.0f", min+(l*PlotPrep.gap)*count*3.28084f), (plotWidth*0.1f)+(xSpacing*(l*PlotPrep.gap)*count), plotHeight*0.17f, labelPaint);
					}
				}
				break;
			}
			//Display PseudoSection color scale
			inversionModel = new ColorScale();
			inversionModel.load(SurveyPlanUtils.computeValueRange(depthValues));
			float scaleHeight = (plotHeight*0.9f)-(plotHeight*0.2f);
			float colorStep = scaleHeight/16;
			textPaint.setTextAlign(Align.LEFT);
			textPaint.setStrokeWidth(2);
			canvas.drawText(unitLabel, (plotWidth*0.9f)-electrodeRadius, plotHeight*0.2f, textPaint);
			circleX = new float[16];
			circleY = new float[16];
			for (int i = 0; i < 16; i++) {
				circlePaint.setColor(inversionModel.colorAt(i));
				canvas.drawCircle(plotWidth*0.9f, (plotHeight*0.9f)-(i*colorStep), electrodeRadius, circlePaint);
				circleX[i] = plotWidth*0.9f;
				circleY[i] = (plotHeight*0.9f)-(i*colorStep);
			}
			double[] axisValues;

			//Show value of the selected color scale entry
			if(electrodeHit){
				circlePaint.setColor(inversionModel.colorAt(electrodeIndex));
				canvas.drawCircle(circleX[electrodeIndex], circleY[electrodeIndex], electrodeRadius*2.0f, circlePaint);
				double pColor = inversionModel.valueAt(electrodeIndex);
				switch(resistivityUnit){
				case 0:
					String format = "%.2f";
					if(pColor > 100){
						format = "%.0f";
					}else if(pColor > 1){
						format = "%.1f";
					}else{
						format = "%.2f";
					}
					canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, (plotHeight*0.9f)-(electrodeIndex*colorStep), textPaint);
					break;
				case 1:
					pColor = pColor*100;
					if(pColor > 100){
						format = "%.0f";
					}else if(pColor > 1){
						format = "%.1f";
					}else{
						format = "%.2f";
					}
					canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, (plotHeight*0.9f)-(electrodeIndex*colorStep), textPaint);
					break;
				case 2:
					pColor = pColor*3.28083992f;
					if(pColor > 100){
						format = "%.0f";
					}else if(pColor > 1){
						format = "%.1f";
					}else{
						format = "%.2f";
					}
					canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, (plotHeight*0.9f)-(electrodeIndex*colorStep), textPaint);
					break;
				}
			}else{
				// Without a scale selection, the first five values label the scale. Entry 0 sits
				// at the bottom circle, entry 4 at the top circle (index 15), and entry i in
				// between at circle i * 4; entry 2 aligns with circle 8. Small fixed nudges keep
				// the text off the circles. A resistivityUnit outside 0 to 2 draws no labels.
				axisValues = inversionModel.getValues();;
				String format = "%.2f";
				textPaint.setTextAlign(Align.LEFT);
				for (int i = 0; i < 5; i++) {
					double pColor = axisValues[i];
					switch(resistivityUnit){
					case 0:
						if(pColor > 100){
							format = "%.0f";
						}else if(pColor > 1){
							format = "%.1f";
						}else{
							format = "%.2f";
						}
						if(i == 0){
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(i*colorStep))+0.5f*8.75f, textPaint);
						}else if(i == 4){
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(15*colorStep))-0.25f*8.75f, textPaint);
						}else{
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(i*colorStep*4))+1.0f*8.75f, textPaint);
						}
						break;
					case 1:
						pColor = pColor*100;
						if(pColor > 100){
							format = "%.0f";
						}else if(pColor > 1){
							format = "%.1f";
						}else{
							format = "%.2f";
						}
						if(i == 0){
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(i*colorStep))+0.5f*8.75f, textPaint);
						}else if(i == 4){
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(15*colorStep))-0.25f*8.75f, textPaint);
						}else{
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(i*colorStep*4))+1.0f*8.75f, textPaint);
						}
						break;
					case 2:
						pColor = pColor*3.28083992f;
						if(pColor > 100){
							format = "%.0f";
						}else if(pColor > 1){
							format = "%.1f";
						}else{
							format = "%.2f";
						}
						if(i == 0){
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(i*colorStep))+0.5f*8.75f, textPaint);
						}else if(i == 4){
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(15*colorStep))-0.25f*8.75f, textPaint);
						}else{
							canvas.drawText(String.format(Locale.US,format, pColor), plotWidth*0.9125f, ((plotHeight*0.9f)-(i*colorStep*4))+1.0f*8.75f, textPaint);
						}
						break;
					}
				}
			}
			//Compute maximum x values
			float maxCenter = dataPoints.get(0).getCenterL();
			float maxV = dataPoints.get(0).getMeasure();;
			for (ReadingStats datum : dataPoints) {
				if(datum.getCenterL() >= maxCenter){
					maxCenter = datum.getCenterL();
				}
				if(datum.getMeasure() >= maxV){
					maxV = datum.getMeasure();
				}
			}
			float xOrigin = plotWidth*0.1f;
			float yOrigin = plotHeight*0.2f;
			// Maps the deepest measure to the window bottom. For example, depthStep 420 and maxV
			// 30 give 14 px per unit, so measure 15 lands 210 px below the window top.
			float yScale = depthStep*(1/maxV);
			float xPos, yPos;
			//Check if plot is in proper place on the canvas
			float difference = 0;
			boolean pastRightEdge = false;
			boolean pastLeftEdge = false;
			int size = dataPoints.size();
			for (int n = 0; n < dataPoints.size(); n++) {
				ReadingStats curPos = dataPoints.get(n);
				xPos = xOrigin+(xSpacing*curPos.getCenterL());
				if(xPos > (plotWidth*0.85f)){
					float pos = Math.abs((xPos-(plotWidth*0.85f)));
					if(pos > difference){
						difference = pos;
					}
					pastRightEdge = true;
				}else if(xPos < (plotWidth*0.1f)){
					float pos = Math.abs(xPos-(plotWidth*0.1f));
					if(pos > difference){
						difference = pos;
					}
					pastLeftEdge = true;
				}
			}
			if(pastRightEdge != true && pastLeftEdge != true){
				for (int n = 0; n < size; n++) {
					ReadingStats curPos = dataPoints.get(n);
					xPos = xOrigin+(xSpacing*curPos.getCenterL());
					yPos = yOrigin+(curPos.getMeasure()*yScale);
					// Stored positions are what checkPointHit compares touches against, so hit
					// testing always matches the last drawn layout.
					curPos.setGapI(xPos);
					curPos.setGapJ(yPos);
				}
			}else{
				if(pastRightEdge == true){
					for (int n = 0; n < size; n++) {
						ReadingStats curPos = dataPoints.get(n);
						xPos = xOrigin+(xSpacing*curPos.getCenterL())-difference;
						yPos = yOrigin+(curPos.getMeasure()*yScale);
						curPos.setGapI(xPos);
						curPos.setGapJ(yPos);
					}
				}else{
					for (int n = 0; n < size; n++) {
						ReadingStats curPos = dataPoints.get(n);
						xPos = xOrigin+(xSpacing*curPos.getCenterL())+difference;
						yPos = yOrigin+(curPos.getMeasure()*yScale);
						curPos.setGapI(xPos);
						curPos.setGapJ(yPos);
					}
				}
			}
			if(!PseudoPlot.initialized){
				PseudoPlot.initialized = true;
			}
			//Display pseudo section
			double value;
			// Each reading is coloured by its normalised apparent resistivity. The hit reading is
			// skipped here and drawn enlarged afterward so it lies on top of its neighbours.
			for (int i = 0; i < size; i++) {
				ReadingStats curPos = dataPoints.get(i);
				value = dataPoints.get(i).getBottom();
				value = inversionModel.normalize(value);
				int color = inversionModel.colorFor(value);
				circlePaint.setColor(color);
				xPos = curPos.getGapI();
				yPos = curPos.getGapJ();
				if(hitFound == true && hitIndex == i){
					hitX = xPos;
					hitY = yPos;
					hitColor = color;
				}else{
					canvas.drawCircle(xPos, yPos, pointRadius, circlePaint);
				}
			}
			if(pointHit == true){
				circlePaint.setColor(hitColor);
				canvas.drawCircle(hitX, hitY, pointRadius*2.0f, blackPaint);
				canvas.drawCircle(hitX, hitY, pointRadius*1.75f, circlePaint);
				// Clearing hitFound makes later frames draw the hit reading at normal size and
				// reuse the stored hitX and hitY until checkPointHit runs again.
				hitFound = false;
				// The info box goes on the horizontal side opposite the selection: quadrants 1 and
				// 4 use a left box, 2 and 3 a right box. It is 12 label sizes wide and 9.5 tall.
				// Power is current times voltage / 1000, so 200 mA at 400 V shows 80 W. % Error is
				// the stored value divided by 10.
				switch(axisMode){
				case 1:
					//Draw info label: Quadrant 1 -> IV
					canvas.drawRect(plotWidth*0.125f, plotHeight*0.45f-labelTextSize, plotWidth*0.125f+(labelTextSize*12.0f), plotHeight*0.45f+(labelTextSize*8.5f), whitePaint);
					blackPaint.setStrokeWidth(4);
					canvas.drawRect(plotWidth*0.125f, plotHeight*0.45f-labelTextSize, plotWidth*0.125f+(12.0f*labelTextSize), plotHeight*0.45f+(labelTextSize*8.5f), blackPaint);
					blackPaint.setStrokeWidth(2);
					textPaint.setTextAlign(Align.LEFT);
					canvas.drawText("Vrx/Itx= "+String.format(Locale.US,"%1.2f",currentPoint.getSpanF()*1000)+"m\u03a9", 20+(plotWidth*0.125f), plotHeight*0.45f+labelTextSize, textPaint);
					canvas.drawText("Vrx= "+String.format(Locale.US,"%1.2f",currentPoint.getSpanG()*currentPoint.getSpanF())+"mV", 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*2.0f), textPaint);
					canvas.drawText("Itx= "+String.format(Locale.US,"%1.0f",currentPoint.getSpanG())+"mA", 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*3.0f), textPaint);
					canvas.drawText("Vtx= "+String.format(Locale.US,"%d",currentPoint.getVariant())+"V", 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*4.0f), textPaint);
					canvas.drawText("Power= "+String.format(Locale.US,"%1.0f",(currentPoint.getSpanG()*currentPoint.getVariant()/1000))+"W", 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*5.0f), textPaint);
					canvas.drawText("% Error= "+String.format(Locale.US,"%1.1f",currentPoint.getGapH()/10.0f), 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*6.0f), textPaint);
					canvas.drawText("Cmd= "+String.format(Locale.US,"%d",currentPoint.getTypeO()), 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*7.0f), textPaint);
					canvas.drawText("Ch= "+String.format(Locale.US,"%d",currentPoint.getKind()), 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*8.0f), textPaint);
					switch(resistivityUnit){
					case 0:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom())+"\u03a9-m", 20+(plotWidth*0.125f), plotHeight*0.45f, textPaint);
						break;
					case 1:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom()*100)+"\u03a9-cm", 20+(plotWidth*0.125f), plotHeight*0.45f, textPaint);
						break;
					case 2:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom()*3.28084f)+"\u03a9-ft", 20+(plotWidth*0.125f), plotHeight*0.45f, textPaint);
						break;
					}
					//Label ABMN electrodes
					textPaint.setTextAlign(Align.RIGHT);
					// The electrode line goes under the opposite corner of the window from the
					// info box, right-aligned at the window's right edge here.
					canvas.drawText("A="+String.format(Locale.US,"%.0f",electrodeA)+" B="+String.format(Locale.US,"%.0f",electrodeB)+" M="+String.format(Locale.US,"%.0f",electrodeM)+" N="+String.format(Locale.US,"%.0f",electrodeN), plotWidth*0.85f, plotHeight*0.95f, textPaint);
					break;
				case 2:
					//Draw info label: Quadrant 1 -> IV
					canvas.drawRect(plotWidth*0.875f-(labelTextSize*12.0f), plotHeight*0.45f-labelTextSize, plotWidth*0.875f, plotHeight*0.45f+(labelTextSize*8.5f), whitePaint);
					blackPaint.setStrokeWidth(4);
					canvas.drawRect(plotWidth*0.875f-(12.0f*labelTextSize), plotHeight*0.45f-labelTextSize, plotWidth*0.875f, plotHeight*0.45f+(labelTextSize*8.5f), blackPaint);
					blackPaint.setStrokeWidth(2);
					textPaint.setTextAlign(Align.RIGHT);
					canvas.drawText("Vrx/Itx= "+String.format(Locale.US,"%1.2f",currentPoint.getSpanF()*1000)+"m\u03a9", -20+(plotWidth*0.875f), plotHeight*0.45f+labelTextSize, textPaint);
					canvas.drawText("Vrx= "+String.format(Locale.US,"%1.2f",currentPoint.getSpanG()*currentPoint.getSpanF())+"mV", -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*2.0f), textPaint);
					canvas.drawText("Itx= "+String.format(Locale.US,"%1.0f",currentPoint.getSpanG())+"mA", -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*3.0f), textPaint);
					canvas.drawText("Vtx= "+String.format(Locale.US,"%d",currentPoint.getVariant())+"V", -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*4.0f), textPaint);
					canvas.drawText("Power= "+String.format(Locale.US,"%1.0f",(currentPoint.getSpanG()*currentPoint.getVariant()/1000))+"W", -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*5.0f), textPaint);
					canvas.drawText("% Error= "+String.format(Locale.US,"%1.1f",currentPoint.getGapH()/10.0f), -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*6.0f), textPaint);
					canvas.drawText("Cmd= "+String.format(Locale.US,"%d",currentPoint.getTypeO()), -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*7.0f), textPaint);
					canvas.drawText("Ch= "+String.format(Locale.US,"%d",currentPoint.getKind()), -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*8.0f), textPaint);
					switch(resistivityUnit){
					case 0:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom())+"\u03a9-m", -20+(plotWidth*0.875f), plotHeight*0.45f, textPaint);
						break;
					case 1:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom()*100)+"\u03a9-cm", -20+(plotWidth*0.875f), plotHeight*0.45f, textPaint);
						break;
					case 2:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom()*3.28084f)+"\u03a9-ft", -20+(plotWidth*0.875f), plotHeight*0.45f, textPaint);
						break;
					}
					//Label ABMN electrode positions
					textPaint.setTextAlign(Align.LEFT);
					canvas.drawText("A="+String.format(Locale.US,"%.0f",electrodeA)+" B="+String.format(Locale.US,"%.0f",electrodeB)+" M="+String.format(Locale.US,"%.0f",electrodeM)+" N="+String.format(Locale.US,"%.0f",electrodeN), plotWidth*0.1f, plotHeight*0.95f, textPaint);
					break;
				case 3:
					//Draw info label: Quadrant 1 -> IV
					canvas.drawRect(plotWidth*0.875f-(labelTextSize*12.0f), plotHeight*0.45f-labelTextSize, plotWidth*0.875f, plotHeight*0.45f+(labelTextSize*8.5f), whitePaint);
					blackPaint.setStrokeWidth(4);
					canvas.drawRect(plotWidth*0.875f-(12.0f*labelTextSize), plotHeight*0.45f-labelTextSize, plotWidth*0.875f, plotHeight*0.45f+(labelTextSize*8.5f), blackPaint);
					blackPaint.setStrokeWidth(2);
					textPaint.setTextAlign(Align.RIGHT);
					canvas.drawText("Vrx/Itx= "+String.format(Locale.US,"%1.2f",currentPoint.getSpanF()*1000)+"m\u03a9", -20+(plotWidth*0.875f), plotHeight*0.45f+labelTextSize, textPaint);
					canvas.drawText("Vrx= "+String.format(Locale.US,"%1.2f",currentPoint.getSpanG()*currentPoint.getSpanF())+"mV", -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*2.0f), textPaint);
					canvas.drawText("Itx= "+String.format(Locale.US,"%1.0f",currentPoint.getSpanG())+"mA", -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*3.0f), textPaint);
					canvas.drawText("Vtx= "+String.format(Locale.US,"%d",currentPoint.getVariant())+"V", -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*4.0f), textPaint);
					canvas.drawText("Power= "+String.format(Locale.US,"%1.0f",(currentPoint.getSpanG()*currentPoint.getVariant()/1000))+"W", -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*5.0f), textPaint);
					canvas.drawText("% Error= "+String.format(Locale.US,"%1.1f",currentPoint.getGapH()/10.0f), -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*6.0f), textPaint);
					canvas.drawText("Cmd= "+String.format(Locale.US,"%d",currentPoint.getTypeO()), -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*7.0f), textPaint);
					canvas.drawText("Ch= "+String.format(Locale.US,"%d",currentPoint.getKind()), -20+(plotWidth*0.875f), plotHeight*0.45f+(labelTextSize*8.0f), textPaint);
					switch(resistivityUnit){
					case 0:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom())+"\u03a9-m", -20+(plotWidth*0.875f), plotHeight*0.45f, textPaint);
						break;
					case 1:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom()*100)+"\u03a9-cm", -20+(plotWidth*0.875f), plotHeight*0.45f, textPaint);
						break;
					case 2:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom()*3.28084f)+"\u03a9-ft", -20+(plotWidth*0.875f), plotHeight*0.45f, textPaint);
						break;
					}
					//Label ABMN electrode positions
					textPaint.setTextAlign(Align.LEFT);
					canvas.drawText("A="+String.format(Locale.US,"%.0f",electrodeA)+" B="+String.format(Locale.US,"%.0f",electrodeB)+" M="+String.format(Locale.US,"%.0f",electrodeM)+" N="+String.format(Locale.US,"%.0f",electrodeN), plotWidth*0.1f, plotHeight*0.95f, textPaint);
					break;
				default:
					//Draw info label: Quadrant 1 -> IV
					canvas.drawRect(plotWidth*0.125f, plotHeight*0.45f-labelTextSize, plotWidth*0.125f+(labelTextSize*12.0f), plotHeight*0.45f+(labelTextSize*8.5f), whitePaint);
					blackPaint.setStrokeWidth(4);
					canvas.drawRect(plotWidth*0.125f, plotHeight*0.45f-labelTextSize, plotWidth*0.125f+(12.0f*labelTextSize), plotHeight*0.45f+(labelTextSize*8.5f), blackPaint);
					blackPaint.setStrokeWidth(2);
					textPaint.setTextAlign(Align.LEFT);
					canvas.drawText("Vrx/Itx= "+String.format(Locale.US,"%1.2f",currentPoint.getSpanF()*1000)+"m\u03a9", 20+(plotWidth*0.125f), plotHeight*0.45f+labelTextSize, textPaint);
					canvas.drawText("Vrx= "+String.format(Locale.US,"%1.2f",currentPoint.getSpanG()*currentPoint.getSpanF())+"mV", 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*2.0f), textPaint);
					canvas.drawText("Itx= "+String.format(Locale.US,"%1.0f",currentPoint.getSpanG())+"mA", 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*3.0f), textPaint);
					canvas.drawText("Vtx= "+String.format(Locale.US,"%d",currentPoint.getVariant())+"V", 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*4.0f), textPaint);
					canvas.drawText("Power= "+String.format(Locale.US,"%1.0f",(currentPoint.getSpanG()*currentPoint.getVariant()/1000))+"W", 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*5.0f), textPaint);
					canvas.drawText("% Error= "+String.format(Locale.US,"%1.1f",currentPoint.getGapH()/10.0f), 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*6.0f), textPaint);
					canvas.drawText("Cmd= "+String.format(Locale.US,"%d",currentPoint.getTypeO()), 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*7.0f), textPaint);
					canvas.drawText("Ch= "+String.format(Locale.US,"%d",currentPoint.getKind()), 20+(plotWidth*0.125f), plotHeight*0.45f+(labelTextSize*8.0f), textPaint);
					switch(resistivityUnit){
					case 0:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom())+"\u03a9-m", 20+(plotWidth*0.125f), plotHeight*0.45f, textPaint);
						break;
					case 1:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom()*100)+"\u03a9-cm", 20+(plotWidth*0.125f), plotHeight*0.45f, textPaint);
						break;
					case 2:
						canvas.drawText("AppRes= "+String.format(Locale.US,"%1.2f",currentPoint.getBottom()*3.28084f)+"\u03a9-ft", 20+(plotWidth*0.125f), plotHeight*0.45f, textPaint);
						break;
					}
					//Label ABMN electrode positions
					textPaint.setTextAlign(Align.RIGHT);
					canvas.drawText("A="+String.format(Locale.US,"%.0f",electrodeA)+" B="+String.format(Locale.US,"%.0f",electrodeB)+" M="+String.format(Locale.US,"%.0f",electrodeM)+" N="+String.format(Locale.US,"%.0f",electrodeN), plotWidth*0.85f, plotHeight*0.95f, textPaint);
					break;
				}
			}
			// Crosshair of four short arms running from dotSize / 2 to dotSize out from the
			// touch-down point, plus a 4 px dot. The point is unscaled by the zoom and drawn
			// offsetY above the touch.
			if(showPositionMarks == true){
				//Draw position mark at location of finger touch on screen
				canvas.drawLine((PseudoPlot.downX/PseudoPlot.scale)+(PseudoPlot.dotSize/2.0f), (PseudoPlot.downY/PseudoPlot.scale)-offsetY, (PseudoPlot.downX/PseudoPlot.scale)+PseudoPlot.dotSize, (PseudoPlot.downY/PseudoPlot.scale)-offsetY, redPaint);
				canvas.drawLine((PseudoPlot.downX/PseudoPlot.scale)-(PseudoPlot.dotSize/2.0f), (PseudoPlot.downY/PseudoPlot.scale)-offsetY, (PseudoPlot.downX/PseudoPlot.scale)-PseudoPlot.dotSize, (PseudoPlot.downY/PseudoPlot.scale)-offsetY, redPaint);
				canvas.drawLine((PseudoPlot.downX/PseudoPlot.scale), (PseudoPlot.downY/PseudoPlot.scale)-(PseudoPlot.dotSize/2.0f)-offsetY, (PseudoPlot.downX/PseudoPlot.scale), (PseudoPlot.downY/PseudoPlot.scale)-PseudoPlot.dotSize-offsetY, redPaint);
				canvas.drawLine((PseudoPlot.downX/PseudoPlot.scale), (PseudoPlot.downY/PseudoPlot.scale)+(PseudoPlot.dotSize/2.0f)-offsetY, (PseudoPlot.downX/PseudoPlot.scale), (PseudoPlot.downY/PseudoPlot.scale)+PseudoPlot.dotSize-offsetY, redPaint);
				canvas.drawCircle(PseudoPlot.downX/PseudoPlot.scale, (PseudoPlot.downY/PseudoPlot.scale)-offsetY, 4.0f, redPaint);
			}
			// Same crosshair at the depth marker, corrected by the PseudoPlot pan offsets instead
			// of the zoom scale.
			if(showDepthMarks == true){
				//Draw position mark at location of depth marker point
				canvas.drawLine((PseudoPlot.lastX-PseudoPlot.offsetX)+(PseudoPlot.dotSize/2.0f), (PseudoPlot.lastY-PseudoPlot.offsetY)-offsetY, (PseudoPlot.lastX-PseudoPlot.offsetX)+PseudoPlot.dotSize, (PseudoPlot.lastY-PseudoPlot.offsetY)-offsetY, redPaint);
				canvas.drawLine((PseudoPlot.lastX-PseudoPlot.offsetX)-(PseudoPlot.dotSize/2.0f), (PseudoPlot.lastY-PseudoPlot.offsetY)-offsetY, (PseudoPlot.lastX-PseudoPlot.offsetX)-PseudoPlot.dotSize, (PseudoPlot.lastY-PseudoPlot.offsetY)-offsetY, redPaint);
				canvas.drawLine((PseudoPlot.lastX-PseudoPlot.offsetX), (PseudoPlot.lastY-PseudoPlot.offsetY)-(PseudoPlot.dotSize/2.0f)-offsetY, (PseudoPlot.lastX-PseudoPlot.offsetX), (PseudoPlot.lastY-PseudoPlot.offsetY)-PseudoPlot.dotSize-offsetY, redPaint);
				canvas.drawLine((PseudoPlot.lastX-PseudoPlot.offsetX), (PseudoPlot.lastY-PseudoPlot.offsetY)+(PseudoPlot.dotSize/2.0f)-offsetY, (PseudoPlot.lastX-PseudoPlot.offsetX), (PseudoPlot.lastY-PseudoPlot.offsetY)+PseudoPlot.dotSize-offsetY, redPaint);
				canvas.drawCircle(PseudoPlot.lastX-PseudoPlot.offsetX, (PseudoPlot.lastY-PseudoPlot.offsetY)-offsetY, 4.0f, redPaint);
			}
			//Dismiss progress dialog when plotting is done
			Plotting.progressDialog.dismiss();
		} catch (Exception e) {
			// Any failure in the frame, such as too few tick values or no readings, is logged
			// here, and the progress dialog is dismissed if one exists.
			Logger.error(e);
			if (Plotting.progressDialog != null) {
				Plotting.progressDialog.dismiss();
			}
		}
		//Restore canvas
		canvas.restore();
	}

	/**
	 * Writes the static flag, so it starts or pauses rendering for every instance sharing it.
	 */
	public void setDrawing(boolean drawing) {
		PseudoSectionThread.drawing = drawing;
	}

	/**
	 * Renders frames for as long as running and drawing are both set. Each pass sleeps 1 ms, locks
	 * the whole surface, and draws while holding the holder's lock. It posts in finally, so the
	 * surface is released even if drawing throws. A null canvas, for example when no surface is
	 * ready, skips that frame; an interrupt during sleep ends the thread through the outer catch.
	 */
	@Override
	public void run() {
		try {
			Canvas canvas;
			Logger.info("Started running");
			while (PseudoSectionThread.running) {
				while (drawing) {
					Thread.sleep(1);
					canvas = null;
					try {
						canvas = holder.lockCanvas(null);
						synchronized (holder) {
							if (canvas != null) {
								drawFrame(canvas);
							}
						}
					} finally {
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
