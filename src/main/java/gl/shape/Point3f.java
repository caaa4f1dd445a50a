/*
 * Mutable float triple used for instance positions. Equality compares the coordinates exactly, and
 * the hash combines GlUtils.floatToBitsNormalized of each coordinate.
 */
package gl.shape;

import app.device.GlUtils;

public class Point3f implements Cloneable {
    public float x= 0.0f;
    public float y = 0.0f;
    public float z = 0.0f;

    public Point3f() {}

    public Point3f(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Object clone() {
        try {
            // Copies the fields; they are primitive floats, so the clone does not share state with
            // the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(); // Shouldn't happen since we are cloneable
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        try {
            Point3f other = (Point3f) object;
            result = x == other.x && y == other.y && z == other.z;
        } catch (NullPointerException | ClassCastException e) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        long bits = 1;
        bits = 31L * bits + GlUtils.floatToBitsNormalized(x);
        bits = 31L * bits + GlUtils.floatToBitsNormalized(y);
        bits = 31L * bits + GlUtils.floatToBitsNormalized(z);
        // Folds the 64-bit accumulator into an int by XOR-ing its high and low halves.
        return (int) (bits ^ (bits >> 32));
    }

    @Override
    public String toString() {
        return String.format("Point3f(x: %.3f, y: %.3f, z: %.3f)", x, y, z);
    }
}
