/*
 * Abstract data-binding base for a layout holding one checkbox and a ConnectionViewModel variable.
 * Its static bind methods hand an already inflated view to the data-binding library, which returns
 * the concrete generated subclass for it.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.viewmodel.ConnectionViewModel;

public abstract class GloveModeCheckboxBinding extends ViewDataBinding {

    protected ConnectionViewModel mGloveModel;
    public final CheckBox gloveModeCheckBox;

    protected GloveModeCheckboxBinding(Object bindingComponent, View root, int localFieldCount, CheckBox gloveModeCheckBox) {
        super(bindingComponent, root, localFieldCount);
        this.gloveModeCheckBox = gloveModeCheckBox;
    }

    public abstract void setGloveModel(ConnectionViewModel gloveModel);

    public static GloveModeCheckboxBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GloveModeCheckboxBinding bind(View view, Object bindingComponent) {
        // The cast assumes the view was inflated from the glove mode checkbox layout.
        return (GloveModeCheckboxBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.glove_mode_checkbox);
    }
}
