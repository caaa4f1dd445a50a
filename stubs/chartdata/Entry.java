/*
 * Stand-in for the chart library's entry base (the chart library is not served on Maven
 * Central): one value y at position x.
 */
package chartdata;

public class Entry {

    private final float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    protected void setY(float y) {
        this.y = y;
    }
}
