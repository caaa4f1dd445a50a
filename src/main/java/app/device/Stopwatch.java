/*
 * Times code by starting an ElapsedTimer on construction. On each lap it stops the timer, reads
 * the elapsed time in the chosen unit and logs it, with an optional label prefix. Subclasses reuse
 * the protected timer, unit and format fields and override lapWithLabel.
 */
package app.device;

import app.logging.Logger;

import java.util.concurrent.TimeUnit;

import text.StringUtils2;

/**
 * Convenience wrapper around {@link ElapsedTimer} with some logging capabilities.
 *
 */

public class Stopwatch
{
    protected String label = null;
    protected TimeUnit unit = TimeUnit.MILLISECONDS;
    protected ElapsedTimer timer = null;
    protected String format = "elapsed: %10d (ms)";

    public Stopwatch(String label) {
        this(label, TimeUnit.MILLISECONDS, false);
    }

    public Stopwatch(String label, TimeUnit unit, boolean silent) {
        this.timer = ElapsedTimer.start();
        this.label = label;
        this.unit = unit;
        if (unit == TimeUnit.MICROSECONDS) {
            format = "elapsed: %10d (\u03bcs)";
        }
        // The silent flag suppresses only this start message; laps still log.
        if (!silent) {
            if (StringUtils2.isEmpty(label)) {
                Logger.info("starting...");
            } else {
                Logger.info(String.format("%s: %s", label, "starting..."));
            }
        }
    }

    /**
     * Uses the constructor's label, while lapWithLabel lets a caller name a single lap
     * differently.
     */
    public long lap() {
        return this.lapWithLabel(label);
    }

    public long lapWithLabel(String label) {
        timer.stop();
        long elapsed = timer.elapsed(unit);
        if (StringUtils2.isEmpty(label)) {
            Logger.info(String.format(format, elapsed));
        } else {
            Logger.info(String.format("%s: %s", label, String.format(format, elapsed)));
        }
        return elapsed;
    }
}
