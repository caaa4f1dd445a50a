/*
 * Binds an NMEA panel that embeds the nmea_list layout and passes it an NmeaViewModel.
 * setNmeaModel registers the model in observable slot 0, marks bit 1 and schedules a rebind; a
 * whole-object change on the model marks the same bit. executeBindings snapshots and clears the
 * flags. When bit 1 or 2 is set it hands the model to the included binding through setListState,
 * then runs the included binding's own pending work. invalidateAll and hasPendingBindings also
 * reach into the included binding, so a rebind of this panel covers both.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.NmeaViewModel;

public class FragmentMarineNmeaBindingImpl extends NmeaPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    private final ListBinding nmeaListBinding;
    private final ConstraintLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root at index 0 includes nmea_list, whose binding lands at index 1 of the four-slot
        // array; title_label and place_holder take indexes 2 and 3.
        sIncludes.setIncludes(0, new String[]{"nmea_list"}, new int[]{1}, new int[]{com.agi.app.base.R.layout.nmea_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.agi.app.base.R.id.title_label, 2);
        sViewsWithIds.put(com.agi.app.base.R.id.place_holder, 3);
    }

    private FragmentMarineNmeaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[3], (TextView) bindings[2]);
        this.nmeaListBinding = (ListBinding) bindings[1];
        this.setContainedBinding(this.nmeaListBinding);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public FragmentMarineNmeaBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in the included list counts as pending for this panel too.
        if (this.nmeaListBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full-refresh flag; executeBindings tests it with bit 1 through mask 3,
            // so the model is re-sent to the list after invalidateAll.
            this.mDirtyFlags = (long) 2;
        }
        this.nmeaListBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setNmeaModel((NmeaViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {

            case 0:
                return this.onChangeNmeaModel((NmeaViewModel) object, fieldId);

            default:

                return false;


        }
    }

    private boolean onChangeNmeaModel(NmeaViewModel NmeaModel1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= (long) 1;
            }

            return true;
        }

        return false;
    }

    @Override
    public void setNmeaModel(NmeaViewModel NmeaModel) {
        // updateRegistration moves slot 0 to the new model, so only that model's changes reach
        // onChangeNmeaModel.
        this.updateRegistration(0, NmeaModel);
        this.mNmeaModel = NmeaModel;

        synchronized (this) {
            this.mDirtyFlags |= (long) 1;
        }

        this.notifyPropertyChanged(22);
        super.requestRebind();

    }

    @Override
    protected void executeBindings() {
        long mDirtyFlagsCopy;

        synchronized (this) {
            mDirtyFlagsCopy = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        NmeaViewModel nmeaModel = this.mNmeaModel;

        if ((mDirtyFlagsCopy & 3) != 0) {
            this.nmeaListBinding.setListState(nmeaModel);
        }
        // Runs outside the mask so the included list applies its own pending changes even when
        // none of this binding's bits were set.
        ViewDataBinding.executeBindingsOn(this.nmeaListBinding);
    }

}
