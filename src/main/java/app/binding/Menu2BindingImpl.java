/*
 * Binds a button panel that includes the wifi_connection_info layout and passes a
 * ConnectionViewModel on to that included binding. Four buttons are found by id and handed to the
 * superclass, and the included binding is registered as a child. setViewModel registers the model
 * in observable slot 0 and sets bit 0x1, a field-0 change on the model sets the same bit, and
 * invalidateAll sets 0x2 and also invalidates the child. executeBindings gives the model to the
 * child's setSettings when either bit is set, then runs the child's bindings on every pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

public class Menu2BindingImpl extends ButtonPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The include sits inside the root layout at slot 0, and its binding is stored in slot 1.
        sIncludes.setIncludes(0, new String[]{"wifi_connection_info"}, new int[]{1}, new int[]{R.layout.wifi_connection_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dlDir, 2);
        sViewsWithIds.put(R.id.erFile, 3);
        sViewsWithIds.put(R.id.ulFile, 4);
        sViewsWithIds.put(R.id.selectSTG, 5);
    }
    // views
    private final LinearLayout root;
    private final SettingsBinding wifiConnectionInfo;

    public Menu2BindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 is the root, 1 the included binding, and 2 to 5 the buttons found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private Menu2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            );
        this.wifiConnectionInfo = (app.binding.SettingsBinding) bindings[1];
        // Registering the child lets this binding drive its execution from executeBindings.
        setContainedBinding(this.wifiConnectionInfo);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2, so the first pass hands the model, null until one is set, to the
        // child.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well makes its next pass refresh everything, not only what
        // setSettings marks.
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
        // A pending change in the included binding counts as pending here, because executeBindings
        // always flushes it.
        if (wifiConnectionInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 3 is the view model; any other id returns false.
        if (3 == variableId) {
            setViewModel((app.viewmodel.ConnectionViewModel) variable);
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
        // Field id 0 stands for a change of the whole model; returning true schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.viewmodel.ConnectionViewModel ViewModel) {
        // Registering first removes the old model's listener, so only the new model's changes
        // reach onChangeModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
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
        // viewModel
        app.viewmodel.ConnectionViewModel ViewModel = mViewModel;

        // Mask 0x3 means a model change (0x1) or a full invalidate (0x2); a null model is passed
        // to the child unchanged.
        if ((dirtyFlags & 0x3L) != 0) {

                this.wifiConnectionInfo.setSettings(ViewModel);
        }
        // Runs even when nothing here was dirty, so the child's own changes are applied in the
        // same pass.
        executeBindingsOn(wifiConnectionInfo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
