/*
 * Connects a SurveyPresenter to a survey-items panel: the routes of the presenter's survey plan
 * fill an expandable list, its tracking flag checks the checkbox, and a click on the checkbox goes
 * to the presenter's onClickSelectAll. setPanelModel and change notifications from the presenter
 * and its plan set bits in mDirtyFlags. executeBindings later takes and clears those bits and
 * updates only the views whose inputs are marked. The plan is watched through a registration that
 * is re-pointed each time the routes are re-read, so a new plan inside the presenter is followed
 * too.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import app.route.MarkerChain;
import app.route.MissionPlan;
import app.viewmodel.SurveyPresenter;
import com.agi.app.base.R;
import java.util.List;

/**
 * Binds the survey plan's routes into the expandable list and the presenter's tracking state (every
 * item highlighted) into the checkbox, whose click calls onClickSelectAll. Dirty bits: 0x1
 * surveyPlan, 0x2 panelModel, 0x4 plan field 84, 0x8 panelModel field 122, 0x10 full invalidation.
 */
public class SurveyItemsListBindingImpl extends PanelBinding2 {
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the header gets an id entry; it lands at bindings index 3, which the constructor passes
    // on as the first LinearLayout.
    sViewsWithIds.put(R.id.list_header, 3);
  }
  // variables
  private ViewModelClickListener mClickHandler;
  private long mDirtyFlags = -1L;

  public SurveyItemsListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four views are mapped out of the inflated root, and the resulting array slots feed the
    // private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private SurveyItemsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the count of observable slots: slot 0 watches the plan and slot 1 the presenter,
    // matching onFieldChange.
    super(bindingComponent, root, 2
        , (LinearLayout) bindings[3]
        , (ExpandableListView) bindings[2]
        , (LinearLayout) bindings[0]
        , (CheckBox) bindings[1]
        );
    // Tags are cleared once the views are captured, and invalidateAll then queues the first full
    // bind.
    this.expandableList.setTag(null);
    this.footerLayout.setTag(null);
    this.checkBox.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 22 is the only one accepted; any other id reports false so the caller knows
        // it was not handled.
        if (22 == variableId) {
            setPanelModel((SurveyPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration, 0 for the plan and 1 for the
    // presenter; any other slot is ignored.
    switch (localFieldId) {
      case 0 :
        return onChangePanelModelSurveyPlan((MissionPlan) object, fieldId);
      case 1 :
        return onChangePanelModel((SurveyPresenter) object, fieldId);
    }
    return false;
  }
  private boolean onChangePanelModelSurveyPlan(MissionPlan PanelModelSurveyPlan, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
      // Field 84 of the plan marks only the routes input, so the checkbox is left alone.
      case 84: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangePanelModel(SurveyPresenter PanelModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
      case 122: {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
      }
      // Field 136 sets bits 0x1 and 0x8 at once, so both the route list and the checkbox state are
      // recomputed.
      case 136: {
        synchronized(this) {
            mDirtyFlags |= 0x9L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setPanelModel(SurveyPresenter panelModel) {
    // Registering slot 1 before storing the field lets later presenter changes reach
    // onChangePanelModel.
    updateRegistration(1, panelModel);
    this.mPanelModel = panelModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and zeroed under the lock, so changes that arrive during the bind set
    // fresh bits for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SurveyPresenter panelModel = mPanelModel;
    ViewModelClickListener panelModelOnClickSelectAllAndroidViewViewOnClickListener = null;
    List<MarkerChain> panelModelSurveyPlanRoutes = null;
    boolean panelModelLocked = false;
    MissionPlan panelModelSurveyPlan = null;

    // Each inner mask pairs an input with the changes that can alter it. Example: a change to
    // field 84 alone gives 0x4, which hits 0x17 so the list rebinds, while 0x4 & 0x1a and 0x4 &
    // 0x12 are zero, so the checkbox is untouched.
    if ((dirtyFlags & 0x1fL) != 0) {
    if ((dirtyFlags & 0x12L) != 0) {

        if (panelModel != null) {
          // read panelModel::onClickSelectAll
          panelModelOnClickSelectAllAndroidViewViewOnClickListener = (((mClickHandler == null) ? (mClickHandler = new ViewModelClickListener()) : mClickHandler).withViewModel(panelModel));
        }
    }
    if ((dirtyFlags & 0x17L) != 0) {

        if (panelModel != null) {
          // read panelModel.surveyPlan
          panelModelSurveyPlan = panelModel.getSurveyPlan();
        }
        // The plan slot is re-registered on every routes read, so if the presenter now holds
        // another plan, or none, the watch moves with it.
        updateRegistration(0, panelModelSurveyPlan);

        if (panelModelSurveyPlan != null) {
          // read panelModel.surveyPlan.routes
          panelModelSurveyPlanRoutes = panelModelSurveyPlan.getRoutes();
        }
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        if (panelModel != null) {
          // read panelModel.tracking (field 122)
          panelModelLocked = panelModel.isTracking();
        }
    }
    }
    // batch finished
    if ((dirtyFlags & 0x17L) != 0) {

      // A null presenter or plan leaves routes null, and that null is handed to the adapter
      // unchanged.
      ViewBindings.bindExpandableList(this.expandableList, panelModelSurveyPlanRoutes);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      CompoundButtonBindingAdapter.setChecked(this.checkBox, panelModelLocked);
    }
    if ((dirtyFlags & 0x12L) != 0) {

      // withViewModel returns null for a null presenter, so the click handler is cleared instead
      // of keeping an old presenter.
      this.checkBox.setOnClickListener(panelModelOnClickSelectAllAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class ViewModelClickListener implements android.view.View.OnClickListener{
    private SurveyPresenter mViewModel;
    /**
     * One listener instance is reused across binds, and only its presenter reference is swapped.
     */
    public ViewModelClickListener withViewModel(SurveyPresenter viewModel) {
      this.mViewModel = viewModel;
      return (viewModel == null) ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.mViewModel.onClickSelectAll(arg0);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning rather than OR-ing drops the other bits, which does no harm because 0x10 lies
      // inside every mask in executeBindings.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }
}
