/*
 * A custom View that Android data binding can observe: it lazily creates a PropertyChangeRegistry
 * for the first listener and fires it through notifyPropertyChanged. It also repaints on every
 * frame while a view animation runs. When the enabled state changes, it switches between two
 * background colors read from resources at construction.
 */
package agi.framework.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

import com.agi.app.base.R;

public class DataBoundView extends View implements Observable {

    protected boolean animating = false;
    /**
     * Null until the first listener is added.
     */
    protected transient PropertyChangeRegistry callbacks;
    protected int disabledBackground;
    protected int enabledBackground;

    public DataBoundView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public DataBoundView(Context context, AttributeSet attrs, int defStyleAttr) {

        this(context, attrs, defStyleAttr, 0);
    }

    public DataBoundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        Resources resources = getResources();
        enabledBackground = resources.getColor(R.color.control_enabled_background);
        disabledBackground = resources.getColor(R.color.control_disabled_background);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {

        // Only the creation of the registry is locked; the add runs outside the monitor.
        synchronized (this) {
            if (callbacks == null) {
                callbacks = new PropertyChangeRegistry();
            }
        }
        callbacks.add(onPropertyChangedCallback);
    }

    public void notifyPropertyChanged(int fieldId) {

        PropertyChangeRegistry registry;
        // The reference is copied under the lock and listeners are notified after the lock is
        // released, so a listener that calls back into this view does not run while the monitor is
        // held. If no listener was ever added, this does nothing.
        synchronized (this) {
            registry = callbacks;
            if (registry == null) {
                return;
            }
        }
        registry.notifyCallbacks(this, fieldId, null);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {

        PropertyChangeRegistry registry;
        synchronized (this) {
            registry = callbacks;
            if (registry == null) {
                return;
            }
        }
        registry.remove(onPropertyChangedCallback);
    }

    @Override
    protected void onAnimationEnd() {

        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onAnimationStart() {

        super.onAnimationStart();
        animating = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Calling invalidate from onDraw schedules another frame, so the view redraws continuously
        // until onAnimationEnd clears the flag.
        if (animating) {
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        // The background follows the enabled state, using the two colors read once in the
        // constructor.
        setBackgroundColor(enabled ? enabledBackground : disabledBackground);
        invalidate();
    }
}
