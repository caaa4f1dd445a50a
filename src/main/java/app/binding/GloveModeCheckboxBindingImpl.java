/*
 * Two-way binding between the glove mode checkbox and the gloveMode flag of a ConnectionViewModel.
 * Setters and observable callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and applies them to the view.
 * Bit 0x1 means the gloveMode observable changed, 0x2 means the model was replaced, and 0x4 means
 * a full rebind. Only a full rebind also installs the listener that copies user clicks back into
 * the model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import app.viewmodel.ConnectionViewModel;

public class GloveModeCheckboxBindingImpl extends GloveModeCheckboxBinding {
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  private static final SparseIntArray sViewsWithIds = null;

  // Writes the checkbox state back into the view model (two-way binding)
  private final InverseBindingListener mCheckedViewGloveModeCheckBoxandroidChecked = new InverseBindingListener() {
    @Override
    public void onChange() {
      boolean checked = gloveModeCheckBox.isChecked();
      // The model is read at the moment of the click; with no model or no gloveMode observable the
      // click is kept only in the view.
      ConnectionViewModel gloveModel = mGloveModel;
      if ((gloveModel != null)) {
        ObservableBoolean CheckedState = gloveModel.gloveMode;
        if ((CheckedState != null)) {
          CheckedState.set(checked);
        }
      }
    }
  };

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with just the full
   * rebind bit.
   */
  private long mDirtyFlags = -1L;

  public GloveModeCheckboxBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private GloveModeCheckboxBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local observable slots: 0 for the gloveMode observable and 1 for the model itself.
    super(bindingComponent, root, 2
        , (CheckBox) bindings[0]
        );
    this.gloveModeCheckBox.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted; any other id returns false, so the caller knows the
        // value was not taken here.
        if (3 == variableId) {
            setGloveModel((ConnectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeCheckedState((ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeGloveModel((ConnectionViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeCheckedState(ObservableBoolean CheckedState, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeGloveModel(ConnectionViewModel GloveModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setGloveModel(ConnectionViewModel gloveModel) {
    // Re-registering slot 1 moves the change listener from the previous model to the new one
    // before the new one is stored.
    updateRegistration(1, gloveModel);
    this.mGloveModel = gloveModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean fieldCheckedState = false;
    ConnectionViewModel gloveModel = mGloveModel;
    ObservableBoolean checkedState = null;

    if ((dirtyFlags & 0x7L) != 0) {

        if (gloveModel != null) {
          // read gloveModel.gloveMode
          checkedState = gloveModel.gloveMode;
        }
        // Runs even when checkedState is null, so a null model, or one without gloveMode, drops
        // the old observable's registration.
        updateRegistration(0, checkedState);

        if (checkedState != null) {
          // read gloveModel.gloveMode.get()
          fieldCheckedState = checkedState.get();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x7L) != 0) {

      CompoundButtonBindingAdapter.setChecked(this.gloveModeCheckBox, fieldCheckedState);
    }
    // The listener needs installing only once, on the full rebind from the constructor or a later
    // invalidateAll.
    if ((dirtyFlags & 0x4L) != 0) {

      CompoundButtonBindingAdapter.setListeners(this.gloveModeCheckBox, null, mCheckedViewGloveModeCheckBoxandroidChecked);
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
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }
}
