/*
 * Wraps a loading screen of a ConstraintLayout, a phase TextView and a ProgressBar, and binds no
 * values into these views. setVariable handles no id, and setSurvey only stores the presenter. A
 * change at field 0 of whatever object is observed in slot 0 sets bit 0x1, and executeBindings
 * only clears the dirty bits.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.SurveyPresenter;

import com.agi.app.base.R;

public class FragmentSurveyPlannerLoadingBindingImpl extends LoadingProgressBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.loading_phase_text, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout loadingContainer;

    public FragmentSurveyPlannerLoadingBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSurveyPlannerLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            , (ProgressBar) bindings[2]
        );
        this.loadingContainer = (ConstraintLayout) bindings[0];
        this.loadingContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 makes hasPendingBindings true until the next pass clears it.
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
            return false;
        }
    }

    @Override
    public void setSurvey(SurveyPresenter survey) {
        // Makes no call to updateRegistration, notifyPropertyChanged or requestRebind, so storing
        // a presenter here neither observes it nor schedules a pass.
        this.survey = survey;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable offered by id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatusState((SurveyPresenter) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusState(SurveyPresenter StatusState, int fieldId) {
        // Only field id 0 marks the binding dirty; other ids return false.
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
        // Clearing the bits is the whole pass; the views keep the values from their layout.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
