package app.fragment;

import android.os.Bundle;

final class OnCreateAction implements LifecycleAction {

    final LifecycleHost host;
    final Bundle savedState;

    OnCreateAction(LifecycleHost host, Bundle savedState) {
        this.host = host;
        this.savedState = savedState;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        LifecycleHost.readDelegate(host).onCreate(savedState);
    }

    @Override
    public final int getLevel() {
        // Level 1 sits below every discard threshold, so this action is never dropped.
        return 1;
    }
}
