/*
 * Two-way binds one checkbox to a ConnectionViewModel's marine-mode flag. setModeModel registers
 * the model in observable slot 0 and sets bit 0x1; the model's notifications for field 0 or field
 * 91 set 0x1 or 0x2; invalidateAll sets 0x4. When any of these bits is set, executeBindings reads
 * isMarineMode and checks the box to match, or unchecks it when no model is set. In the other
 * direction, the inverse listener attached after a full invalidate copies the box's checked state
 * into setMarineMode when the user toggles it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

public class MarineModeCheckboxBindingImpl extends MarineModeCheckboxBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Reads modeModel at the moment of the change, so it follows whichever model is current; with
     * no model the toggle is not passed on.
     */
    private androidx.databinding.InverseBindingListener checkedChangeListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            boolean isMarineMode = checkBox.isChecked();
            ConnectionViewModel connectionViewModel = modeModel;
            if (connectionViewModel != null){
                connectionViewModel.setMarineMode(isMarineMode);
            }
        }
    };
    private long mDirtyFlags = -1L;

    public MarineModeCheckboxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // One slot: the checkbox is itself the root, in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private MarineModeCheckboxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.CheckBox) bindings[0]
        );
        this.checkBox.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 also passes the 0x7 test, so a full invalidate both sets the checked state and
            // attaches the listener again.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 3 is the mode model; any other id returns false.
        if (3 == variableId) {
            setModeModel((ConnectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModeModel((ConnectionViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModeModel(ConnectionViewModel modeModel, int fieldId) {
        // Both field ids schedule a rebind, and both bits lead to the same refresh of the checked
        // state, because executeBindings tests only the combined mask 0x7 for it.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModeModel(ConnectionViewModel modeModel) {
        // Registering before the field is stored removes the old model's listener, so only the new
        // model's notifications reach onChangeModeModel.
        updateRegistration(0, modeModel);
        this.modeModel = modeModel;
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
        boolean modeModelIsMarine = false;
        ConnectionViewModel modeModel = this.modeModel;

        // Example: a model notification for field 91 sets 0x2; 0x2 & 0x7 is non-zero, so the box
        // is checked again from the model, while 0x2 & 0x4 is zero, so the listener is not
        // attached again.
        if ((dirtyFlags & 0x7L) != 0) {
            if (modeModel != null) {
                modeModelIsMarine = modeModel.isMarineMode();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, modeModelIsMarine);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is installed once after a full invalidate. It reads modeModel when the
            // box is clicked.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, null, checkedChangeListener);
        }
    }
}
