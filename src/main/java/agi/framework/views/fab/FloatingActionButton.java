package agi.framework.views.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's floating action button: the material extended button, so that it shows its word
 * (android:text) beside or instead of its icon (app:icon); used alone or as an item of a
 * FloatingActionMenu.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
