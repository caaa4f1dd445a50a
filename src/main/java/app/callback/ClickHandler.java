package app.callback;

import android.view.View;

/**
 * Click listener of a binding: hands each click on to the binding with the id of the view's
 * click binding, so one method serves all of its views.
 */
public final class ClickHandler implements View.OnClickListener {

    /** Implemented by the binding. */
    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }

    final ClickCallback listener;
    final int sourceId;

    public ClickHandler(ClickCallback listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }
}
