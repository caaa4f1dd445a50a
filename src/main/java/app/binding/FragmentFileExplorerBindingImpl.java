/*
 * Binds a layout made of a root LinearLayout and a list view found by the platform list id, with
 * no binding expressions. setVariable accepts no variable, executeBindings only clears the dirty
 * flags, and the flags only record whether a rebind is pending. setViewModel stores a
 * GpsTrackingViewModel in the inherited field without setting a flag or requesting a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.GpsTrackingViewModel;

public class FragmentFileExplorerBindingImpl extends ListBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Places the list view at index 1, so it can be passed to ListBinding2.
        sViewsWithIds.put(android.R.id.list, 1);
    }

    // views
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    public FragmentFileExplorerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FragmentFileExplorerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot: changes on slot 0 are routed by onFieldChange to onChangeItem.
        super(bindingComponent, root, 1
                , (ListView) bindings[1]
                );

        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so any call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((GpsTrackingViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(GpsTrackingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /** Nothing is bound in this layout; only the dirty flags are cleared. **/
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-invalidation bit, so hasPendingBindings reports true until
                // executeBindings clears it.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    // dirty flag
    private boolean onChangeItem(GpsTrackingViewModel item, int localFieldId) {
        // The parameter holds the property id, not a slot; only id 0 sets bit 0x1.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
