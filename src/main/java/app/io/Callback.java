/*
 * Listener that receives the boolean result of an asynchronous task.
 */
package app.io;

public interface Callback {
    void onResult(boolean result);
}
