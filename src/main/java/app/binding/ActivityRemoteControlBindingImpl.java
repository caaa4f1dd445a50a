/*
 * Binds a screen with no variables of its own: each pass only clears its single dirty bit and runs
 * the included display binding, which is also invalidated and checked for pending work alongside
 * it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

/**
 * Binds the remote control layout: a root that holds the included display layout in slot 1.
 */
public class ActivityRemoteControlBindingImpl extends ActivityRemoteControlBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The root takes index 0 and the included display binding index 1 of the two-entry view
        // array, and no views are located by id.
        sIncludes.setIncludes(0, new String[]{"display"}, new int[]{1}, new int[]{R.layout.display});
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout root;

    public ActivityRemoteControlBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityRemoteControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, since nothing is ever registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (app.binding.RemoteLayoutBinding) bindings[1]
            );
        setContainedBinding(this.display);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Display is invalidated too, so both bind fully on the next pass.
        display.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in display counts as pending here.
        return display.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs on every pass, so display's pending changes are applied whenever this binding
        // executes.
        executeBindingsOn(display);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
