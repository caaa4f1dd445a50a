package agi.framework.views.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's floating action button: the material button, used alone or as an item of a
 * FloatingActionMenu.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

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
