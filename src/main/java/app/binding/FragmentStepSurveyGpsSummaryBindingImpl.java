/*
 * Binds a survey summary panel to two models: a SurveyFileViewModel drives two file-name labels,
 * two integer EditTexts and a recalculate button, and a ListViewModel drives two charts and three
 * count labels. Values flow both ways: executeBindings writes model.startIndex and model.rotation
 * into the inputs, and two inverse listeners copy edited text back into them. Setters and change
 * callbacks OR bits into mDirtyFlags under the lock; executeBindings snapshots and clears them,
 * re-registers the nested observables it reads, then updates only views whose mask matches.
 * invalidateAll sets 0x100, which every mask contains and which alone installs the text watchers.
 */
package app.binding;

import agi.framework.views.charts.charts.HistogramChartAngle;
import agi.framework.views.charts.charts.PolarPlotAverageVelocity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import app.adapters.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class FragmentStepSurveyGpsSummaryBindingImpl extends PanelBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views are declared, so all eleven slots are views of
        // this layout itself.
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final EditText leftInput;
    @NonNull
    private final HistogramChartAngle histogramChart;
    @NonNull
    private final EditText rightInput;
    @NonNull
    private final Button actionButton;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;
    @NonNull
    private final TextView valueOne;
    @NonNull
    private final TextView valueTwo;
    @NonNull
    private final TextView valueThree;
    @NonNull
    private final PolarPlotAverageVelocity polarPlot;
    /**
     * Created lazily on the first pass with a non-null model and reused afterwards; each pass only
     * swaps the model it forwards to.
     */
    private FragmentStepSurveyGpsSummaryBindingImpl.ClickListener clickHandler;
    /**
     * Copies the integer in leftInput into model.startIndex. It reads mPrimaryModel when the text
     * changes, so it follows whichever model is current without being installed again, and does
     * nothing when the model or startIndex is null.
     */
    private InverseBindingListener leftValueCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.startIndex.get()
            //         is model.startIndex.set((int) (Object) value)
            int modelStartIndexGet = ViewBindings.getInt(leftInput);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            app.viewmodel.SurveyFileViewModel model = mPrimaryModel;
            // model.startIndex != null
            boolean modelStartIndexJavaLangObjectNull = false;
            // model.startIndex
            androidx.databinding.ObservableInt modelStartIndex = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelStartIndex = model.startIndex;

                modelStartIndexJavaLangObjectNull = (modelStartIndex) != (null);
                if (modelStartIndexJavaLangObjectNull) {




                    // The set notifies through slot 5 only when the value changes, so typing
                    // triggers a pass that rewrites leftInput and rechecks the button.
                    modelStartIndex.set(((int) (modelStartIndexGet)));
                }
            }
        }
    };
    /**
     * Same as leftValueCallback, for rightInput and model.rotation.
     */
    private InverseBindingListener rightValueCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.rotation.get()
            //         is model.rotation.set((int) (Object) value)
            int modelRotationGet = ViewBindings.getInt(rightInput);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            app.viewmodel.SurveyFileViewModel model = mPrimaryModel;
            // model.rotation != null
            boolean modelRotationJavaLangObjectNull = false;
            // model.rotation
            androidx.databinding.ObservableInt modelRotation = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelRotation = model.rotation;

                modelRotationJavaLangObjectNull = (modelRotation) != (null);
                if (modelRotationJavaLangObjectNull) {




                    // Notifies through slot 4, so the next pass rewrites rightInput with the
                    // stored value and rechecks the button.
                    modelRotation.set(((int) (modelRotationGet)));
                }
            }
        }
    };
    /**
     * Bits: 0x1 summary model, 0x2 velocity list contents, 0x4 title field, 0x8 detail model, 0x10
     * rotation, 0x20 start index, 0x40 subtitle field, 0x80 inputs that affect hasPositiveIndices,
     * 0x100 full refresh.
     */
    private long mDirtyFlags = -1L;

    public FragmentStepSurveyGpsSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindings, @NonNull View root) {
        // Maps eleven view slots, 0 to 10, which the private constructor casts.
        this(bindings, root, androidx.databinding.ViewDataBinding.mapBindings(bindings, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentStepSurveyGpsSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots, matching localFieldId 0 to 6 in onFieldChange.
        super(bindingComponent, root, 7
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.leftInput = (EditText) bindings[1];
        this.leftInput.setTag(null);
        this.histogramChart = (HistogramChartAngle) bindings[10];
        this.histogramChart.setTag(null);
        this.rightInput = (EditText) bindings[2];
        this.rightInput.setTag(null);
        this.actionButton = (Button) bindings[3];
        this.actionButton.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag(null);
        this.valueOne = (TextView) bindings[6];
        this.valueOne.setTag(null);
        this.valueTwo = (TextView) bindings[7];
        this.valueTwo.setTag(null);
        this.valueThree = (TextView) bindings[8];
        this.valueThree.setTag(null);
        this.polarPlot = (PolarPlotAverageVelocity) bindings[9];
        this.polarPlot.setTag(null);
        setRootTag(root);
        // Schedules a first pass, which is needed for the text watchers since they are installed
        // only when 0x100 is dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x100, which every executeBindings mask includes, so all
                // views refresh and the watchers are installed again.
                mDirtyFlags = 0x100L;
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
        // There are no contained bindings, so only this object's bits count.
        return false;
    }

    @Override
    public void setDetailModel(@Nullable app.viewmodel.ListViewModel secondaryModel) {
        // Slot 3 watches the ListViewModel itself; its items list is tracked separately in slot 1
        // during executeBindings.
        updateRegistration(3, secondaryModel);
        this.mSecondaryModel = secondaryModel;
        synchronized(this) {
            // 0x8 matches 0x108 (charts) and 0x10a (counts).
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setSummaryModel(@Nullable app.viewmodel.SurveyFileViewModel primaryModel) {
        updateRegistration(0, primaryModel);
        this.mPrimaryModel = primaryModel;
        synchronized(this) {
            // 0x1 is in 0x1f5 and every sub-mask beneath it, so a new summary model refreshes
            // titles, inputs, button state and click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 13 and 17 match the ids the two setters notify; any other id returns false.
        if (13 == variableId) {
            setDetailModel((app.viewmodel.ListViewModel) variable);
        } else if (17 == variableId) {
            setSummaryModel((app.viewmodel.SurveyFileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 3 are the two models; 1, 2, 4, 5 and 6 are the nested observables registered
        // in executeBindings: items, stgFileName, rotation, startIndex and gpsFileName.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((app.viewmodel.SurveyFileViewModel) object, fieldId);
            case 1 :
                return onChangeVelocityList((app.chart.data.SampleList) object, fieldId);
            case 2 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVelocityViewModel((app.viewmodel.ListViewModel) object, fieldId);
            case 4 :
                return onChangeLeftValue((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeRightValue((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(app.viewmodel.SurveyFileViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 113) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVelocityList(app.chart.data.SampleList VelocityList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVelocityViewModel(app.viewmodel.ListViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLeftValue(androidx.databinding.ObservableInt LeftValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Reached for slot 4, which executeBindings fills with model.rotation; 0x10
                    // rewrites rightInput and 0x80 rechecks hasPositiveIndices.
                    mDirtyFlags |= 0x90L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRightValue(androidx.databinding.ObservableInt RightValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Reached for slot 5, which holds model.startIndex; 0x20 rewrites leftInput
                    // and 0x80 rechecks the button.
                    mDirtyFlags |= 0xa0L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> Subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so changes made while binding, including ones
            // caused by the inverse listeners, set fresh bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.SurveyFileViewModel model = mPrimaryModel;
        java.lang.String titleGet = null;
        int velocityListSize = 0;
        app.viewmodel.ListViewModel velocityViewModel = mSecondaryModel;
        int startIndexGet = 0;
        int velocityListInvalidCount = 0;
        app.chart.data.SampleList velocityList = null;
        int velocityListValidCount = 0;
        java.lang.String subtitleGet = null;
        boolean modelHasPositiveIndices = false;
        int rotationGet = 0;
        ClickListener clickHandlerViewModelOnRecalculateClick = null;

        // Skips every read of the summary model when none of its bits (0x1f5) are set.
        if ((dirtyFlags & 0x1f5L) != 0) {



                if ((dirtyFlags & 0x105L) != 0) {


                        // read model.stgFileName
                        androidx.databinding.ObservableField<java.lang.String> modelStgFileName = null;
                        if (model != null) {
                            modelStgFileName = model.stgFileName;
                        }
                    // Re-points slot 2 at the current stgFileName, or at nothing when it is null,
                    // so title changes on a replaced model stop arriving.
                    updateRegistration(2, modelStgFileName);


                    if (modelStgFileName != null) {
                        // read model.stgFileName.get()
                        titleGet = modelStgFileName.get();
                    }
                }
                if ((dirtyFlags & 0x181L) != 0) {

                        // A null model leaves the flag false, which disables the button.
                        if (model != null) {
                            // read model.hasPositiveIndices()
                            modelHasPositiveIndices = model.hasPositiveIndices();
                        }
                }
                if ((dirtyFlags & 0x101L) != 0) {



                    // With a null model the listener stays null and the button's click listener is
                    // cleared.
                    if (model != null) {
                        // read new FragmentStepSurveyGpsSummaryBindingImpl.ClickListener()

                        if (clickHandler == null) {
                            clickHandler = new FragmentStepSurveyGpsSummaryBindingImpl.ClickListener();
                        }
                            // read clickHandler.setViewModel(model)
                            clickHandlerViewModelOnRecalculateClick = clickHandler.setViewModel(model);
                    }

                    }
                if ((dirtyFlags & 0x111L) != 0) {

                        androidx.databinding.ObservableInt rotation = null;
                        if (model != null) {
                            // read model.rotation
                            rotation = model.rotation;
                        }
                        // A null model or rotation leaves rotationGet at 0, which is then written
                        // into rightInput.
                        updateRegistration(4, rotation);


                        if (rotation != null) {
                            // read model.rotation.get()
                            rotationGet = rotation.get();
                        }
                }
                if ((dirtyFlags & 0x121L) != 0) {

                        androidx.databinding.ObservableInt startIndex = null;
                        if (model != null) {
                            // read model.startIndex
                            startIndex = model.startIndex;
                        }
                        // Same for startIndex in slot 5; a null value writes 0 to leftInput.
                        updateRegistration(5, startIndex);


                        if (startIndex != null) {
                            // read model.startIndex.get()
                            startIndexGet = startIndex.get();
                        }
                }
                if ((dirtyFlags & 0x141L) != 0) {

                        androidx.databinding.ObservableField<java.lang.String> gpsFileName = null;
                        if (model != null) {
                            // read model.gpsFileName
                            gpsFileName = model.gpsFileName;
                        }
                        // gpsFileName feeds the subtitle; a null field leaves subtitleGet null.
                        updateRegistration(6, gpsFileName);


                        if (gpsFileName != null) {
                            // read model.gpsFileName.get()
                            subtitleGet = gpsFileName.get();
                        }
                }
        }
        // 0x10a covers a full refresh, a new detail model or a changed items list.
        if ((dirtyFlags & 0x10aL) != 0) {

                if (velocityViewModel != null) {
                    // read velocityViewModel.items
                    velocityList = velocityViewModel.items;
                }
                // Tracking items in slot 1 means a list change marks 0x2 and refreshes the counts
                // without handing the charts the model again.
                updateRegistration(1, velocityList);


                // Example: with a null detail model or null items, all three counts stay 0 and 0
                // is passed to each label.
                if (velocityList != null) {
                    // read velocityList.countValid()
                    velocityListValidCount = velocityList.countValid();
                    // read velocityList.size()
                    velocityListSize = velocityList.size();
                    // read velocityList.countInvalid()
                    velocityListInvalidCount = velocityList.countInvalid();
                }
        }

        if ((dirtyFlags & 0x121L) != 0) {

            ViewBindings.setEditInt(this.leftInput, startIndexGet);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // The watchers only need installing on a full refresh, since they read the current
            // model when text changes.
            TextViewBindingAdapter.setTextWatcher(this.leftInput, null, null, null, leftValueCallback);
            TextViewBindingAdapter.setTextWatcher(this.rightInput, null, null, null, rightValueCallback);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            // Both charts receive the detail model itself, only when it is replaced or on a full
            // refresh.
            this.histogramChart.setViewModel(velocityViewModel);
            this.polarPlot.setViewModel(velocityViewModel);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            ViewBindings.setEditInt(this.rightInput, rotationGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // Enabled state follows model.hasPositiveIndices(), recomputed when the model,
            // rotation, startIndex or property 113 changes.
            this.actionButton.setEnabled(modelHasPositiveIndices);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            // May be null, which removes the listener.
            this.actionButton.setOnClickListener(clickHandlerViewModelOnRecalculateClick);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, titleGet);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, subtitleGet);
        }
        if ((dirtyFlags & 0x10aL) != 0) {

            // valueOne shows the valid count, valueTwo the invalid count and valueThree the total
            // size.
            ViewBindings.setTextInt(this.valueOne, velocityListValidCount);
            ViewBindings.setTextInt(this.valueTwo, velocityListInvalidCount);
            ViewBindings.setTextInt(this.valueThree, velocityListSize);
        }
    }

    /**
     * Forwards clicks to onRecalculateClick on the model it holds.
     */
    public static class ClickListener implements android.view.View.OnClickListener{
        private app.viewmodel.SurveyFileViewModel value;
        /**
         * Stores the model and returns this listener, or null for a null model so the caller sets
         * no listener at all.
         */
        public ClickListener setViewModel(app.viewmodel.SurveyFileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRecalculateClick(arg0);
        }
    }

}
