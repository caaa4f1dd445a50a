/*
 * Hosts the pseudo-section surface in a full-screen activity and turns user input into changes on
 * PseudoSectionThread's static state. A hidden panel of six buttons moves the point radius, stroke
 * width and text size by one unit per tap. Two spinners pick the resistivity unit and the position
 * label mode. Touch events are logged in a small state ring, converted to content coordinates for
 * point and electrode hit tests, and set the thread's mark and drawing flags. The menu key or home
 * item toggles the panel, and a Timer hides it again after 10 seconds. Most of the state is static
 * and shared, so onDestroy clears it only if this instance is still the current appContext.
 */
package agi.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;


import com.agi.app.base.R;

import java.util.Timer;
import java.util.TimerTask;

public class PseudoPlot extends AppCompatActivity implements View.OnClickListener
{
	PseudoSectionPlotThread plotView;
	/**
	 * Set to false in onCreate and not changed in this class; other code reads them through the
	 * getters.
	 */
	private static boolean panEnabled;
	private static boolean rotateEnabled;
	private static boolean zoomEnabled;

	public static boolean isZoomEnabled()
	{
		return zoomEnabled;
	}

	public static boolean isPanEnabled()
	{
		return panEnabled;
	}

	public static boolean isRotateEnabled()
	{
		return rotateEnabled;
	}

	/**
	 * Cleared on pointer up and finger up, set on pointer down and on any drag. Read by the redraw
	 * check at the end of onTouchEvent.
	 */
	public boolean moving = true;
	public static boolean redraw;

	/**
	 * Within this class lastState is set only to stateDown, stateMove or stateNone.
	 */
	public static int stateNone = -1;
	public static int stateMove = 1;
	public static int stateRedraw = 2;
	public static int stateDown = 3;

	public static Context appContext;
	public static SurfaceHolder surfaceHolder;

	public static int[] stateHistory;
	public static int lastState;
	/**
	 * The touch-down position minus offsetX and offsetY, so it is in content rather than screen
	 * coordinates.
	 */
	public static float downX;
	public static float downY;

	public static float dragDx;
	public static float dragDy;

	/**
	 * The down position is divided by scale before hit tests, and the offsets are subtracted from
	 * screen positions. This class never assigns any of the three.
	 */
	public static float scale = 1f;
	public static float offsetX;
	public static float offsetY;

	public static float lastX;
	public static float lastY;

	public static boolean initialized;

	/**
	 * Static so the static cancelHideTimer can reach it. A cancelled Timer cannot schedule again,
	 * which is why scheduleHideControls makes a new one each time.
	 */
	static Timer hideTimer;
	Activity activity;

	/**
	 * 40 by default, or 40 × 2 × 2 = 160 on extra-high density screens and above.
	 */
	public static float dotSize;

	ImageButton dotSizeUpButton;
	ImageButton dotSizeDownButton;
	ImageButton electrodeSizeUpButton;
	ImageButton electrodeSizeDownButton;
	ImageButton textSizeUpButton;
	ImageButton textSizeDownButton;
	/**
	 * Static so the timer task can hide it later and onDestroy can clear it.
	 */
	static LinearLayout controlsLayout;

