/*
 * Connects a GoogleMap to the screen's map controls. It owns the map's camera-move-started and
 * camera-idle callbacks and fans them out to listeners registered here, drives hold-to-zoom
 * buttons, and handles the compass, layers and my-location clicks. setMap moves the two callbacks
 * from the old map to the new one, and reset detaches them by setting no map. The touch listeners
 * set a held flag and zoom once; each time the camera goes idle while a flag is still set, another
 * zoom step starts, which makes the zoom repeat.
 */
package app.viewmodel;

import agi.framework.app.AGIApplication;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import app.device.GeoUtils;
import app.device.MapUtils;
import app.events.MapLayersRequestedEvent;
import app.logging.Logger;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapViewModel2 extends BaseViewModel {
    protected GoogleMap map;
    /**
     * Both listener lists are created on first registration and stay null until then, which the
     * dispatch and removal code checks.
     */
    protected List<GoogleMap.OnCameraIdleListener> listeners;
    protected List<GoogleMap.OnCameraMoveStartedListener> moveStartedListeners;
    /**
     * Written by the touch listeners and read when the camera goes idle; volatile, so each read
     * sees the latest write from any thread.
     */
    protected volatile boolean touchingRight;
    protected volatile boolean touchingLeft;
    protected volatile boolean cameraMoving;
    protected GoogleMap.OnCameraMoveStartedListener cameraMoveListener;
    protected GoogleMap.OnCameraIdleListener cameraIdleListener;

    public MapViewModel2(SettingsHub settings) {
        super(settings);

        // The lambdas are kept in fields so setMap attaches the same callback objects each time.
        cameraMoveListener = (reason) -> this.onCameraMoveStarted(reason);
        cameraIdleListener = () -> this.onCameraIdle();

        reset();
    }

    private void onCameraMoveStarted(int reason) {
        cameraMoving = true;
        if (moveStartedListeners != null) {
            // Iterating a copy lets a listener register or unregister during the callback without
            // disturbing the loop.
            for (GoogleMap.OnCameraMoveStartedListener listener : new ArrayList<>(moveStartedListeners)) {
                listener.onCameraMoveStarted(reason);
            }
        }
    }

    /**
     * The map keeps only this view model's camera-move callback, so other listeners register here.
     */
    public void register(GoogleMap.OnCameraMoveStartedListener listener) {
        if (moveStartedListeners == null) {
            moveStartedListeners = new ArrayList<>();
        }
        // Duplicates are allowed: a listener added twice is called twice per event, and one
        // unregister call drops only one entry.
        moveStartedListeners.add(listener);
    }

    public void unregister(GoogleMap.OnCameraMoveStartedListener listener) {
        if (moveStartedListeners != null) {
            moveStartedListeners.remove(listener);
        }
    }

    /**
     * While a zoom button is still held, each idle starts another zoom step, so holding keeps
     * zooming until ACTION_UP or ACTION_CANCEL clears the flag. Registered listeners are then told
     * the camera is idle.
     */
    private void onCameraIdle() {
        cameraMoving = false;
        if (map != null) {
            // Zoom in takes precedence when both buttons are held.
            if (touchingRight) {
                map.animateCamera(CameraUpdateFactory.zoomIn());
            }
            else if (touchingLeft) {
                map.animateCamera(CameraUpdateFactory.zoomOut());
            }
        }

        if (listeners != null) {
            for (GoogleMap.OnCameraIdleListener listener : new ArrayList<>(listeners)) {
                listener.onCameraIdle();
            }
        }
    }

    public void addListener(GoogleMap.OnCameraIdleListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void reset() {
        Logger.log("clear()");
        // Detaches both callbacks from any current map before the flags are cleared; registered
        // listeners are kept.
        setMap(null);
        touchingRight = false;
        touchingLeft = false;
        cameraMoving = false;
    }

    public boolean isCameraMoving() {
        return cameraMoving;
    }

    public View.OnTouchListener rightTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // ACTION_DOWN zooms one step at once, and the held flag makes each following idle
            // start another; ACTION_UP or ACTION_CANCEL ends the chain. Other actions, such as
            // ACTION_MOVE, fall through unchanged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchingRight = true;
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.zoomIn());
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    touchingRight = false;
                    break;
                }
            }

            // Returning true consumes every event, so the view's own touch handling does not run.
            return true;
        }
    };

    public View.OnTouchListener leftTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Mirrors the right button, using zoomOut and touchingLeft.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchingLeft = true;
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.zoomOut());
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    touchingLeft = false;
                    break;
                }
            }

            return true;
        }
    };

    public void onClickMapCompass(View view) {
        Logger.log("onClickMapCompass()");
        if (map != null) {
            // Set tilt to 0 and bearing to north, but do NOT change target or zoom!
            CameraPosition cameraPosition =
                    new CameraPosition.Builder(map.getCameraPosition())
                            .tilt(0f)
                            .bearing(0f)
                            .build();

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    public void onClickMapLayers(View view) {
        Logger.log("onClickMapLayers()");
        // Posts an event only; subscribers handle the layer choice.
        AGIApplication.eventBus.post(new MapLayersRequestedEvent());
    }

    public void onClickMyLocation(View view) {
        Logger.log("onClickMyLocation()");
        Location currentLocation = GeoUtils.getCurrentLocation();
        // Does nothing when there is no location fix or no map is set.
        if (currentLocation != null && map != null) {

            LatLng currentLatLng = new LatLng(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude());

            CameraPosition.Builder cameraPosition;
            // If the camera target is more than 1 GeoUtils.distance unit from the fix, the camera
            // recentres on the fix at zoom 19 and keeps the bearing; the fresh builder does not
            // carry tilt over. Otherwise the current position is kept and only the bearing
            // changes.
            if (GeoUtils.distance(currentLatLng, map.getCameraPosition().target) > 1) {
                // Not close to current location.  Center on current GPS location.
                float mapBearing = map.getCameraPosition().bearing;
                cameraPosition = new CameraPosition.Builder().target(currentLatLng).bearing(mapBearing).zoom(19.0f);
            } else {
                // Reset bearing to north if rotated, otherwise derive it from the zoom
                float newBearing = !(map.getCameraPosition().bearing > 0)
                        ? MapUtils.getZoomAngle(map.getCameraPosition().zoom)
                        : 0;
                cameraPosition = new CameraPosition.Builder(map.getCameraPosition()).bearing(newBearing);
            }

            CameraPosition targetPosition = cameraPosition.build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(targetPosition));
        }

    }

    public void removeListener(GoogleMap.OnCameraIdleListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void setMap(GoogleMap map) {

        // Remove old listener from old map
        if (this.map != null) {
            // Clearing first stops an old map from calling into this view model after it is
            // replaced.
            this.map.setOnCameraMoveStartedListener(null);
            this.map.setOnCameraIdleListener(null);
        }

        this.map = map;

        // Add listener to the new map
        if (this.map != null) {
            this.map.setOnCameraMoveStartedListener(cameraMoveListener);
            this.map.setOnCameraIdleListener(cameraIdleListener);
        }
    }
}
