/*
 * Concrete binding for a remote layout whose root is a LinearLayout, with one included child
 * binding and a display view found by id. It forwards its receiverModel and transmitterModel to
 * the child binding held in headerCheckBox. Setters mark dirty bits and request a rebind.
 * executeBindings then pushes the changed models into the child and runs the child's own pending
 * bindings in the same pass. Dirty bits are 0x1 for a child change, 0x2 for the receiver model,
 * 0x4 for the transmitter model and 0x8 for a full rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public class KeypadRemoteBinding extends RemoteLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        // Three binding slots: the root at index 0, the included keypad layout at index 1 and the
        // display view at index 2, matching the casts in the private constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"keypad"}, new int[]{1}, new int[]{com.agi.app.base.R.layout.keypad});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.agi.app.base.R.id.remote_lcd_display, 2);
    }

    private KeypadRemoteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3, (BaseDashboardBinding) bindings[1], (LinearLayout) bindings[0], (View) bindings[2]);
        // Makes this binding the child's container, so a rebind requested by the child is routed
        // through this binding.
        this.setContainedBinding(this.headerCheckBox);
        this.contentLayout.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public KeypadRemoteBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        // The child's pending work counts as pending here because executeBindings runs it too.
        if (this.headerCheckBox.hasPendingBindings()) {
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
        // The child is invalidated as well, so a full rebind here also refreshes everything inside
        // the included layout.
        this.headerCheckBox.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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

        // 12 is 0x8|0x4, so the transmitter model goes to the child on a full rebind or when it
        // was replaced; a receiver-only change with flags 0x2 gives 0x2 & 12 = 0 and skips this
        // call.
        if ((mDirtyFlagsCopy & 12) != 0) {
            this.headerCheckBox.setTransmitterModel(transmitterModel);
        }
        // 10 is 0x8|0x2, the same test for the receiver model.
        if ((mDirtyFlagsCopy & 10) != 0) {
            this.headerCheckBox.setReceiverModel(receiverModel);
        }
        // Runs unconditionally, so the child's own dirty state is flushed in this pass even when
        // only bit 0x1 was set.
        ViewDataBinding.executeBindingsOn(this.headerCheckBox);
    }

}
