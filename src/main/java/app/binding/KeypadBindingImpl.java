/*
 * Binds a connection model and a device session to a keypad layout: the model's deviceName and
 * lastMessage fill the search and input fields, and the session's keypadEnabled and ready booleans
 * enable the keys. The setters and setVariable put each object in its own observable slot, and
 * executeBindings registers the four inner observables in slots 1 to 4 as it reads them. Change
 * callbacks go through onFieldChange to one handler per slot, each OR-ing a single bit into
 * mDirtyFlags. executeBindings takes and clears the bits under the instance lock, then decides
 * which values to re-read and which views to write.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public class KeypadBindingImpl extends BaseDashboardBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only these two text views are found by id, at indexes 23 and 24; the 22 views at indexes 1
    // to 22 are the keys and text fields bound here.
    sViewsWithIds.put(com.agi.app.base.R.id.textView, 23);
    sViewsWithIds.put(com.agi.app.base.R.id.signal_strength, 24);
  }

  private final LinearLayout rootLayout;

  /**
   * One bit per slot from 0x1 to 0x20, plus 0x40 for a full rebind; 0x80 and 0x100 are set only in
   * executeBindings' local copy to record the keypadEnabled result.
   */
  private long mDirtyFlags = -1L;

  public KeypadBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 25 counts the root LinearLayout, the 22 bound views and the two id-mapped text views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }

  private KeypadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 6 matches the observable slots 0 to 5 routed in onFieldChange.
    super(bindingComponent, root, 6
        , (Button) bindings[7]
        , (EditText) bindings[1]
        , (Button) bindings[20]
        , (Button) bindings[5]
        , (Button) bindings[21]
        , (Button) bindings[3]
        , (Button) bindings[8]
        , (Button) bindings[13]
        , (Button) bindings[10]
        , (Button) bindings[9]
        , (Button) bindings[22]
        , (Button) bindings[18]
        , (Button) bindings[17]
        , (Button) bindings[6]
        , (Button) bindings[14]
        , (Button) bindings[12]
        , (Button) bindings[4]
        , (TextView) bindings[24]
        , (Button) bindings[11]
        , (TextView) bindings[23]
        , (Button) bindings[16]
        , (Button) bindings[15]
        , (EditText) bindings[2]
        , (Button) bindings[19]
        );
    this.keyOne.setTag(null);
    this.keypadInput.setTag(null);
    this.keyTwo.setTag(null);
    this.keyThree.setTag(null);
    this.keyFour.setTag(null);
    this.keyFive.setTag(null);
    this.keySix.setTag(null);
    this.keySeven.setTag(null);
    this.keyEight.setTag(null);
    this.keyNine.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.keyStar.setTag(null);
    this.keyZero.setTag(null);
    this.keyHash.setTag(null);
    this.keyClear.setTag(null);
    this.keyEnter.setTag(null);
    this.keyBack.setTag(null);
    this.keyDelete.setTag(null);
    this.keyUp.setTag(null);
    this.keyDown.setTag(null);
    this.keyLeft.setTag(null);
    this.keypadSearch.setTag(null);
    this.keyRight.setTag(null);
    // Ties this binding to the root view; invalidateAll then schedules the first full pass,
    // replacing the initial all-ones flags.
    setRootTag(root);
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
      // 0x40 is in every mask in executeBindings, so a full rebind refreshes both texts, all key
      // states and keyStar.
      mDirtyFlags = 64;
    }
    requestRebind();
  }

  /**
   * Field id 0 on the model sets 0x1, which lies in both text masks 0x43 and 0x51 but in neither
   * key mask, so the keys keep their state.
   */
  private boolean onChangeViewModel(ConnectionViewModel ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 1 holds deviceName; 0x2 lies only in 0x43 and 0x53, so only keypadSearch is rewritten.
   */
  private boolean onChangeNameText(ObservableField<String> NameText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * executeBindings fills slot 2 with the session's ready boolean, so changes to ready land here.
   */
  private boolean onChangeVisible(ObservableBoolean Visible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 3 holds keypadEnabled; 0x8 is in both 0x68 and 0x6c, so the nineteen keys and keyStar are
   * all recomputed.
   */
  private boolean onChangeEnabled(ObservableBoolean Enabled, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Slot 4 holds lastMessage; 0x10 lies only in 0x51 and 0x53, so only keypadInput is rewritten.
   */
  private boolean onChangeSecondaryText(ObservableField<String> SecondaryText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * 0x20 marks the session itself changed and reaches 0x6c and 0x68, so keypadEnabled is re-read,
   * and ready too when the keypad is enabled.
   */
  private boolean onChangePointDetails(DeviceSession PointDetails, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Id 3 takes the connection model and id 14 the session; any other id returns false and
    // nothing changes.
    if (3 == variableId) {
      setModel((ConnectionViewModel) variable);
    } else if (14 == variableId) {
      setSession((DeviceSession) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((ConnectionViewModel) object, fieldId);
      case 1 :
        return onChangeNameText((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeVisible((ObservableBoolean) object, fieldId);
      case 3 :
        return onChangeEnabled((ObservableBoolean) object, fieldId);
      case 4 :
        return onChangeSecondaryText((ObservableField<String>) object, fieldId);
      case 5 :
        return onChangePointDetails((DeviceSession) object, fieldId);
    }
    return false;
  }

  @Override
  public void setModel(ConnectionViewModel Model) {
    // Slot 0 now observes the new model and drops any listener on the previous one; 0x1 then
    // re-reads both strings.
    updateRegistration(0, Model);
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setSession(DeviceSession YModel) {
    // Slot 5 observes the session; 0x20 makes the next pass re-read keypadEnabled and, when it is
    // true, ready.
    updateRegistration(5, YModel);
    this.mSession = YModel;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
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
    ConnectionViewModel model = mModel;
    DeviceSession yModel = this.mSession;
    String modelNameTextGet;
    String modelSecondaryTextGet;

    // 0x53 is the union of the two text masks 0x43 and 0x51, so the string lookups are skipped
    // when only session bits changed.
    if ((dirtyFlags & 0x53L) != 0) {
      if ((dirtyFlags & 0x43L) != 0) {
        ObservableField<String> modelNameText;
        if (model != null) {
          modelNameText = model.deviceName;
        } else {
          modelNameText = null;
        }
        // Registering even when modelNameText is null keeps slot 1 in step with the current model,
        // e.g. after setModel(null).
        updateRegistration(1, modelNameText);
        if (modelNameText != null) {
          modelNameTextGet = modelNameText.get();
        } else {
          modelNameTextGet = null;
        }
      } else {
        modelNameTextGet = null;
      }
      if ((dirtyFlags & 0x51L) != 0) {
        ObservableField<String> modelSecondaryText;
        if (model != null) {
          modelSecondaryText = model.lastMessage;
        } else {
          modelSecondaryText = null;
        }
        updateRegistration(4, modelSecondaryText);
        if (modelSecondaryText != null) {
          modelSecondaryTextGet = modelSecondaryText.get();
        } else {
          modelSecondaryTextGet = null;
        }
      } else {
        modelSecondaryTextGet = null;
      }
    } else {
      modelSecondaryTextGet = null;
      modelNameTextGet = null;
    }
    // A session, enabled, ready or full-rebind bit recomputes keypadEnabled, and a null session or
    // boolean counts as disabled.
    long keypadFlags = dirtyFlags & 0x6cL;
    boolean keypadEnabled;
    if (keypadFlags != 0) {
      ObservableBoolean yModelKeypadEnabled;
      if (yModel != null) {
        yModelKeypadEnabled = yModel.keypadEnabled;
      } else {
        yModelKeypadEnabled = null;
      }
      updateRegistration(3, yModelKeypadEnabled);
      if (yModelKeypadEnabled != null) {
        keypadEnabled = yModelKeypadEnabled.get();
      } else {
        keypadEnabled = false;
      }
      if (keypadFlags != 0) {
        if (keypadEnabled) {
          // 0x100 records enabled and gates the ready read below; 0x80 records disabled.
          dirtyFlags |= 0x100L;
        } else {
          dirtyFlags |= 0x80L;
        }
      }
    } else {
      keypadEnabled = false;
    }
    // "ready" is only read while the keypad is enabled
    boolean ready;
    if ((dirtyFlags & 0x100L) != 0) {
      ObservableBoolean yModelReady;
      if (yModel != null) {
        yModelReady = yModel.ready;
      } else {
        yModelReady = null;
      }
      updateRegistration(2, yModelReady);
      if (yModelReady != null) {
        ready = yModelReady.get();
      } else {
        ready = false;
      }
    } else {
      ready = false;
    }
    long readyFlags = dirtyFlags & 0x6cL;
    // keyStar needs both flags, so keypadEnabled true and ready false gives false. A null
    // yModel gives false.
    boolean keypadEnabledAndReady = readyFlags != 0 ? keypadEnabled ? ready : false : false;
    // 0x68 leaves out the ready bit 0x4, so a ready change alone leaves these 19 keys untouched
    // and only updates keyStar.
    if ((dirtyFlags & 0x68L) != 0) {
      this.keyOne.setEnabled(keypadEnabled);
      this.keyTwo.setEnabled(keypadEnabled);
      this.keyThree.setEnabled(keypadEnabled);
      this.keyFour.setEnabled(keypadEnabled);
      this.keyFive.setEnabled(keypadEnabled);
      this.keySix.setEnabled(keypadEnabled);
      this.keySeven.setEnabled(keypadEnabled);
      this.keyEight.setEnabled(keypadEnabled);
      this.keyNine.setEnabled(keypadEnabled);
      this.keyZero.setEnabled(keypadEnabled);
      this.keyHash.setEnabled(keypadEnabled);
      this.keyClear.setEnabled(keypadEnabled);
      this.keyEnter.setEnabled(keypadEnabled);
      this.keyBack.setEnabled(keypadEnabled);
      this.keyDelete.setEnabled(keypadEnabled);
      this.keyUp.setEnabled(keypadEnabled);
      this.keyDown.setEnabled(keypadEnabled);
      this.keyLeft.setEnabled(keypadEnabled);
      this.keyRight.setEnabled(keypadEnabled);
    }
    if ((dirtyFlags & 0x51L) != 0) {
      // keypadInput shows lastMessage and keypadSearch shows deviceName; a null model passes null
      // to both.
      TextViewBindingAdapter.setText(this.keypadInput, modelSecondaryTextGet);
    }
    // For example, when ready flips to true while keypadEnabled is true, flags 0x4 pass 0x6c,
    // keypadEnabled is re-read as true, 0x100 is set, ready is read as true and keyStar becomes
    // enabled.
    if (readyFlags != 0) {
      this.keyStar.setEnabled(keypadEnabledAndReady);
    }
    if ((dirtyFlags & 0x43L) != 0) {
      TextViewBindingAdapter.setText(this.keypadSearch, modelNameTextGet);
    }
  }
}
