/*
 * Hosts the pseudo-section surface and ties a PseudoSectionThread's life to it. The thread is
 * created, flagged as running and drawing, and started when the surface is created. When the
 * surface is destroyed, the flags are cleared and the thread is joined before the static reference
 * is set to null. Size changes reach the thread only through the static pendingWidth and
 * pendingHeight fields, and getThread returns null before the first surface and after each
 * destruction.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.logging.Logger;

public class PseudoSectionPlotThread extends SurfaceView implements SurfaceHolder.Callback
{
	private static PseudoSectionThread plotThread;

	public PseudoSectionPlotThread(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// initiate hardware acceleration
		if (AGIApplication.instance.getAppPreferences().getBoolean("HardwareAccelerationEnabled", true))
		{
			// Uses a hardware layer unless the HardwareAccelerationEnabled preference is false;
			// the preference defaults to true.
			this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		// register for surface events
		getHolder().addCallback(this);

		// make the view focusable for events
		setFocusable(true);
	}

	public static PseudoSectionThread getThread()
	{
		return plotThread;
	}

	@Override
	public void surfaceChanged(SurfaceHolder aSurfaceHolder, int format, int width, int height)
	{
		Logger.debug(String.format("surfaceChanged(width: %d, height: %d)", width, height));
		// The new size is only stored here, for PseudoSectionThread to read from its static
		// fields.
		PseudoSectionThread.pendingWidth = width;
		PseudoSectionThread.pendingHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder aSurfaceHolder)
	{
		Logger.debug("Pseudo Section surface created");
		// create and start the thread
		plotThread = new PseudoSectionThread(getHolder(), getContext());
		// The running and drawing flags are set before start().
		PseudoSectionThread.running = true;
		plotThread.setDrawing(true);
		plotThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder aSurfaceHolder)
	{
		Logger.debug("PseudoSection plot surface destroyed");
		// make sure the thread stops running
		plotThread.setDrawing(false);
		PseudoSectionThread.running = false;
		boolean stillRunning = true;
		// The join is retried after every interruption, so this method returns only after the
		// drawing thread has ended.
		while (stillRunning)
		{
			try
			{
				Logger.debug("Attempting PseudoSectionPlot_Thread.join()");
				// block on the thread join
				plotThread.join();
				Logger.debug("PseudoSectionPlot_Thread.join() completed");
				stillRunning = false;
			}
			catch (InterruptedException e)
			{
			}
		}

		// Cleared so getThread returns null until the next surface is created.
		plotThread = null;
	}
}
