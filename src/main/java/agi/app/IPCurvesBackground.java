/*
 * Paints the fixed backdrop of the IP curves chart on white: a line across the top, a line down
 * the left with ticks, a title, and labels for six IP windows. Each onDraw recomputes the layout
 * from the view size into static fields that the getters expose. Those fields hold 0 or null until
 * the first draw.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.agi.app.base.R;

public class IPCurvesBackground extends View {
    Paint backgroundPaint = new Paint();
    Paint axisPaint = new Paint();
    Paint labelPaint = new Paint();


    /**
     * Written only by onDraw. lengthX is the vertical span (0.8 of the height) and lengthY is the
     * horizontal span (0.75 of the width); xCoord and yCoord are one sixth of each.
     */
    private static int maxX, maxY;
    private static float lengthX, lengthY;
    private static float xCoord;
    private static float yCoord;
    private static float[] yAxisCoords;


    public IPCurvesBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Uses a hardware layer unless the HardwareAccelerationEnabled preference is false; a
        // missing preference counts as true.
        if(AGIApplication.instance.getAppPreferences().getBoolean("HardwareAccelerationEnabled", true))
            this.setLayerType(LAYER_TYPE_HARDWARE, null);

        // initialize paint objects
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        axisPaint.setStrokeWidth(3f);
        axisPaint.setColor(Color.BLACK);

        labelPaint.setColor(Color.BLACK);
        labelPaint.setStrokeWidth(1f);
        labelPaint.setTextSize(RemoteControl.getDotSize());
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static float getLengthX() {return lengthX;}
    public static float getLengthY() {return lengthY;}
    public static int getMaxX() {return maxX;}
    public static int getMaxY() {return maxY;}
    public static float getXCoord(){ return xCoord; }
    public static float[] getYAxisCoords(){ return yAxisCoords; }
    public static float getYCoord(){ return yCoord; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An exception stops the frame silently and can leave the static geometry only partly
        // updated.
        try {
            maxX = getWidth();
            maxY = getHeight();

            // Example: a 1000 by 600 view gives lengthX 480, lengthY 750, xCoord 80 and yCoord
            // 125. Ticks on the left line fall at y 60, 140 and so on to 540, and ticks on the top
            // line fall at x 100, 225 and so on to 850.
            lengthX = (float) maxY * 0.9f - (float) maxY * 0.1f;
            lengthY = (float) maxX * 0.85f - (float) maxX * 0.1f;

            xCoord = lengthX / 6;
            yCoord = lengthY / 6;
            yAxisCoords = new float[6];

            canvas.drawPaint(backgroundPaint);

            //draw x axis
            canvas.drawLine((float) maxX * 0.1f, (float) maxY * 0.1f, (float) maxX * 0.85f, (float) maxY * 0.1f, axisPaint);

            //draw y axis
            canvas.drawLine((float) maxX * 0.1f, (float) maxY * 0.9f, (float) maxX * 0.1f, (float) maxY * 0.1f, axisPaint);


            //draw x axis tick marks
            for (int i = 0; i < 7; i++) {
                canvas.drawLine((float) maxX * 0.1f, (float) maxY * 0.1f + xCoord * i, (float) maxX * 0.09f, (float) maxY * 0.1f + xCoord * i, axisPaint);
            }

            //draw y axis tick marks
            for (int i = 0; i < 7; i++) {
                canvas.drawLine((float) maxX * 0.1f + yCoord * i, (float) maxY * 0.1f, (float) maxX * 0.1f + yCoord * i, (float) maxY * 0.09f, axisPaint);
                if (i > 0) {
                    // Stores the x of ticks 1 to 6 on the top line and skips the origin; the
                    // example above gives 225, 350, 475, 600, 725 and 850.
                    yAxisCoords[i - 1] = (float) maxX * 0.1f + yCoord * i;
                }
            }



            //Label the graph title
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(RemoteControl.instance.getString(R.string.appcharge), (float) maxX * 0.5125f,  (float) maxY * 0.05f, labelPaint);
            
            //Label the tick marks
            labelPaint.setTextAlign(Paint.Align.LEFT);
            int chartableTimeWindows[]= {1,2,3,4,5,6};
            // Each label is the ip string plus a number from 1 to 6, drawn at the level of
            // left-line tick k, so the top tick has no label.
            for (int k = 1; k < 7; k++) {
                canvas.drawText(RemoteControl.instance.getString(R.string.ip) + String.valueOf(chartableTimeWindows[k - 1]), (float) maxX * 0.025f, (float) maxY * 0.1f + xCoord * k, labelPaint);
            }
        }
        catch(Exception e){
            //something crashed but we caught the exception with the Try block. Screw it.
            //we'll just forget about it.
        }
    }
}
