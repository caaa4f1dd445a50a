package tasks;

/**
 * A named thread that calls onLoop() over and over until it is shut down. It can be paused
 * between two loops and resumed.
 */
public abstract class LoopTask {

    protected final String name;
    protected final Object lock = new Object();

    protected Thread thread;
    protected volatile boolean running;
    protected volatile boolean paused;
    protected volatile boolean inLoop;

    protected LoopTask(String name) {
        this.name = name;
    }

    /** One step of the work; called again as soon as it returns. */
    protected abstract void onLoop();

    public void start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    synchronized (lock) {
                        while (paused && running) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                // shutdown() interrupts; the loop rechecks running.
                            }
                        }
                    }
                    if (!running)
                        break;
                    inLoop = true;
                    try {
                        onLoop();
                    } finally {
                        inLoop = false;
                    }
                }
            }
        }, name);
        thread.start();
    }

    /** Lets the current loop finish and then waits until resume(). */
    public void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /** Ends the thread after the current loop. */
    public void shutdown() {
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
        if (thread != null)
            thread.interrupt();
    }

    /** True while onLoop() runs. */
    public boolean isActive() {
        return inLoop;
    }

    /** True while the thread runs and is not paused. */
    public boolean isIdle() {
        return running && !paused;
    }
}
