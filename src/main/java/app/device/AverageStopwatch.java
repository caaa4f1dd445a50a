/*
 * Extends the logging stopwatch so that each lap also feeds the elapsed value into a Smoother and
 * logs that Smoother's average() next to it. Values are labelled μs when the unit is microseconds
 * and ms otherwise.
 */
package app.device;

import app.logging.Logger;

import java.util.concurrent.TimeUnit;

import filter.Smoother;

import text.StringUtils2;

public class AverageStopwatch extends Stopwatch
{
    protected Smoother average;

    public AverageStopwatch(String label, TimeUnit unit, boolean silent) {
        super(label, unit, silent);
        this.format = "elapsed: %d (ms), average: %.2f (ms)";
        if (unit == TimeUnit.MICROSECONDS) {
            this.format = "elapsed: %d (\u03bcs), average: %.2f (\u03bcs)";
        }
        this.average = new Smoother(1000);
    }

    @Override
    public long lapWithLabel(String label)
    {
        long elapsed;

        timer.stop();
        elapsed = timer.elapsed(unit);
        // The value is added before logging, so the printed average already includes this lap.
        average.add(elapsed);
        if (StringUtils2.isEmpty(label)) {
            Logger.info(String.format(format, elapsed, average.average()));
        } else {
            Logger.info(String.format("%s: %s", label, String.format(format, elapsed, average.average())));
        }
        return(elapsed);
    }
}
