/*
 * Draws a steering gauge: a filled disc, a fan of tick marks, a coloured needle and three text
 * labels, all rotated about one shared centre point. initialize builds the paints, colours and
 * strings. onSizeChanged derives the centre, every rectangle, the text sizes and the gradient
 * shader from the current size, so it must run before onDraw. setSteeringAngle clamps the angle to
 * ±20° and asks for a redraw, and drawNeedle turns that angle into the needle's rotation. Width,
 * height, context and steeringAngle are inherited fields.
 */
package agi.framework.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatDrawableManager;

import app.device.Point2;
import app.device.ViewUtils;

import com.agi.app.base.R;

public class SteeringView extends SteeringAngleView {

    protected static final String TAG = "SteeringView";
    /**
     * Bounds of the dial drawable's aspect ratio fitted inside the view. They start at 0 and are
     * recomputed in onSizeChanged.
     */
    protected int leftOffset;
    protected int topOffset;
    protected int rightOffset;
    protected int bottomOffset;
    protected RectF clipRect;
    protected RectF needleRect;
    protected RectF tickRect;
    protected String leftLabel;
    protected String rightLabel;
    protected Paint solidPaint;
    protected Paint redPaint;
    protected Paint strokePaint;
    protected int[] gradientColors;
    protected Matrix rotationMatrix;
    protected String steerLabel;
    protected Paint gradientPaint;
    protected Point2 center;
    protected Drawable dialDrawable;
    protected Rect textBounds;
    protected int backgroundColor;

    public SteeringView(Context context, AttributeSet attrs) {
        super(context, attrs);

        leftOffset = 0;
        rightOffset = 0;
        topOffset = 0;
        bottomOffset = 0;
        textBounds = new Rect();
    }

    @Override
    protected void initialize() {
        backgroundColor = getResources().getColor(R.color.guided_navigation_bg);
        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setColor(getResources().getColor(R.color.solid_black));
        solidPaint.setStrokeWidth(4);
        solidPaint.setStyle(Paint.Style.FILL);
        solidPaint.setAntiAlias(true);
        solidPaint.setFilterBitmap(true);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(R.color.solid_black));
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        // This text size is a placeholder; onSizeChanged sets it to 15% of the view height.
        strokePaint.setTextSize(2.1318208E09F);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(getResources().getColor(R.color.red));
        redPaint.setStrokeWidth(4);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setAntiAlias(true);
        redPaint.setFilterBitmap(true);
        redPaint.setTextSize(2.1318208E09F);
        redPaint.setTextAlign(Paint.Align.CENTER);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setColor(getResources().getColor(R.color.solid_black));
        gradientPaint.setStrokeWidth(4);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setFilterBitmap(true);
        // OVERLAY blends the gradient with the pixels already drawn under the needle instead of
        // painting over them.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        int deepRed = Color.argb(255, 255, 0, 0);
        int deepYellow = Color.argb(255, 255, 255, 0);
        int deepGreen = Color.argb(255, 0, 255, 0);
        // With no stop positions, the gradient spaces these 13 colours evenly over 0 to width / 2.
        // Red fills the first 9/12, yellow sits at 10/12 and 11/12, and green is at the midpoint.
        // MIRROR repeats this reversed on the right half, so the colour is green at the centre and
        // turns red towards either side.
        gradientColors = new int[]{deepRed, deepRed, deepRed, deepRed, deepRed, deepRed, deepRed, deepRed, deepRed, deepRed, deepYellow, deepYellow, deepGreen};

