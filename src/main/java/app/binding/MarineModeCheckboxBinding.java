/*
 * Declares the binding for the marine_mode_checkbox layout: it holds that layout's CheckBox and a
 * ConnectionViewModel slot that a concrete subclass fills through setModeModel. Both bind methods
 * attach to an already inflated view, and the one-argument form uses DataBindingUtil's default
 * component.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;

import com.agi.app.base.R;

public abstract class MarineModeCheckboxBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    protected ConnectionViewModel modeModel;

    protected MarineModeCheckboxBinding(Object bindingComponent, View root, int localFieldCount, CheckBox checkBox) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
    }

    public static MarineModeCheckboxBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MarineModeCheckboxBinding bind(View view, Object component) {
        return (MarineModeCheckboxBinding) ViewDataBinding.bind(component, view, R.layout.marine_mode_checkbox);
    }

    public abstract void setModeModel(ConnectionViewModel ModeModel);
}
