/*
 * Abstract data-binding holder for a tabbed screen: a button, a TabLayout, a RelativeLayout
 * container and a view pager. The constructor stores them once as final fields. Subclasses
 * implement setViewModel to take a SurveyFileViewModel into the protected viewModel field.
 */
package app.binding;

import agi.framework.views.AGIViewPager;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import app.viewmodel.SurveyFileViewModel;

public abstract class TabbedPagerBinding extends ViewDataBinding {

    protected TabbedPagerBinding(Object bindingComponent, View root, int localFieldCount
            , Button button
            , TabLayout tabLayout
            , RelativeLayout container
            , AGIViewPager viewPager
        ) {
        // localFieldCount tells the base class how many observables a subclass may register.
        super(bindingComponent, root, localFieldCount);

        this.button = button;

        this.tabLayout = tabLayout;

        this.container = container;

        this.viewPager = viewPager;
    }

    // View Bindings
    public final Button button;
    public final TabLayout tabLayout;
    public final RelativeLayout container;
    public final AGIViewPager viewPager;

    /**
     * The field is null until a subclass's setViewModel assigns it.
     */
    protected SurveyFileViewModel viewModel;

    public abstract void setViewModel(SurveyFileViewModel viewModel);

}
