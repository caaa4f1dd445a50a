/*
 * Helpers around a Google Maps GoogleMap: drawing polylines, moving the camera to fit a set of
 * points, and converting between screen pixels and LatLng through the map's Projection. They also
 * size a geographic radius in pixels, draw a tinted drawable into a bitmap and map a zoom level to
 * an angle.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.logging.Logger;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import app.geometry.PixelPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import streams.CoordinateStreams;

public class MapUtils {
    /**
     * Both points are appended to the caller's options, so reusing one PolylineOptions object
     * makes each later line include the earlier points.
     */
    public static Polyline addSegment(GoogleMap map, LatLng pt1, LatLng pt2, PolylineOptions options) {
        options.add(pt1);
        options.add(pt2);
        return map.addPolyline(options);
    }

    public static Polyline addPolyline(GoogleMap map, Collection<LatLng> points, PolylineOptions options) {
        Polyline polyline = null;
        // An empty collection adds nothing, leaves options unchanged and returns null.
        if(!points.isEmpty()) {
            options.addAll(points);
            polyline = map.addPolyline(options);
        }

        return polyline;
    }

    public static void centerMap(GoogleMap map, List<LatLng> points) {
        if(null == map || null == points || points.size() <= 0) {
            return;
        }

        double minLat = CoordinateStreams.of(points).min(latLng -> latLng.latitude);
        double maxLat = CoordinateStreams.of(points).max(latLng -> latLng.latitude);
        double minLon = CoordinateStreams.of(points).min(latLng -> latLng.longitude);
        double maxLon = CoordinateStreams.of(points).max(latLng -> latLng.longitude);

        LatLng sw = new LatLng(minLat, minLon);
        LatLng ne = new LatLng(maxLat, maxLon);
        // The bounds come from the min and max corners, so a single point gives zero-size bounds
        // around it.
        LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();

        Logger.debug("centerMap(): %s", bounds.toString());
        try {
            // newLatLngBounds with 200 px padding throws IllegalStateException before the map view
            // has been laid out; the catch logs it and leaves the camera where it is.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        } catch(Exception ex) {
            Logger.exception(ex);
        }
    }

    public static float pixelDistance(Point p1, Point p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return (float)Math.sqrt(dx*dx + dy*dy);
    }

    public static Bitmap createTintedBitmap(Context ctx, int resourceId, int width, int height, int color) {
        Drawable db = ContextCompat.getDrawable(ctx, resourceId);
        db.setTint(color);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The drawable is stretched over the whole bitmap, whatever its own aspect ratio.
        db.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        db.draw(canvas);

        return bmp;
    }

    /**
     * Piecewise linear with no jumps at the joins: 30 below zoom 10, rising to 45 at 14, rising to
     * 67.5 at 15.5, and 67.5 above that. Example: zoom 12 gives 30 + 2/4*15 = 37.5, and zoom 14.75
     * gives 45 + 0.75/1.5*22.5 = 56.25.
     */
    public static float getZoomAngle(float zoom) {
        float zoomAngle = 30.0f;
        if(zoom > 15.5f) {
            zoomAngle = 67.5f;
        } else if(zoom >= 14.0f) {
            zoomAngle = 45.0f + (zoom - 14.0f) / 1.5f * 22.5f;
        } else if(zoom >= 10.0f) {
            zoomAngle = 30.0f + (zoom - 10.0f) / 4.0f * 15.0f;
        }

        return zoomAngle;
    }

    public static float getMarkerRadiusPx(GoogleMap map, float radius, LatLng center) {
        Point originPt = map.getProjection().toScreenLocation(center);
        Point maxXPt = map.getProjection().toScreenLocation(GeoUtils.destinationPoint(center, 0.0, radius));
        Point maxYPt = map.getProjection().toScreenLocation(GeoUtils.destinationPoint(center, 90.0, radius));
        // Averaging the two pixel distances evens out any difference between the map's horizontal
        // and vertical scale at this spot.
        float radiusPx = (pixelDistance(originPt, maxXPt) + pixelDistance(originPt, maxYPt)) / 2;

        return radiusPx;
    }

    public static List<LatLng> toLatLngList(List<PixelPoint> vertices, GoogleMap map)
    {
        List<LatLng> boundaryVertices = new ArrayList<>();
        Projection projection = map.getProjection();
        for(PixelPoint p : vertices) {
            // Pixel coordinates are truncated to int before projection, so fractions of a pixel
            // are lost.
            boundaryVertices.add(projection.fromScreenLocation(new Point((int)p.getX(), (int)p.getY())));
        }

        return boundaryVertices;
    }
}
