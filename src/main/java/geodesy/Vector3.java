package geodesy;

/**
 * A vector of three doubles; GeoUtils uses it for points and lines in homogeneous plane
 * coordinates (a line through two points is their cross product, as is the point where two lines
 * meet).
 */
public final class Vector3 {

    public final double x;
    public final double y;
    public final double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 cross(Vector3 other) {
        return new Vector3(y * other.z - z * other.y,
                z * other.x - x * other.z,
                x * other.y - y * other.x);
    }

    public Vector3 scale(double factor) {
        return new Vector3(x * factor, y * factor, z * factor);
    }
}
