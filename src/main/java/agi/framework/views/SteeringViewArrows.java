/*
 * Draws a steering cue from the inherited steeringAngle, width and height: a filled background, a
 * black arrow pointing left, right or up, and three resource labels along the top and bottom.
 * onDraw paints these in that order, so later layers sit on top. onSizeChanged scales the label
 * text to the view height.
 */
package agi.framework.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.agi.app.base.R;

public class SteeringViewArrows extends SteeringAngleView {

    protected int backgroundColor;
    protected String steerLabel;
    protected String leftLabel;
    protected String rightLabel;
    protected Paint blackPaint;
    protected Paint redPaint;

    public SteeringViewArrows(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    protected void drawArrow(Canvas canvas) {

        float fromTop = 0.25f * height;
        float toBottom = 0.5f * height;
        float fromX = 0.1f * width;
        PointF p1 = null;
        PointF p2 = null;
        PointF p3 = null;
        // Angles strictly beyond ±6 draw a horizontal arrow; -6 through 6 inclusive fall to the
        // upward arrow.
        if (steeringAngle < -6) {
            // The shaft grows from the center by angle/180 of the 0.4 * width span between the
            // center and a 0.1 * width margin. Example: width 1000 and angle -90 give toLeft 500 -
            // 0.5 * 400 = 300 and a tip at 300 + 1 - 100 = 201; at -180 the tip reaches x = 1.
            float toLeft = (width * 0.5f) + (steeringAngle / 180f) * ((width * 0.5f) - fromX);
            canvas.drawRect(new RectF(toLeft, (height * 0.5f) - (fromTop * 0.5f), width * 0.5f, (height * 0.5f) + (fromTop * 0.5f)), blackPaint);
            // The head's base sits one pixel inside the end of the shaft so the two shapes
            // overlap. The head is 0.5 * height tall, against the shaft's 0.25 * height.
            p1 = new PointF(toLeft + 1, (height * 0.5f) - (toBottom * 0.5f));
            p2 = new PointF(toLeft + 1 - fromX, height * 0.5f);
            p3 = new PointF(toLeft + 1, (height * 0.5f) + (toBottom * 0.5f));
        } else if (steeringAngle > 6) {
            float toRight = (width * 0.5f) + (steeringAngle / 180f) * ((width * 0.5f) - fromX);
            canvas.drawRect(new RectF(width * 0.5f, (height * 0.5f) - (fromTop * 0.5f), toRight, (height * 0.5f) + (fromTop * 0.5f)), blackPaint);
            p1 = new PointF(toRight - 1, (height * 0.5f) - (toBottom * 0.5f));
            p2 = new PointF(toRight - 1 + fromX, height * 0.5f);
            p3 = new PointF(toRight - 1, (height * 0.5f) + (toBottom * 0.5f));
        } else {
            // The centered shaft is 0.25 * height wide and runs from 0.65 * height down by 0.125 *
            // height. The head's base lies one pixel below the shaft's top and its tip 0.1 * width
            // above that base, so the arrow points up.
            canvas.drawRect(new RectF((width * 0.5f) - (fromTop * 0.5f), height * 0.65f, (width * 0.5f) + (fromTop * 0.5f), (height * 0.65f) + (fromTop * 0.5f)), blackPaint);
            p1 = new PointF(width * 0.5f, (height * 0.65f) - fromX + 1);
            p2 = new PointF((width * 0.5f) - (toBottom * 0.5f), (height * 0.65f) + 1);
            p3 = new PointF((width * 0.5f) + (toBottom * 0.5f), (height * 0.65f) + 1);

        }

        // The path returns to p1 before closing, forming one triangle that blackPaint's FILL style
        // fills solid.
        Path triangle = new Path();
        triangle.moveTo(p1.x, p1.y);
        triangle.lineTo(p2.x, p2.y);
        triangle.lineTo(p3.x, p3.y);
        triangle.lineTo(p1.x, p1.y);
        triangle.close();
        canvas.drawPath(triangle, blackPaint);
    }

    protected void drawBackground(Canvas canvas) {

        canvas.drawColor(backgroundColor);
    }

    protected void drawLabels(Canvas canvas) {

        // With CENTER alignment the x values are label centers and the y values are baselines. The
        // title sits one text size down from the top, and the side labels sit 0.3 text sizes above
        // the bottom edge.
        canvas.drawText(steerLabel, width * 0.5f, blackPaint.getTextSize(), blackPaint);
        canvas.drawText(leftLabel, width * 0.25f, (float) height - blackPaint.getTextSize() * 0.3f, blackPaint);
        canvas.drawText(rightLabel, width * 0.75f, (float) height - blackPaint.getTextSize() * 0.3f, blackPaint);
    }

    @Override
    protected void initialize() {

        Resources resources = getResources();
        backgroundColor = resources.getColor(R.color.guided_navigation_bg);
        steerLabel = resources.getString(R.string.steer);
        leftLabel = resources.getString(R.string.left);
        rightLabel = resources.getString(R.string.right);

        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setColor(resources.getColor(R.color.solid_black));
        blackPaint.setStrokeWidth(4.0f);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setAntiAlias(true);
        blackPaint.setFilterBitmap(true);
        blackPaint.setTextSize(2.1318208E09f);
        blackPaint.setTextAlign(Paint.Align.CENTER);

        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(resources.getColor(R.color.google_red));
        redPaint.setStrokeWidth(4.0f);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setAntiAlias(true);
        redPaint.setFilterBitmap(true);
        redPaint.setTextSize(2.1318208E09f);
        redPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        drawBackground(canvas);
        drawArrow(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // Both paints take a fifth of height, read after super.onSizeChanged has run. At height
        // 200 that is 40, which puts the title baseline at 40 and the side labels at 188.
        redPaint.setTextSize(height * 0.2f);
        blackPaint.setTextSize(height * 0.2f);
    }

    @Override
    public void setSteeringAngle(float steeringAngle) {

        super.setSteeringAngle(steeringAngle);
    }
}
