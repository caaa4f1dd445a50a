/*
 * Holds direct references to the views of one row: a check box, four text labels and a linear
 * layout container. It has no bindable variables, so it only gives callers typed access to views
 * without lookups.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxRowBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final LinearLayout container;

    /**
     * Subclasses pass in every view already resolved from the inflated layout. The fields are
     * final, so these references never change during the binding's life.
     */
    protected CheckBoxRowBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox, TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.container = container;
    }
}
