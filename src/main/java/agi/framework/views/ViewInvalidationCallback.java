package agi.framework.views;

import android.view.View;

import androidx.databinding.q_2;

import java.lang.ref.WeakReference;

/**
 * Every change notification schedules a redraw of the held view.
 */
public class ViewInvalidationCallback extends q_2.a_2 {

    /**
     * A weak reference so registering this callback does not keep the view alive; once collected,
     * notifications do nothing.
     */
    protected final WeakReference<View> viewRef;

    public ViewInvalidationCallback(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    @Override
    public void d(q_2 sender) {
        invalidateView();
    }

    @Override
    public void e(q_2 sender, int start, int count) {
        invalidateView();
    }

    @Override
    public void f(q_2 sender, int start, int count) {
        invalidateView();
    }

    @Override
    public void g(q_2 sender, int start, int end, int count) {
        invalidateView();
    }

    @Override
    public void h(q_2 sender, int start, int count) {
        invalidateView();
    }

    protected void invalidateView() {
        View view = viewRef.get();
        if (view != null) {
            // Safe from any thread; redraws happen on the next frame, so bursts of changes
            // collapse into one draw.
            view.postInvalidateOnAnimation();
        }
    }

}
