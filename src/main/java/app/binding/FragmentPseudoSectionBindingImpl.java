/*
 * Binds a pseudo-section fragment layout to a ConnectionViewModel, a DeviceSession and a
 * ResistivityViewModel, pushing their values into a guideline and three contained bindings
 * (leftMap, rightMap, compassButton). Setters and change callbacks only OR bits into mDirtyFlags
 * under the object's lock and request a rebind. executeBindings later takes and clears those bits
 * and updates only the views whose mask overlaps them. The 0x200 bit set by invalidateAll is part
 * of every mask, so a full invalidation refreshes everything, and each pass ends by running the
 * contained bindings' own pending work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.adapters.ViewBindings;
import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;
import app.viewmodel.ResistivityViewModel;

public class FragmentPseudoSectionBindingImpl extends BaseGuidanceBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // Tells mapBindings that the root in slot 0 includes three layouts whose bindings land in
    // slots 2, 3 and 4, matching the casts passed to the base constructor.
    sIncludes.setIncludes(
        0,
        new String[] {"real_time_plots_controls", "pseudo_section_view", "pseudo_point_details_view"},
        new int[] {2, 3, 4},
        new int[] {R.layout.real_time_plots_controls, R.layout.pseudo_section_view, R.layout.pseudo_point_details_view});
    sViewsWithIds = new SparseIntArray();
    // The reload button is found by id rather than as a bound view, and is stored in slot 5.
    sViewsWithIds.put(R.id.reload_button, 5);
  }

  private final ConstraintLayout rootLayout;

  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x200 alone.
   * Bits: 0x1 model, 0x2 resistivity model, 0x4, 0x8 and 0x20 the included bindings, 0x10 session,
   * 0x40 and 0x80 property changes inside the resistivity model, 0x200 full refresh.
   */
  private long mDirtyFlags = -1L;

  public FragmentPseudoSectionBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Finds the six bound views under root in one pass and hands the array to the private
    // constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentPseudoSectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order must match the includes and id table: 1 guideline, 2 to 4 the included bindings,
    // 5 the reload button.
    super(bindingComponent, root, 6
        , (Guideline) bindings[1]
        , (OhmsLawBindingBase) bindings[4]
        , (GuidelinesBinding) bindings[3]
        , (FilterBarBinding) bindings[2]
        , (Button) bindings[5]
        );
    this.guideline.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setContainedBinding(this.leftMap);
    setContainedBinding(this.rightMap);
    setContainedBinding(this.compassButton);
    setRootTag(root);
    // Marks everything dirty and schedules the first executeBindings, so every view gets a value
    // even if no setter is ever called.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // Checks this binding's own bits under the lock, then asks each child; any one with pending
    // work makes the answer true.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (compassButton.hasPendingBindings()) {
      return true;
    }
    if (rightMap.hasPendingBindings()) {
      return true;
    }
    if (leftMap.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs: 0x200 alone is in every executeBindings mask, so the next pass
      // updates all views; the children are invalidated too.
      mDirtyFlags = 512;
    }
    compassButton.invalidateAll();
    rightMap.invalidateAll();
    leftMap.invalidateAll();
    requestRebind();
  }

  /**
   * Maps property ids reported by the resistivity model to dirty bits: 0 (the whole object) gives
   * 0x2, 108 gives 0x40 (spacing and guideline), 107 and 109 give 0x80 (reading visibility).
   * Returning false for any other id tells the caller the change was ignored.
   */
  private boolean onChangePlots(ResistivityViewModel Plots, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 108) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == 109) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == 107) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePseudoSection(GuidelinesBinding PseudoSection, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePseudoPointDetails(OhmsLawBindingBase PseudoPointDetails, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeRealTimeControls(FilterBarBinding RealTimeControls, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePointDetails(DeviceSession PointDetails, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModel(ConnectionViewModel Model, int fieldId) {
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
    if (3 == variableId) {
      setModel((ConnectionViewModel) variable);
    } else if (14 == variableId) {
      setSession((DeviceSession) variable);
    } else if (15 == variableId) {
      setResistivityModel((ResistivityViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot used in updateRegistration: 0 model, 1 resistivity model, 4
    // session; slots 2, 3 and 5 carry the included bindings.
    switch (localFieldId) {
      case 0 :
        return onChangeModel((ConnectionViewModel) object, fieldId);
      case 1 :
        return onChangePlots((ResistivityViewModel) object, fieldId);
      case 2 :
        return onChangeRealTimeControls((FilterBarBinding) object, fieldId);
      case 3 :
        return onChangePseudoSection((GuidelinesBinding) object, fieldId);
      case 4 :
        return onChangePointDetails((DeviceSession) object, fieldId);
      case 5 :
        return onChangePseudoPointDetails((OhmsLawBindingBase) object, fieldId);
    }
    return false;
  }

  @Override
  public void setModel(ConnectionViewModel Model) {
    // Moves the slot 0 listener from the old model to the new one before storing it, so later
    // property changes arrive through onChangeModel.
    updateRegistration(0, Model);
    this.mModel = Model;
    synchronized(this) {
      // 0x1 only matches the 0x201 mask, so a new model refreshes compassButton's list model and
      // nothing else.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setSession(DeviceSession YModel) {
    updateRegistration(4, YModel);
    this.mSession = YModel;
    synchronized(this) {
      // 0x10 only matches 0x210, so only compassButton's selected model is pushed.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setResistivityModel(ResistivityViewModel WModel) {
    updateRegistration(1, WModel);
    this.mResistivityModel = WModel;
    synchronized(this) {
      // 0x2 is in every resistivity mask (0x302, 0x242, 0x282, 0x202), so a new model refreshes
      // the guideline, leftMap's visibility and both map view models.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(15);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the bits under the lock; setters running during this pass set fresh bits
      // that trigger another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ConnectionViewModel model = mModel;
    ResistivityViewModel wModel = this.mResistivityModel;
    DeviceSession yModel = this.mSession;
    int hasReadingVisibility = 0;
    float spacing = 0;

    // 0x3c2 is the union of every mask that reads the resistivity model.
    if ((dirtyFlags & 0x3c2L) != 0) {
      if ((dirtyFlags & 0x302L) != 0 && wModel != null) {
        wModel.getReading();
      }
      if ((dirtyFlags & 0x242L) != 0 && wModel != null) {
        // With a null model spacing stays 0, so the guideline is set to 0.
        spacing = wModel.getSpacing();
      }
      long readingFlags = dirtyFlags & 0x282L;
      // Example: a change with fieldId 107 sets 0x80; 0x80 & 0x282 is nonzero, so hasReading is
      // read again and leftMap's visibility follows it.
      if (readingFlags != 0) {
        boolean hasReading;
        if (wModel != null) {
          hasReading = wModel.hasReading();
        } else {
          hasReading = false;
        }
        if (readingFlags != 0) {
          dirtyFlags |= hasReading ? 0x800L : 0x400L;
        }
        // View.GONE while there is no reading
        if (!hasReading) {
          // Otherwise the value stays 0, View.VISIBLE, so leftMap shows again once a reading
          // exists; a null model counts as no reading.
          hasReadingVisibility = 8;
        }
      }
    }
    long yModelFlags = dirtyFlags & 0x210L;
    if ((dirtyFlags & 0x242L) != 0) {
      // Uses the spacing read above; runs only when 0x40, 0x2 or 0x200 is dirty.
      ViewBindings.setGuidelinePercent(this.guideline, spacing);
    }
    if ((dirtyFlags & 0x282L) != 0) {
      this.leftMap.getRoot().setVisibility(hasReadingVisibility);
    }
    if ((dirtyFlags & 0x202L) != 0) {
      // Both maps get the same ResistivityViewModel, including null.
      this.leftMap.setViewModel(wModel);
      this.rightMap.setViewModel(wModel);
    }
    if ((dirtyFlags & 0x201L) != 0) {
      this.compassButton.setListModel(model);
    }
    if (yModelFlags != 0) {
      this.compassButton.setSelectedModel(yModel);
    }
    // Runs unconditionally so values just pushed into the children, and their own pending changes,
    // reach their views in the same pass.
    ViewDataBinding.executeBindingsOn(this.compassButton);
    ViewDataBinding.executeBindingsOn(this.rightMap);
    ViewDataBinding.executeBindingsOn(this.leftMap);
  }

}
