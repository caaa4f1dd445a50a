/*
 * Concrete binding for a size-settings panel. It resolves the inflated view tree into 14 slots
 * through mapBindings and an id-to-slot table, then hands those views to the FilterBarBinding
 * constructor. It observes two models and records their changes as bits in mDirtyFlags: 0x1 for
 * the ConnectionViewModel, 0x2 for the DeviceSession and 4 for invalidateAll. executeBindings only
 * clears these bits and pushes no model values into views, so the flags serve just to answer
 * hasPendingBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

import com.agi.app.base.R;

public class SizeSettingsBinding extends FilterBarBinding {
    /**
     * Null because the layout has no include tags to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array from mapBindings; slot 0 is the root, which the
     * constructor casts to LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces the value with 4.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.dot_size_up, 1);
        sViewsWithIds.put(R.id.points_icon, 2);
        sViewsWithIds.put(R.id.dot_size_down, 3);
        sViewsWithIds.put(R.id.electrode_size_up, 4);
        sViewsWithIds.put(R.id.electrode_icon, 5);
        sViewsWithIds.put(R.id.electrode_size_down, 6);
        sViewsWithIds.put(R.id.text_size_up, 7);
        sViewsWithIds.put(R.id.font_icon, 8);
        sViewsWithIds.put(R.id.text_size_down, 9);
        sViewsWithIds.put(R.id.textView1, 10);
        sViewsWithIds.put(R.id.appres_units, 11);
        sViewsWithIds.put(R.id.textView2, 12);
        sViewsWithIds.put(R.id.electrode_units, 13);
    }

    public SizeSettingsBinding(DataBindingComponent bindingComponent, View view) {
        // 14 slots are the root in slot 0 plus the 13 ids numbered 1 to 13 in sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds));
    }

    private SizeSettingsBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // 2 is the local field count and matches the two cases in onFieldChange. The casts must
        // follow the superclass parameter order. For example, slot 11 (appres_units) goes first as
        // a Spinner and slot 13 (electrode_units) seventh.
        super(bindingComponent, view, 2, (Spinner) objArr[11], (ImageButton) objArr[3], (ImageButton) objArr[1],
                (ImageView) objArr[5], (ImageButton) objArr[6], (ImageButton) objArr[4],
                (Spinner) objArr[13], (ImageView) objArr[8], (LinearLayout) objArr[0], (ImageView) objArr[2],
                (ImageButton) objArr[9], (ImageButton) objArr[7], (TextView) objArr[10], (TextView) objArr[12]);
        // Removes the root's layout tag, then setRootTag stores this binding on the root so the
        // view can be mapped back to it.
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Returns false for any id other than 0 or 1, so no rebind is requested.
        switch (localFieldId) {
        case 0:
            return onChangeSizeSettings((ConnectionViewModel)obj, fieldId);

        case 1:
            return onChangeDeviceSession((DeviceSession)obj, fieldId);

        default:
            // Nothing.
        }

        return false;
    }

    private boolean onChangeSizeSettings(ConnectionViewModel sizeSettings, int fieldId) {
        // fieldId 0 means the whole observable changed; a change to a single property returns
        // false and leaves the flags alone.
        if (fieldId == 0) {
            // Locked because change notifications and executeBindings may run on different threads
            // and both write mDirtyFlags.
            synchronized (this) {
                this.mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDeviceSession(DeviceSession session, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListModel(@Nullable ConnectionViewModel sizeSettings) {
        // Stores the model without setting a dirty bit or requesting a rebind, so the views are
        // not refreshed by this call.
        this.listModel = sizeSettings;
    }

    @Override
    public void setSelectedModel(@Nullable DeviceSession session) {
        this.firstModel = session;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears all bits without reading listModel or firstModel.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // For example, right after invalidateAll the flags are 4, so this returns true until
            // executeBindings runs.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending 0x1 or 0x2 bits are overwritten by 4.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }
}
