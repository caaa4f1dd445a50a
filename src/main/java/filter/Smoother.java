package filter;

import java.util.ArrayDeque;

/**
 * Moving average over the last samples, up to the window size.
 */
public class Smoother {

    protected final int window;
    protected final ArrayDeque<Double> samples = new ArrayDeque<>();
    protected double sum;

    public Smoother(int window) {
        this.window = window;
    }

    public void add(double value) {
        samples.addLast(value);
        sum += value;
        if (samples.size() > window)
            sum -= samples.removeFirst();
    }

    /** The average of the samples held; 0 with none. */
    public double average() {
        return samples.isEmpty() ? 0 : sum / samples.size();
    }

    /** Adds the value and returns the new average. */
    public double smooth(double value) {
        add(value);
        return average();
    }
}
