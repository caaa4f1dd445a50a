/*
 * A queued action that builds the delegate's view and places it inside the frame the host already
 * returned from onCreateView.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class OnCreateViewAction implements LifecycleAction {

    final LifecycleHost host;
    final FrameLayout container;
    final LayoutInflater inflater;
    final ViewGroup parent;
    final Bundle arguments;

    OnCreateViewAction(LifecycleHost host, FrameLayout container, LayoutInflater inflater, ViewGroup parent,
                       Bundle arguments) {
        this.host = host;
        this.container = container;
        this.inflater = inflater;
        this.parent = parent;
        this.arguments = arguments;
    }

    @Override
    public final void run(LifecycleDelegate delegate) {
        // Clearing first removes the error view the host showed while waiting, so the frame then
        // holds only the delegate's view.
        container.removeAllViews();
        // Reads the delegate from the host rather than using the argument; when the host or the
        // listener runs the action, both are the same object.
        container.addView(LifecycleHost.readDelegate(host)
                .onCreateView(inflater, parent, arguments));
    }

    @Override
    public final int getLevel() {
        // Level 2 sits below every discard threshold, so this action is never dropped.
        return 2;
    }
}
