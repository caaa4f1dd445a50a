/*
 * Hands a resistivity view model to the two pseudo-section views, one of which is the GL variant.
 * setViewModel, or setVariable with id 15, registers the model as local field 0 and sets dirty bit
 * 0x1; invalidateAll sets 0x2. executeBindings snapshots and clears the bits, and when either bit
 * is present it gives the same model to both views.
 */
package app.binding;

import agi.framework.views.PseudoSectionView;
import agi.framework.views.PseudoSectionViewGL;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.agi.app.base.R;

import app.viewmodel.ResistivityViewModel;

public class PseudoSectionViewBindingImpl extends GuidelinesBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The four guidelines get slots 2 to 5 from their ids; the two plot views sit in slots 0
        // and 1 of the 6 that mapBindings fills.
        sViewsWithIds.put(R.id.guideline_vertical_10, 2);
        sViewsWithIds.put(R.id.guideline_vertical_85, 3);
        sViewsWithIds.put(R.id.guideline_horizontal_10, 4);
        sViewsWithIds.put(R.id.guideline_horizontal_90, 5);
    }

    private long dirtyFlags = -1L;

    public PseudoSectionViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PseudoSectionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (Guideline) bindings[4]
                , (Guideline) bindings[5]
                , (Guideline) bindings[2]
                , (Guideline) bindings[3]
                , (PseudoSectionView) bindings[0]
                , (PseudoSectionViewGL) bindings[1]
                );

        this.pseudoSectionView.setTag(null);
        this.pseudoSectionViewGL.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (15 == variableId) {
            setViewModel((ResistivityViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ResistivityViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(ResistivityViewModel viewModel) {
        // Registering as local field 0 routes the model's property notifications to
        // onChangeViewModel through onFieldChange.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /** Executes all view bindings based on the dirty flags. **/
    @Override
    protected void executeBindings() {
        long localFlags = 0;
        synchronized(this) {
            localFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Either bit makes both views receive the current model, which is null when none has been
        // set.
        if ((localFlags & 0x3L) != 0) {
            this.pseudoSectionView.setRealTimePlotViewModel(this.viewModel);
            this.pseudoSectionViewGL.setRealTimePlotViewModel(this.viewModel);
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
                // Assigns instead of OR-ing, so earlier bits are dropped; 0x2 alone is enough to
                // pass the 0x3 test in executeBindings.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    // dirty flag
    private boolean onChangeViewModel(ResistivityViewModel model, int localFieldId) {
        // Only property id 0, the whole-object notification, marks the model dirty; a change to a
        // named property returns false and does not push the model to the views again.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
