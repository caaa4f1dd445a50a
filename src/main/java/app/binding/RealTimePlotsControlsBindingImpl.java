/*
 * Binds a control bar of size buttons, icons, unit spinners and labels. The two model setters only
 * store their argument, and executeBindings only clears the dirty flags, so no view is written
 * from either model here. The remaining methods only track whether a pass is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

public class RealTimePlotsControlsBindingImpl extends FilterBarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen views get slots 1 to 13 from their ids; slot 0 is the container, the only view
        // whose tag the constructor clears.
        sViewsWithIds = new SparseIntArray();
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

    public RealTimePlotsControlsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private RealTimePlotsControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.Spinner) bindings[11]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.Spinner) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // mDirtyFlags is declared at the end of the class, but its all-ones initialiser
                // runs right after the super constructor and before this constructor's
                // invalidateAll. This assignment then replaces it with 0x4, which keeps
                // hasPendingBindings returning true until executeBindings resets the flags.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so setting any layout variable through this path is reported
        // as not applied.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettings((app.viewmodel.ConnectionViewModel) object, fieldId);
            case 1 :
                return onChangeSelectedModel((app.viewmodel.DeviceSession) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettings(app.viewmodel.ConnectionViewModel Settings, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelectedModel(app.viewmodel.DeviceSession SelectedModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListModel(@Nullable app.viewmodel.ConnectionViewModel ListModel) {
        // The connection model goes into secondModel and the device session into firstModel;
        // neither setter registers the model for change notifications or requests a rebind.
        this.secondModel = ListModel;
    }

    @Override
    public void setSelectedModel(@Nullable app.viewmodel.DeviceSession SelectedModel) {
        this.firstModel = SelectedModel;
    }

    /**
     * Clearing the flags is the whole binding pass; no view is updated from either stored model.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
