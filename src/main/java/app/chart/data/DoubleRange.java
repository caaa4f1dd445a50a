package app.chart.data;

/**
 * Closed interval defined by a pair of doubles.
 */
public class DoubleRange {
    /** Inclusive lower endpoint of the range. */
    public double min;
    /** Inclusive upper endpoint of the range. */
    public double max;

    /**
     * Creates an empty range, min above max, so that the first value compared with it becomes
     * both endpoints.
     */
    public DoubleRange() {
        this(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    /**
     * Creates a closed interval with the given endpoints.
     *
     * @param min inclusive lower endpoint
     * @param max inclusive upper endpoint
     */
    public DoubleRange(double min, double max) {
        this.min = min;
        this.max = max;
    }
}
