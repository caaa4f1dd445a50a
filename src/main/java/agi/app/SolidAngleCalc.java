package agi.app;

/**
 * Solid angle of a triangle as seen from a point (Van Oosterom and Strackee). TrackBuilder passes
 * a 4x3 table of points and the block's reference point; rows 1 to 3 are the triangle's corners.
 */
public class SolidAngleCalc {

    /**
     * @param points       4x3 table; rows 1, 2 and 3 are the corners of the triangle
     * @param origin       the point the triangle is seen from
     * @param headerRow1   row 1 came from the block header rather than from the sample
     * @param headerRow3   row 3 came from the block header rather than from the sample
     * @return the solid angle in steradians (0 when the corners and origin are coplanar)
     */
    public static float computeSolidAngle(float[][] points, float[] origin, boolean headerRow1, boolean headerRow3) {
        // The header flags only tell where the rows were read from; every row is filled either
        // way, so all three corners take part.
        double[] a = minus(points[1], origin);
        double[] b = minus(points[2], origin);
        double[] c = minus(points[3], origin);
        double la = length(a);
        double lb = length(b);
        double lc = length(c);
        double numerator = dot(a, cross(b, c));
        double denominator = la * lb * lc + dot(a, b) * lc + dot(a, c) * lb + dot(b, c) * la;
        if (numerator == 0.0 && denominator == 0.0) {
            return 0.0f;
        }
        return (float) Math.abs(2.0 * Math.atan2(numerator, denominator));
    }

    private static double[] minus(float[] p, float[] q) {
        return new double[]{p[0] - q[0], p[1] - q[1], p[2] - q[2]};
    }

    private static double dot(double[] u, double[] v) {
        return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
    }

    private static double[] cross(double[] u, double[] v) {
        return new double[]{u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
    }

    private static double length(double[] u) {
        return Math.sqrt(dot(u, u));
    }
}
