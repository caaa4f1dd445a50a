/*
 * Stand-in for the chart library's fill colour item (the chart library is not served on Maven
 * Central): one colour a bar data set fills its bars with.
 */
package model;

public final class ColorItem {

    private final int color;

    public ColorItem(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
