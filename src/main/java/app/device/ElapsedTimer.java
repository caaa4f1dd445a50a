package app.device;

import java.util.concurrent.TimeUnit;

public class ElapsedTimer {
    protected boolean active;
    protected long startTime;
    protected long elapsed;

    public ElapsedTimer(boolean start) {
        this.active = start;
        this.startTime = System.currentTimeMillis();
        this.elapsed = 0;
    }

    /** A timer running from now. */
    public static ElapsedTimer start() {
        return new ElapsedTimer(true);
    }

    /**
     * Ends the current lap: keeps the time since the lap began (nothing when the timer was not
     * running) and begins the next lap now.
     */
    public void stop() {
        long now = System.currentTimeMillis();
        if (active)
            elapsed = now - startTime;
        startTime = now;
        active = true;
    }

    /** The time of the last lap in the given unit. */
    public long elapsed(TimeUnit unit) {
        return unit.convert(elapsed, TimeUnit.MILLISECONDS);
    }
}
