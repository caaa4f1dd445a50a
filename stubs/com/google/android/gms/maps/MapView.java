/*
 * Stand-in for the maps SDK's MapView (play-services-maps, whose map needs the Play services
 * runtime that can't run here): a view that holds a stand-in GoogleMap, draws a plain background
 * in a colour for its map type, and turns taps, long presses and drags into the map's events.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Turns touches into map events through a single GestureDetector, so unlike the maps SDK's view it
 * has no pinch or double-tap zoom and no rotate or tilt gesture; the camera zooms only through
 * camera updates.
 */
public class MapView extends FrameLayout {

    private static final CameraPosition DEFAULT_CAMERA =
            new CameraPosition(new LatLng(0.0, 0.0), GoogleMap.MIN_ZOOM, 0.0f, 0.0f);

    private final GoogleMap map;
    private final GestureDetector gestures;
    private Marker dragged;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        setWillNotDraw(false);
        map = new GoogleMap(this, options != null && options.camera != null ? options.camera : DEFAULT_CAMERA);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(point(e), touchRadius());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dragged = map.onLongPress(point(e), touchRadius());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (dragged == null) {
                    map.onScroll(dx, dy);
                }
                return true;
            }
        });
    }

    private static Point point(MotionEvent e) {
        return new Point(Math.round(e.getX()), Math.round(e.getY()));
    }

    private float touchRadius() {
        return 24.0f * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragged != null && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            boolean end = event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
            map.onDrag(dragged, point(event), end);
            if (end) {
                dragged = null;
            }
            return true;
        }
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (map.getMapType()) {
            case GoogleMap.MAP_TYPE_NONE:
                canvas.drawColor(Color.WHITE);
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                canvas.drawColor(Color.rgb(0x3b, 0x4a, 0x3a));
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                canvas.drawColor(Color.rgb(0xe8, 0xe4, 0xd8));
                break;
            default:
                canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
                break;
        }
        super.onDraw(canvas);
    }

    /** Hands the map over on the main thread, as the maps SDK does once it is ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    /**
     * Each lifecycle call does nothing here, while the maps SDK's MapView needs all of them
     * forwarded from its host.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
