package app.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Thins a drawn screen path (Douglas-Peucker): a point is kept only where the path strays more
 * than the tolerance, in pixels, from the straight line between the points kept around it. The
 * first and last points are always kept.
 */
public class PathSimplifier {

    private PathSimplifier() {
    }

    public static List<PixelPoint> simplify(List<PixelPoint> points, double tolerance) {
        if (points.size() < 3) {
            return new ArrayList<>(points);
        }
        boolean[] keep = new boolean[points.size()];
        keep[0] = true;
        keep[points.size() - 1] = true;
        markKept(points, 0, points.size() - 1, tolerance, keep);

        List<PixelPoint> result = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (keep[i]) {
                result.add(points.get(i));
            }
        }
        return result;
    }

    protected static void markKept(List<PixelPoint> points, int first, int last, double tolerance, boolean[] keep) {
        if (last - first < 2) {
            return;
        }
        double maxDistance = 0;
        int farthest = first;
        for (int i = first + 1; i < last; i++) {
            double distance = distanceToLine(points.get(i), points.get(first), points.get(last));
            if (distance > maxDistance) {
                maxDistance = distance;
                farthest = i;
            }
        }
        if (maxDistance > tolerance) {
            keep[farthest] = true;
            markKept(points, first, farthest, tolerance, keep);
            markKept(points, farthest, last, tolerance, keep);
        }
    }

    /**
     * Distance of p from the line through a and b; from a itself when a and b coincide.
     */
    protected static double distanceToLine(PixelPoint p, PixelPoint a, PixelPoint b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double length = Math.hypot(dx, dy);
        if (length == 0) {
            return Math.hypot(p.getX() - a.getX(), p.getY() - a.getY());
        }
        return Math.abs(dy * p.getX() - dx * p.getY() + b.getX() * a.getY() - b.getY() * a.getX()) / length;
    }
}
