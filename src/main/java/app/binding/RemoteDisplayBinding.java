/*
 * Concrete remote layout binding whose executeBindings pushes the receiver and transmitter models
 * into the included keypad binding, then flushes that child in the same pass. Setters and change
 * callbacks only set dirty bits under the lock and request a rebind, and executeBindings snapshots
 * and clears those bits. hasPendingBindings and invalidateAll both reach into the keypad, so the
 * pair acts as one binding toward the framework.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

/**
 * Binds a layout that includes the keypad layout as the child binding keypad, and forwards
 * both models to it. Dirty bits: 0x1 child binding, 0x2 receiverModel, 0x4 transmitterModel, 0x8
 * rebind everything.
 */
public class RemoteDisplayBinding extends RemoteLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set, but the constructor's invalidateAll immediately narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    static {
        // The included keypad layout fills slot 1 and remote_lcd_display fills slot 2; slot 0 is
        // the root, which the private constructor casts to LinearLayout.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"keypad"}, new int[]{1}, new int[]{com.agi.app.base.R.layout.keypad});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.agi.app.base.R.id.remote_lcd_display, 2);
    }

    private RemoteDisplayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3, (BaseDashboardBinding) bindings[1], (LinearLayout) bindings[0], (View) bindings[2]);
        // Makes this binding the keypad's container, so a rebind requested by the keypad is routed
        // through this binding.
        this.setContainedBinding(this.keypad);
        this.contentLayout.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public RemoteDisplayBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        // Pending keypad work counts because executeBindings here flushes the keypad as well.
        if (this.keypad.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = (long) 8;
        }
        // Forces the keypad to redo all of its own bindings too, not just to receive the models
        // again.
        this.keypad.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 1 and 2 match the updateRegistration calls in setReceiverModel and
        // setTransmitterModel.
        switch (localFieldId) {

            case 0:
                return this.onChangeKeypadBinding((BaseDashboardBinding) object, fieldId);

            case 1:
                return this.onChangeKeypadModel((DeviceSession) object, fieldId);

            case 2:
                return this.onChangeDisplayModel((ConnectionViewModel) object, fieldId);

            default:

                return false;


        }
    }

    private boolean onChangeKeypadBinding(BaseDashboardBinding Keypad1, int fieldId) {
        // Only field id 0 marks dirty; other property ids return false without scheduling
        // anything.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= (long) 1;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeKeypadModel(DeviceSession ReceiverModel2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= (long) 2;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeDisplayModel(ConnectionViewModel TransmitterModel3, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= (long) 4;
            }

            return true;
        }

        return false;
    }

    @Override
    public void setReceiverModel(DeviceSession ReceiverModel) {
        // Re-registering slot 1 moves the change listener from the old receiver model to the new
        // one.
        this.updateRegistration(1, ReceiverModel);
        this.receiverModel = ReceiverModel;

        synchronized (this) {
            this.mDirtyFlags |= (long) 2;
        }

        this.notifyPropertyChanged(14);
        super.requestRebind();

    }

    @Override
    public void setTransmitterModel(ConnectionViewModel TransmitterModel) {
        this.updateRegistration(2, TransmitterModel);
        this.transmitterModel = TransmitterModel;

        synchronized (this) {
            this.mDirtyFlags |= (long) 4;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();

    }

    @Override
    protected void executeBindings() {
        long mDirtyFlagsCopy;

        synchronized (this) {
            mDirtyFlagsCopy = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        DeviceSession receiverModel = this.receiverModel;
        ConnectionViewModel transmitterModel = this.transmitterModel;

        // Worked case: setTransmitterModel alone leaves the flags at 0x4; 0x4 & 12 is non-zero and
        // 0x4 & 10 is zero, so only the transmitter model is passed down.
        if ((mDirtyFlagsCopy & 12) != 0) {
            this.keypad.setTransmitterModel(transmitterModel);
        }
        if ((mDirtyFlagsCopy & 10) != 0) {
            this.keypad.setReceiverModel(receiverModel);
        }
        // Always runs, so keypad changes flagged with bit 0x1 alone are still applied here.
        ViewDataBinding.executeBindingsOn(this.keypad);
    }

}
