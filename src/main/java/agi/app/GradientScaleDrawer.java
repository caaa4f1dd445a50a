/*
 * Draws a horizontal color legend: sixteen colored segments between the x positions in
 * MarineThread.gridX, labelled with five values spread from minValue to maxValue. The shared plot
 * type from AGIApplication.vmLocator picks the unit title and the label values. Apparent
 * resistivity uses logSpacedValues, while voltage and current use an even 16-step split. Label
 * f1[k] sits over gridX[16 - k], except f1[15], which sits at gridX[0], so the minimum is at the
 * gridX[16] end. gridX, minValue and maxValue must be set before a draw.
 */
package agi.app;

import app.instrument.ColorScale;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.measure.MeasurementType;

import java.util.Locale;

public class GradientScaleDrawer extends View {

    /**
     * Black, centred paint for the unit title and the value labels; centring puts the middle of
     * each label on its gridX position.
     */
    Paint textPaint = new Paint();
    Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Path gradientPath;
    /**
     * Static, so every instance shares one range; onDraw reads both at each draw to build the
     * label values.
     */
    public static double minValue, maxValue;
    /**
     * Rewritten from RemoteControl.getDotSize() at the start of each onDraw; the bar and label
     * rows sit below it at fixed offsets.
     */
    public static float textSize;


    public GradientScaleDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initialize paint objects
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(1f);
        float dotSize = RemoteControl.getDotSize();
        textPaint.setTextSize(dotSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        gradientPath = new Path();

    }

    /**
     * Builds 16 values by repeated multiplication: multiplier is 10 raised to one sixteenth of the
     * log10 span, f[1] to f[14] grow from minValue by that factor, and f[15] is set to maxValue.
     * Example: 1 and 10000 give a span of 4 and a multiplier of 10^0.25 ≈ 1.778, so f[4]=10,
     * f[8]=100, f[12]=1000 and f[15]=10000.
     */
    double[] logSpacedValues(double minValue, double maxValue) {               // Interpolation logarithmic
        double[] f = new double[16];
        double logMinValue = 0.0;

        // A zero bound gets a log of 0.0 instead of log10(0), which is negative infinity. When
        // minValue is 0, f[1] to f[14] are all 0, since each is a multiple of it.
        if (minValue != 0) {
            logMinValue = Math.log10(minValue);
        }
        
        double logMaxValue = 0.0;
        if (maxValue != 0) {
            logMaxValue = Math.log10(maxValue);
        }
        
        double logIncrement = (logMaxValue - logMinValue) / 16;
        double multiplier   = Math.pow(10, logIncrement);

        f[0] = minValue;
        f[15] = maxValue;
        f[1] = multiplier * minValue;
        for(int i = 2; i < 15 ; i++){
            f[i] = f[i - 1] * multiplier;
        }
        return f;
    }

    /**
     * Uses 16 equal steps of (max - i)/16, so f[j] = i + j*step for j up to 14, and f[15] is max.
     * Example: 0 and 1.6 give a step of 0.1, so f[4]=0.4, f[8]=0.8, f[12]=1.2 and f[15]=1.6.
     */
    double[]interpolateLinear(double i, double max) {
        double[] f = new double[16];
        double difference = (max - i) / 16;

        f[0]   = i;
        f[15]  = max;
        for(int j = 1 ; j < 15 ; j++) {
            f[j] = f[j - 1] + difference;
        }
        return f;
    }

