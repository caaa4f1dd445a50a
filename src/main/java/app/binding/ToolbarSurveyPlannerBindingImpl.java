/*
 * Binds a SurveyPresenter to a floating action menu with three buttons: each button's click goes
 * to one of the presenter's add actions, its selected state follows the presenter's PointType
 * mode, and the menu's open state is kept in two-way sync with the presenter's selecting flag.
 * Presenter notifications and setFabState mark bits in mDirtyFlags. executeBindings takes and
 * clears those bits, recomputes only the inputs whose mask is hit, and applies each result under
 * the same mask. The reverse path runs through mMenuCallback, which writes the menu's open state
 * back with setSelecting.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;
import agi.framework.views.fab.FloatingActionMenu;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import app.measure.PointType;
import app.viewmodel.SurveyPresenter;

public class ToolbarSurveyPlannerBindingImpl extends FabMenuBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mRootLayout;
    
    private ActionClickListener mActionListener;
    private CancelClickListener mCancelListener;
    private ToggleClickListener mToggleListener;
    
    /**
     * Reverse half of the menu binding, attached to the menu only on a full bind.
     */
    private InverseBindingListener mMenuCallback;
    
    private long mDirtyFlags;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    public ToolbarSurveyPlannerBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // Five views are mapped from the root; index 0 is the root layout and the rest go to the
        // base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, ToolbarSurveyPlannerBindingImpl.sIncludes, ToolbarSurveyPlannerBindingImpl.sViewsWithIds));
    }
    
    private ToolbarSurveyPlannerBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        super(bindingComponent, root, 1, (FloatingActionButton) array[2], (FloatingActionButton) array[4], (FloatingActionButton) array[3], (FloatingActionMenu) array[1]);
        // pushes the menu's open state back into the presenter
        this.mMenuCallback = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Reads the live menu state and pushes it to the presenter; with no presenter
                // held, the change is dropped.
                final boolean menuOpen = ViewBindings.isMenuOpen(ToolbarSurveyPlannerBindingImpl.this.fabMenu);
                final SurveyPresenter fabState = ToolbarSurveyPlannerBindingImpl.this.fabState;
                if (fabState != null) {
                    fabState.setSelecting(menuOpen);
                }
            }
        };
        this.mDirtyFlags = -1L;
        this.addButton.setTag(null);
        this.editButton.setTag(null);
        this.deleteButton.setTag(null);
        this.mRootLayout = (ConstraintLayout)array[0];
        this.mRootLayout.setTag(null);
        this.fabMenu.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    /**
     * Field 0 (whole object) sets 0x1, which reaches every mask except the callback-attach one.
     * Field 23 sets 0x2, read only by the menu-open update. Field 124 sets 0x4, read only by the
     * mode-driven selected states.
     */
    private boolean onChangeMenuModel(final SurveyPresenter surveyPresenter, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1;
                return true;
            }
        }
        if (n == 23) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2;
                return true;
            }
        }
        if (n == 124) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setFabState((SurveyPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // Slot 0 is the only registered observable, so any other slot is ignored.
        if (n != 0) {
            return false;
        }
        return this.onChangeMenuModel((SurveyPresenter)o, n2);
    }
    
    @Override
    public void setFabState(final SurveyPresenter fabState) {
        // Registering before storing lets later presenter notifications reach onChangeMenuModel.
        this.updateRegistration(0, fabState);
        super.fabState = fabState;
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
        }
        this.notifyPropertyChanged(22);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final SurveyPresenter fabState = super.fabState;
        boolean selecting;
        boolean singleLeg;
        boolean multiLeg;
        boolean pointOfInterest;
        ActionClickListener actionClickListener;
        CancelClickListener cancelClickListener;
        ToggleClickListener toggleClickListener;
        // 0xB drives selecting, 0xD the mode, 0x9 the click listeners and 0x8 the menu callback.
        // Example: a change to field 124 gives 0x4, which hits only 0xD, so the selected states
        // refresh while listeners and menu state stay as they are.
        if ((mDirtyFlags & 0xFL) != 0x0L) {
            if ((mDirtyFlags & 0xBL) != 0x0L && fabState != null) {
                selecting = fabState.isSelecting();
            }
            else {
                // These false defaults are never applied, because each view update below is gated
                // by the same mask as the value it uses.
                selecting = false;
            }
            if ((mDirtyFlags & 0xDL) != 0x0L) {
                PointType mode;
                if (fabState != null) {
                    mode = fabState.getMode();
                }
                else {
                    mode = null;
                }
                // A null presenter or a null mode makes all three flags false, so no button is
                // shown selected.
                singleLeg = mode == PointType.SINGLE_LEG;
                multiLeg = mode == PointType.MULTI_LEG;
                pointOfInterest = mode == PointType.POINT_OF_INTEREST;
            }
            else {
                singleLeg = false;
                pointOfInterest = false;
                multiLeg = false;
            }
            // With no presenter, all three listeners stay null and the buttons lose their click
            // handlers.
            if ((mDirtyFlags & 0x9L) != 0x0L && fabState != null) {
                ToggleClickListener mToggleListener = this.mToggleListener;
                if (mToggleListener == null) {
                    mToggleListener = new ToggleClickListener();
                    this.mToggleListener = mToggleListener;
                }
                // Listener objects are created once and reused; bind only swaps the presenter
                // reference.
                toggleClickListener = mToggleListener.bind(fabState);
                CancelClickListener mCancelListener = this.mCancelListener;
                if (mCancelListener == null) {
                    mCancelListener = new CancelClickListener();
                    this.mCancelListener = mCancelListener;
                }
                cancelClickListener = mCancelListener.bind(fabState);
                ActionClickListener mActionListener = this.mActionListener;
                if (mActionListener == null) {
                    mActionListener = new ActionClickListener();
                    this.mActionListener = mActionListener;
                }
                actionClickListener = mActionListener.bind(fabState);
            }
            else {
                toggleClickListener = null;
                actionClickListener = null;
                cancelClickListener = null;
            }
        }
        else {
            toggleClickListener = null;
            actionClickListener = null;
            pointOfInterest = false;
            singleLeg = false;
            selecting = false;
            cancelClickListener = null;
            multiLeg = false;
        }
        if ((mDirtyFlags & 0x9L) != 0x0L) {
            // By the listener bodies, addButton starts a multi-segment add, editButton adds a
            // point of interest, and deleteButton starts a single-segment add.
            this.addButton.setOnClickListener(cancelClickListener);
            this.editButton.setOnClickListener(toggleClickListener);
            this.deleteButton.setOnClickListener(actionClickListener);
        }
        if ((mDirtyFlags & 0xDL) != 0x0L) {
            // Each button is selected in the mode matching its click action, and since mode equals
            // at most one constant, at most one button is selected.
            this.addButton.setSelected(multiLeg);
            this.editButton.setSelected(pointOfInterest);
            this.deleteButton.setSelected(singleLeg);
        }
        if ((mDirtyFlags & 0xBL) != 0x0L) {
            ViewBindings.setMenuOpen(this.fabMenu, selecting);
        }
        if ((mDirtyFlags & 0x8L) != 0x0L) {
            // Only a full invalidation attaches the callback, since the callback object never
            // changes.
            ViewBindings.setMenuOpenChangedListener(this.fabMenu, this.mMenuCallback);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because 0x8 lies inside every mask that recomputes or
            // applies a value.
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }
    
    public static class ActionClickListener implements View.OnClickListener
    {
        private SurveyPresenter model;
        
        public ActionClickListener bind(final SurveyPresenter model) {
            this.model = model;
            if (model == null) {
                return null;
            }
            return this;
        }
        
        @Override
        public void onClick(final View view) {
            // model is non-null here because bind only returns this instance after storing a
            // non-null presenter.
            this.model.onClickAddSegmentSingle(view);
        }
    }
    
    public static class CancelClickListener implements View.OnClickListener
    {
        private SurveyPresenter model;
        
        public CancelClickListener bind(final SurveyPresenter model) {
            this.model = model;
            if (model == null) {
                return null;
            }
            return this;
        }
        
        @Override
        public void onClick(final View view) {
            this.model.onClickAddSegmentMulti(view);
        }
    }
    
    public static class ToggleClickListener implements View.OnClickListener
    {
        private SurveyPresenter model;
        
        public ToggleClickListener bind(final SurveyPresenter model) {
            this.model = model;
            if (model == null) {
                return null;
            }
            return this;
        }
        
        @Override
        public void onClick(final View view) {
            this.model.onClickAddPointOfInterest(view);
        }
    }
}
