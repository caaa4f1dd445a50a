/*
 * Binds a real-time plot layout whose only bound child is the included controls binding: a
 * ConnectionViewModel (variable 3) becomes its list model and a DeviceSession (variable 14) its
 * selected model. Setters and change callbacks OR bits into mDirtyFlags under the lock and request
 * a rebind; executeBindings takes and clears them, pushes only the models whose bits are set, then
 * always runs the controls binding. invalidateAll sets 0x8, which both masks include.
 */
package app.binding;

import agi.framework.views.RealTimePlotPseudoSectionView;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

import com.agi.app.base.R;

public class FragmentRealtimePlotBindingImpl extends PlotSectionBase {

  private static final ViewDataBinding.IncludedLayouts mIncludes;

  private static final SparseIntArray mViewsWithIds;

  static {
    mIncludes = new ViewDataBinding.IncludedLayouts(3);
    // The root in slot 0 includes one layout whose binding lands in slot 1; the pseudo_points view
    // is found by id into slot 2.
    mIncludes.setIncludes(0, new String[] {"real_time_plots_controls"}, new int[] {1},
        new int[] {R.layout.real_time_plots_controls});
    mViewsWithIds = new SparseIntArray();
    mViewsWithIds.put(R.id.pseudo_points, 2);
  }

  /**
   * Bits: 0x1 controls changed, 0x2 plot state, 0x4 section state, 0x8 full refresh. Starts with
   * all bits set and is reset to 0x8 by the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public FragmentRealtimePlotBindingImpl(DataBindingComponent databindingComponent, View root) {
    this(databindingComponent, root, mapBindings(databindingComponent, root, 3, mIncludes, mViewsWithIds));
  }

  private FragmentRealtimePlotBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 3
    , (RealTimePlotPseudoSectionView) bindings[2]
    , (LinearLayout) bindings[0]
    , (FilterBarBinding) bindings[1]
    );
    this.controlsLayout.setTag(null);
    setContainedBinding(this.controls);
    setRootTag(root);
    // Schedules the first pass so controls receive both models, possibly null, before any setter
    // is called.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (controls.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 alone makes both masks, 0xc and 0xa, match on the next pass.
        mDirtyFlags = 8L;
    }
    controls.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Ids 3 and 14 carry the same types as setModel and setSession in
    // FragmentPseudoSectionBindingImpl; unknown ids return false.
    if (3 == variableId) {
      setSectionState((ConnectionViewModel) variable);
    } else if (14 == variableId) {
      setPlotState((DeviceSession) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots follow updateRegistration: 1 plot state, 2 section state; slot 0 is the controls
    // binding.
    switch (localFieldId) {
      case 0 :
        return onChangeControls((FilterBarBinding) object, fieldId);
      case 1 :
        return onChangePlotState((DeviceSession) object, fieldId);
      case 2 :
        return onChangeSectionState((ConnectionViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeControls(FilterBarBinding object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePlotState(DeviceSession object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSectionState(ConnectionViewModel object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setSectionState(ConnectionViewModel sectionState) {
    // Re-registers slot 2 on the new object so its later changes arrive through
    // onChangeSectionState.
    updateRegistration(2, sectionState);
    this.sectionState = sectionState;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setPlotState(DeviceSession plotState) {
    updateRegistration(1, plotState);
    this.plotState = plotState;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    DeviceSession plotState = this.plotState;
    ConnectionViewModel sectionState = this.sectionState;
    // Example: setSectionState sets 0x4; 0x4 & 0xc is nonzero and 0x4 & 0xa is zero, so only
    // setListModel runs.
    if ((dirtyFlags & 0xcL) != 0) {
        controls.setListModel(sectionState);
    }
    if ((dirtyFlags & 0xaL) != 0) {
        controls.setSelectedModel(plotState);
    }
    // Runs every pass so the controls binding applies what was just set.
    ViewDataBinding.executeBindingsOn(controls);
  }
}
