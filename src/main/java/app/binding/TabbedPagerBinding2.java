/*
 * Abstract data binding exposing a TabLayout and ViewPager as final fields, with a SurveyPresenter
 * view model that subclasses set.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.viewmodel.SurveyPresenter;

import com.google.android.material.tabs.TabLayout;

public abstract class TabbedPagerBinding2 extends ViewDataBinding {
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    protected SurveyPresenter mViewModel;

    /**
     * The ViewDataBinding superclass is initialised first; the two view references are then fixed
     * for the binding's lifetime.
     */
    protected TabbedPagerBinding2(Object _bindingComponent, View _root, int _localFieldCount,TabLayout tabLayout, ViewPager viewPager) {
        super (_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
    public abstract void setViewModel(SurveyPresenter viewModel);
}
