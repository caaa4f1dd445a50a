package app.device;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import app.ui.items.GpsSentence;

import com.google.android.gms.maps.model.LatLng;

import geodesy.Vector3;

import java.util.Arrays;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;
import net.sf.geographiclib.Gnomonic;
import net.sf.geographiclib.GnomonicData;

import androidx.core.content.ContextCompat;

public class GeoUtils
{
    /**
     * 0.01 * sqrt(1/32), about 0.00177, used as a per-axis convergence threshold in degrees.
     */
    public final static double EPSILON = (0.01) * (Math.sqrt(Math.pow(0.5, 5)));

    public static boolean isWithin(double difference, double tolerance) {
        // The difference is wrapped first, so 350 counts as -10.
        return(Math.abs(normalize180(difference)) <= tolerance);
    }

    public static double angleDifference(double bearing, double target) {
        double difference;

        // Clockwise sweep from bearing to target, in [0, 360) when both inputs are in that range.
        // From 350 to 10 gives 20; from 10 to 350 gives 340.
        difference = (bearing > target ? target + 360.0 : target) - bearing;
        return difference;
    }

    public static double initialBearing(LatLng src, LatLng dst)
    {
        GeodesicData i;
        double bearing;

        i = Geodesic.WGS84.Inverse(src.latitude, src.longitude, dst.latitude, dst.longitude);
        // Normalize to -180 to +180 degrees
        bearing = normalize180(i.azi1);
        return bearing;
    }

    public static double finalBearing(LatLng src, LatLng dst)
    {
        GeodesicData i;
        double bearing;

        i = Geodesic.WGS84.Inverse(src.latitude, src.longitude, dst.latitude, dst.longitude);
        // Normalize to -180 to +180 degrees
        bearing = normalize180(i.azi2);
        return bearing;
    }

    public static double perpendicularBearingAt(LatLng src, LatLng dst, double distance)
    {
        double bearing;
        double d1, d2;
        LatLng pl, pr, pv;

        // The arrival azimuth at dst is applied at src to place one point on each side. On a tie,
        // the point at bearing - 90 is used.
        bearing = finalBearing(src, dst);

        // Calc perpendicular vector left and right
        pl = destinationPoint(src, bearing + 90, distance);
        pr = destinationPoint(src, bearing - 90, distance);

        // Pick the perpendicular point closer to the destination
        d1 = distance(pl, dst);
        d2 = distance(pr, dst);
        pv = (d1 < d2 ? pl : pr);
        bearing = finalBearing(pv, dst);
        return bearing;
    }

    public static double perpendicularBearingFrom(LatLng src, LatLng dst, double distance)
    {
        double bearing;
        double d1, d2;
        LatLng pl, pr, pv;

        // Side points are placed around dst using the departure azimuth from src. On a tie, the
        // point at bearing - 90 is used.
        bearing = initialBearing(src, dst);

        // Calc perpendicular vector left and right
        pl = destinationPoint(dst, bearing + 90, distance);
        pr = destinationPoint(dst, bearing - 90, distance);

        // Pick the perpendicular point closer to the source
        d1 = distance(pl, src);
        d2 = distance(pr, src);
        pv = (d1 < d2 ? pl : pr);
        bearing = initialBearing(src, pv);
        return bearing;
    }

