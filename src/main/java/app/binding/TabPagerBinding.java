/*
 * Declares a tab layout, a custom view pager and two bindable models, a connection model and a
 * device session, for a tabbed screen. Subclasses supply the views and implement both setters.
 */
package app.binding;

import agi.framework.views.AGIViewPager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public abstract class TabPagerBinding extends ViewDataBinding {
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final AGIViewPager viewPager;
    /**
     * Both models are protected so subclass binding code can read them. Each has its own abstract
     * setter, and both setters accept null.
     */
    @Bindable
    protected ConnectionViewModel statusViewModel;
    @Bindable
    protected DeviceSession wifiViewModel;

    protected TabPagerBinding(Object _bindingComponent, View _root, int _localFieldCount, TabLayout tabLayout, AGIViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public abstract void setStatusViewModel(@Nullable ConnectionViewModel statusViewModel);

    public abstract void setWifiViewModel(@Nullable DeviceSession wifiViewModel);
}
