package app.device;

import android.os.Looper;

/**
 * Small helpers about the running thread.
 */
public final class Environment2 {

    private Environment2() {
    }

    /** Sleeps for the given time; an interrupt ends the sleep early and stays set on the thread. */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
