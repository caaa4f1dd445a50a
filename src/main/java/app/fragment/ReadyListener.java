/*
 * The callback through which a loaded delegate is handed to its host.
 */
package app.fragment;

public interface ReadyListener<T extends LifecycleDelegate> {
    void onReady(T t);
}
