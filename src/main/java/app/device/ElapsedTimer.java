package app.device;

public class ElapsedTimer {
    protected boolean active;
    protected long startTime;
    protected long elapsed;

    public ElapsedTimer(boolean start) {
        this.active = start;
        this.startTime = System.currentTimeMillis();
        this.elapsed = 0;
    }
}
