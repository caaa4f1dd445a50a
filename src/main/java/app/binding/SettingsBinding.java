/*
 * Declares an abstract binding with a single ConnectionViewModel variable and no view references;
 * subclasses implement setSettings.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;

public abstract class SettingsBinding extends ViewDataBinding {

    // variables
    protected ConnectionViewModel settings;

    protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount
            );
    }

    /**
     * Accepts null; the subclass decides how the value is stored.
     */
    public abstract void setSettings(@Nullable ConnectionViewModel Settings);
}
