package app.chart.data;

/**
 * Closed interval defined by a pair of floats.
 */
public class FloatRange {
    /** Inclusive lower endpoint of the range. */
    public float min;
    /** Inclusive upper endpoint of the range. */
    public float max;

    /**
     * Creates a closed interval with the given endpoints.
     *
     * @param min inclusive lower endpoint
     * @param max inclusive upper endpoint
     */
    public FloatRange(float min, float max) {
        // Endpoints are stored as given. Nothing enforces min <= max, so callers must order them.
        this.min = min;
        this.max = max;
    }
}
