/*
 * Base image view that holds a steering angle and its own size for subclasses to draw from;
 * setting the angle schedules a redraw, and the subclass's initialize hook runs once at the end of
 * construction.
 */
package agi.framework.views;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Base view that draws a steering angle
 */
public abstract class SteeringAngleView extends AppCompatImageView {

    protected Context context;

    protected int width = 0;
    protected int height = 0;

    protected float steeringAngle = 0f;

    public SteeringAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        boolean isHardwareAccelerationEnabled =
                AGIApplication.instance.getAppPreferences().getBoolean("HardwareAccelerationEnabled", true);
        if (isHardwareAccelerationEnabled) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Runs from this constructor, so a subclass's initialize executes before that subclass's
        // own field initializers and constructor body.
        initialize ();
    }

    protected abstract void initialize ();

    public float getSteeringAngle() {
        return steeringAngle;
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        // Both stay 0 until the first layout reports a size.
        width  = xNew;
        height = yNew;
    }

    public void setSteeringAngle(float angle) {

        steeringAngle = angle;

        // postInvalidate may be called from any thread.
        postInvalidate();
    }
}