    /*
       Returns rows {x1, y1, x2, y2}: a point on the first circle and a point on the second circle, each offset
       from its center along a shared unit normal.  Returns an empty array if one circle lies within the other.
    */
    public static double[][] circleIntersectionPoints(double cx1, double cy1, double cr1, double cx2, double cy2, double cr2)
    {
        int i, j;
        int index;
        double centerdx, centerdy, centerdist;
        double rA, rB, a, h;
        double sign, ix, iy, ix2, iy2;
        double baseXY[][];
        double points[][];

        index = 0;
        centerdx = cx1 - cx2;
        centerdy = cy1 - cy2;
        // This holds the squared distance until the square root below. Comparing it with (cr1 -
        // cr2)^2 also rejects coincident centers, which keeps the later division by centerdist
        // nonzero.
        centerdist = (centerdx * centerdx) + (centerdy * centerdy);
        rA = cr1 - cr2;
        rB = (rA * rA);

        if (centerdist <= rB) {
            // One circle within other
            points = new double[0][4];
        } else {
            centerdist = Math.sqrt(centerdist);
            ix = (cx2 - cx1) / centerdist;
            iy = (cy2 - cy1) / centerdist;

            baseXY = new double[4][4];
            // A sign of +cr2 uses the same-side normal for both circles, and -cr2 the opposite. A
            // pair is skipped when |a| > 1, so 0, 2 or 4 rows result. Unit circles at (0,0) and
            // (10,0) give first rows (0, 1, 10, 1) and (0, -1, 10, -1).
            for (i = 1; i >= -1; i -= 2) {
                sign = (i * cr2);
                a = (cr1 - sign) / centerdist;
                if (a * a > 1) {
                    // No real solutions
                    continue;
                }
                h = Math.sqrt(Math.max(0.0, 1.0 - (a * a)));
                for (j = 1; j >= -1; j -= 2) {
                    ix2 = ix * a - j * h * iy;
                    iy2 = iy * a + j * h * ix;
                    // Point on circle 1
                    baseXY[index][0] = cx1 + cr1 * ix2;
                    baseXY[index][1] = cy1 + cr1 * iy2;
                    // Point on circle 2
                    baseXY[index][2] = cx2 + sign * ix2;
                    baseXY[index][3] = cy2 + sign * iy2;
                    index++;
                }
            }
            points = Arrays.copyOf(baseXY, index);
        }
        return(points);
    }

