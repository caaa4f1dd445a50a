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
        // Level 5: dropped by any of the four discard calls, including onPause.
        return 5;
    }
}
