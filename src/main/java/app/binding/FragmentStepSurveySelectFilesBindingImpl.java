/*
 * Shows a SurveyFileViewModel's stgFileName in the first TextView and its gpsFileName in the
 * second, refreshing them through data binding. Each observed object has a registration slot whose
 * change callback sets one dirty bit: slot 0 (gpsFileName) sets 0x1, slot 1 (stgFileName) sets
 * 0x2, and slot 2 (the model) sets 0x4. executeBindings copies and clears those bits under the
 * lock, then updates only the TextViews whose mask matches.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.SurveyFileViewModel;

/**
 * Shows a SurveyFileViewModel's titleText and valueText in two TextViews.
 */
public class FragmentStepSurveySelectFilesBindingImpl extends SingleModelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view is mapped by id alone; every mapped view is a bound one.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.TextView valueView;
    // one bit per observed field; 0x8 rebinds everything
    private long dirtyFlags = -1L;

    public FragmentStepSurveySelectFilesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 3 slots: root, title and value. No view needs an id-only slot.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }
    private FragmentStepSurveySelectFilesBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 3 observable slots: 0 valueText, 1 titleText, 2 model.
        super(bindingComponent, view, 3
            );
        // Indexes 0 to 2 are the root, the title view and the value view, matching the count of 3
        // passed to mapBindings.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.valueView = (android.widget.TextView) bindings[2];
        this.valueView.setTag(null);
        // invalidateAll comes last so the first binding pass runs only after every view field is
        // assigned.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is included in both masks (0xd and 0xe), so it refreshes both texts.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 22 is accepted; any other id returns false and leaves the binding
     * unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setModel((SurveyFileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow executeBindings rather than the method names: slot 0 holds
        // gpsFileName, so its change goes through onChangeTitle.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeValue((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSummaryModel((SurveyFileViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only property id 0 marks the binding dirty. Example: setting gpsFileName sets 0x1; 0x1 & 0xd
     * is nonzero and 0x1 & 0xe is zero, so only valueView is refreshed.
     */
    private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeValue(ObservableField<String> Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSummaryModel(SurveyFileViewModel SummaryModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The registration moves before the field is assigned, so slot 2 follows the new model even
     * when it is null.
     */
    @Override
    public void setModel(@Nullable SurveyFileViewModel Model) {
        // Moves observation in slot 2 to the new model. Bit 0x4 refreshes both texts.
        updateRegistration(2, Model);
        this.model = Model;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // This local shadows the field; the rest of the method reads only this snapshot.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String modelTitleTextGet = null;
        String modelValueTextGet = null;
        ObservableField<String> modelTitleText = null;
        SurveyFileViewModel model = this.model;
        ObservableField<String> modelValueText = null;

        // 0xf covers all four bits, so any pending change enters this block.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = valueText slot (0x1) | model (0x4) | full rebind (0x8).
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.gpsFileName
                        modelValueText = model.gpsFileName;
                    }
                    // Called with null too, so a replaced field stops being observed.
                    updateRegistration(0, modelValueText);


                if (modelValueText != null) {
                    // read model.gpsFileName.get()
                    modelValueTextGet = modelValueText.get();
                }
            }
            // 0xe = titleText slot (0x2) | 0x4 | 0x8.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.stgFileName
                        modelTitleText = model.stgFileName;
                    }
                    // Slot 1 now tracks stgFileName, or nothing if the model is null, so later
                    // changes to it set 0x2.
                    updateRegistration(1, modelTitleText);


                if (modelTitleText != null) {
                    // read model.stgFileName.get()
                    modelTitleTextGet = modelTitleText.get();
                }
            }
        }
        // A null model or field sets the text to null.
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, modelTitleTextGet);
        }
        // valueView is written on 0x1, 0x4 or 0x8, and titleView on 0x2, 0x4 or 0x8, so a new
        // model or a full invalidation refreshes both.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.valueView, modelValueTextGet);
        }
    }
}
