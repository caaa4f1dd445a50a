/*
 * Holds Google Map listener objects that forward marker, polyline and drag gestures to the map
 * model and segment helper, and refreshes the route once the camera stops moving. Bus handlers
 * draw calculated courses, set up GPS log files when the data file name changes, append phone
 * locations, and follow external GPS connection state. External GPS failures drive a reconnect
 * counter, a single failure dialog and the inherited alarm; reconnectAttempts and gpsDialog are
 * the state these handlers share.
 */
package app.alerts;

import agi.app.DataSampler;
import agi.app.FileManager;
import agi.framework.app.AGIApplication;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.events.ConnectionStateEvent;
import app.events.CourseCalculatedEvent;
import app.events.DataFilenameChangedEvent;
import app.events.ExternalGpsFailureEvent;
import app.events.ExternalGpsTurnedOffEvent;
import app.events.LocationChangedEvent;
import app.logging.Logger;
import app.route.MissionPlan;

import com.agi.app.base.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapScreen extends AlarmPlayer
{
	/**
	 * Set when a camera move starts and cleared when the camera goes idle.
	 */
	protected boolean cameraMoved = false;
	/**
	 * Incremented by each attemptGpsReconnect() and reset to 0 on CONNECTED; retryGpsReconnect()
	 * reads it to decide when to alert.
	 */
	protected int reconnectAttempts = 0;
	/**
	 * Null when no GPS failure dialog is showing; this keeps the dialog from being shown twice.
	 */
	AlertDialog gpsDialog = null;

	private boolean handleMarkerClick(Marker marker)
	{
		Logger.debug("mOnMarkerClickListener.onMarkerClick()");
		appState.mapModel().onMarkerClicked(marker);
		// Returning true consumes the click, so the map skips its default marker behaviour such as
		// the info window and camera centering.
		return true;
	}

	private void handlePolylineClick(Polyline polyline)
	{
		Logger.debug("mOnPolylineClickListener.onPolylineClick()");
		appState.mapModel().onMapEvent(polyline);
	}

	private void onCameraMove(int reason)
	{
		cameraMoved = true;
	}

	private static void doNothing()
	{
	}

	private void onCameraIdle()
	{
		cameraMoved = false;
		// The route is refreshed once per idle camera rather than on every move, and only when a
		// route exists.
		if (appState.mapModel().hasRoute())
			appState.mapModel().getRoute().refreshAll();
	}

	private static void handleMapClick(LatLng latLng)
	{
		Logger.debug("mOnMapClickListener.onMapClick()");
	}

	private static void handleMapLongClick(LatLng latLng)
	{
		Logger.debug("mOnMapLongClickListener.onMapLongClick()");
	}

	public GoogleMap.OnMarkerClickListener markerClickListener = this::handleMarkerClick;
	public GoogleMap.OnPolylineClickListener polylineClickListener = this::handlePolylineClick;
	public GoogleMap.OnCameraMoveStartedListener cameraMoveStartedListener = this::onCameraMove;
	/**
	 * Move updates are ignored; only the start and idle callbacks change state.
	 */
	public GoogleMap.OnCameraMoveListener cameraMoveListener = MapScreen::doNothing;
	public GoogleMap.OnCameraIdleListener cameraIdleListener = this::onCameraIdle;
	public GoogleMap.OnMapClickListener mapClickListener = MapScreen::handleMapClick;
	public GoogleMap.OnMapLongClickListener mapLongClickListener = MapScreen::handleMapLongClick;
	/**
	 * Hands dragged markers to the survey plan, as the survey planner does.
	 */
	public GoogleMap.OnMarkerDragListener markerDragListener = new GoogleMap.OnMarkerDragListener()
	{
		@Override
		public void onMarkerDragStart(Marker marker)
		{
			// The drag start and end both go to the segment helper; intermediate drag positions
			// are ignored.
			appState.getSegmentHelper().startDrag(marker);
		}

		@Override
		public void onMarkerDrag(Marker marker)
		{
		}

		@Override
		public void onMarkerDragEnd(Marker marker)
		{
			appState.getSegmentHelper().endDrag(marker);
		}
	};

	private void onGpsFailureConfirmed(DialogInterface dialogInterface, int i)
	{
		// Dismissing clears gpsDialog, so a later failure can show the dialog again.
		dismissGpsDialog();
		stopAlarm();

		// Resets the connection only when GPS logging is on and a reconnect is under way.
		if (appState.gpsModel().logging.get() && appState.gpsModel().reconnecting.get()) {
			appState.gpsModel().disconnect();
		}
	}

	private void showGpsFailureDialog()
	{
		if (gpsDialog == null)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(AGIApplication.instance.getCurrentActivity());

			builder.setTitle(AGIApplication.instance.getString(R.string.external_gps_logging));
			builder.setMessage(AGIApplication.instance.getString(R.string.external_gps_logging_failure_prompt));
			builder.setIcon(R.drawable.ic_error_24dp);
			builder.setCancelable(false);
			builder.setPositiveButton(AGIApplication.instance.getString(R.string.ok),
				(dialogInterface, i) -> onGpsFailureConfirmed(dialogInterface, i));

			// show() returns the dialog, which is kept so dismissGpsDialog() can close it.
			gpsDialog = builder.show();
			gpsDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onCourseCalculatedEvent(CourseCalculatedEvent courseCalculatedEvent)
	{
		/* What to draw? */
		MissionPlan missionPlan = courseCalculatedEvent.plan;
		// The sticky event is removed at once, so a later registration does not draw the same
		// course again.
		AGIApplication.eventBus.removeStickyEvent(CourseCalculatedEvent.class);
		switch (courseCalculatedEvent.courseType)
		{
			case SHORTEST:
				missionPlan.setLineLayer(courseCalculatedEvent.course);
				missionPlan.showLineLayer();
				break;

			case SHORTEST_BY_DISTANCE:
				missionPlan.setDragLayer(courseCalculatedEvent.course);
				missionPlan.showDragLayer();
				break;

			case LIST_ORDER:
				missionPlan.setMarkerLayer(courseCalculatedEvent.course);
				missionPlan.showMarkerLayer();
				break;

			case CURRENT_LOCATION_TO_CURRENT_MAP_ITEM:
				missionPlan.clearOverlay();
				// Only the first item of the course becomes the overlay; an empty item list throws
				// here.
				missionPlan.setOverlay(courseCalculatedEvent.course.getItems().get(0));
				missionPlan.showOverlay();
				break;

			case CURRENT_LOCATION_TO_BEST_ENTRY:
				missionPlan.clearOverlay();
				missionPlan.setOverlay(courseCalculatedEvent.course.getItems().get(0));
				// For the best-entry course the best entry also becomes the selected map item.
				appState.mapModel().setSelectedMapItem(courseCalculatedEvent.bestEntry);
				missionPlan.showOverlay();
				break;
		}

		/* Who to draw it? */
		switch (courseCalculatedEvent.courseType)
		{
			// Only the three route layers notify the map model; the overlay course types do not.
			case SHORTEST:
			case SHORTEST_BY_DISTANCE:
			case LIST_ORDER:
				appState.mapModel().onRouteUpdated();
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onDataFilenameChangedEvent(DataFilenameChangedEvent changedEvent)
	{
		Logger.debug("%s", changedEvent.filename);

		// The flag is set for every new file name, whether or not logging is on.
		DataSampler.dataToolsInitialized = true;

		// When external GPS logging is on, two FileManager actions are run with the new name.
		if (appState.gpsModel().logging.get())
		{
			// Create new file names:
			FileManager.performAction(3, 2, changedEvent.filename);
			FileManager.performAction(3, 5, changedEvent.filename);
		}

		if (appState.gpsModel().locationRequested.get())
		{
			// The phone GPS file is created for the new name and then initialised.
			FileManager.createAndroidGpsFile(changedEvent.filename);
			FileManager.initAndroidGpsFile(null);
		}
	}

	/** The phone's own positions (GpsLoggerViewModel.startLocationUpdates) go to the .android.gps log. */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onAndroidLocationChangedEvent(LocationChangedEvent locationEvent)
	{
		// Phone positions are written only while location updates are requested; otherwise the
		// event is dropped.
		if (appState.gpsModel().locationRequested.get())
			FileManager.appendGpsLog(locationEvent.gpsSentence);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onExternalGPSConnectStatusEvent(ConnectionStateEvent stateEvent)
	{
		Logger.debug("State: %s", stateEvent.state.toString());

		switch (stateEvent.state)
		{
			case CONNECTED:
				// Reset counters and UNSET the "attempting to reconnect" flag:
				appState.gpsModel().reconnecting.set(false);
				reconnectAttempts = 0;
				// A successful connection closes any open failure dialog before logging restarts.
				dismissGpsDialog();

				// Update GPS string:
				AGIApplication.vmLocator.gpsModel().connectionStatus.set(AGIApplication.instance.getString(R.string.gps_connected));

				AGIApplication.vmLocator.gpsModel().startLogging();
				break;

			case DISCONNECTED:
				// The check in retryGpsReconnect() runs before attemptGpsReconnect() increments
				// the count. Starting at 0, the first failure only raises it to 1; a DISCONNECTED
				// after that sees 1, sounds the alarm and shows the dialog, then raises it to 2.
				// Later drops see 2 or more and retry silently until CONNECTED resets the count.
				if (appState.gpsModel().reconnecting.get())
				{
					retryGpsReconnect();
					attemptGpsReconnect();
				}
				else
				{
					// When no reconnect is under way, the connection is closed and the dialog is
					// shown without the alarm.
					AGIApplication.vmLocator.gpsModel().disconnect();

					showGpsFailureOnUi();
				}
				break;
			default:
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onExternalGPSLoggingFailure(ExternalGpsFailureEvent gpsFailureEvent)
	{
		Logger.trace();
		retryGpsReconnect();
		attemptGpsReconnect();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onExternalGPSLoggingTurnedOffByUser(ExternalGpsTurnedOffEvent gpsTurnedOffEvent)
	{
		Logger.trace(); // Don't attempt to reconnect.
		// No new attempt starts, but the alarm and dialog still appear if exactly one attempt has
		// been made.
		retryGpsReconnect();
	}

	protected void showGpsFailureOnUi()
	{
		// Posted to the UI thread because DISCONNECTED is handled on a background thread.
		AGIApplication.instance.getCurrentActivity().runOnUiThread(() -> showGpsFailureDialog());
	}

	protected void dismissGpsDialog()
	{
		if (gpsDialog != null)
		{
			gpsDialog.dismiss();
			gpsDialog = null;
		}
	}

	/**
	 * Sounds the alarm and alerts the user when exactly one reconnect attempt has been made.
	 */
	protected void retryGpsReconnect()
	{
		Logger.debug("mExternalGPSReconnectAttemptCount: %d", reconnectAttempts);

		if (reconnectAttempts == 1)
		{
			// Only the count of 1 triggers this, so the alarm sounds once per failure streak
			// rather than on every retry.
			startAlarm();
			showGpsFailureOnUi();
		}
	}

	protected void attemptGpsReconnect()
	{
		Logger.trace();

		appState.gpsModel().reconnecting.set(true); // Tell the rest of the app that we'll be attempting to reconnect.

		// The pre-increment makes the first attempt log as 1.
		Logger.info("Attempting to reconnect to external GPS. Attempt: %d", ++reconnectAttempts);

		// The outcome comes back later as a ConnectionStateEvent handled by
		// onExternalGPSConnectStatusEvent.
		appState.gpsModel().connect();
	}
}
