/*
 * Redraws a single view whenever an ObservableList reports any of the five kinds of change; each
 * notification funnels into invalidateView.
 */
package agi.framework.views;

import android.view.View;

import androidx.databinding.ObservableList;

import java.lang.ref.WeakReference;

public class ViewInvalidationCallback extends ObservableList.OnListChangedCallback {

    /**
     * Held weakly so the list's registration does not keep the view alive; once the view is
     * collected, notifications do nothing.
     */
    protected final WeakReference<View> viewRef;

    public ViewInvalidationCallback(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    @Override
    public void onChanged(ObservableList sender) {
        invalidateView();
    }

    @Override
    public void onItemRangeChanged(ObservableList sender, int start, int count) {
        invalidateView();
    }

    @Override
    public void onItemRangeInserted(ObservableList sender, int start, int count) {
        invalidateView();
    }

    @Override
    public void onItemRangeMoved(ObservableList sender, int start, int end, int count) {
        invalidateView();
    }

    @Override
    public void onItemRangeRemoved(ObservableList sender, int start, int count) {
        invalidateView();
    }

    protected void invalidateView() {
        View view = viewRef.get();
        if (view != null) {
            // Schedules the redraw for the next display frame and may be called off the UI thread.
            view.postInvalidateOnAnimation();
        }
    }

}
