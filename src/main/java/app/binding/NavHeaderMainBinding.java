/*
 * Abstract base of the binding for the navigation header layout, holding its icon, title, subtitle
 * and container views and a ConnectionViewModel variable, with static bind helpers that attach it
 * to an existing view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.viewmodel.ConnectionViewModel;

public abstract class NavHeaderMainBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final LinearLayout header;
    // variables
    protected ConnectionViewModel mModel;

    public abstract void setModel(ConnectionViewModel model);

    protected NavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView icon,
        TextView title,
        TextView subtitle,
        LinearLayout header
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.header = header;
    }

    /**
     * Uses the default DataBindingComponent from DataBindingUtil, which is null unless the app has
     * set one.
     */
    public static NavHeaderMainBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NavHeaderMainBinding bind(View view, Object component) {
        // Binds by layout id R.layout.nav_header_main; the cast assumes the view was inflated from
        // that layout.
        return (NavHeaderMainBinding)bind(component, view, R.layout.nav_header_main);
    }

}
