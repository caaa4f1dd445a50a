package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import app.logging.Logger;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import geometry.PixelPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import streams.CoordinateStreams;

import x3.j_2;
import x3.k_2;

public class MapUtils {
    public static j_2 addSegment(v3.c_2 map, LatLng pt1, LatLng pt2, k_2 options) {
        options.d(pt1);
        options.d(pt2);
        return map.b(options);
    }

    public static j_2 addPolyline(v3.c_2 map, Collection<LatLng> points, k_2 options) {
        j_2 polyline = null;
        if(!points.isEmpty()) {
            options.e(points);
            polyline = map.b(options);
        }

        return polyline;
    }

    public static void centerMap2(v3.c_2 map, List<LatLng> points) {
        if(null == map || null == points || points.size() <= 0) {
            return;
        }

        double minLat = CoordinateStreams.of(points).min(latLng -> latLng.latitude);
        double maxLat = CoordinateStreams.of(points).max(latLng -> latLng.latitude);
        double minLon = CoordinateStreams.of(points).min(latLng -> latLng.longitude);
        double maxLon = CoordinateStreams.of(points).max(latLng -> latLng.longitude);

        LatLng sw = new LatLng(minLat, minLon);
        LatLng ne = new LatLng(maxLat, maxLon);
        LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();

        Logger.debug("centerMap(): %s", bounds.toString());
        try {
            map.c(v3.b_2.b(bounds, 200));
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
        Drawable db = g1.c_2.d(ctx, resourceId);
        db.setTint(color);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        db.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        db.draw(canvas);

        return bmp;
    }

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

    public static float getMarkerRadiusPx(v3.c_2 map, float radius, LatLng center) {
        Point originPt = map.h().b(center);
        Point maxXPt = map.h().b(GeoUtils.destinationPoint(center, 0.0, radius));
        Point maxYPt = map.h().b(GeoUtils.destinationPoint(center, 90.0, radius));
        float radiusPx = (pixelDistance(originPt, maxXPt) + pixelDistance(originPt, maxYPt)) / 2;

        return radiusPx;
    }

    public static List<LatLng> toLatLngList(List<PixelPoint> vertices, v3.c_2 map)
    {
        List<LatLng> boundaryVertices = new ArrayList<>();
        v3.h_2 projection = map.h();
        for(PixelPoint p : vertices) {
            boundaryVertices.add(projection.a(new Point((int)p.getX(), (int)p.getY())));
        }

        return boundaryVertices;
    }
}
