/*
 * Android data binding for a layout with a real-time transmitter/receiver plot and a controls
 * layout. It tracks pending work in a bit mask. Bits 0x1 and 0x2 are set when the two observed
 * models report field 0 changing, and 0x4 marks a full invalidation. The setters only store the
 * models, and executeBindings only clears the mask.
 */
package app.binding;

import agi.framework.views.RealTimePlotTxRxView;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

import com.agi.app.base.R;

public class FragmentTxRxPairsPlotBindingImpl extends PlotTxRxBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The background view gets binding index 1, which the private constructor casts to
        // RealTimePlotTxRxView; index 0 is cast to the controls LinearLayout.
        sViewsWithIds.put(R.id.transmitter_receiver_pair_background, 1);
    }
    /**
     * Every bit is set, so a new binding counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentTxRxPairsPlotBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentTxRxPairsPlotBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (RealTimePlotTxRxView) bindings[1]
            , (LinearLayout) bindings[0]
            );
        this.controlsLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any earlier model-change bits in favour of the
            // single full-rebind bit.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are accepted; false tells the caller the id is unknown.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 and 1 go to the receiver and transmitter handlers; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeReceiverModel((DeviceSession) object, fieldId);
            case 1 :
                return onChangeTransmitterModel((ConnectionViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeReceiverModel(DeviceSession ReceiverModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    // From an empty mask this gives 0x1; with a transmitter change as well it
                    // becomes 0x3.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTransmitterModel(ConnectionViewModel TransmitterModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setTxRxModel(DeviceSession ReceiverModel) {
        // No dirty bit or rebind request follows, so setting a model alone schedules no update.
        this.mTxRxModel = ReceiverModel;
    }
    @Override
    public void setPlotModel(ConnectionViewModel TransmitterModel) {
        this.mPlotModel = TransmitterModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings returns false until the next field change or
            // invalidation.
            mDirtyFlags = 0;
        }
    }
}
