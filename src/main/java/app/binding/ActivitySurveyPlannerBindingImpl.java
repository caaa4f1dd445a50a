/*
 * Two-way binds a ViewPager's current page to the selectedTab ObservableInt of a SurveyPresenter.
 * A model swap or a selectedTab change sets a dirty bit and requests a rebind; executeBindings
 * then re-registers slot 0 on the current selectedTab and moves the pager. Meanwhile
 * pageChangeListener copies pages the user turns to back into selectedTab. The listener is
 * attached only on a pass carrying the invalidate-all bit 0x4, which the constructor sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.adapters.ViewPagerBindings;
import app.viewmodel.SurveyPresenter;

import com.agi.app.base.R;
import com.google.android.material.tabs.TabLayout;

public class ActivitySurveyPlannerBindingImpl extends TabbedPagerBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    private final RelativeLayout root;

    static {
        sViewsWithIds = new SparseIntArray();
        // The tab layout is found by id at slot 2; slot 0 is the root and slot 1 the pager,
        // neither listed here.
        sViewsWithIds.put(R.id.tab_layout, 2);
    }

    public ActivitySurveyPlannerBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private ActivitySurveyPlannerBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // 2 is the count of observable slots: 0 for selectedTab, 1 for the presenter.
        super(bindingComponent, view, 2, (TabLayout) objArr[2], (ViewPager) objArr[1]);
        this.root = (RelativeLayout) objArr[0];
        this.root.setTag(null);
        this.viewPager.setTag(null);
        setRootTag(view);
        invalidateAll();
    }


    /**
     * Bits: 0x1 selectedTab, 0x2 presenter, 0x4 invalidate-all; the all-ones start value is
     * replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 22 is accepted; other ids return false.
        if (22 == variableId) {
            setViewModel((SurveyPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangePageIndex((ObservableInt) obj, fieldId);
            }
            case 1: {
                return onChangeSegment((SurveyPresenter) obj, fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangePageIndex(ObservableInt observableInt, int fieldId) {
        // Only property id 0, the whole-object notification, sets a bit.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSegment(SurveyPresenter segmentModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable SurveyPresenter segmentModel2) {
        // Moving the slot-1 registration to the new presenter means its whole-object changes now
        // set 0x2.
        updateRegistration(1, segmentModel2);
        this.mViewModel = segmentModel2;
        synchronized (this) {
            mDirtyFlags |= 0x2;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }


    // Writes the pager's current page back into the view model's selected tab.
    private InverseBindingListener pageChangeListener = new InverseBindingListener() {

        @Override
        public void onChange() {
            // Reads the page from the pager and stores it in selectedTab; with no presenter or no
            // selectedTab the change is dropped. The write fires onChangePageIndex, whose rebind
            // calls setCurrentItem with the same index.
            int position = ViewPagerBindings.getCurrentPage(viewPager);
            SurveyPresenter segmentModel1 = mViewModel;
            if (segmentModel1 != null) {
                ObservableInt selectedTab1 = segmentModel1.selectedTab;
                if (selectedTab1 != null) {
                    selectedTab1.set(position);
                }
            }

        }
    };

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int currentItem = 0;
        SurveyPresenter segmentModel;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        segmentModel = this.mViewModel;
        // 0x7 covers every bit, so any pass recomputes the page. Example: a new presenter whose
        // selectedTab holds 2 gives flags 0x2, slot 0 is re-registered and the pager moves to page
        // 2; with a null presenter currentItem stays 0.
        long pageDirty = dirtyFlags & 0x7;
        if (pageDirty != 0) {
            ObservableInt observableField = null;
            if (segmentModel != null) {
                observableField = segmentModel.selectedTab;
            }
            this.updateRegistration(0, observableField);

            if (observableField != null) {
                currentItem = observableField.get();
            }
        }
        if (pageDirty != 0) {
            this.viewPager.setCurrentItem(currentItem);
        }
        // Only a pass with 0x4 installs the listener; a later model swap keeps the one already
        // attached, which reads mViewModel on each change.
        if ((dirtyFlags & 0x4) != 0) {
            ViewPagerBindings.setPageListeners(this.viewPager, null, null, null, this.pageChangeListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

}
