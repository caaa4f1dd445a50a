/*
 * Stand-in for the maps SDK's Projection (play-services-maps can't run here): converts between
 * map positions and view pixels for the camera of the moment, in the web Mercator projection the
 * maps SDK uses (256 dp tiles, the camera target at the view centre, turned by the bearing; the
 * tilt is not drawn).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    static final double TILE_SIZE = 256.0;

    private final double[] center;
    private final double scale;
    private final double cos;
    private final double sin;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.center = world(camera.target);
        this.scale = TILE_SIZE * density * Math.pow(2.0, camera.zoom);
        double bearing = Math.toRadians(camera.bearing);
        this.cos = Math.cos(bearing);
        this.sin = Math.sin(bearing);
        this.width = width;
        this.height = height;
    }

    /** Web Mercator coordinates of a position in a world of size 1 (x east, y south). */
    static double[] world(LatLng position) {
        double sinLat = Math.sin(Math.toRadians(position.latitude));
        sinLat = Math.max(-0.9999, Math.min(0.9999, sinLat));
        double x = position.longitude / 360.0 + 0.5;
        double y = 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
        return new double[] {x, y};
    }

    public Point toScreenLocation(LatLng location) {
        double[] p = world(location);
        double dx = (p[0] - center[0]) * scale;
        double dy = (p[1] - center[1]) * scale;
        // The map turns by -bearing on screen, so north points bearing degrees to the left.
        double sx = dx * cos + dy * sin;
        double sy = -dx * sin + dy * cos;
        return new Point((int) Math.round(width / 2.0 + sx), (int) Math.round(height / 2.0 + sy));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - width / 2.0;
        double sy = point.y - height / 2.0;
        double dx = sx * cos - sy * sin;
        double dy = sx * sin + sy * cos;
        double x = center[0] + dx / scale;
        double y = center[1] + dy / scale;
        double longitude = (x - 0.5) * 360.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }
}
