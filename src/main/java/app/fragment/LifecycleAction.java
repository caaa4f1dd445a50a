package app.fragment;

/**
 * A lifecycle call kept by LifecycleHost until its delegate is loaded. The level tells how far in
 * the lifecycle the call reaches; pause and stop drop trailing actions at or above their own
 * level.
 */
interface LifecycleAction {
    int getLevel();

    void run(LifecycleDelegate delegate);
}