    public static double[][] circleIntersectionPointsOf(LatLng c1, double cr1, LatLng c2, double cr2)
    {
        double points[][];

        // Longitude is passed as x and latitude as y, treating degrees as planar, so radii must be
        // in the same degree units. A degree of longitude is shorter by the cosine of the latitude,
        // so x and the radii (in degrees of longitude) are scaled by it for true circles.
        double k = Math.cos(Math.toRadians((c1.latitude + c2.latitude) / 2));
        points = circleIntersectionPoints(c1.longitude * k, c1.latitude, cr1 * k, c2.longitude * k, c2.latitude, cr2 * k);
        for (double[] row : points) {
            row[0] /= k;
            row[2] /= k;
        }
        return points;
    }

    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2)
    {
        double distance;
        LatLng p1, p2;

        p1 = new LatLng(lat1, lng1);
        p2 = new LatLng(lat2, lng2);
        distance = distance(p1, p2);
        return distance;
    }

    public static double distance(LatLng p1, LatLng p2)
    {
        GeodesicData g;
        double distance;

        g = Geodesic.WGS84.Inverse(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
        distance = g.s12;
        return distance;
    }

    public static LatLng intersectionPoint(LatLng from1, LatLng to1, LatLng from2)
    {
        int count;
        double lat12, lon12, lat13, lon13, lat3, lon3;
        double lat0, lon0, lat, lon;
        GeodesicData g;
        Geodesic b;
        GeodesicData i;
        Gnomonic a;
        GnomonicData p1, p2, p3;
        GnomonicData r;
        Vector3 Kb, Kt, Knt;

        // Finds the foot of the perpendicular from from2 to the geodesic through from1 and to1. It
        // is refined in a gnomonic projection recentered on each new estimate.
        b = Geodesic.WGS84;
        a = new Gnomonic(b);

        lat12 = from1.latitude;
        lon12 = from1.longitude;
        lat13 = to1.latitude;
        lon13 = to1.longitude;
        lat3 = from2.latitude;
        lon3 = from2.longitude;

        // Coincident from1 and to1 define no line, so the result is the end of the geodesic from
        // from2 to from1.
        if (lat12 == lat13 && lon12 == lon13) {
            g = b.Inverse(lat3, lon3, lat12, lon12);
            return new LatLng(g.lat2, g.lon2);
        }

        // Start from the midpoint of the first geodesic
        g = b.Inverse(lat12, lon12, lat13, lon13);
        i = b.Line(g.lat1, g.lon1, g.azi1).Position(g.s12 * 0.5);
        lat0 = i.lat2;
        lon0 = i.lon2;

        lat = lat0;
        lon = lon0;
        count = 0;
        // At most ten refinements. The loop stops early once both latitude and longitude move less
        // than EPSILON.
        while (count < 10) {
            // Project all points around the current estimate
            p1 = a.Forward(lat0, lon0, lat12, lon12);
            p2 = a.Forward(lat0, lon0, lat13, lon13);
            p3 = a.Forward(lat0, lon0, lat3, lon3);
            // Line through the first two points in homogeneous coordinates
            Kb = new Vector3(p1.x, p1.y, 1.0).cross(new Vector3(p2.x, p2.y, 1.0));
            // Perpendicular line through the third point
            Knt = new Vector3(Kb.y, -Kb.x, Kb.x * p3.y - p3.x * Kb.y);
            // Intersection of both lines, scaled to z = 1
            Kt = Kb.cross(Knt);
            Kt = Kt.scale(1.0 / Kt.z);
            r = a.Reverse(lat0, lon0, Kt.x, Kt.y);
            lat = r.lat;
            lon = r.lon;
            if (Math.abs(lon0 - lon) < EPSILON && Math.abs(lat0 - lat) < EPSILON) {
                break;
            }
            count++;
            lat0 = lat;
            lon0 = lon;
        }
        g = Geodesic.WGS84.Inverse(lat3, lon3, lat, lon);
        return new LatLng(g.lat2, g.lon2);
    }

    public static Location getCurrentLocation()
    {
        Location current;
        LocationManager manager;
        Criteria criteria;
        String provider;
        GpsSentence sentence;

        // Get the latest GPS sentence
        sentence = AGIApplication.vmLocator.getAppState().ggaSentence.get();
        // A sentence without a fix counts as absent and falls back to the platform's last known
        // location.
        if (sentence != null && !sentence.isValid()) {
            sentence = null;
        }

        if (sentence != null) {
            // Create a location compatible object
            current = new Location(AGIApplication.instance.getPackageName());
            current.setLatitude(sentence.latitude);
            current.setLongitude(sentence.longitude);
            current.setBearing(sentence.bearing);
        } else {
            current = null;
        }

        if (current == null) {
            // See if we can get a quick position
            manager = (LocationManager) AGIApplication.instance.getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            // Empty Criteria with enabledOnly true returns null when no provider is enabled. Either
            // permission granted allows the lookup, and that lookup can still return null.
            provider = manager.getBestProvider(criteria, true);
            if (provider != null
                    && (ContextCompat.checkSelfPermission(AGIApplication.instance, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(AGIApplication.instance, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                current = manager.getLastKnownLocation(provider);
            }
        }
        return(current);
    }

	// Calculate destination point, given a start point, bearing and distance
    public static LatLng destinationPoint(LatLng start, double bearing, double distance)
    {
        Geodesic b;
        GeodesicData i;

        b = Geodesic.WGS84;
        i = b.Direct(start.latitude, start.longitude, bearing, distance);
        return new LatLng(i.lat2, i.lon2);
    }

    public static LatLng projectPoint(LatLng start, LatLng finish, double distance)
    {
        double bearing;

        // Continues past finish along the arrival azimuth at finish.
        bearing = finalBearing(start, finish);
        return(destinationPoint(finish, bearing, distance));
    }

    // Normalize to 0 - 360 degrees
    public static double normalize360(double bearing)
    {
        // The result is in [0, 360): -30 becomes 330 and 720 becomes 0.
        if (bearing >= 360.0) {
            // Get values in the right direction
            while (bearing >= 360.0)
                bearing -= 360.0;
        } else if (bearing < 0.0) {
            // Get values in the right direction
            while (bearing < 0.0)
                bearing += 360.0;
        }
        return(bearing);
    }

    // Normalize to -180 to 180 degrees
    public static double normalize180(double bearing)
    {
        // The result is in [-180, 180] with both ends kept: 190 becomes -170, 540 becomes 180 and
        // -540 becomes -180.
        if (bearing < -180.0) {
            while (bearing + 360.0 < 180.0) {
                bearing += 360.0;
            }
        } else if (bearing > 180.0) {
            while (bearing - 360.0 > -180.0) {
                bearing -= 360.0;
            }
        }
        return(bearing);
    }
}
