/*
 * Connects a map toolbar layout to a MapViewModel2 so that its floating buttons forward clicks to
 * the model. setNavModel, or setVariable with id 9, stores the model, observes it in slot 0 and
 * sets dirty bit 0x1, and a whole-object change reported by the model sets the same bit.
 * executeBindings then takes and clears the flags under the lock, re-points three reusable
 * listener objects at the current model, and installs them on fabOne, fabThree and fabFour.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.viewmodel.MapViewModel2;

/**
 * Wires three FABs to MapViewModel2 handlers. Only click listeners are bound; bit 0x1 is the model
 * and 0x2 is a full rebind.
 */
public class ToolbarMapBindingImpl extends BaseFabMenuBinding {
  /**
   * No included layouts, so mapBindings resolves only tagged views and the ids below.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The three id-only views take slots 4 to 6 of the seven-entry array. Slot 0 is the root and
    // slots 1 to 3 are the tagged views.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fit_survey_fab, 4);
    sViewsWithIds.put(R.id.zoom_in_fab, 5);
    sViewsWithIds.put(R.id.zoom_out_fab, 6);
  }

  private final ConstraintLayout rootLayout;

  private ZoomOutClickListener mZoomOutListener;

  private ZoomInClickListener mZoomInListener;

  private FitSurveyClickListener mFitSurveyListener;

  /**
   * -1 starts with every bit dirty until the constructor's invalidateAll narrows the flags to 0x2.
   */
  private long mDirtyFlags = -1L;

  public ToolbarMapBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 7 is the total slot count, 0 to 6, that mapBindings fills from the view tree.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ToolbarMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There is one observable slot, used only by the model.
    super(bindingComponent, root, 1
        , (FloatingActionButton) bindings[2]
        , (FloatingActionButton) bindings[4]
        , (FloatingActionButton) bindings[3]
        , (FloatingActionButton) bindings[1]
        , (FloatingActionButton) bindings[5]
        , (FloatingActionButton) bindings[6]
        );
    // Clears the binding tags that mapBindings used to find these views.
    this.fabOne.setTag(null);
    this.fabThree.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.fabFour.setTag(null);
    setRootTag(root);
    // Schedules the first full bind, which installs the listeners.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assigns rather than ORs, and any pending 0x1 is dropped. 0x2 still satisfies the 0x3
      // mask in executeBindings, so the listeners are rebound anyway.
      mDirtyFlags = 2;
    }
    requestRebind();
  }

  private boolean onChangeMapState(MapViewModel2 MapState, int fieldId) {
    // Only fieldId 0, a whole-object change, marks the model dirty. Any other property id returns
    // false and causes no rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false and leaves this binding unchanged.
        if (9 == variableId) {
            setNavModel((MapViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeMapState((MapViewModel2) object, fieldId);
    }
    return false;
  }

  @Override
  public void setNavModel(MapViewModel2 NavModel) {
    // Moves observation in slot 0 from the previous model to this one before it is stored.
    updateRegistration(0, NavModel);
    this.mModel = NavModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(9);
    // Schedules executeBindings instead of running it immediately.
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // A change that arrives during binding sets fresh bits for the next pass instead of being
    // lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MapViewModel2 model = mModel;
    // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2, so the listeners are
    // rebound. After setNavModel, 0x1 does the same.
    long modelFlags = dirtyFlags & 0x3L;
    ZoomOutClickListener modelZoomOutListener;
    ZoomInClickListener modelZoomInListener;
    FitSurveyClickListener modelFitSurveyListener;

    // Listeners are created once and then re-pointed at the current model
    if (modelFlags != 0 && model != null) {
      if (mZoomOutListener == null) {
        mZoomOutListener = new ZoomOutClickListener();
      }
      modelZoomOutListener = mZoomOutListener.setModel(model);
      if (mZoomInListener == null) {
        mZoomInListener = new ZoomInClickListener();
      }
      modelZoomInListener = mZoomInListener.setModel(model);
      if (mFitSurveyListener == null) {
        mFitSurveyListener = new FitSurveyClickListener();
      }
      modelFitSurveyListener = mFitSurveyListener.setModel(model);
    } else {
      // A null model detaches all three listeners rather than leaving them pointed at the previous
      // model.
      modelZoomOutListener = null;
      modelZoomInListener = null;
      modelFitSurveyListener = null;
    }
    // fabOne calls onClickMapCompass, fabThree calls onClickMapLayers and
    // fabFour calls onClickMyLocation, whatever the listener class names say.
    if (modelFlags != 0) {
      // When modelFlags is 0, nothing is reassigned and the buttons keep their current listeners.
      this.fabOne.setOnClickListener(modelZoomInListener);
      this.fabThree.setOnClickListener(modelFitSurveyListener);
      this.fabFour.setOnClickListener(modelZoomOutListener);
    }
  }
  /**
   * setModel returns null for a null model, so its result can go straight to setOnClickListener
   * and detach the view. onClick has no null check and relies on this.
   */
  public static class ZoomOutClickListener implements View.OnClickListener {
    private MapViewModel2 value;

    public ZoomOutClickListener setModel(MapViewModel2 value) {
      this.value = value;
      // Example: setModel(null) stores null and returns null, so setOnClickListener removes the
      // button's listener.
      return this.value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
        this.value.onClickMyLocation(arg0);
    }
  }
  public static class ZoomInClickListener implements View.OnClickListener {
    private MapViewModel2 value;

    public ZoomInClickListener setModel(MapViewModel2 value) {
      this.value = value;
      return this.value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
        this.value.onClickMapCompass(arg0);
    }
  }
  public static class FitSurveyClickListener implements View.OnClickListener {
    private MapViewModel2 value;

    public FitSurveyClickListener setModel(MapViewModel2 value) {
      this.value = value;
      return this.value == null ? null : this;
    }

    @Override
    public void onClick(View arg0) {
        this.value.onClickMapLayers(arg0);
    }
  }
}
