package agi.framework.views;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.device.ViewUtils;
import app.logging.Logger;
import app.measure.SectionType;

/**
 * Plot surface view abstract class
 */
public abstract class PlotSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Chart render thread
     */
    protected PlotRenderThread chart;

    /**
     * Create and return object of PlotRenderThread derived class
     * @return PlotRenderThread
     */
    protected abstract PlotRenderThread createChart (SurfaceHolder holder);

    /**
     * Enables a hardware layer unless the preference is off; a missing preference counts as
     * enabled.
     */
    public PlotSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.trace();
        boolean isHardwareAccelerationEnabled =
                AGIApplication.instance.getAppPreferences().getBoolean("HardwareAccelerationEnabled", true);
        if (isHardwareAccelerationEnabled) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // draw surface view on top
        setZOrderOnTop(true);

        // The render thread is only created in surfaceCreated, so this callback registration is
        // what makes chart non-null.
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // With the surface drawn on top of the window, a transparent format lets views beneath
        // show through where nothing is drawn.
        holder.setFormat(PixelFormat.TRANSPARENT);

        setFocusable(true); // make sure we get key events
    }

    /**
     * Resets the first-pass flags of the render thread
     */
    public void initializeFirstPassFlags() {
        Logger.debug("initializeFirstPassFlags()");
        if (chart != null) {
            chart.resetFlags();
        }
    }

    public abstract SectionType getPlotType();

    /**
     * Forwards touch events to the render thread
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // chart is set in surfaceCreated; it stays null before that and in edit mode.
        if (chart == null) {
            return super.onTouchEvent(event);
        }
        return chart.onTouch(event);
    }

    /**
     * Starts or stops only when the state differs, so repeated calls are harmless; does nothing
     * before the surface exists.
     */
    public void setRunning (boolean shouldRun) {
        if (chart != null) {
            if (shouldRun) {
                if (!chart.isRunning()) {
                    chart.startRendering();
                }
            } else {
                if (chart.isRunning()) {
                    chart.stopRendering();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        Logger.debug("surfaceChanged(): PlotType: %s, getGlobalVisibleRect(): %b",
                getPlotType().toString(), ViewUtils.hasGlobalVisibleRect(PlotSurfaceView.this));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("surfaceCreated(): PlotType: %s, getGlobalVisibleRect(): %b",
                getPlotType().toString(), ViewUtils.hasGlobalVisibleRect(PlotSurfaceView.this));
        // In edit mode (layout preview) no render thread is created and chart stays null.
        if (!isInEditMode()) {
            // A new render thread is made and started for every created surface; the previous one
            // was stopped in surfaceDestroyed.
            chart = createChart (holder);
            chart.setPlotType(getPlotType());
            setRunning(true);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("surfaceDestroyed(): PlotType: %s, getGlobalVisibleRect(): %b",
                getPlotType().toString(), ViewUtils.hasGlobalVisibleRect(PlotSurfaceView.this));
        // Rendering must stop here because the surface must not be drawn to after this callback
        // returns.
        if (chart != null) {
            chart.stopRendering();
        }

    }

}
