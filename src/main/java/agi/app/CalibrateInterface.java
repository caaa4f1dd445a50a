package agi.app;

import app.instrument.MapLoadTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * The map image of CalibrateMaps with a cross-hair. The image is fitted to the view width and
 * zoomed by CalibrateMaps.scaleFactor (pinch). Dragging a finger moves the cross-hair; the image
 * pixel under it goes into the X/Y fields of the calibration point whose radio button is checked.
 */
public class CalibrateInterface extends View {

    /** Set on a touch down: the cross-hair stays where it is. */
    public static boolean touchDown;
    /** Set while a finger moves: the cross-hair follows CalibrateMaps.touchX/touchY. */
    public static boolean followTouch;

    private final Paint mapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float crossX = -1, crossY = -1;

    public CalibrateInterface(Context context, AttributeSet attrs) {
        super(context, attrs);
        crossPaint.setColor(Color.RED);
        crossPaint.setStrokeWidth(2f);
    }

    /** Scale from image pixels to view pixels. */
    private float getDrawScale(Bitmap bitmap) {
        float fit = getWidth() > 0 && bitmap.getWidth() > 0 ? (float) getWidth() / bitmap.getWidth() : 1f;
        return fit * CalibrateMaps.scaleFactor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = MapLoadTask.mapBitmap;
        if (!CalibrateMaps.mapReady || bitmap == null || CalibrateMaps.matrix == null) {
            return;
        }
        float scale = getDrawScale(bitmap);
        CalibrateMaps.matrix.reset();
        CalibrateMaps.matrix.postScale(scale, scale);
        canvas.drawBitmap(bitmap, CalibrateMaps.matrix, mapPaint);

        if (followTouch) {
            crossX = CalibrateMaps.touchX;
            crossY = CalibrateMaps.touchY;
            updatePointFields(crossX / scale, crossY / scale, bitmap);
        }
        if (crossX >= 0 && crossY >= 0) {
            canvas.drawLine(crossX, 0, crossX, getHeight(), crossPaint);
            canvas.drawLine(0, crossY, getWidth(), crossY, crossPaint);
        }
    }

    /** Writes the image pixel under the cross-hair into the checked point's X/Y fields. */
    private void updatePointFields(float x, float y, Bitmap bitmap) {
        if (x < 0 || y < 0 || x > bitmap.getWidth() || y > bitmap.getHeight()) {
            return;
        }
        String xText = String.format(Locale.US, "%.1f", x);
        String yText = String.format(Locale.US, "%.1f", y);
        if (CalibrateMaps.point1Radio != null && CalibrateMaps.point1Radio.isChecked()) {
            CalibrateMaps.p1X.setText(xText);
            CalibrateMaps.p1Y.setText(yText);
        } else if (CalibrateMaps.point2Radio != null && CalibrateMaps.point2Radio.isChecked()) {
            CalibrateMaps.p2X.setText(xText);
            CalibrateMaps.p2Y.setText(yText);
        }
    }
}