	public void onBackPressed()
	{
		Log.d("PseudoPlot", "onBackPressed()");
		// Clears the shared hit flag before leaving, so a later plot does not start with a point
		// still selected.
		PseudoSectionThread.pointHit = false;
		finish();
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Each button tap restarts the 10-second hide countdown, so the panel stays open while
			// it is in use.
			case R.id.dot_size_up:
				cancelHideTimer();
				scheduleHideControls();
				PseudoSectionThread.setPointRadius(PseudoSectionThread.getPointRadius() + 1f);
			break;
			case R.id.dot_size_down:
				cancelHideTimer();
				scheduleHideControls();
				PseudoSectionThread.setPointRadius(PseudoSectionThread.getPointRadius() - 1f);
			break;
			case R.id.electrode_size_up:
				cancelHideTimer();
				scheduleHideControls();
				PseudoSectionThread.setStrokeWidth(PseudoSectionThread.getStrokeWidth() + 1f);
			break;
			case R.id.electrode_size_down:
				cancelHideTimer();
				scheduleHideControls();
				PseudoSectionThread.setStrokeWidth(PseudoSectionThread.getStrokeWidth() - 1f);
			break;
			case R.id.text_size_up:
				cancelHideTimer();
				scheduleHideControls();
				PseudoSectionThread.setTextSize(PseudoSectionThread.getTextSize() + 1f);
			break;
			case R.id.text_size_down:
				cancelHideTimer();
				scheduleHideControls();
				PseudoSectionThread.setTextSize(PseudoSectionThread.getTextSize() - 1f);
			break;
		}
	}

	@Override
	public void onCreate(Bundle anInstance)
	{
		super.onCreate(anInstance);

		// Recorded so onDestroy can tell whether this instance is still the current one.
		appContext = this;

		setContentView(R.layout.pseudo_section);

		// An activated registration shows the short app name; otherwise the full title is shown.
		setTitle(Registration.preferences.getBoolean("activated", false) ? Registration.appName
				: Registration.fullTitle);

		// The ring index wraps at 4 before each write, so only slots 0 to 3 receive entries.
		stateHistory = new int[5];

		dotSize = 40f;
		if (AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH)
		{
			dotSize = dotSize * 2f * 2f;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar

		plotView = (PseudoSectionPlotThread) findViewById(R.id.PseudoSectionPlot);

		dotSizeUpButton = (ImageButton) findViewById(R.id.dot_size_up);
		dotSizeUpButton.setOnClickListener(this);

		dotSizeDownButton = (ImageButton) findViewById(R.id.dot_size_down);
		dotSizeDownButton.setOnClickListener(this);

		electrodeSizeUpButton = (ImageButton) findViewById(R.id.electrode_size_up);
		electrodeSizeUpButton.setOnClickListener(this);

		electrodeSizeDownButton = (ImageButton) findViewById(R.id.electrode_size_down);
		electrodeSizeDownButton.setOnClickListener(this);

		textSizeUpButton = (ImageButton) findViewById(R.id.text_size_up);
		textSizeUpButton.setOnClickListener(this);

		textSizeDownButton = (ImageButton) findViewById(R.id.text_size_down);
		textSizeDownButton.setOnClickListener(this);

		controlsLayout = (LinearLayout) findViewById(R.id.controls);
		// The panel starts hidden and appears only through the menu key or the home item.
		controlsLayout.setVisibility(View.GONE);

		activity = this;

		panEnabled = false;
		rotateEnabled = false;
		zoomEnabled = false;

		initialized = false;

		// Made here so cancelHideTimer never runs on a null timer.
		hideTimer = new Timer();

		// Both detectors must exist before the first touch, because onTouchEvent passes every
		// event to them.
		scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);

		// Puts the surface above the window and gives it a transparent pixel format, so areas the
		// thread leaves undrawn show through.
		plotView.setZOrderOnTop(true);
		surfaceHolder = plotView.getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

		apparentResUnits = (Spinner) findViewById(R.id.appres_units);
		electrodeUnits = (Spinner) findViewById(R.id.electrode_units);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.appres_unit_selections,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		apparentResUnits.setAdapter(adapter);
		apparentResUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id)
			{
				// Only the three known labels change resistivityUnit. Any other label still
				// replaces unitLabel but keeps the previous unit code.
				PseudoSectionThread.unitLabel = (String) parent
						.getItemAtPosition(pos);

				if (PseudoSectionThread.unitLabel.compareTo("Ohm-m") == 0)
					PseudoSectionThread.resistivityUnit = 0;
				else if (PseudoSectionThread.unitLabel.compareTo("Ohm-cm") == 0)
					PseudoSectionThread.resistivityUnit = 1;
				else if (PseudoSectionThread.unitLabel.compareTo("Ohm-ft") == 0)
					PseudoSectionThread.resistivityUnit = 2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		adapter = ArrayAdapter.createFromResource(this,
				R.array.electrode_unit_selections,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		electrodeUnits.setAdapter(adapter);
		electrodeUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id)
			{
				// Meters, feet and electrode id give labelMode 0, 2 and 1; other positions leave it
				// unchanged.
				if (pos == 0)
					PseudoSectionThread.labelMode = 0;
				else if (pos == 1)
					PseudoSectionThread.labelMode = 2;
				else if (pos == 2)
					PseudoSectionThread.labelMode = 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Hides the panel with INVISIBLE, which keeps its layout space, while the home item hides
		// it with GONE. Both showing paths start the hide countdown.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// toggle the plot controls
			if (controlsLayout.getVisibility() == LinearLayout.VISIBLE)
			{
				controlsLayout.setVisibility(LinearLayout.INVISIBLE);
				cancelHideTimer();
			}
			else
			{
				controlsLayout.setVisibility(LinearLayout.VISIBLE);
				scheduleHideControls();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem anItem)
	{
		switch (anItem.getItemId())
		{
			case android.R.id.home:
				// toggle the plot controls
				if (controlsLayout.getVisibility() == LinearLayout.VISIBLE)
				{
					controlsLayout.setVisibility(LinearLayout.GONE);
					cancelHideTimer();
				}
				else
				{
					controlsLayout.setVisibility(LinearLayout.VISIBLE);
					scheduleHideControls();
				}
				return true;

			default:
				return super.onOptionsItemSelected(anItem);
		}
	}

	Spinner apparentResUnits;
	Spinner electrodeUnits;
	/** Next write position in stateHistory; wraps after four entries. */
	int historyIndex;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// Let the ScaleGestureDetector inspect all events.
		scaleDetector.onTouchEvent(event);
		// The listener only defers to the default handlers, so the return values of both detectors
		// are ignored and the switch below always runs.
		gestureDetector.onTouchEvent(event);

		// Masking removes the pointer index bits, so second-finger down and up events match the
		// POINTER cases.
		int aTouchEvent = event.getAction() & MotionEvent.ACTION_MASK;
		switch (aTouchEvent)
		{
			case MotionEvent.ACTION_DOWN:
				// Wrapping before the write keeps historyIndex within 0 to 3. Every case below
				// repeats this step.
				if (historyIndex == 4)
				{
					historyIndex = 0;
				}
				lastState = stateDown;
				stateHistory[historyIndex++] = stateDown;
				// For example, a touch at (300, 500) with offsets (100, 50) and scale 2 gives down
				// (200, 450). The hit tests below then use (100, 225 −
				// PseudoSectionThread.offsetY).
				downX = event.getX() - offsetX;
				downY = event.getY() - offsetY;

				PseudoSectionThread.showPositionMarks = true;
				PseudoSectionThread.showDepthMarks = false;
				PseudoSectionThread.drawing = true;

				PseudoSectionThread.checkPointHit(downX / scale, (downY / scale) - PseudoSectionThread.offsetY);
				PseudoSectionThread.checkElectrodeHit(downX / scale, (downY / scale) - PseudoSectionThread.offsetY);

			break;

			case MotionEvent.ACTION_POINTER_DOWN:
				moving = true;
				if (historyIndex == 4)
				{
					historyIndex = 0;
				}
				// A second finger logs the previous state again instead of a new one, and
				// lastState is left unchanged.
				stateHistory[historyIndex++] = lastState;
				PseudoSectionThread.showPositionMarks = false;
				PseudoSectionThread.showDepthMarks = false;
				PseudoSectionThread.drawing = true;
			break;

			case MotionEvent.ACTION_POINTER_UP:
				moving = false;
				if (historyIndex == 4)
				{
					historyIndex = 0;
				}
				lastState = stateMove;
				stateHistory[historyIndex++] = stateMove;
				PseudoSectionThread.showPositionMarks = false;
				PseudoSectionThread.showDepthMarks = false;
				PseudoSectionThread.drawing = true;
			break;

			case MotionEvent.ACTION_MOVE:
				if (historyIndex == 4)
				{
					historyIndex = 0;
				}
				lastState = stateMove;
				stateHistory[historyIndex++] = stateMove;

				// Raw screen position minus the content-space down position, so any nonzero
				// offsets are included in the drag values.
				dragDx = event.getX() - downX;
				dragDy = event.getY() - downY;

				float moveX = event.getX();
				float moveY = event.getY();
				// Adding the offsets back gives the down point in screen space, so distance is the
				// drag length in pixels. For example, a down at (300, 500) moved to (303, 504)
				// gives a distance of 5.
				float offX = downX + offsetX;
				float offY = downY + offsetY;
				double distance = Math.sqrt(Math.pow(moveX - offX, 2)
						+ Math.pow(moveY - offY, 2));

				// Any nonzero movement counts as a drag. These hit tests subtract the offsets but
				// do not divide by scale, unlike the ACTION_DOWN ones.
				if (distance > 0.0)
				{
					moving = true; // dragging;
					PseudoSectionThread.showDepthMarks = true;
					lastX = event.getX();
					lastY = event.getY();
					PseudoSectionThread.checkPointHit(lastX - offsetX, lastY - offsetY
							- PseudoSectionThread.offsetY);
					PseudoSectionThread.checkElectrodeHit(lastX - offsetX, lastY - offsetY
							- PseudoSectionThread.offsetY);
				}
				PseudoSectionThread.showPositionMarks = false;
				PseudoSectionThread.drawing = true;
			break;

			case MotionEvent.ACTION_UP:
				moving = false;
				if (historyIndex == 4)
				{
					historyIndex = 0;
				}
				lastState = stateNone;
				stateHistory[historyIndex++] = stateNone;
				// After a drag, the hit test repeats at the last move position and the depth marks
				// are cleared. A plain tap repeats the scaled test at the down position.
				if (PseudoSectionThread.showDepthMarks == true)
				{
					PseudoSectionThread.checkPointHit(lastX - offsetX, lastY - offsetY
							- PseudoSectionThread.offsetY);
					PseudoSectionThread.checkElectrodeHit(lastX - offsetX, lastY - offsetY
							- PseudoSectionThread.offsetY);
					PseudoSectionThread.showDepthMarks = false;
				}
				else
				{
					PseudoSectionThread.checkPointHit(downX / scale, (downY / scale) - PseudoSectionThread.offsetY);
					PseudoSectionThread.checkElectrodeHit(downX / scale, (downY / scale) - PseudoSectionThread.offsetY);
				}
				PseudoSectionThread.showPositionMarks = false;
				PseudoSectionThread.drawing = true;
			break;

			default:
			break;
		}
		// Requests a redraw only while lastState equals stateRedraw and a gesture is moving;
		// otherwise the flag is cleared.
		if (lastState == stateRedraw)
		{
			if (moving == true)
			{
				redraw = true;
				PseudoSectionThread.drawing = true;
				Log.d("PseudoPlot", "REDRAW PSEUDO SECTION");
			}
			else
			{
				redraw = false;
			}
		}
		return true;
	}

	/**
	 * Consumes scale gestures without changing scale or the offsets.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			return true;
		}
	}

	/**
	 * Every override defers to the default handler, so this listener has no effect of its own.
	 */
	protected final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	};

	/**
	 * Drops any pending hide task. The cancelled timer cannot be used again.
	 */
	private static void cancelHideTimer()
	{
		hideTimer.cancel();
	}

	/**
	 * TimerTask runs on the timer's own thread, so hiding the panel is posted to the UI thread
	 * through runOnUiThread after 10000 ms.
	 */
	private void scheduleHideControls()
	{
		cancelHideTimer();
		hideTimer = new Timer();
		hideTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						controlsLayout.setVisibility(LinearLayout.GONE);
					}
				});
			}
		}, 10000l);
	}

	@Override
	protected void onDestroy()
	{
		// A newer PseudoPlot may have replaced appContext before this one is destroyed. The check
		// keeps this instance from clearing the newer one's timer and views.
		if (appContext == this)
		{
			cancelHideTimer();
			appContext = null;
			surfaceHolder = null;
			controlsLayout = null;
		}
		super.onDestroy();
	}

	protected GestureDetector gestureDetector;
	public ScaleGestureDetector scaleDetector;
}