        // In this class the drawable supplies only its intrinsic aspect ratio, which onSizeChanged
        // uses.
        dialDrawable = AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_steering_background);

        steerLabel = context.getString(R.string.steer);
        leftLabel = context.getString(R.string.left);
        rightLabel = context.getString(R.string.right);
    }

    protected void drawBackground(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        canvas.drawCircle(center.x, center.y, center.radius, solidPaint);
    }

    protected void drawLabels(Canvas canvas) {
        redPaint.getTextBounds(steerLabel, 0, steerLabel.length(), textBounds);
        canvas.drawText(steerLabel, width * 0.5f, redPaint.getTextSize(), redPaint);
        redPaint.getTextBounds(leftLabel, 0, leftLabel.length(), textBounds);
        // The side labels are drawn by turning the canvas ±20° about the centre, matching the
        // clamp limits, and each turn is undone at once so later drawing is unrotated.
        canvas.rotate(-20f, center.x, center.y);
        canvas.drawText(leftLabel, width * 0.5f, redPaint.getTextSize(), redPaint);
        canvas.rotate(20f, center.x, center.y);
        redPaint.getTextBounds(rightLabel, 0, rightLabel.length(), textBounds);
        canvas.rotate(20f, center.x, center.y);
        canvas.drawText(rightLabel, width * 0.5f, redPaint.getTextSize(), redPaint);
        canvas.rotate(-20f, center.x, center.y);
    }

    protected void drawNeedle(Canvas canvas) {
        int restorePoint = canvas.save();
        // The clip is applied in the rotated frame so the needle shape turns with the angle.
        // Rotating back before the fill keeps the gradient fixed to the screen, so the needle's
        // colour depends on where it points. The clip lasts until restoreToCount.
        canvas.rotate(steeringAngle, center.x, center.y);
        canvas.clipRect(new RectF(clipRect));
        canvas.rotate(-steeringAngle, center.x, center.y);
        canvas.drawRect(0, 0, width, height, gradientPaint);
        canvas.restoreToCount(restorePoint);
    }

    protected void drawTicks(Canvas canvas) {
        int restorePoint = canvas.save();
        float inc = 5f;

        // Steps of 5° from −60° to 60° give 25 tick marks. restoreToCount also resets the matrix
        // on each pass.
        for (float t = -60f; t <= 60f; t += inc) {
            // Rotate canvas, draw needle tickmark, rotate back to original position
            canvas.rotate(t, center.x, center.y);
            canvas.drawRect(tickRect, solidPaint);
            canvas.rotate(-t, center.x, center.y);
            canvas.restoreToCount(restorePoint);
        }

        // Longer outlined marks are drawn at 0° and at ±20°, the limits that setSteeringAngle
        // allows.
        canvas.drawRect(needleRect, strokePaint);
        canvas.rotate(-20f, center.x, center.y);
        canvas.drawRect(needleRect, strokePaint);
        canvas.rotate(20f, center.x, center.y);
        canvas.restoreToCount(restorePoint);
        canvas.rotate(20f, center.x, center.y);
        canvas.drawRect(needleRect, strokePaint);
        canvas.rotate(-20f, center.x, center.y);
        canvas.restoreToCount(restorePoint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawTicks(canvas);
        drawNeedle(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, "onSizeChanged()");
        super.onSizeChanged(w, h, oldw, oldh);

        float viewAspect = (float) width / height;
        float dialAspect = (float) dialDrawable.getIntrinsicWidth() / dialDrawable.getIntrinsicHeight();

        if (viewAspect == dialAspect) {
            leftOffset = 0;
            rightOffset = 0;
            topOffset = width;
            bottomOffset = height;
        } else if (viewAspect > dialAspect) {
            // A view wider than the dial insets the dial equally on both sides. For a 1000×400
            // view and a dial aspect of 2: dX = (1000 − 800) / 2 = 100, so left 100 and right 900.
            int dX = (width - (int) (height * dialAspect)) / 2;
            leftOffset = dX;
            rightOffset = width - dX;
            topOffset = 0;
            bottomOffset = height;
        } else {
            // A view taller than the dial pushes the dial to the bottom. For a 600×400 view and a
            // dial aspect of 2: dY = 400 − 300 = 100, so the top is 100.
            int dY = height - (int) (width / dialAspect);

            leftOffset = 0;
            rightOffset = width;
            topOffset = dY;
            bottomOffset = height;
        }

        rotationMatrix = new Matrix();
        RectF src = new RectF(leftOffset, topOffset, rightOffset, bottomOffset);
        RectF dst = new RectF(0, topOffset, width, height);
        rotationMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        gradientPaint.setShader(new LinearGradient(
                0,
                0,
                width * 0.5f,
                0,
                gradientColors,
                null,
                Shader.TileMode.MIRROR));

        // The centre is computed from three points: both bottom corners and a point 35% down the
        // vertical centre line. Ticks, needle and labels all rotate about it.
        center = ViewUtils.circleThroughPoints(0, height, width * 0.5f, height * 0.35f, width, height);
        // The tick mark is 1% of the width wide and spans 30% to 45% of the height. The outlined
        // needle marks start higher, at 20%, and the needle's clip covers 45% to 75% at 3% of the
        // width.
        tickRect = new RectF(width * 0.5f - width * 0.005f, height * 0.3f, width * 0.5f + width * 0.005f, height * 0.45f);
        needleRect = new RectF(width * 0.5f - width * 0.005f, height * 0.2f, width * 0.5f + width * 0.005f, height * 0.45f);
        clipRect = new RectF(width * 0.5f - width * 0.015f, height * 0.45f, width * 0.5f + width * 0.015f, height * 0.75f);
        redPaint.setTextSize(height * 0.15f);
        strokePaint.setTextSize(height * 0.15f);
        gradientPaint.setStrokeWidth(width * 0.05f);
    }

    @Override
    public void setSteeringAngle(float angle) {
        // Angles outside ±20° are clamped: 35 becomes 20, while −7 stays −7.
        steeringAngle = Math.min(Math.max(-20f, angle), 20f);

        postInvalidate();
    }
}
