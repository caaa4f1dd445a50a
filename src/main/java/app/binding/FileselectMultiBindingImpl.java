/*
 * Binds the file picker layout, which includes the wifi connection info header, and hands the
 * ConnectionViewModel given to setModel on to that header. The table and label views come only
 * from id lookup and are passed to BaseCommandFilesBinding. The only binding work is the header's
 * setSettings call, followed by running the header's bindings. A model change or a full
 * invalidation sets a dirty bit and requests a rebind, and executeBindings takes and clears the
 * bits.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

public class FileselectMultiBindingImpl extends BaseCommandFilesBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: the root at index 0, the included header at index 1, and seven id-only views
        // at indexes 2 to 8 as listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[]{"wifi_connection_info"}, new int[]{1}, new int[]{R.layout.wifi_connection_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action, 2);
        sViewsWithIds.put(R.id.cmd_files, 3);
        sViewsWithIds.put(R.id.tb1, 4);
        sViewsWithIds.put(R.id.tr1, 5);
        sViewsWithIds.put(R.id.data_files, 6);
        sViewsWithIds.put(R.id.tb2, 7);
        sViewsWithIds.put(R.id.tr2, 8);
    }
    // views
    private final LinearLayout root;
    private final SettingsBinding wifiConnectionInfo;

    public FileselectMultiBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FileselectMultiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot: slot 0 holds the connection model.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TableLayout) bindings[4]
            , (android.widget.TableLayout) bindings[7]
            , (android.widget.TableRow) bindings[5]
            , (android.widget.TableRow) bindings[8]
            );
        this.wifiConnectionInfo = (app.binding.SettingsBinding) bindings[1];
        // Makes the header a child binding of this one.
        setContainedBinding(this.wifiConnectionInfo);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-invalidation bit 0x2, which the 0x3 mask in executeBindings
                // matches.
                mDirtyFlags = 0x2L;
        }
        // Also invalidates the header, so the header rebinds fully too.
        wifiConnectionInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (wifiConnectionInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted; any other id returns false.
        if (3 == variableId) {
            setModel((app.viewmodel.ConnectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((app.viewmodel.ConnectionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(app.viewmodel.ConnectionViewModel Model, int fieldId) {
        // Property id 0 marks the whole model as changed; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(app.viewmodel.ConnectionViewModel Model) {
        // Slot 0 watches the new model, so its changes reach onChangeModel and set the same 0x1
        // bit.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        app.viewmodel.ConnectionViewModel Model = mModel;

        // Mask 0x3 matches a model change (0x1) or a full invalidation (0x2), so the header
        // receives the current model, which may be null.
        if ((dirtyFlags & 0x3L) != 0) {

                this.wifiConnectionInfo.setSettings(Model);
        }
        // Runs on every pass, so the header's own pending changes are flushed together with this
        // layout.
        executeBindingsOn(wifiConnectionInfo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
