package app.fragment;

final class OnDestroyViewAction implements LifecycleAction {

    final LifecycleHost host;

    OnDestroyViewAction(LifecycleHost host) {
        this.host = host;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        LifecycleHost.readDelegate(host).onDestroyView();
    }

    @Override
    public final int getLevel() {
        // Level 4: dropped by onStop while it trails the queue.
        return 4;
    }
}
