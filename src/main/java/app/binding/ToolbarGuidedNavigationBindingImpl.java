/*
 * Wires the floating action button of a guided-navigation toolbar to a MapViewModel: on bind, the
 * button's click listener is set to forward to onClickListOrder, or it is cleared when no model is
 * held. Model change notifications and invalidateAll set bits in mDirtyFlags, and executeBindings
 * consumes them. Because both bits share the single mask 0x3, any change rebuilds the listener.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarGuidedNavigationBindingImpl extends BaseFabBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ConstraintLayout root;
    // listeners
    private OnClickListener mListener;

    public ToolbarGuidedNavigationBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two views are mapped: index 0 is the root layout and index 1 the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ToolbarGuidedNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is declared; slot 0 is the model, reported through onFieldChange.
        super(bindingComponent, root, 1
            , (agi.framework.views.fab.FloatingActionButton) bindings[1]
            );
        this.fabButton.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full invalidation and is covered by the 0x3 mask in
                // executeBindings.
                mDirtyFlags = 0x2L;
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
        // No variable id is accepted, so the model cannot be set through this generic entry point,
        // and false tells the caller it was not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((app.viewmodel.MapViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(app.viewmodel.MapViewModel Model, int fieldId) {
        // Only field 0, a whole-object change, marks the model dirty; other property changes are
        // ignored because the listener depends only on the model reference.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        app.viewmodel.MapViewModel Model = mModel;
        // model != null ? (view)->model.onClickListOrder(view) : null
        android.view.View.OnClickListener ModelNullViewModelOnClickListOrderNull = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // The inner test repeats the outer mask, so it holds whenever it is reached.
                if ((dirtyFlags & 0x3L) != 0) {

                        // read model != null ? (view)->model.onClickListOrder(view) : null
                        ModelNullViewModelOnClickListOrderNull = (Model != null) ? (mListener == null ? (mListener = (new OnClickListener())).setValue(Model) : mListener.setValue(Model)) : null;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                this.fabButton.setOnClickListener(ModelNullViewModelOnClickListOrderNull);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListener implements android.view.View.OnClickListener{
        private app.viewmodel.MapViewModel value;
        public OnClickListener setValue(app.viewmodel.MapViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is non-null here because setValue only hands out this instance after storing a
            // non-null model.
            this.value.onClickListOrder(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
