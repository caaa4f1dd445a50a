/*
 * Abstract base of the binding for a drawer layout with a navigation view and an included header,
 * exposing a ConnectionViewModel and a PlaybackViewModel as variables.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.PlaybackViewModel;

public abstract class BaseDrawerBinding extends ViewDataBinding {
    /**
     * Binding of the included header layout, typed ChartBindingBase rather than a plain view, so
     * the header's own views and variables are reached through it.
     */
    public final ChartBindingBase navHeader;
    public final DrawerLayout drawer;
    public final NavigationView navView;
    // variables
    protected ConnectionViewModel mModel;

    public abstract void setModel(ConnectionViewModel Model);

    protected PlaybackViewModel mStatus;

    public abstract void setStatus(PlaybackViewModel Status);

    protected BaseDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ChartBindingBase navHeader,
        DrawerLayout drawer,
        NavigationView navView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navHeader = navHeader;
        this.drawer = drawer;
        this.navView = navView;
    }

}
