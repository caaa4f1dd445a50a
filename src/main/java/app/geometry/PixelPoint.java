package app.geometry;

/**
 * A point on the screen, in pixels.
 */
public class PixelPoint {
    protected final int x;
    protected final int y;

    public PixelPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
