/*
 * Receives the loaded delegate for a LifecycleHost and stores it on the host. It then replays each
 * queued lifecycle action in queue order, empties the queue and drops the saved state.
 */
package app.fragment;

import java.util.Iterator;

final class DelegateReadyListener implements ReadyListener {

    final LifecycleHost host;

    DelegateReadyListener(LifecycleHost host) {
        this.host = host;
    }

    @Override
    public final void onReady(LifecycleDelegate delegate) {
        // The delegate is stored first because the queued actions read it back from the host.
        LifecycleHost.setDelegate(host, delegate);
        Iterator iterator = LifecycleHost.getPendingActions(host).iterator();
        while (iterator.hasNext()) {
            ((LifecycleAction) iterator.next()).run(LifecycleHost.readDelegate(host));
        }
        LifecycleHost.getPendingActions(host).clear();
        LifecycleHost.clearSavedState(host, null);
    }
}
