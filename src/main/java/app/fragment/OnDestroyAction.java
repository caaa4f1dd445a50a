package app.fragment;

final class OnDestroyAction implements LifecycleAction {

    final LifecycleHost host;

    OnDestroyAction(LifecycleHost host) {
        this.host = host;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        LifecycleHost.readDelegate(host).onDestroy();
    }

    @Override
    public final int getLevel() {
        // Level 5: dropped by onPause or onStop while it trails the queue.
        return 5;
    }
}
