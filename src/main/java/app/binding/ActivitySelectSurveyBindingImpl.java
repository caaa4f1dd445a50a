/*
 * Binds a tabbed survey selection screen to a SurveyFileViewModel: its step value picks the pager
 * page, and its forward and back flags and click methods drive the two buttons. The model and its
 * three observables each have a registration slot (0 step, 1 model, 2 forwardEnabled, 3
 * backEnabled) whose change callback sets bit 0x1, 0x2, 0x4 or 0x8; 0x10 means a full rebind.
 * executeBindings takes and clears the bits. For each group it re-reads and re-registers one
 * observable and writes only the views that depend on it. Clicks reach the model through two small
 * handler classes that the binding creates once and rebinds to each new model.
 */
package app.binding;

import agi.framework.views.AGIViewPager;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import app.viewmodel.SurveyFileViewModel;

import com.agi.app.base.R;
import com.google.android.material.tabs.TabLayout;

public class ActivitySelectSurveyBindingImpl extends TabbedPagerBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to binding slots 4 and 5, so mapBindings hands those views to the base class.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tab_layout_parent, 4);
        viewsWithIds.put(R.id.tab_layout, 5);
    }

    private final RelativeLayout tabLayoutParent;
    private final Button actionButton;
    /**
     * Created on first use and reused across models; the same holds for the next handler below.
     */
    private FirstClickHandler mViewModelOnBackClickAndroidViewViewOnClickListener;
    private SecondClickHandler mViewModelOnNextClickAndroidViewViewOnClickListener;

    /**
     * Every bit set until invalidateAll in the constructor replaces it with 0x10.
     */
    private long dirtyFlags = -1;

    public ActivitySelectSurveyBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is the number of view slots filled by mapBindings; the base class is told of 4
        // observable slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private ActivitySelectSurveyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
                , (Button) bindings[2]
                , (TabLayout) bindings[5]
                , (RelativeLayout) bindings[4]
                , (AGIViewPager) bindings[3]
                );
        // The tags used to find the bound views are cleared once the views are held in fields.
        this.button.setTag(null);
        this.tabLayoutParent = (RelativeLayout) bindings[0];
        this.tabLayoutParent.setTag(null);
        this.actionButton = (Button) bindings[1];
        this.actionButton.setTag(null);
        this.viewPager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeSelectedTab(ObservableInt SelectedTab, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelIndex(SurveyFileViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelNextEnabled(ObservableBoolean ModelNextEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelBackEnabled(ObservableBoolean ModelBackEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 22 is accepted, and it is routed to setViewModel.
        if (22 == variableId) {
            setViewModel((SurveyFileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSelectedTab((ObservableInt) object, fieldId);
            case 1:
                return onChangeModelIndex((SurveyFileViewModel) object, fieldId);
            case 2:
                return onChangeModelNextEnabled((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeModelBackEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(SurveyFileViewModel Model) {
        // Moves slot 1's listener to the new model; its observables are re-registered on the next
        // pass because 0x2 lies inside every group mask.
        updateRegistration(1, Model);
        this.viewModel = Model;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean viewModelNextEnabledGet = false;
        FirstClickHandler viewModelOnBackClickAndroidViewViewOnClickListener = null;
        int viewModelSelectedTabGet = 0;
        boolean viewModelBackEnabledGet = false;
        ObservableInt modelSelectedTab = null;
        SurveyFileViewModel model = viewModel;
        View.OnClickListener viewModelOnNextClickAndroidViewViewOnClickListener = null;
        ObservableBoolean modelNextEnabled = null;
        ObservableBoolean modelBackEnabled = null;

        // 0x1f covers every bit, so any dirty state enters the read phase.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 is step, model or full rebind. Example: a step change sets 0x1, so only this
            // group and the page switch run, and the buttons keep their state.
            if ((dirtyFlags & 0x13L) != 0) {

                    if (model != null) {
                        // read Model.step
                        modelSelectedTab = model.step;
                    }
                    // Runs even for a null model, which drops the old step's listener; the page
                    // then falls back to 0.
                    updateRegistration(0, modelSelectedTab);


                    if (modelSelectedTab != null) {
                        // read Model.step.get()
                        viewModelSelectedTabGet = modelSelectedTab.get();
                    }
            }
            // 0x16 is forwardEnabled, model or full rebind; a null model leaves the next button
            // disabled.
            if ((dirtyFlags & 0x16L) != 0) {

                    if (model != null) {
                        // read Model.forwardEnabled
                        modelNextEnabled = model.forwardEnabled;
                    }
                    updateRegistration(2, modelNextEnabled);


                    if (modelNextEnabled != null) {
                        // read Model.forwardEnabled.get()
                        viewModelNextEnabledGet = modelNextEnabled.get();
                    }
            }
            // 0x12 is only the model itself or a full rebind, since the click targets depend on
            // nothing else. For a null model both listeners stay null and the buttons' handlers
            // are removed.
            if ((dirtyFlags & 0x12L) != 0) {

                    if (model != null) {
                        // read Model::onNextClick
                        viewModelOnNextClickAndroidViewViewOnClickListener = (((mViewModelOnNextClickAndroidViewViewOnClickListener == null) ? (mViewModelOnNextClickAndroidViewViewOnClickListener = new SecondClickHandler()) : mViewModelOnNextClickAndroidViewViewOnClickListener).setValue(model));
                        // read Model::onBackClick
                        viewModelOnBackClickAndroidViewViewOnClickListener = (((mViewModelOnBackClickAndroidViewViewOnClickListener == null) ? (mViewModelOnBackClickAndroidViewViewOnClickListener = new FirstClickHandler()) : mViewModelOnBackClickAndroidViewViewOnClickListener).setValue(model));
                    }
            }
            // 0x1a is backEnabled, model or full rebind; a null model leaves the back button
            // disabled.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read Model.backEnabled
                        modelBackEnabled = model.backEnabled;
                    }
                    updateRegistration(3, modelBackEnabled);


                    if (modelBackEnabled != null) {
                        // read Model.backEnabled.get()
                        viewModelBackEnabledGet = modelBackEnabled.get();
                    }
            }
        }
        // The write phase reuses the read phase's masks, so each view is set only when its value
        // was just read.
        if ((dirtyFlags & 0x16L) != 0) {
            this.button.setEnabled(viewModelNextEnabledGet);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.button.setOnClickListener(viewModelOnNextClickAndroidViewViewOnClickListener);
            // actionButton gets the back handler and button gets the next handler.
            this.actionButton.setOnClickListener(viewModelOnBackClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.actionButton.setEnabled(viewModelBackEnabledGet);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            ViewBindings.setCurrentPage(this.viewPager, viewModelSelectedTabGet);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // No layouts are included here, so only this binding's own flags count.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 lies in every mask, so the next pass re-reads and rewrites everything.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Forwards actionButton clicks to onBackClick. setValue returns null for a null model, so
     * executeBindings never installs a handler that holds null.
     */
    public static class FirstClickHandler implements View.OnClickListener {
        private SurveyFileViewModel value;
        @Override
        public void onClick(View arg0) {
            value.onBackClick(arg0);
        }
        public FirstClickHandler setValue(SurveyFileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Forwards button clicks to onNextClick. A handler holding null is never installed, because
     * setValue returns null in that case.
     */
    public static class SecondClickHandler implements View.OnClickListener {
        private SurveyFileViewModel value;
        @Override
        public void onClick(View arg0) {
            value.onNextClick(arg0);
        }
        public SecondClickHandler setValue(SurveyFileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
}
