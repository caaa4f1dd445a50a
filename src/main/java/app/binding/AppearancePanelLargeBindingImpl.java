/*
 * Binds a layout of thirteen id-mapped views plus a root LinearLayout, handing them to the
 * FilterBarBinding constructor and tracking two observed variables through a bitmask of dirty
 * flags. Whole-object changes from the ConnectionViewModel (local field 0) set bit 0x1, changes
 * from the DeviceSession (local field 1) set bit 0x2, and invalidateAll sets 0x4. executeBindings
 * clears the mask without writing to any view. The methods update the mask inside
 * synchronized(this).
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

public class AppearancePanelLargeBindingImpl extends FilterBarBinding  {

    /**
     * No included layouts, so mapBindings builds no nested bindings for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the 14-entry bindings array, using slots 1 to 13. No id
        // maps to slot 0; that entry is cast to the LinearLayout. Renumbering a slot here means
        // changing the matching cast index in the private constructor.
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

    public AppearancePanelLargeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills an array of 14 entries. The count must
        // be one more than the highest slot in sViewsWithIds, so slot 13 fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private AppearancePanelLargeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching the two cases in onFieldChange.
        // Each entry is cast to the widget type at its slot; for example, slots 11 and 13 are
        // Spinners and slot 0 is the LinearLayout.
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
        // Clears the tag on container. setRootTag then links root to this binding, and
        // invalidateAll schedules the first bind.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any 0x1 or 0x2 bits already set are replaced by 0x4
                // alone. This also replaces the all-ones initial value of the field.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No child bindings are checked; any set bit, whether 0x1, 0x2 or 0x4, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any id other than 0 or 1 returns false, which tells ViewDataBinding that no rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeSettings((app.viewmodel.ConnectionViewModel) object, fieldId);
            case 1 :
                return onChangeSelectedModel((app.viewmodel.DeviceSession) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettings(app.viewmodel.ConnectionViewModel Settings, int fieldId) {
        // fieldId 0 is the whole-object change; a single-property change returns false and sets no
        // bit. For example, if invalidateAll has left 0x4, a whole-object change here makes the
        // mask 0x5.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelectedModel(app.viewmodel.DeviceSession SelectedModel, int fieldId) {
        // Same rule as onChangeSettings, but sets bit 0x2.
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
        // Only stores the reference. No dirty bit is set, no rebind is requested and no observer
        // is registered here; the same holds for setSelectedModel.
        this.listModel = ListModel;
    }

    @Override
    public void setSelectedModel(@Nullable app.viewmodel.DeviceSession SelectedModel) {
        this.firstModel = SelectedModel;
    }

    /**
     * Clears every dirty bit under the lock and writes nothing to any view. hasPendingBindings
     * then returns false until another change or a call to invalidateAll.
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
