/*
 * Binds a connection model and a device session to a panel of twenty buttons, two text inputs and
 * two id-only text views. The model's title and subtitle observable strings fill the two inputs.
 * The session's keypadEnabled flag enables nineteen buttons, and the last button is enabled only
 * when keypadEnabled and ready are both true. Setters and change callbacks record what changed as
 * bits in mDirtyFlags and request a rebind. executeBindings then reads each observable whose bits
 * are set, re-registers listeners on what it reads, and pushes the values to the views.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class SignalStrengthBinding extends BaseDashboardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These two text views are found by id and take slots 23 and 24 of the 25-slot array. Slot
        // 0 is the root layout, and slots 1 to 22 hold the bound inputs and buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.agi.app.base.R.id.textView, 23);
        sViewsWithIds.put(com.agi.app.base.R.id.signal_strength, 24);
    }
    /**
     * Bits 0x1 to 0x20 match local fields 0 to 5: model, subtitle, ready, keypadEnabled, title and
     * session. 0x40 is a full invalidation. 0x80 and 0x100 are set only inside executeBindings, to
     * record which side of the keypadEnabled condition was taken.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public SignalStrengthBinding(@Nullable androidx.databinding.DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, androidx.databinding.ViewDataBinding.mapBindings(bindings, root, 25, sIncludes, sViewsWithIds));
    }
    private SignalStrengthBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields are tracked, one for each observable the bindings listen to. Each slot
        // is cast to the widget type the base constructor takes, in that constructor's parameter
        // order.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[1]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[24]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[15]
            , (android.widget.EditText) bindings[2]
            , (android.widget.Button) bindings[19]
            );
        // Each bound view's tag is cleared once the array has located it. setRootTag then records
        // this binding on the root view so it can be looked up from there.
        this.button1.setTag(null);
        this.input1.setTag(null);
        this.button2.setTag(null);
        this.button3.setTag(null);
        this.button4.setTag(null);
        this.button5.setTag(null);
        this.button6.setTag(null);
        this.button7.setTag(null);
        this.button8.setTag(null);
        this.button9.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.button10.setTag(null);
        this.button11.setTag(null);
        this.button12.setTag(null);
        this.button13.setTag(null);
        this.button14.setTag(null);
        this.button15.setTag(null);
        this.button16.setTag(null);
        this.button17.setTag(null);
        this.button18.setTag(null);
        this.button19.setTag(null);
        this.input2.setTag(null);
        this.button20.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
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
    public void setModel(@Nullable app.viewmodel.ConnectionViewModel Model) {
        // Slot 0 switches to the new model. Bit 0x1 lies in both the 0x43 and 0x51 masks, so both
        // text inputs are re-read.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setYModel(@Nullable app.viewmodel.DeviceSession yModel) {
        // The session goes to slot 5 and bit 0x20. That bit lies in the 0x6c and 0x68 masks, so
        // every button's enabled state is recomputed.
        updateRegistration(5, yModel);
        this.yModel = yModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id tells which observable changed. These case numbers must stay in step
        // with the slot numbers passed to updateRegistration.
        switch (localFieldId) {
            case 0 :
                return onChangeStatusViewModel((app.viewmodel.ConnectionViewModel) object, fieldId);
            case 1 :
                return onChangeSubtitleField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeSignalFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeEnabledFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeTitleField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeWifiViewModel((app.viewmodel.DeviceSession) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusViewModel(app.viewmodel.ConnectionViewModel ViewModel, int fieldId) {
        // Each handler here reacts only to field id 0 and sets its own dirty bit. Other ids return
        // false and schedule nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleField(androidx.databinding.ObservableField<java.lang.String> SubtitleField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSignalFlag(androidx.databinding.ObservableBoolean SignalFlag, int fieldId) {
        // ready maps to 0x4, which is in 0x6c but not in 0x68. A change of ready alone therefore
        // updates only button10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabledFlag(androidx.databinding.ObservableBoolean EnabledFlag, int fieldId) {
        // keypadEnabled maps to 0x8, which is in both 0x6c and 0x68, so a change updates all
        // twenty buttons.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleField(androidx.databinding.ObservableField<java.lang.String> TitleField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWifiViewModel(app.viewmodel.DeviceSession ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so later changes set fresh bits and trigger
            // another pass. The branch bits 0x80 and 0x100 exist only in this local copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.ConnectionViewModel Model = mModel;
        app.viewmodel.DeviceSession yModel = this.yModel;
        java.lang.String subtitleFieldGet = null;
        java.lang.String titleFieldGet = null;
        boolean androidDatabindingViewBuilderViewsEnabledFlag = false;
        boolean propagateEnabled = false;
        boolean readyFlagGet = false;

        // 0x53 covers the model, subtitle, title and invalidation bits. Inside it, 0x43 refreshes
        // the subtitle and 0x51 refreshes the title, so a title change alone (0x10) never re-reads
        // the subtitle.
        if ((dirtyFlags & 0x53L) != 0) {



                if ((dirtyFlags & 0x43L) != 0) {

                        androidx.databinding.ObservableField<java.lang.String> SubtitleField = null;
                        if (Model != null) {
                            // read model.subtitle
                            SubtitleField = Model.subtitle;
                        }
                        // Re-registering slot 1 on each pass follows the current model's subtitle
                        // field. After the model is replaced, the old field no longer marks this
                        // binding dirty.
                        updateRegistration(1, SubtitleField);


                        // With no model or no field the value stays null, and input2 receives null
                        // text.
                        if (SubtitleField != null) {
                            // read model.subtitle.get()
                            subtitleFieldGet = SubtitleField.get();
                        }
                }
                if ((dirtyFlags & 0x51L) != 0) {

                        androidx.databinding.ObservableField<java.lang.String> TitleField = null;
                        if (Model != null) {
                            // read model.title
                            TitleField = Model.title;
                        }
                        updateRegistration(4, TitleField);


                        if (TitleField != null) {
                            // read model.title.get()
                            titleFieldGet = TitleField.get();
                        }
                }
        }
        // 0x6c covers invalidation, the session, keypadEnabled and ready. A missing session or
        // flag leaves propagateEnabled false, which disables the buttons.
        if ((dirtyFlags & 0x6cL) != 0) {
                androidx.databinding.ObservableBoolean EnabledFlag = null;

                if (yModel != null) {
                    // read yModel.keypadEnabled
                    EnabledFlag = yModel.keypadEnabled;
                }
                updateRegistration(3, EnabledFlag);


                if (EnabledFlag != null) {
                    // read yModel.keypadEnabled.get()
                    propagateEnabled = EnabledFlag.get();
                }
                // This test repeats the outer one, so it holds here. It records the branch taken:
                // 0x100 when keypadEnabled is true, 0x80 when it is false.
                if((dirtyFlags & 0x6cL) != 0) {

                        if(propagateEnabled) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                }
        }
        // ready is read, and its slot 2 listener refreshed, only when keypadEnabled is true.
        // Otherwise readyFlagGet stays false.
        if ((dirtyFlags & 0x100L) != 0) {
                androidx.databinding.ObservableBoolean SignalFlag = null;

                if (yModel != null) {
                    // read yModel.ready
                    SignalFlag = yModel.ready;
                }
                updateRegistration(2, SignalFlag);


                if (SignalFlag != null) {
                    // read yModel.ready.get()
                    readyFlagGet = SignalFlag.get();
                }
        }
        // read yModel.keypadEnabled.get() ? yModel.ready.get() : false
        androidDatabindingViewBuilderViewsEnabledFlag = ((dirtyFlags & 0x6cL) != 0) ? (propagateEnabled ? readyFlagGet : false) : false;

        // 0x68 leaves out the ready bit, so these nineteen buttons follow keypadEnabled alone and
        // are left untouched when only ready changes.
        if ((dirtyFlags & 0x68L) != 0) {

            this.button1.setEnabled(propagateEnabled);
            this.button2.setEnabled(propagateEnabled);
            this.button3.setEnabled(propagateEnabled);
            this.button4.setEnabled(propagateEnabled);
            this.button5.setEnabled(propagateEnabled);
            this.button6.setEnabled(propagateEnabled);
            this.button7.setEnabled(propagateEnabled);
            this.button8.setEnabled(propagateEnabled);
            this.button9.setEnabled(propagateEnabled);
            this.button11.setEnabled(propagateEnabled);
            this.button12.setEnabled(propagateEnabled);
            this.button13.setEnabled(propagateEnabled);
            this.button14.setEnabled(propagateEnabled);
            this.button15.setEnabled(propagateEnabled);
            this.button16.setEnabled(propagateEnabled);
            this.button17.setEnabled(propagateEnabled);
            this.button18.setEnabled(propagateEnabled);
            this.button19.setEnabled(propagateEnabled);
            this.button20.setEnabled(propagateEnabled);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // input1 is written only when the title, model or invalidation bits are set, which
            // matches the branch that read titleFieldGet.
            TextViewBindingAdapter.setText(this.input1, titleFieldGet);
        }
        if ((dirtyFlags & 0x6cL) != 0) {

            // Example: keypadEnabled true and ready false sets bit 0x100 and leaves readyFlagGet
            // false, so button10 is disabled while the other nineteen are enabled. With
            // keypadEnabled false, button10 is disabled whatever ready holds.
            this.button10.setEnabled(androidDatabindingViewBuilderViewsEnabledFlag);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            TextViewBindingAdapter.setText(this.input2, subtitleFieldGet);
        }
    }


}
