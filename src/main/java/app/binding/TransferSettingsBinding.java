/*
 * Data binding for a transfer-settings layout. It maps the layout's views into six indexed slots
 * and hands four buttons to ButtonPanelBinding. It also embeds the binding of an included
 * wifi-info layout. A view model set here sets a dirty bit and requests a rebind. executeBindings
 * then forwards the view model to the included binding and runs that binding's pending work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import app.viewmodel.ConnectionViewModel;

import com.agi.app.base.R;

public class TransferSettingsBinding extends ButtonPanelBinding {
    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;
    private final LinearLayout root;
    private final SettingsBinding wifiInfo;

    /**
     * Bit 0x1 marks a view model change and bit 0x2 marks a full invalidation. The initial
     * all-ones value is replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        // The included layout is placed under slot 0 (the root) and its binding goes into slot 1.
        // Slots 2 to 5 hold the views mapped by id below.
        INCLUDES = new IncludedLayouts(6);
        INCLUDES.setIncludes(0, new String[]{"wifi_connection_info"}, new int[]{1}, new int[]{R.layout.wifi_connection_info});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.dlDir, 2);
        VIEWS_WITH_IDS.put(R.id.erFile, 3);
        VIEWS_WITH_IDS.put(R.id.ulFile, 4);
        VIEWS_WITH_IDS.put(R.id.selectSTG, 5);
    }


    public TransferSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }


    private TransferSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array indexes follow VIEWS_WITH_IDS, so buttons go to the superclass in slot order 2, 3,
        // 5, 4.
        super(bindingComponent, root, 1, (Button) bindings[2], (Button) bindings[3], (Button) bindings[5], (Button) bindings[4]);
        wifiInfo = (SettingsBinding) bindings[1];
        setContainedBinding(this.wifiInfo);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);

        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The included binding is invalidated as well, so both bindings rebind on the next
            // pass.
            mDirtyFlags = 0x2L;
        }
        this.wifiInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when either this binding's flags are set or the included binding
        // has its own pending work.
        return wifiInfo.hasPendingBindings();
    }

    private boolean onChangeConnection(ConnectionViewModel ConnectionViewModel, int fieldId) {
        // Only field id 0 sets the dirty bit. Any other property id is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeConnection((ConnectionViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(ConnectionViewModel ConnectionViewModel) {
        // Registers the view model as local field 0, so its change notifications reach
        // onFieldChange case 0.
        this.updateRegistration(0, ConnectionViewModel);
        this.mViewModel = ConnectionViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are read and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass.
            this.mDirtyFlags = 0;
        }
        ConnectionViewModel viewModel = this.mViewModel;

        // The mask 0x3 covers both bits. For example, flags of 0x2 after invalidateAll or 0x1
        // after setViewModel both pass the view model on.
        if ((dirtyFlags & 0x3) != 0) {

            wifiInfo.setSettings(viewModel);
        }
        // Runs on every pass, even when neither bit was set, so the included binding's own pending
        // changes are applied.
        executeBindingsOn(wifiInfo);
    }
}
