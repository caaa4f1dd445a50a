/*
 * Binds a connection view model into a layout that embeds an included Wi-Fi connection info
 * layout, and passes the model down to that nested binding. The constructor resolves the views
 * into a six-slot array, hands the id-only views to the base class, and keeps the nested binding
 * and the root layout. The setter and the change callback set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes those bits and, when the model changed or a full
 * invalidation is pending, forwards the model to the nested binding and runs its bindings at once.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

public class FirmwareStatusBinding extends BaseSurveyInputBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, includes the wifi_connection_info layout, and that layout's binding
        // lands in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"wifi_connection_info"},
            new int[] {1},
            new int[] {R.layout.wifi_connection_info});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView1, 2);
        sViewsWithIds.put(R.id.status_text, 3);
        sViewsWithIds.put(R.id.firmware_status, 4);
        sViewsWithIds.put(R.id.firmware_messages, 5);
    }
    /**
     * Bit 0x1 means the view model changed and bit 0x2 means a full invalidation. The
     * constructor's invalidateAll replaces the initial all-ones value with 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final SettingsBinding wifiInfo;
    @NonNull
    private final LinearLayout rootLayout;

    public FirmwareStatusBinding(@Nullable androidx.databinding.DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, androidx.databinding.ViewDataBinding.mapBindings(bindings, root, 6, sIncludes, sViewsWithIds));
    }
    private FirmwareStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[5]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.wifiInfo = (SettingsBinding) bindings[1];
        setContainedBinding(this.wifiInfo);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        wifiInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending when either this binding or the included one has unapplied changes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (wifiInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel.ConnectionViewModel viewModel) {
        // Slot 0 now watches the new model, so its change notices reach onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatusViewModel((app.viewmodel.ConnectionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusViewModel(app.viewmodel.ConnectionViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the model dirty. Any other property id returns false and schedules
        // no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock. A change that arrives during binding
            // therefore sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.ConnectionViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0) {

            this.wifiInfo.setSettings(viewModel);
        }
        // Runs the included binding's pending work now, in this same pass, instead of waiting for
        // its own rebind.
        ViewDataBinding.executeBindingsOn(wifiInfo);
    }


}
