/*
 * Stand-in for the maps SDK's GoogleMap (play-services-maps, whose map needs the Play services
 * runtime that can't run here). It keeps its markers, polylines, camera and map type and hands
 * taps, long presses and camera moves from its MapView to the listeners set on it; the view draws
 * a plain background.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map and runs no animation: each camera change takes effect at once, and the
 * move-started, move and idle listeners all run before moveCamera returns. Markers are hit by
 * their distance from a touch, not by the area of their icons.
 */
public class GoogleMap implements Marker.Owner, Polyline.Owner {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    public interface CancelableCallback {
        void onFinish();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private int mapType = MAP_TYPE_NORMAL;

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnPolylineClickListener polylineClickListener;

    GoogleMap(MapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Test hook: the markers on the map. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Test hook: the polylines on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and polyline. */
    public final void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Always 21 here, while the maps SDK's maximum depends on the map type and the place shown.
     */
    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in has no animation: the camera moves at once and the callback finishes. */
    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public final void moveCamera(CameraUpdate update) {
        moveCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    void moveCamera(CameraUpdate update, int reason) {
        CameraPosition next = update.change.apply(camera, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        camera = new CameraPosition(next.target, clampZoom(next.zoom), next.tilt, next.bearing);
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        view.invalidate();
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    /** The stand-in map knows no location of its own, so it shows no location dot. */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        view.invalidate();
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        view.invalidate();
    }

    @Override
    public void onPolylineChanged(Polyline polyline) {
        view.invalidate();
    }

    @Override
    public void onPolylineRemoved(Polyline polyline) {
        polylines.remove(polyline);
        view.invalidate();
    }

    /** The topmost visible marker within {@code radius} pixels of the point, or null. */
    private Marker markerAt(Point point, float radius) {
        // A marker is hit when its position point lies within the radius, not when the touch falls
        // on its icon as in the maps SDK; the >= makes a later-added marker win over an earlier
        // one of equal z-index.
        Projection projection = getProjection();
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - point.x, p.y - point.y) <= radius
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        return hit;
    }

    /** The topmost visible clickable polyline within {@code radius} pixels of the point, or null. */
    private Polyline polylineAt(Point point, float radius) {
        Projection projection = getProjection();
        Polyline hit = null;
        for (Polyline polyline : polylines) {
            if (!polyline.isVisible() || !polyline.isClickable()) {
                continue;
            }
            List<LatLng> points = polyline.getPoints();
            for (int i = 1; i < points.size(); i++) {
                Point a = projection.toScreenLocation(points.get(i - 1));
                Point b = projection.toScreenLocation(points.get(i));
                if (distanceToSegment(point, a, b) <= radius
                        && (hit == null || polyline.getZIndex() >= hit.getZIndex())) {
                    hit = polyline;
                }
            }
        }
        return hit;
    }

    private static double distanceToSegment(Point p, Point a, Point b) {
        double vx = b.x - a.x;
        double vy = b.y - a.y;
        double lengthSquared = vx * vx + vy * vy;
        double t = lengthSquared == 0 ? 0 : ((p.x - a.x) * vx + (p.y - a.y) * vy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.x - (a.x + t * vx), p.y - (a.y + t * vy));
    }

    /** A tap: a marker under it gets the marker click, else a clickable polyline under it gets
     * the polyline click, otherwise the map gets the map click. */
    void onTap(Point point, float radius) {
        Marker marker = markerAt(point, radius);
        if (marker != null && markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        // When the click is not consumed, only the info window opens here, while the maps SDK by
        // default also moves the camera to the marker.
        if (marker != null) {
            marker.showInfoWindow();
            return;
        }
        Polyline polyline = polylineAt(point, radius);
        if (polyline != null && polylineClickListener != null) {
            polylineClickListener.onPolylineClick(polyline);
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(point));
        }
    }

    /**
     * A long press: on a draggable marker it starts a drag and returns that marker, otherwise the
     * map gets the long click.
     */
    Marker onLongPress(Point point, float radius) {
        Marker marker = markerAt(point, radius);
        if (marker != null && marker.isDraggable()) {
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragStart(marker);
            }
            return marker;
        }
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(point));
        }
        return null;
    }

    void onDrag(Marker marker, Point point, boolean end) {
        marker.setPosition(getProjection().fromScreenLocation(point));
        if (markerDragListener != null) {
            if (end) {
                markerDragListener.onMarkerDragEnd(marker);
            } else {
                markerDragListener.onMarkerDrag(marker);
            }
        }
    }

    /** A drag of the map by (dx, dy) pixels moves the camera while scroll gestures are on. */
    void onScroll(float dx, float dy) {
        if (!uiSettings.scrollGesturesEnabled) {
            return;
        }
        Projection projection = getProjection();
        Point centre = new Point(view.getWidth() / 2 + Math.round(dx), view.getHeight() / 2 + Math.round(dy));
        LatLng target = projection.fromScreenLocation(centre);
        moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing)),
                OnCameraMoveStartedListener.REASON_GESTURE);
    }
}
