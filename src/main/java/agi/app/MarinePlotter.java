package agi.app;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.logging.Logger;

public class MarinePlotter extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Static, so a newly constructed plotter replaces the thread returned by getThread.
     */
    private static MarineThread thread;
    public static MarineThread getThread() {
        return thread;
    }

     public MarinePlotter(Context context, AttributeSet attrs) {
         super(context, attrs);
         Logger.log("ctor()");

        if(AGIApplication.instance.getAppPreferences().getBoolean("HardwareAccelerationEnabled", true))
            this.setLayerType(LAYER_TYPE_HARDWARE, null);

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        // Without the callback, surfaceCreated and surfaceDestroyed never run and the thread is
        // never started or joined.
        holder.addCallback(this);

        // create thread only; it's started in surfaceCreated()
        thread = new MarineThread(getHolder(), context);

        setFocusable(true); // make sure we get key events
    }

    /* Callback invoked when the surface dimensions change. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.log("surfaceChanged()");
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.log("realtime plots surface created");
        // The running flag is set before restartThread so the thread's loop sees it from the
        // start.
        thread.setRunning(true);
        thread.restartThread();
        Logger.log("mMarineThread.restartThread() has been called.");
    }
    
     //Callback invoked when the Surface has been destroyed and must no longer be touched.
     // WARNING: after this method returns, the Surface/Canvas must never be touched again!
     
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        /*
         * we have to tell thread to shut down & wait for it to finish, or else
         * it might touch the Surface after we return and explode
         */
        Logger.log("joining...");
        // Cleared before join so the thread's loop can exit; otherwise join would wait forever.
        thread.setRunning(false);
        boolean retry = true;
        // Interrupts are swallowed and join retried, so this returns only after the thread has
        // ended.
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
        // Called only after join, once the thread no longer touches the surface.
        thread.terminateThread();
        Logger.log("done");
    }

}
