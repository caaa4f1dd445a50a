/*
 * A queued action that replays onInflate on the host's delegate with the captured activity and
 * bundles.
 */
package app.fragment;

import android.app.Activity;
import android.os.Bundle;

final class OnInflateAction implements LifecycleAction {

    final LifecycleHost host;
    final Activity activity;
    final Bundle savedState;
    final Bundle extras;

    OnInflateAction(LifecycleHost host, Activity activity, Bundle savedState, Bundle extras) {
        this.host = host;
        this.activity = activity;
        this.savedState = savedState;
        this.extras = extras;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        LifecycleHost.readDelegate(host).onInflate(activity, savedState, extras);
    }

    @Override
    public final int getLevel() {
        // Level 0 is below both discard thresholds of 4 and 5, so onPause and onStop never trim
        // this action.
        return 0;
    }
}
