/*
 * Forwards fragment lifecycle calls to a delegate that the subclass loads asynchronously through
 * loadDelegate. Until the delegate arrives, calls are wrapped as LifecycleAction objects in a
 * queue, and the saved-instance bundles are merged into one saved state. DelegateReadyListener
 * then stores the delegate, replays the queue in order and clears it. Each action has a level, and
 * onPause or onStop drop trailing actions whose step they cancel. While no delegate exists,
 * onCreateView fills the returned frame through buildErrorView with a Google Play services
 * availability message.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.zac;

import java.util.LinkedList;

public abstract class LifecycleHost<T extends LifecycleDelegate> {

    /**
     * Null until the ready listener sets it; every forwarding method checks it to choose between a
     * direct call and queueing.
     */
    private T delegate;

    /**
     * Created only on the first queued action, so it stays null until something is enqueued.
     */
    private LinkedList<LifecycleAction> pendingActions;

    /**
     * A merged copy of the bundles passed while waiting; onSaveInstanceState returns it until the
     * delegate exists, and it is cleared on ready.
     */
    private Bundle savedState;

    /**
     * One listener per host, passed to every loadDelegate request.
     */
    private final ReadyListener<T> readyListener = new DelegateReadyListener(this);

    /**
     * The subclass must eventually call listener.onReady with the delegate. It is called again on
     * each enqueue made while no delegate exists, so it can run more than once.
     */
    protected abstract void loadDelegate(ReadyListener<T> listener);

    public T getDelegate() {
        return this.delegate;
    }

    protected void showErrorView(FrameLayout container) {
        buildErrorView(container);
    }

    /**
     * These static accessors let the listener and action classes in this package reach the host's
     * private state.
     */
    static LifecycleDelegate readDelegate(LifecycleHost host) {
        return host.delegate;
    }

    static LinkedList getPendingActions(LifecycleHost host) {
        return host.pendingActions;
    }

    static void setDelegate(LifecycleHost host, LifecycleDelegate delegate) {
        host.delegate = delegate;
    }

    // The bundle argument is ignored; the saved state is always cleared.
    static void clearSavedState(LifecycleHost host, Bundle bundle) {
        host.savedState = null;
    }

    // Runs the action right away if the delegate exists, otherwise queues it and requests the delegate.
    private final void enqueue(Bundle savedInstanceState, LifecycleAction action) {
        if (this.delegate != null) {
            action.run(this.delegate);
            return;
        }
        if (this.pendingActions == null) {
            this.pendingActions = new LinkedList();
        }
        this.pendingActions.add(action);
        // On the first bundle, cloning keeps later putAll merges from altering the caller's
        // bundle. Later bundles overwrite keys with the same name.
        if (savedInstanceState != null) {
            if (this.savedState == null) {
                this.savedState = (Bundle) savedInstanceState.clone();
            } else {
                this.savedState.putAll(savedInstanceState);
            }
        }
        // The delegate is requested on every queued call, not only the first.
        loadDelegate(this.readyListener);
    }

    public void onCreate(Bundle savedInstanceState) {
        enqueue(savedInstanceState, new OnCreateAction(this, savedInstanceState));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This frame is the view the caller keeps; OnCreateViewAction later replaces its content
        // with the delegate's view.
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        enqueue(savedInstanceState, new OnCreateViewAction(this, frameLayout, inflater, container, savedInstanceState));
        // If enqueue ran the action directly, the frame already holds the delegate's view.
        // Otherwise the error view fills it until the replay clears it.
        if (this.delegate == null) {
            showErrorView(frameLayout);
        }
        return frameLayout;
    }

    public void onResume() {
        if (this.delegate != null) {
            this.delegate.onResume();
        } else {
            // With no delegate yet, resume is queued behind the earlier actions and replayed later.
            enqueue(null, new LifecycleAction() {
                public int getLevel() {
                    return 5;
                }

                public void run(LifecycleDelegate delegate) {
                    delegate.onResume();
                }
            });
        }
    }

    public void onStart() {
        if (this.delegate != null) {
            this.delegate.onStart();
        } else {
            enqueue(null, new LifecycleAction() {
                public int getLevel() {
                    return 4;
                }

                public void run(LifecycleDelegate delegate) {
                    delegate.onStart();
                }
            });
        }
    }

    public void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) {
        enqueue(savedInstanceState, new OnInflateAction(this, activity, attrs, savedInstanceState));
    }

    /**
     * Low memory is neither forwarded nor queued while no delegate exists.
     */
    public void onLowMemory() {
        if (this.delegate != null) {
            this.delegate.onLowMemory();
        }
    }

    public void onPause() {
        if (this.delegate != null) {
            this.delegate.onPause();
        } else {
            // Before the delegate exists, this drops trailing level-5 actions. For example, the
            // queue [create 1, view 2, start 4, resume 5] becomes [create, view, start].
            discardPendingAbove(5);
        }
    }

    /**
     * Destroy always goes through enqueue, so it runs at once or is queued at level 5, where a
     * later onPause or onStop can drop it.
     */
    public void onDestroy() {
        enqueue(null, new OnDestroyAction(this));
    }

    public void onStop() {
        if (this.delegate != null) {
            this.delegate.onStop();
        } else {
            // For example, [create 1, view 2, start 4, resume 5] becomes [create, view]; a
            // trailing destroy-view at level 4 is removed too.
            discardPendingAbove(4);
        }
    }

    public void onDestroyView() {
        enqueue(null, new OnDestroyViewAction(this));
    }

    public void onSaveInstanceState(Bundle outState) {
        if (this.delegate != null) {
            this.delegate.onSaveInstanceState(outState);
        } else if (this.savedState != null) {
            outState.putAll(this.savedState);
        }
    }

    // Removes queued actions from the end while their level is at least the given one.
    private final void discardPendingAbove(int level) {
        // Stops at the first action with a lower level, so only a trailing run is removed. For
        // example, levels [1, 5, 2, 5] with threshold 5 lose only the last entry.
        while (!this.pendingActions.isEmpty()) {
            if (((LifecycleAction) this.pendingActions.getLast()).getLevel() >= level) {
                this.pendingActions.removeLast();
            } else {
                return;
            }
        }
    }

    /**
     * Adds a vertical layout holding a message and, only when Play services offers a resolution
     * intent, a button that is wired to that intent.
     */
    public static void buildErrorView(FrameLayout parent) {
        FrameLayout frameLayout = parent;
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        Context context = frameLayout.getContext();
        // This status code drives both the text and whether a button is shown.
        int errorCode = availability.isGooglePlayServicesAvailable(context);
        String errorString = zac.zad(context, errorCode); // the error's message text
        String errorButtonText = zac.zac(context, errorCode); // the label of its resolving action
        LinearLayout linearLayout = new LinearLayout(frameLayout.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT for both width and height.
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        frameLayout.addView(linearLayout);
        TextView textView = new TextView(frameLayout.getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        textView.setText(errorString);
        linearLayout.addView(textView);
        Intent errorResolutionIntent = availability.getErrorResolutionIntent(context, errorCode, null);
        if (errorResolutionIntent != null) {
            Button button = new Button(context);
            // Uses the fixed platform id android.R.id.button1.
            button.setId(android.R.id.button1);
            button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            button.setText(errorButtonText);
            linearLayout.addView(button);
            button.setOnClickListener(new ResolutionClickListener(context, errorResolutionIntent));
        }
    }
}
