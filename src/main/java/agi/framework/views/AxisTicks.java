package agi.framework.views;

/**
 * The ticks of one chart axis: count valid entries of values, spaced step apart, to be printed
 * with decimals digits after the point. values only grows, so count, not values.length, tells how
 * many entries hold ticks.
 */
public class AxisTicks {

    public float[] values = new float[]{};
    public int count;
    public float step;
    public int decimals;
}
