/*
 * Wires the file selection layout. The constructor maps eight views, hands six to
 * ControlBaseBinding, registers the included settings binding as contained, then invalidates all.
 * setConnection, or setVariable with id 3, registers the model in observed slot 0 and sets dirty
 * bit 0x1, as a whole-model change does through onFieldChange. executeBindings clears the flags
 * under the lock, pushes the model into the include when 0x1 or 0x2 is set, then runs the
 * include's pending bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

/**
 * Binds the file selection layout. The included wifi_connection_info layout receives the
 * connection model; the status line, the value line and the file table are handed to the base
 * class.
 */
public class FileselectBindingImpl extends ControlBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 is the root, 1 the included header, 2 to 7 the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // Slot 1 becomes the include's own binding object rather than a plain view, which is why
        // the constructor casts it to SettingsBinding.
        sIncludes.setIncludes(0, new String[]{"wifi_connection_info"}, new int[]{1}, new int[]{R.layout.wifi_connection_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action, 2);
        sViewsWithIds.put(R.id.status_container, 3);
        sViewsWithIds.put(R.id.value_text, 4);
        sViewsWithIds.put(R.id.value_container, 5);
        sViewsWithIds.put(R.id.tb, 6);
        sViewsWithIds.put(R.id.tr, 7);
    }
    // views
    private final LinearLayout root;
    private final SettingsBinding wifiConnectionInfo;

    public FileselectBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FileselectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: the connection model.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TableLayout) bindings[6]
            , (android.widget.TableRow) bindings[7]
            );
        this.wifiConnectionInfo = (app.binding.SettingsBinding) bindings[1];
        setContainedBinding(this.wifiConnectionInfo);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Runs last because it calls into wifiConnectionInfo, which must already be assigned; it
        // replaces the initial all-ones flags with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR drops any pending 0x1, but 0x2 alone still passes the
                // 0x3 test, so the model is pushed anyway.
                mDirtyFlags = 0x2L;
        }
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
        if (3 == variableId) {
            setConnection((app.viewmodel.ConnectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeConnection((app.viewmodel.ConnectionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConnection(app.viewmodel.ConnectionViewModel Connection, int fieldId) {
        // Field id 0 means the whole model changed; any specific property id returns false and
        // does not re-push the model.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setConnection(app.viewmodel.ConnectionViewModel Connection) {
        // Moves the observer from any previous model to this one; a null model only removes it.
        updateRegistration(0, Connection);
        this.connection = Connection;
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
        // Read once into a local so the whole pass works with one model.
        app.viewmodel.ConnectionViewModel Connection = connection;

        // 0x3 covers the connection model (0x1) or a full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
                this.wifiConnectionInfo.setSettings(Connection);
        }
        // Called on every pass, even with no dirty bits here, so changes pending inside the
        // include are flushed too.
        executeBindingsOn(wifiConnectionInfo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): connection
        flag 1 (0x2L): null
    flag mapping end*/
}
