/*
 * Draws each entry of DataRange.points as a six-vertex line over the chart laid out by
 * IPCurvesBackground. On each onDraw it pulls axis coordinates and layout sizes from
 * IPCurvesBackground and six range limits from DataRange. It maps each entry's six values to
 * horizontal positions by piecewise-linear interpolation and spaces them vertically by a fixed
 * step. The computed coordinates are written back onto the entries, then read again to build one
 * Path per entry, coloured by how near the entry is to the end of the list; the range limits are
 * then printed as labels along the top.
 */
package agi.app;

import app.instrument.DataRange;
import app.logging.Logger;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RealTimeIPCurves extends View 
{
	/**
	 * On-screen positions of the six axis marks, refreshed from IPCurvesBackground at the start of
	 * every onDraw; index j pairs with valueBreakpoints[j].
	 */
	float[] axisCoords;
	/**
	 * Six range limits from DataRange, refreshed inside onDraw; interpolateCoord reads both
	 * arrays, so it can only run after onDraw has filled them.
	 */
	float[] valueBreakpoints;
	
	Path curvePath;
	Paint pointPaint = new Paint();
	Paint labelPaint = new Paint();
	Paint curvePaint0 = new Paint();
	Paint curvePaint1 = new Paint();
	Paint curvePaint2 = new Paint();
	Paint curvePaint3 = new Paint();
	Paint curvePaint4 = new Paint();
	Paint curvePaint5 = new Paint();
	Paint curvePaint6 = new Paint();
	Paint curvePaint7 = new Paint();
	Paint overflowCurvePaint = new Paint();
	
	final int curveColor1 = 0xFF0002AC;
	final int curveColor2 = 0xFF1B1DFF;
	final int curveColor3 = 0xFF9094FF;
	final int curveColor4 = 0xFF7CBAFF;
	final int curveColor5 = 0xFF4FE7FF;
	final int curveColor6 = 0xFF3EFFD0;
	final int curveColor7 = 0xFF17FF6C;
	final int curveColor8 = 0xFF00FE3A;
	final int curveColor9 = 0xFF16C800;
	final int curveColor10 = 0xFFBAFF52;
	final int curveColor11 = 0xFFECFF2B;
	final int curveColor12 = 0xFFFFDD09;
	final int curveColor13 = 0xFFF89700;
	final int curveColor14 = 0xFFFF6E02;
	final int curveColor15 = 0xFFFF3910;
	
	public RealTimeIPCurves(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	
		//Do the below if Hardware Acceleration was enabled
		if(AGIApplication.instance.getAppPreferences().getBoolean("HardwareAccelerationEnabled", true))
		{
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		pointPaint.setStrokeWidth(1.0f);
		
		labelPaint.setColor(Color.BLACK);
		labelPaint.setStrokeWidth(1.0f);
		// Label text is sized from RemoteControl.getDotSize() so it scales with the rest of the
		// display.
		labelPaint.setTextSize(RemoteControl.getDotSize());
		labelPaint.setTextAlign(Paint.Align.CENTER);
		
		// curvePaint0 marks the last entry in DataRange.points, curvePaint1 the one before it, and
		// so on through curvePaint7 for the eighth from the end.
		curvePaint0.setColor(0xFFFF3910);
		curvePaint0.setStyle(Paint.Style.STROKE);
		curvePaint0.setStrokeWidth(2.0f);
		curvePaint1.setColor(0xFFF89700);
		curvePaint1.setStyle(Paint.Style.STROKE);
		curvePaint1.setStrokeWidth(2.0f);	
		curvePaint2.setColor(0xFFECFF2B);
		curvePaint2.setStyle(Paint.Style.STROKE);
		curvePaint2.setStrokeWidth(2.0f);	
		curvePaint3.setColor(0xFF16C800);
		curvePaint3.setStyle(Paint.Style.STROKE);
		curvePaint3.setStrokeWidth(2.0f);	
		curvePaint4.setColor(0xFF17FF6C);
		curvePaint4.setStyle(Paint.Style.STROKE);
		curvePaint4.setStrokeWidth(2.0f);	
		curvePaint5.setColor(0xFF4FE7FF);
		curvePaint5.setStyle(Paint.Style.STROKE);
		curvePaint5.setStrokeWidth(2.0f);	
		curvePaint6.setColor(0xFF9094FF);
		curvePaint6.setStyle(Paint.Style.STROKE);
		curvePaint6.setStrokeWidth(2.0f);		
		curvePaint7.setColor(0xFF0002AC);
		curvePaint7.setStyle(Paint.Style.STROKE);
		curvePaint7.setStrokeWidth(2.0f);	
		
		// Entries further back than curvePaint7 reaches are all drawn with this black stroke.
		overflowCurvePaint.setColor(0xFF000000);
		overflowCurvePaint.setStyle(Paint.Style.STROKE);
		overflowCurvePaint.setStrokeWidth(2.0f);	
	}
	
	/**
	 * Walks the five segments between adjacent breakpoints and returns the matching axis
	 * coordinate; assumes breakpoints ascend. Example: breakpoints 0 and 10 at coordinates 100 and
	 * 200 map d = 5 to ratio 0.5 and 150.
	 */
	float interpolateCoord(float d)
	{
		float interpolatedCoord = 0.0f;
		float denominatorInto, denominatorOut;
		float ratio;
		for(int j = 0; j < 5; j++)
		{
			// A strictly inside hit interpolates; a hit exactly on a breakpoint is caught by the
			// next branch, which avoids the interpolation and returns the stored coordinate.
			if(d > valueBreakpoints[j] && d < valueBreakpoints[j+1])
			{
				denominatorInto = d - valueBreakpoints[j];
				denominatorOut = valueBreakpoints[j + 1] - valueBreakpoints[j];
				ratio = denominatorInto/denominatorOut;
				interpolatedCoord = axisCoords[j] + ratio*(axisCoords[j+1] - axisCoords[j]);
				return interpolatedCoord;
			}
			else if(d == valueBreakpoints[j] || d == valueBreakpoints[j + 1])
			{
				if(d==valueBreakpoints[j])
					return axisCoords[j];
				else
					return axisCoords[j+1];
			}
		}
		// A value below the first limit, above the last, or NaN matches no segment and lands at
		// 0.0.
		return interpolatedCoord;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		int viewWidth = IPCurvesBackground.getMaxX();
		int viewHeight = IPCurvesBackground.getMaxY();
		float xStep = IPCurvesBackground.getXCoord();
		float yOffset = IPCurvesBackground.getYCoord();
		axisCoords = IPCurvesBackground.getYAxisCoords();
		
		float valueMargin = 0.1f;
		// For example, a view height of 500 gives an offset of 50.
		float valueOffset = viewHeight*valueMargin;
		// Despite the names these are axis coordinates, used to place values equal to the outer
		// limits without interpolating.
		float startingValue = axisCoords[0];
		float endingValue = axisCoords[5];
		
		super.onDraw(canvas);
    	try
    	{
    		// Limits are fetched inside the try so any failure reading DataRange is logged instead
    		// of crashing the draw.
    		valueBreakpoints = DataRange.getRangeLimits();
      		for(int i = 0; i < DataRange.points.size(); i++)
      		{
      			// Numbers are 1-based; the colouring pass below subtracts them from the list size
      			// to rank entries by recency.
      			DataRange.points.get(i).setNumber(i+1);
      			
      			for(int b=0; b < 6; b++)
      			{
      				float param = DataRange.points.get(i).getValue(b);
      				float pdX=0.0f, pdY;
      				if(param==valueBreakpoints[0])
      					pdX = startingValue;
      				else if(param==valueBreakpoints[5])
      					pdX = endingValue;
      				else
      					pdX = interpolateCoord(param);
      				
      				// Value b sits on its own vertical level; with an offset of 50 and xStep 40, b
      				// = 0 lands at y 90 and b = 5 at y 290.
      				pdY = valueOffset + xStep*(b+1) ; 
      				canvas.drawCircle(pdX, pdY, 5.0f, pointPaint);
      				
      				//If Point 1
      				if(b==0)
      				{
      					DataRange.points.get(i).setPoint1X(pdX);
      					DataRange.points.get(i).setPoint1Y(pdY);
      				}
          			//If Point 2
      				else if(b==1)
      				{
      					DataRange.points.get(i).setPoint2X(pdX);
      					DataRange.points.get(i).setPoint2Y(pdY);
      				}
          			//If Point 3
      				else if(b==2)
      				{
      					DataRange.points.get(i).setPoint3X(pdX);
      					DataRange.points.get(i).setPoint3Y(pdY);
      				}
          			//If Point 4
      				else if(b==3)
      				{
      					DataRange.points.get(i).setPoint4X(pdX);
      					DataRange.points.get(i).setPoint4Y(pdY);
      				}
          			//If Point 5
      				else if(b==4)
      				{
      					DataRange.points.get(i).setPoint5X(pdX);
      					DataRange.points.get(i).setPoint5Y(pdY);
      				}
          			//If Point 6/final point
      				else if(b==5)
      				{
      					DataRange.points.get(i).setPoint6X(pdX);
      					DataRange.points.get(i).setPoint6Y(pdY);
      				}
      			}
      		}
      		
      		// This pass must follow the first, since it reads the coordinates that pass stored on
      		// each entry.
      		for(int a = 0; a < DataRange.points.size(); a++)
      		{
      			curvePath = new Path();
      			curvePath.moveTo(DataRange.points.get(a).getPoint1X(), DataRange.points.get(a).getPoint1Y());	//Scale Point 1
      			curvePath.lineTo(DataRange.points.get(a).getPoint2X(), DataRange.points.get(a).getPoint2Y());
      			curvePath.lineTo(DataRange.points.get(a).getPoint3X(), DataRange.points.get(a).getPoint3Y());
      			curvePath.lineTo(DataRange.points.get(a).getPoint4X(), DataRange.points.get(a).getPoint4Y());
      			curvePath.lineTo(DataRange.points.get(a).getPoint5X(), DataRange.points.get(a).getPoint5Y());
      			curvePath.lineTo(DataRange.points.get(a).getPoint6X(), DataRange.points.get(a).getPoint6Y());
      			
      			int counter = DataRange.points.get(a).getNumber();
      			// The difference is 0 for the last entry and size - 1 for the first, never
      			// negative. With ten entries, the first has number 1, difference 9, and gets
      			// overflowCurvePaint.
      			if((DataRange.points.size() - counter) <= 7)
          		{
          			switch(DataRange.points.size() - counter)
          			{
	          			case 0:
	          				canvas.drawPath(curvePath, curvePaint0);
	          				break;
	          			case 1:
	          				canvas.drawPath(curvePath, curvePaint1);
	          				break;
	          			case 2:
	          				canvas.drawPath(curvePath, curvePaint2);
	          				break;
	          			case 3:
	          				canvas.drawPath(curvePath, curvePaint3);
	          				break;
	          			case 4:
	          				canvas.drawPath(curvePath, curvePaint4);
	          				break;
	          			case 5:
	          				canvas.drawPath(curvePath, curvePaint5);
	          				break;
	          			case 6:
	          				canvas.drawPath(curvePath, curvePaint6);
	          				break;
	          			case 7:
	          				canvas.drawPath(curvePath, curvePaint7);
	          				break;
          			}
          		}
          		else
          			canvas.drawPath(curvePath, overflowCurvePaint);
      		}

			// One label per range limit, spaced yOffset apart from a left margin of a tenth of the
			// view width and placed at 9% of the height.
			for(int j = 1; j < 7; j++)
			{
				String format;
				float value = valueBreakpoints[j-1];
				// Limits of 1 or more get one decimal and smaller ones two, so 3.14 prints as
				// "3.1" and 0.456 as "0.46".
				if(value >= 1.0f)
					format = "%.1f";
				else if(value < 1.0f)
					format = "%.2f";
				else if(value >= 100.0f)
					format = "%.0f";
				else
					format = "%.1f";
				
    			String displayValue = String.format(format, value);
				canvas.drawText(displayValue, ((viewWidth*valueMargin) + (j * yOffset)), viewHeight*0.09f, labelPaint);
			}
      			
    	}
    	catch (Exception ex)
    	{	
    		// Any exception stops the rest of this frame's drawing and is only logged, so partial
    		// curves may remain on screen.
    		Logger.error(ex);
    		
    	}
	}
}
