/*
 * Shows a heading-up map with a navigation pointer image near its centre, drawing the selected
 * route marker's outline and the current course as polylines. The host must pass its lifecycle to
 * the embedded MapView through the onCreateMap to onLowMemoryMap methods, and the GoogleMap
 * arrives asynchronously in mapReadyCallback. Most setters store their value and, while the window
 * is visible, post refreshOverlays() to the main thread. A refresh removes all earlier polylines,
 * redraws them at a width taken from the boat width, and animates the camera to the location and
 * heading with a zoom-based tilt that the pointer copies.
 */
package agi.framework.views;

import app.instrument.ResourceIds;

import agi.framework.app.AGIApplication;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.device.MapUtils;
import app.logging.Logger;
import app.measure.ColorChoice;
import app.route.Course;
import app.route.LegWaypoint;
import app.route.RouteMarker;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PathOverlayView extends RelativeLayout {

    protected Course course;
    protected ColorChoice courseColor;
    protected ColorChoice courseTravelColor;
    protected Context context;
    protected double gpsAccuracyM;
    protected Handler handler;
    /**
     * Read only when a refresh runs; setting it does not schedule one.
     */
    protected float heading;
    protected AppCompatImageView navPointer;
    protected RelativeLayout.LayoutParams navPointerParams;
    protected ColorChoice navPointerColor;

    // Ensure that we don't schedule a refresh when the view
    // is not visible to the user.
    protected volatile boolean attached;

    /**
     * Each refresh removes every polyline in these lists from the map and empties the lists before
     * adding new ones, so the map never keeps stale lines.
     */
    protected List<Polyline> courseOverlays;
    protected PolylineOptions courseOverlayOptions;
    protected List<Polyline> courseTravelOverlays;
    protected PolylineOptions courseTravelOverlayOptions;

    protected LatLng location;
    protected MapView mapView;

    protected GoogleMap googleMap;

    protected OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap value) {

            Logger.trace();

            // Stored so refreshOverlays can use it; until this runs, refreshes only clear
            // overlays.
            googleMap = value;

            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(false);
            }

            // Compass, toolbar, indoor picker and zoom gestures are switched off, and
            // MAP_TYPE_NONE draws no base tiles, so only the overlays appear.
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(false);
            googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);

            // Set map zoom level
            float zoom = googleMap.getMaxZoomLevel();
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(cameraPosition).zoom(zoom).build());
            googleMap.animateCamera(cameraUpdate, 125, null);
        }
    };

    protected int pointerX;
    protected int pointerY;
    protected RouteMarker targetMapItem;
    /**
     * One Runnable is reused; each run rebuilds everything from current fields, so several queued
     * runs end in the same state.
     */
    protected Runnable refreshRunnable = () -> PathOverlayView.this.refreshOverlays();

    public PathOverlayView(Context context, AttributeSet attrs) {

        super(context, attrs);

        Logger.trace();

        this.context = context;
        // The main looper keeps every refresh, and so all map access, on the UI thread whichever
        // thread calls the setters.
        this.handler = new Handler(this.context.getMainLooper());
        SharedPreferences preferences = AGIApplication.instance.getAppPreferences();

        // Hardware layering is used unless the preference is present and false.
        if(preferences.getBoolean("HardwareAccelerationEnabled", true)) {
           this.setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        // The map view is added before the pointer, so the pointer, added later, draws on top of
        // it.
        this.initMap(context, attrs);
        this.courseOverlays = new ArrayList<>();
        this.courseTravelOverlays = new ArrayList<>();
    }

    private void refreshOverlays() {

        float halfWidth;

        // Old lines are removed before the null check, so a refresh without a map or location
        // still clears them.
        for(Polyline polyline : this.courseOverlays) {
            polyline.remove();
        }

        this.courseOverlays.clear();

        for(Polyline polyline : this.courseTravelOverlays) {
            polyline.remove();
        }

        this.courseTravelOverlays.clear();

        GoogleMap value = this.googleMap;

        if(value == null || this.location == null) {
            return;
        }

        // Half the configured boat width, converted to pixels at the current location, becomes
        // the line width.
        halfWidth = AGIApplication.vmLocator.getMapSettingsViewModel().getBoatWidth() / 2.0f;
        float radius = MapUtils.getMarkerRadiusPx(value, halfWidth, this.location);

        if(this.targetMapItem != null) {

            ColorChoice targetColorChoice;

            // A LegWaypoint gets the selected segment colour; any other marker the selected marker colour.
            if(this.targetMapItem instanceof LegWaypoint) {
                targetColorChoice = AGIApplication.vmLocator.getMapSettingsViewModel().getSegmentSelectedColor();
            } else {
                targetColorChoice = AGIApplication.vmLocator.getMapSettingsViewModel().getMarkerSelectedColor();
            }

            // The target's corners are drawn as one geodesic polyline above the course's z-order
            // default.
            this.courseOverlayOptions = new PolylineOptions()
                    .color(targetColorChoice.getColorValue())
                    .geodesic(true)
                    .width(radius)
                    .zIndex(1.0f);
            Polyline polyline = MapUtils.addPolyline(value, this.targetMapItem.getCorners(), this.courseOverlayOptions);
            this.courseOverlays.add(polyline);
        }

        if(this.course != null) {

            this.courseTravelOverlayOptions = new PolylineOptions()
                    .color(this.course.isSelected() ? this.courseTravelColor.getColorValue() : this.courseColor.getColorValue())
                    .geodesic(true)
                    .width(radius)
                    .zIndex(1.0f);
            Polyline polyline = MapUtils.addPolyline(value, this.course.getPoints(), this.courseTravelOverlayOptions);
            this.courseTravelOverlays.add(polyline);
        }

        // Rotate map so location is in heading direction
        float zoom = value.getMaxZoomLevel();
        float tilt = MapUtils.getZoomAngle(value.getCameraPosition().zoom);
        CameraPosition cameraPosition = value.getCameraPosition();
        // Centres on the location with the map's bearing set to the heading, animated over 250 ms.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(cameraPosition).target(this.location).bearing(this.heading).zoom(zoom).tilt(tilt).build());
        value.animateCamera(cameraUpdate, 250, null);

        // tilt the nav. pointer with the map
        this.navPointer.setRotationX(tilt);
    }

    protected void initMap(Context context, AttributeSet attrs) {

        Logger.trace();

        GoogleMapOptions options = new GoogleMapOptions();
        // The starting camera is a fixed point at zoom 19, with the tilt MapUtils gives for that
        // zoom and bearing 0.
        options.camera(new CameraPosition(new LatLng(30.460825, -97.839748), 19.0f, MapUtils.getZoomAngle(19.0f), 0.0f));
        this.mapView = new MapView(this.getContext(), options);
        this.addView(this.mapView);
        this.mapView.getMapAsync(this.mapReadyCallback);

        // Index 0 is the pointer drawable; the pointer view also receives this view's own
        // attributes.
        TypedArray a =  context.obtainStyledAttributes(attrs, ResourceIds.PathOverlayView, 0, 0);

        try {
            Drawable drawable = a.getDrawable(0);
            this.navPointer = new AppCompatImageView(context, attrs);
            this.navPointer.setImageDrawable(drawable);
            this.addView(this.navPointer);
        } finally {
            a.recycle();
        }

        // Starts at 0×0; onMeasure sets the real size.
        this.navPointerParams = new RelativeLayout.LayoutParams(0, 0);
    }

    public void onCreateMap(Bundle savedInstanceState) {

        Logger.trace();

        // Uses the same nested bundle key that saveMapState writes.
        Bundle mapViewSavedInstanceState =
                savedInstanceState != null ? savedInstanceState.getBundle("MapViewBundleKey") : null;

        this.mapView.onCreate(mapViewSavedInstanceState);
    }

    public void onPauseMap() {

        Logger.trace();

        if(this.mapView != null) {

            try {
                this.mapView.onPause();
            } catch(Exception ex) {
                Logger.error(ex);
            }
        }
    }

    public void onResumeMap() {

        Logger.trace();

        if(this.mapView != null) {
            this.mapView.onResume();
        }
    }

    public void onStartMap() {

        Logger.trace();

        if(this.mapView != null) {
            this.mapView.onStart();
        }
    }

    public void onStopMap() {

        Logger.trace();

        if(this.mapView != null) {
            this.mapView.onStop();
        }
    }

    public void saveMapState(Bundle outState) {

        Logger.trace();

        // An existing bundle under the key is reused, otherwise a new one is stored before the map
        // writes into it.
        Bundle mapViewSavedInstanceState = outState.getBundle("MapViewBundleKey");

        if(mapViewSavedInstanceState == null) {
            mapViewSavedInstanceState = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewSavedInstanceState);
        }

        this.mapView.onSaveInstanceState(mapViewSavedInstanceState);
    }

    public void onDestroyMap() {

        Logger.trace();

        if(this.mapView != null) {
            this.mapView.onDestroy();
        }
    }

    public void onLowMemoryMap() {

        Logger.trace();

        if(this.mapView != null) {
            this.mapView.onLowMemory();
        }
    }

    protected void scheduleRefresh() {
        // Posts even if a refresh is already queued.
        this.handler.post(this.refreshRunnable);
    }

    @Override
    protected void onAttachedToWindow() {

        Logger.trace();

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        Logger.trace();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The pointer is a square of side w/6 and is horizontally centred, and y is h/2 − h/12;
        // e.g. 600×900 gives a 100 px pointer at x 250, y 375.
        int w = this.getMeasuredWidth();
        this.navPointerParams.width = w / 6;
        this.navPointerParams.height = w / 6;
        this.navPointer.setLayoutParams(this.navPointerParams);

        this.pointerX = (w / 2) - (w / 12);
        this.navPointer.setX(this.pointerX);
        this.pointerY = (this.getMeasuredHeight() / 2) - (this.getMeasuredHeight() / 12);
        this.navPointer.setY(this.pointerY);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        Logger.debug("visibility: %d", visibility);

        super.onWindowVisibilityChanged(visibility);

        // Becoming visible sets the flag but does not itself refresh; the next setter call does.
        switch(visibility) {
            case View.INVISIBLE:
            case View.GONE:
                this.attached = false;
                break;
            case View.VISIBLE:
                this.attached = true;
                break;
        }
    }

    public void setCourse(Course course) {
        this.course = course;

        // While not visible the value is only stored and shows up on a later refresh.
        if(this.attached) {
            this.scheduleRefresh();
        }
    }

    public void setCourseColor(ColorChoice courseColor) {

        Logger.debug(courseColor.toString());
        this.courseColor = courseColor;

        if(this.attached) {
            this.scheduleRefresh();
        }
    }

    public void setCourseTravelColor(ColorChoice courseTravelColor) {

        Logger.debug(courseTravelColor.toString());
        this.courseTravelColor = courseTravelColor;

        if(this.attached) {
            this.scheduleRefresh();
        }
    }

    public void setGPSAccuracyM(double gpsAccuracyM) {
        Logger.debug("accuracyM: %.3f", gpsAccuracyM);
        this.gpsAccuracyM = gpsAccuracyM;
    }

    public void setHeading(float heading) {
        // The new heading applies at the next refresh triggered by another setter.
        this.heading = heading;
    }

    public void setLocation(LatLng location) {
        this.location = location;

        if(this.attached) {
            this.scheduleRefresh();
        }
    }

    public void setNavPointerColor(ColorChoice navPointerColor) {

        Logger.debug(navPointerColor.toString());

        this.navPointerColor = navPointerColor;

        if(this.attached) {
            this.scheduleRefresh();
        }
    }

    public void setTargetMapItem(RouteMarker target) {
        // Null clears the target, so the next refresh draws no outline.
        Logger.debug(target != null ? target.toString() : "");
        this.targetMapItem = target;

        if(this.attached) {
            this.scheduleRefresh();
        }
    }
}
