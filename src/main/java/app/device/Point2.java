package app.device;

/**
 * A circle given by its centre and radius, in pixels.
 */
public class Point2 {
    public float x;
    public float y;
    public float radius;

    public Point2(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
