/*
 * Binds a map-item edit dialog to a TrackEditViewModel in both directions. The model's index and
 * label fill two EditText fields, typing in either field writes back into the model, and the save
 * button's enabled state follows the model's dirty observable. Every change source only ORs a bit
 * into mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and
 * updates only the views whose masks they hit. Bit 0x1 is the dirty observable, 0x2 the model, 0x4
 * and 0x8 two model property ids, and 0x10 a full invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.TrackEditViewModel;

import com.agi.app.base.R;

public class DialogEditMapItemBindingImpl extends EditMapItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Gives the two views that no expression binds their slots in the bindings array, so
     * mapBindings puts the layout root at index 4 and the title view at index 5 for the superclass
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layout_root, 4);
        sViewsWithIds.put(R.id.edit_map_item_title, 5);
    }
    // views
    private final androidx.cardview.widget.CardView cardView;
    private final android.widget.EditText titleInput;
    private final android.widget.EditText subtitleInput;
    private final android.widget.Button saveButton;

    // Inverse Binding Event Handlers

    private InverseBindingListener titleWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.index
            String modelIndexGetValue = TextViewBindingAdapter.getTextString(titleInput);
            // model != null
            boolean modelJavaLangObjectNull = false;

            // If no model is set yet, the edited text is dropped rather than stored.
            modelJavaLangObjectNull = (mModel) != (null);
            if (modelJavaLangObjectNull) {

                mModel.setIndex(((String) (modelIndexGetValue)));
            }
        }
    };
    /**
     * Works like titleWatcher, but reads the subtitle field and writes the model label.
     */
    private InverseBindingListener subtitleWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.label
            String modelLabelGetValue = TextViewBindingAdapter.getTextString(subtitleInput);
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (mModel) != (null);
            if (modelJavaLangObjectNull) {

                mModel.setLabel(((String) (modelLabelGetValue)));
            }
        }
    };
    // End Inverse Binding Event Handlers

    // Field Invalidator
    private long mDirtyFlags = -1;

    public DialogEditMapItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: four bound views at indexes 0 to 3, plus the two id-only views from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogEditMapItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 holds the model's dirty observable and 1 holds the model itself.
        super(bindingComponent, root, 2
                , (android.widget.TextView) bindings[5]
                , (android.widget.LinearLayout) bindings[4]
        );
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleInput = (android.widget.EditText) bindings[1];
        this.titleInput.setTag(null);
        this.subtitleInput = (android.widget.EditText) bindings[2];
        this.subtitleInput.setTag(null);
        this.saveButton = (android.widget.Button) bindings[3];
        this.saveButton.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the fields and watchers are set up even before a model
        // arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. The 0x10 bit alone matches every mask in executeBindings,
            // so every view refreshes and the text watchers are attached.
            mDirtyFlags = 0x10L;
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
    public void setModel(TrackEditViewModel Model) {
        // Slot 1 listens to the new model, so its property changes reach onChangeModel.
        updateRegistration(1, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 22 is the only id accepted; any other id leaves the binding unchanged and
        // returns false.
        if (22 == variableId) {
            setModel((TrackEditViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModel((TrackEditViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(androidx.databinding.ObservableBoolean Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModel(TrackEditViewModel Model, int fieldId) {
        // Property id 0 marks the whole model as changed (0x2). Ids 75 and 83 set only the bit
        // that the index mask 0x16 or the label mask 0x1a includes. For example, a change with id
        // 83 sets 0x8, which matches only 0x1a, so only the subtitle field is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 75) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 83) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so bits set while binding runs are kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean loading = null;
        boolean loadingGetValue = false;
        java.lang.String modelIndex = null;
        java.lang.String modelLabel = null;
        TrackEditViewModel model = mModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x13 matches a full invalidation (0x10), a new model (0x2) or a
            // dirty-observable change (0x1).
            if ((dirtyFlags & 0x13L) != 0) {

                    if (model != null) {
                        // read model.dirty
                        loading = model.dirty;
                    }
                    // Re-registers slot 0 on every pass that reaches this block, so the observable
                    // now held by model.dirty is the one whose changes set bit 0x1.
                    updateRegistration(0, loading);


                    if (loading != null) {
                        // read model.dirty.get()
                        loadingGetValue = loading.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.label
                        modelLabel = model.getLabel();
                    }
            }
            if ((dirtyFlags & 0x16L) != 0) {

                    if (model != null) {
                        // read model.index
                        modelIndex = model.getIndex();
                    }
            }
        }

        if ((dirtyFlags & 0x16L) != 0) {
            TextViewBindingAdapter.setText(this.titleInput, modelIndex);
        }
        // Watchers are attached only on a full invalidation, not on every model change.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.titleInput, null, null, null, titleWatcher);
            TextViewBindingAdapter.setTextWatcher(this.subtitleInput, null, null, null, subtitleWatcher);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.subtitleInput, modelLabel);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // With no model or no dirty observable, loadingGetValue stays false and the button is
            // disabled.
            this.saveButton.setEnabled(loadingGetValue);
        }
    }
}
