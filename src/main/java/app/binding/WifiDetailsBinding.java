/*
 * Binds a Wi-Fi details screen to a ConnectionViewModel (mModel) and a DeviceSession (yModel); the
 * screen has keypad buttons, a flash button, and name and label edit fields. Each observed object
 * owns a registration slot and dirty bit 1 << slot: 0 model, 1 name, 2 flashEnabled, 3
 * keypadEnabled, 4 label, 5 yModel. Setters and change callbacks set the bit and request a rebind.
 * executeBindings then re-reads only the observables whose bits are set, re-registers them, and
 * pushes text and enabled state into the views.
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

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.agi.app.base.R;

public class WifiDetailsBinding extends BaseDashboardBinding {

  /**
   * The layout has no included layouts, so mapBindings receives null for them.
   */
  private static final ViewDataBinding.IncludedLayouts mIncludes = null;

  /**
   * Only two views have ids but no expressions, and they take slots 23 and 24, the last of the 25
   * slots.
   */
  private static final SparseIntArray mViewsWithIds = new SparseIntArray();

  static {
    mViewsWithIds.put(R.id.textView, 23);
    mViewsWithIds.put(R.id.signal_strength, 24);
  }

  // Bits 0x1-0x20 mark changed observables, 0x40 requests a full rebind.
  private long mDirtyFlags = -1L;

  private final LinearLayout mboundView0;

  public WifiDetailsBinding(DataBindingComponent databindingComponent, View root) {
    this(databindingComponent, root, mapBindings(databindingComponent, root, 25, mIncludes, mViewsWithIds));
  }

  private WifiDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 6 is the count of registration slots (0 to 5). Each cast pairs a mapBindings slot with
    // the superclass constructor parameter in that position.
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
    // Clears the tags that mapBindings matched on, so the bound views keep no leftover tag.
    this.keypadButton7.setTag(null);
    this.labelEdit.setTag(null);
    this.keypadButton20.setTag(null);
    this.keypadButton5.setTag(null);
    this.keypadButton21.setTag(null);
    this.keypadButton3.setTag(null);
    this.keypadButton8.setTag(null);
    this.keypadButton13.setTag(null);
    this.keypadButton10.setTag(null);
    this.keypadButton9.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.flashButton.setTag(null);
    this.keypadButton18.setTag(null);
    this.keypadButton17.setTag(null);
    this.keypadButton6.setTag(null);
    this.keypadButton14.setTag(null);
    this.keypadButton12.setTag(null);
    this.keypadButton4.setTag(null);
    this.keypadButton11.setTag(null);
    this.keypadButton16.setTag(null);
    this.keypadButton15.setTag(null);
    this.nameEdit.setTag(null);
    this.keypadButton19.setTag(null);
    setRootTag(root);
    // Sets bit 0x40 so that the first executeBindings writes every view.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // Only this binding's own flags are checked, because the layout has no included bindings.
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
        // The flags are replaced rather than ORed, because 0x40 alone satisfies every mask in
        // executeBindings.
        mDirtyFlags = 64L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Routes a slot's notification to the handler that sets bit 1 << slot. Only field id 0 marks
    // the object dirty; any other id returns false and leaves the flags unchanged.
    switch (localFieldId) {
      case 0 :
        return myChangeModel((ConnectionViewModel) object, fieldId);
      case 1 :
        return myChangeName((ObservableField<String>) object, fieldId);
      case 2 :
        return myChangeScanning((ObservableBoolean) object, fieldId);
      case 3 :
        return myChangeConnected((ObservableBoolean) object, fieldId);
      case 4 :
        return myChangeLabel((ObservableField<String>) object, fieldId);
      case 5 :
        return myChangeYModel((DeviceSession) object, fieldId);
    }
    return false;
  }
  private boolean myChangeModel(ConnectionViewModel object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean myChangeName(ObservableField<String> object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean myChangeScanning(ObservableBoolean object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean myChangeConnected(ObservableBoolean object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean myChangeLabel(ObservableField<String> object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean myChangeYModel(DeviceSession object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setModel(ConnectionViewModel m) {
    // The slot 0 registration routes change notifications from m to myChangeModel.
    updateRegistration(0, m);
    this.mModel = m;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setYModel(DeviceSession m) {
    // Slot 5 is registered here, and bit 0x20 invalidates the keypad and flash expressions through
    // masks 0x68 and 0x6c.
    updateRegistration(5, m);
    this.yModel = m;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and zeroed under the lock, so a change that arrives during this pass
    // sets fresh bits for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ConnectionViewModel model = mModel;
    String modelNameGet = null;
    ObservableField<String> nameGet = null;
    String modelLabelGet = null;
    ObservableField<String> labelGet = null;
    boolean yModelKeypadEnabledGet = false;
    DeviceSession yModel = this.yModel;
    ObservableBoolean yModelKeypadEnabledGetView = null;
    ObservableBoolean yModelFlashEnabledGet = null;
    boolean yModelFlashEnabledGetBoolean = false;
    boolean bindingBooleanYModelKeypadEnabledView = false;

    // The mask 0x53 is 0x40 | 0x10 | 0x2 | 0x1, which covers a full rebind or a change to the
    // label, name or model.
    if ((dirtyFlags & 0x53L) != 0) {
        // The mask 0x43 covers a full rebind, a name change or a model change; a new model can
        // carry a different name field to observe.
        if ((dirtyFlags & 0x43L) != 0) {

                if (model != null) {
                    // read model.name
                    nameGet = model.name;
                }
                // Slot 1 is re-registered with the current model's name field, null included, so
                // that notifications follow that field.
                updateRegistration(1, nameGet);

                // If the model or its field is null, the text stays null.
                if (nameGet != null) {
                    // read model.name.get()
                    modelNameGet = nameGet.get();
                }
        }
        // The mask 0x51 covers a full rebind, a label change or a model change.
        if ((dirtyFlags & 0x51L) != 0) {

                if (model != null) {
                    // read model.label
                    labelGet = model.label;
                }
                updateRegistration(4, labelGet);

                if (labelGet != null) {
                    // read model.label.get()
                    modelLabelGet = labelGet.get();
                }
        }
    }
    // The mask 0x6c is 0x40 | 0x20 | 0x8 | 0x4, which covers a full rebind, yModel, keypadEnabled
    // or flashEnabled.
    if ((dirtyFlags & 0x6cL) != 0) {

            if (yModel != null) {
                // read yModel.keypadEnabled
                yModelKeypadEnabledGetView = yModel.keypadEnabled;
            }
            // Slot 3 watches keypadEnabled, and the value stays false if yModel or the field is
            // null.
            updateRegistration(3, yModelKeypadEnabledGetView);

            if (yModelKeypadEnabledGetView != null) {
                // read yModel.keypadEnabled.get()
                yModelKeypadEnabledGet = yModelKeypadEnabledGetView.get();
            }
        // flashEnabled is only read when keypadEnabled is true
        if((dirtyFlags & 0x6cL) != 0) {
            // Bits 0x100 and 0x80 exist only in this local copy and never reach mDirtyFlags. Bit
            // 0x100 selects the branch that reads flashEnabled.
            if(yModelKeypadEnabledGet) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }

        // When keypadEnabled is false, slot 2 keeps its earlier registration and the local flash
        // value stays false.
        if ((dirtyFlags & 0x100L) != 0) {

                if (yModel != null) {
                    // read yModel.flashEnabled
                    yModelFlashEnabledGet = yModel.flashEnabled;
                }
                updateRegistration(2, yModelFlashEnabledGet);

                if (yModelFlashEnabledGet != null) {
                    // read yModel.flashEnabled.get()
                    yModelFlashEnabledGetBoolean = yModelFlashEnabledGet.get();
                }
        }
        // For example, keypadEnabled true with flashEnabled true enables the flash button, while
        // keypadEnabled false disables it whatever flashEnabled holds.
        if((dirtyFlags & 0x6cL) != 0) {

                // read !yModel.keypadEnabled ? false : yModel.flashEnabled.get()
                bindingBooleanYModelKeypadEnabledView = (!yModelKeypadEnabledGet) ? false : yModelFlashEnabledGetBoolean;
        }
    }
    // The mask 0x68 leaves out 0x4, so a flashEnabled change on its own does not touch the keypad
    // buttons.
    if ((dirtyFlags & 0x68L) != 0) {
        this.keypadButton7.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton20.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton5.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton21.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton3.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton8.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton13.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton10.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton9.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton18.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton17.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton6.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton14.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton12.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton4.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton11.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton16.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton15.setEnabled(yModelKeypadEnabledGet);
        this.keypadButton19.setEnabled(yModelKeypadEnabledGet);
    }
    if ((dirtyFlags & 0x51L) != 0) {
        // The write uses the same 0x51 mask as the label read, so modelLabelGet was set during
        // this pass.
        TextViewBindingAdapter.setText(this.labelEdit, modelLabelGet);
    }
    if ((dirtyFlags & 0x6cL) != 0) {
        // The mask 0x6c includes 0x4, so a flashEnabled change updates this button and none of the
        // keypad buttons.
        this.flashButton.setEnabled(bindingBooleanYModelKeypadEnabledView);
    }
    if ((dirtyFlags & 0x43L) != 0) {
        // Runs on a full rebind, a name change or a model change, which matches the read above.
        TextViewBindingAdapter.setText(this.nameEdit, modelNameGet);
    }
  }
}
