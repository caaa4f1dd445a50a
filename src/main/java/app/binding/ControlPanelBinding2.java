/*
 * Binds a control panel layout to a ConnectionViewModel and a DeviceSession. The model's status
 * and button strings fill two EditTexts, the session's enabled flag turns on 19 command buttons,
 * and commandButton22 also needs the session's active flag. Each observable source has a local id
 * and a dirty bit 1<<id: 0 is the model, 1 the status text, 2 active, 3 enabled, 4 the button text
 * and 5 the session. Change callbacks and the two setters set these bits, and executeBindings
 * later clears them and refreshes only the views that those bits touch.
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

import com.agi.app.base.R;

public class ControlPanelBinding2 extends BaseDashboardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mRootLayout;
    
    /**
     * Pending-work bitmask, read and cleared under the instance lock; 0x1 to 0x20 mark local ids 0
     * to 5, 0x40 means refresh everything, and 0x80/0x100 are used only inside a pass to record
     * whether enabled was false or true.
     */
    private long mDirtyFlags;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.textView, 23);
        // R.id.textView and R.id.signal_strength land in slots 23 and 24 of the mapped view array,
        // after the tagged views, and the constructor casts both to TextView.
        ControlPanelBinding2.sViewsWithIds.put(R.id.signal_strength, 24);
    }

    public ControlPanelBinding2(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings fills a 25-slot array: slot 0 is the root LinearLayout, slots 1 and 2 the
        // EditTexts, slots 3 to 22 the twenty buttons and slots 23 and 24 the id-only TextViews.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, ControlPanelBinding2.sIncludes, ControlPanelBinding2.sViewsWithIds));
    }

    private ControlPanelBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        // The 6 tells the base class how many local observable ids (0 to 5) it tracks; the array
        // slots are passed in the base constructor's parameter order, not in index order.
        super(bindingComponent, root, 6, (Button)array[7], (EditText)array[1], (Button)array[20], (Button)array[5], (Button)array[21], (Button)array[3], (Button)array[8], (Button)array[13], (Button)array[10], (Button)array[9], (Button)array[22], (Button)array[18], (Button)array[17], (Button)array[6], (Button)array[14], (Button)array[12], (Button)array[4], (TextView)array[24], (Button)array[11], (TextView)array[23], (Button)array[16], (Button)array[15], (EditText)array[2], (Button)array[19]);
        // -1 sets every bit only until invalidateAll below replaces it with 0x40.
        this.mDirtyFlags = -1L;
        // Each mapped view's layout tag is cleared once the view has been assigned to its field.
        this.commandButton7.setTag(null);
        this.buttonTextEdit.setTag(null);
        this.commandButton20.setTag(null);
        this.commandButton5.setTag(null);
        this.commandButton21.setTag(null);
        this.commandButton3.setTag(null);
        this.commandButton8.setTag(null);
        this.commandButton13.setTag(null);
        this.commandButton10.setTag(null);
        this.commandButton9.setTag(null);
        this.mRootLayout = (LinearLayout)array[0];
        this.mRootLayout.setTag(null);
        this.commandButton22.setTag(null);
        this.commandButton18.setTag(null);
        this.commandButton17.setTag(null);
        this.commandButton6.setTag(null);
        this.commandButton14.setTag(null);
        this.commandButton12.setTag(null);
        this.commandButton4.setTag(null);
        this.commandButton11.setTag(null);
        this.commandButton16.setTag(null);
        this.commandButton15.setTag(null);
        this.statusTextEdit.setTag(null);
        this.commandButton19.setTag(null);
        // Records this binding on the root view so it can be looked up from that view.
        this.setRootTag(root);
        // Schedules the first full pass so every view receives its initial value.
        this.invalidateAll();
    }

    /**
     * Marks 0x1 and returns true only for property id 0, a whole-object change; any other id
     * returns false, so the base class requests no rebind.
     */
    private boolean onChangeViewModel(final ConnectionViewModel connectionViewModel, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
            return true;
        }
    }

    /**
     * Same rule for the button text field, marking 0x10, which reaches only the buttonTextEdit
     * refresh.
     */
    private boolean onChangeButtonText(final ObservableField<String> field, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
            return true;
        }
    }

    /**
     * Same rule for the status text field, marking 0x2, which reaches only the statusTextEdit
     * refresh.
     */
    private boolean onChangeStatusText(final ObservableField<String> field, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
            return true;
        }
    }

    /**
     * Same rule for the session, marking 0x20, which falls in both the enabled mask 0x6C and the
     * 19-button mask 0x68.
     */
    private boolean onChangeSettings(final DeviceSession deviceSession, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
            return true;
        }
    }

    /**
     * Same rule for the enabled flag, marking 0x8.
     */
    private boolean onChangeEnabledFlag(final ObservableBoolean flag, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
            return true;
        }
    }

    /**
     * Same rule for the active flag, marking 0x4, which is in mask 0x6C but not 0x68, so only
     * commandButton22 reacts to it.
     */
    private boolean onChangeActiveFlag(final ObservableBoolean flag, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
            return true;
        }
    }

    /**
     * Dispatches by the local id given to updateRegistration, and that id picks the cast, so each
     * id must be registered with its matching type; ids outside 0 to 5 return false.
     */
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        switch (n) {
            default: {
                return false;
            }
            case 5: {
                return this.onChangeSettings((DeviceSession)o, n2);
            }
            case 4: {
                return this.onChangeButtonText((ObservableField<String>)o, n2);
            }
            case 3: {
                return this.onChangeEnabledFlag((ObservableBoolean)o, n2);
            }
            case 2: {
                return this.onChangeActiveFlag((ObservableBoolean)o, n2);
            }
            case 1: {
                return this.onChangeStatusText((ObservableField<String>)o, n2);
            }
            case 0: {
                return this.onChangeViewModel((ConnectionViewModel)o, n2);
            }
        }
    }

    /**
     * Re-registers id 0 on the new model, which drops the old one, then marks 0x1 and notifies
     * this binding's own property 3; 0x1 lies in both 0x43 and 0x51, so both texts are re-read on
     * the scheduled pass.
     */
    @Override
    public void setModel(final ConnectionViewModel mModel) {
        this.updateRegistration(0, mModel);
        super.mModel = mModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Same sequence for the session on id 5 and bit 0x20, so the next pass recomputes the enabled
     * state of every button.
     */
    @Override
    public void setDeviceSession(final DeviceSession deviceSession) {
        this.updateRegistration(5, deviceSession);
        super.deviceSession = deviceSession;
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Snapshots and clears the flags under the lock, so changes arriving mid-pass set fresh bits
     * for the next pass; everything after works unlocked on the local copy.
     */
    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ConnectionViewModel mModel = super.mModel;
        final DeviceSession deviceSession = super.deviceSession;
        String statusText;
        String f;
        // 0x53 = 0x40|0x10|0x2|0x1: any change that can affect either text field.
        if ((mDirtyFlags & 0x53L) != 0x0L) {
            // 0x43 covers invalidation, the model and the status field; re-registering id 1 moves
            // observation onto the field that the current model holds, or ends it when the model
            // is null.
            if ((mDirtyFlags & 0x43L) != 0x0L) {
                ObservableField<String> statusField;
                if (mModel != null) {
                    statusField = mModel.statusText;
                }
                else {
                    statusField = null;
                }
                this.updateRegistration(1, statusField);
                if (statusField != null) {
                    statusText = statusField.get();
                }
                else {
                    statusText = null;
                }
            }
            else {
                statusText = null;
            }
            // 0x51 does the same for the button text under id 4.
            if ((mDirtyFlags & 0x51L) != 0x0L) {
                ObservableField<String> buttonTextField;
                if (mModel != null) {
                    buttonTextField = mModel.buttonText;
                }
                else {
                    buttonTextField = null;
                }
                this.updateRegistration(4, buttonTextField);
                if (buttonTextField != null) {
                    f = buttonTextField.get();
                }
                else {
                    f = null;
                }
            }
            else {
                f = null;
            }
        }
        else {
            f = null;
            statusText = null;
        }
        // 0x6C = 0x40|0x20|0x8|0x4: invalidation, a new session or a change to either flag; a null
        // session or field reads as false.
        final long enabledFlags = mDirtyFlags & 0x6CL;
        boolean f2;
        if (enabledFlags != 0x0L) {
            ObservableBoolean g;
            if (deviceSession != null) {
                g = deviceSession.enabled;
            }
            else {
                g = null;
            }
            this.updateRegistration(3, g);
            if (g != null) {
                f2 = g.get();
            }
            else {
                f2 = false;
            }
            // The result is kept as bit 0x100 (true) or 0x80 (false) in the local copy only, so
            // the active flag below is read and observed only while enabled is true.
            if (enabledFlags != 0x0L) {
                if (f2) {
                    mDirtyFlags |= 0x100L;
                }
                else {
                    mDirtyFlags |= 0x80L;
                }
            }
        }
        else {
            f2 = false;
        }
        boolean b2;
        // Example: a change to active alone gives 0x4, and 0x4 & 0x6C re-reads enabled; if enabled
        // is true, 0x100 lets active be read here, while 0x4 & 0x68 is 0, so only commandButton22
        // changes.
        if ((mDirtyFlags & 0x100L) != 0x0L) {
            ObservableBoolean activeFlag;
            if (deviceSession != null) {
                activeFlag = deviceSession.active;
            }
            else {
                activeFlag = null;
            }
            this.updateRegistration(2, activeFlag);
            if (activeFlag != null) {
                b2 = activeFlag.get();
            }
            else {
                b2 = false;
            }
        }
        else {
            b2 = false;
        }
        final long activeFlags = mDirtyFlags & 0x6CL;
        // enabled only while the session is enabled and also active
        final boolean enabled = activeFlags != 0x0L && f2 && b2;
        // 0x68 leaves out the active bit 0x4, so these 19 buttons follow only the enabled flag.
        if ((mDirtyFlags & 0x68L) != 0x0L) {
            this.commandButton7.setEnabled(f2);
            this.commandButton20.setEnabled(f2);
            this.commandButton5.setEnabled(f2);
            this.commandButton21.setEnabled(f2);
            this.commandButton3.setEnabled(f2);
            this.commandButton8.setEnabled(f2);
            this.commandButton13.setEnabled(f2);
            this.commandButton10.setEnabled(f2);
            this.commandButton9.setEnabled(f2);
            this.commandButton18.setEnabled(f2);
            this.commandButton17.setEnabled(f2);
            this.commandButton6.setEnabled(f2);
            this.commandButton14.setEnabled(f2);
            this.commandButton12.setEnabled(f2);
            this.commandButton4.setEnabled(f2);
            this.commandButton11.setEnabled(f2);
            this.commandButton16.setEnabled(f2);
            this.commandButton15.setEnabled(f2);
            this.commandButton19.setEnabled(f2);
        }
        if ((mDirtyFlags & 0x51L) != 0x0L) {
            TextViewBindingAdapter.setText(this.buttonTextEdit, f);
        }
        // commandButton22 is refreshed on every change in the 0x6C group, using the combined value
        // computed above.
        if (activeFlags != 0x0L) {
            this.commandButton22.setEnabled(enabled);
        }
        if ((mDirtyFlags & 0x43L) != 0x0L) {
            TextViewBindingAdapter.setText(this.statusTextEdit, statusText);
        }
    }

    /**
     * True while any change or invalidation bit set since the last pass is still waiting.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * 0x40 is part of every mask in executeBindings, so this one bit makes the next pass re-read
     * every source and refresh every view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64L;
        }
        this.requestRebind();
    }
}
