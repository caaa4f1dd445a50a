/*
 * Declares an abstract binding that exposes a single RelativeLayout, stored from its constructor,
 * and has no model variables.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class RootLayoutBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;

    protected RootLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