    /**
     * Same computation as interpolateLinear, line for line; onDraw uses this one for measured
     * voltage.
     */
    double[] interpolateLinearAlt(double i, double max){
        double[] f = new double[16];
        double difference = (max - i) / 16;

        f[0]   = i;
        f[15]  = max;
        for(int j = 1 ; j < 15 ; j++) {
            f[j] = f[j - 1] + difference;
        }
        return f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception, such as a gridX with fewer than 17 entries or a missing state, ends the
        // frame at that point with no report; whatever was drawn before stays.
        try {

            textSize = RemoteControl.getDotSize();
            canvas.drawColor(Color.WHITE);
            
            ColorScale colorScale = new ColorScale();
            
            // Each pass paints two segments. Segment k (1 to 16) spans gridX[k-1] to gridX[k] and
            // gets colorAt(16 - k), so colors 15 down to 0 run from the gridX[0] end to the
            // gridX[16] end. This matches the labels, which run from maxValue down to minValue.
            for (int i = 0; i < 8; i++) {
                barPaint.setColor(colorScale.colorAt(16 - (2 * i + 1)));
                // Bars fill the band from textSize + 30 to textSize + 55.
                canvas.drawRect(MarineThread.gridX[2 * i + 1], textSize + 30, MarineThread.gridX[2 * i], textSize + 55, barPaint);

                barPaint.setColor(colorScale.colorAt(16 - (2 * i + 2)));
                canvas.drawRect(MarineThread.gridX[2 * i + 2], textSize + 30, MarineThread.gridX[2 * i + 1], textSize + 55, barPaint);
            }
            
            
            if (AGIApplication.vmLocator.getState().getPlotType() == MeasurementType.APPARENT_RESISTIVITY) {
                String madeString;
                // This title's baseline is textSize + 30, the top of the bar band; the voltage and
                // current titles use a fixed 30.
                canvas.drawText("Ohm-m", MarineThread.gridX[8], textSize + 30, textPaint);

                double[] f1 = logSpacedValues(minValue, maxValue);

                //Rounding of numerical values
                String madeString1;
                // Precision follows each value's size: above 100 no decimals, above 1 one decimal,
                // otherwise two. Locale.US keeps the decimal point a dot. Example: 250.4 shows as
                // 250, 12.34 as 12.3 and 0.456 as 0.46.
                if (f1[0] > 100) {
                    madeString1 = "%.0f";
                } else if (f1[0] > 1) {
                    madeString1 = "%.1f";
                } else {
                    madeString1 = "%.2f";
                }
                madeString = String.format(Locale.US, madeString1, f1[0]);
                // Value labels use the baseline textSize * 2 + 40, below the bar band.
                canvas.drawText(madeString, MarineThread.gridX[16], textSize * 2 + 40, textPaint);

                if (f1[4] > 100) {
                    madeString1 = "%.0f";
                } else if (f1[4] > 1) {
                    madeString1 = "%.1f";
                } else {
                    madeString1 = "%.2f";
                }
                madeString = String.format(Locale.US, madeString1, f1[4]);
                canvas.drawText(madeString, MarineThread.gridX[12], textSize * 2 + 40, textPaint);

                if (f1[8] > 100) {
                    madeString1 = "%.0f";
                } else if (f1[8] > 1) {
                    madeString1 = "%.1f";
                } else {
                    madeString1 = "%.2f";
                }
                madeString = String.format(Locale.US, madeString1, f1[8]);
                canvas.drawText(madeString, MarineThread.gridX[8], textSize * 2 + 40, textPaint);

                if (f1[12] > 100) {
                    madeString1 = "%.0f";
                } else if (f1[12] > 1) {
                    madeString1 = "%.1f";
                } else {
                    madeString1 = "%.2f";
                }
                madeString = String.format(Locale.US, madeString1, f1[12]);
                canvas.drawText(madeString, MarineThread.gridX[4], textSize * 2 + 40, textPaint);

                if (f1[15] > 100) {
                    madeString1 = "%.0f";
                } else if (f1[15] > 1) {
                    madeString1 = "%.1f";
                } else {
                    madeString1 = "%.2f";
                }
                madeString = String.format(Locale.US, madeString1, f1[15]);
                canvas.drawText(madeString, MarineThread.gridX[0], textSize * 2 + 40, textPaint);
            } else if (AGIApplication.vmLocator.getState().getPlotType() == MeasurementType.MEASURED_VOLTAGE){
                String madeString;
                canvas.drawText("Voltage", MarineThread.gridX[8], 30, textPaint);

                // These labels always show three decimals, with no precision based on size.
                double[] f1 = interpolateLinearAlt(minValue,maxValue);
                madeString = String.format(Locale.US, "%1.3f", f1[0]);
                canvas.drawText(madeString, MarineThread.gridX[16], textSize * 2 + 40, textPaint);
                madeString = String.format(Locale.US, "%1.3f", f1[4]);
                canvas.drawText(madeString, MarineThread.gridX[12], textSize * 2 + 40, textPaint);
                madeString = String.format(Locale.US, "%1.3f", f1[8]);
                canvas.drawText(madeString, MarineThread.gridX[8], textSize * 2 + 40, textPaint);
                madeString = String.format(Locale.US, "%1.3f", f1[12]);
                canvas.drawText(madeString, MarineThread.gridX[4], textSize * 2 + 40, textPaint);
                madeString = String.format(Locale.US, "%1.3f", f1[15]);
                canvas.drawText(madeString, MarineThread.gridX[0], textSize * 2 + 40, textPaint);
            } else if (AGIApplication.vmLocator.getState().getPlotType() == MeasurementType.TRANSMITTED_CURRENT) {
                String madeString;
                canvas.drawText("Current", MarineThread.gridX[8], 30, textPaint);

                double[] f1 = interpolateLinear(minValue, maxValue);
                madeString = String.format(Locale.US, "%1.3f", f1[0]);
                canvas.drawText(madeString, MarineThread.gridX[16], textSize * 2 + 40, textPaint);
                madeString = String.format(Locale.US, "%1.3f", f1[4]);
                canvas.drawText(madeString, MarineThread.gridX[12], textSize * 2 + 40, textPaint);
                madeString = String.format(Locale.US, "%1.3f", f1[8]);
                canvas.drawText(madeString, MarineThread.gridX[8], textSize * 2 + 40, textPaint);
                madeString = String.format(Locale.US, "%1.3f", f1[12]);
                canvas.drawText(madeString, MarineThread.gridX[4], textSize * 2 + 40, textPaint);
                madeString = String.format(Locale.US, "%1.3f", f1[15]);
                canvas.drawText(madeString, MarineThread.gridX[0], textSize * 2 + 40, textPaint);
            }

        } catch(Exception ignored) {}
    }
}
