/*
 * Keeps four numeric text inputs and a reset button in two-way sync with a SurveyFileViewModel.
 * Setting the view model registers it under listener slot 0, and executeBindings registers four of
 * its ObservableDouble fields under slots 1–4. A change in any of them ORs a bit into dirtyFlags
 * and requests a rebind. executeBindings later snapshots and clears those bits and rewrites only
 * the affected inputs. In the other direction, four InverseBindingListener fields parse each
 * input's text back into its observable on every edit. Bit 0x20 stands for a full refresh, and it
 * is the only bit that attaches the text watchers.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableDouble;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.adapters.ViewBindings;
import app.viewmodel.SurveyFileViewModel;

public class FragmentStepSurveyOffsetsBindingImpl extends EditInputsBinding  {

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the instructions image is looked up by id, at binding slot 6. The other views are
     * located through the layout tags that the constructor clears after mapping.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.agi.app.base.R.id.image_instructions, 6);
    }

    // views
    private final LinearLayout rootLayout;
    /**
     * Receives the ClickHandler bound to the current view model, or no listener when the model is
     * null.
     */
    private final Button saveButton;

    // listeners
    private FragmentStepSurveyOffsetsBindingImpl.ClickHandler viewmodelClickHandler;

    // Inverse Binding Event Handlers
    private InverseBindingListener firstTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.firstValue
            double callbackArg_0 = ViewBindings.getDouble(firstInput);
            ObservableDouble viewmodelFirstValue = null;
            boolean viewmodelFirstValueJavaLangObjectNull = false;
            boolean viewmodelJavaLangObjectNull = false;
            SurveyFileViewModel viewmodel = viewModel;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodelFirstValue = viewmodel.gpsOffset;

                viewmodelFirstValueJavaLangObjectNull = (viewmodelFirstValue) != (null);
                if (viewmodelFirstValueJavaLangObjectNull) {
                    viewmodelFirstValue.set(((double) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Works like the first listener, but parses with ViewBindings.getDistanceValue and writes
     * gpsOffsetY. This is the value the second input displays through setDistanceText.
     */
    private InverseBindingListener secondTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.secondValue
            double callbackArg_0 = ViewBindings.getDistanceValue(secondInput);
            ObservableDouble viewmodelSecondValue = null;
            boolean viewmodelJavaLangObjectNull = false;
            boolean viewmodelSecondValueJavaLangObjectNull = false;
            SurveyFileViewModel viewmodel = viewModel;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodelSecondValue = viewmodel.gpsOffsetY;

                viewmodelSecondValueJavaLangObjectNull = (viewmodelSecondValue) != (null);
                if (viewmodelSecondValueJavaLangObjectNull) {
                    viewmodelSecondValue.set(((double) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Parses the third input with getDouble into electrodeOffset, which slot 4 watches for the
     * reverse direction.
     */
    private InverseBindingListener thirdTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.thirdValue
            double callbackArg_0 = ViewBindings.getDouble(thirdInput);
            ObservableDouble viewmodelThirdValue = null;
            boolean viewmodelThirdValueJavaLangObjectNull = false;
            boolean viewmodelJavaLangObjectNull = false;
            SurveyFileViewModel viewmodel = viewModel;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodelThirdValue = viewmodel.electrodeOffset;

                viewmodelThirdValueJavaLangObjectNull = (viewmodelThirdValue) != (null);
                if (viewmodelThirdValueJavaLangObjectNull) {
                    viewmodelThirdValue.set(((double) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Parses the fourth input with getDouble into electrodeSpacing, which slot 1 watches for the
     * reverse direction.
     */
    private InverseBindingListener fourthTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.fourthValue
            double callbackArg_0 = ViewBindings.getDouble(fourthInput);
            ObservableDouble viewmodelFourthValue = null;
            boolean viewmodelFourthValueJavaLangObjectNull = false;
            boolean viewmodelJavaLangObjectNull = false;
            SurveyFileViewModel viewmodel = viewModel;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodelFourthValue = viewmodel.electrodeSpacing;

                viewmodelFourthValueJavaLangObjectNull = (viewmodelFourthValue) != (null);
                if (viewmodelFourthValueJavaLangObjectNull) {
                    viewmodelFourthValue.set(((double) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Bits are 0x1 view model, 0x2 electrodeSpacing, 0x4 gpsOffset, 0x8 gpsOffsetY, 0x10
     * electrodeOffset and 0x20 full refresh. The field starts with every bit set, and the
     * constructor's invalidateAll replaces that with 0x20. Every read and write happens under
     * synchronized(this).
     */
    private long dirtyFlags = -1L;

    public FragmentStepSurveyOffsetsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: index 0 is the root layout, 1–4 are the inputs, 5 is the save button and 6
        // is the instructions image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentStepSurveyOffsetsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable listener slots, matching cases 0–4 in onFieldChange.
        super(bindingComponent, root, 5
                , (EditText) bindings[3]
                , (EditText) bindings[4]
                , (EditText) bindings[1]
                , (EditText) bindings[2]
                , (ImageView) bindings[6]
                );

        this.firstInput.setTag(null);
        this.secondInput.setTag(null);
        this.thirdInput.setTag(null);
        this.fourthInput.setTag(null);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.saveButton = ((Button) bindings[5]);
        this.saveButton.setTag(null);

        setRootTag(root);
        // Schedules the first pass, which fills the inputs and attaches the text watchers.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 22 is accepted. Any other id returns false so the caller knows it was
        // not handled here.
        if (22 == variableId) {
            setViewModel((SurveyFileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the view model. As registered in executeBindings, slot 1 is electrodeSpacing,
        // 2 is gpsOffset, 3 is gpsOffsetY and 4 is electrodeOffset. Each handler sets the dirty
        // bit whose mask rewrites that field's input.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SurveyFileViewModel) object, fieldId);
            case 1 :
                return onChangeFirstValue((ObservableDouble) object, fieldId);
            case 2 :
                return onChangeSecondValue((ObservableDouble) object, fieldId);
            case 3 :
                return onChangeThirdValue((ObservableDouble) object, fieldId);
            case 4 :
                return onChangeFourthValue((ObservableDouble) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(SurveyFileViewModel viewModel) {
        // Moves slot 0's listener to the new model, or drops it for null, before storing the
        // model. After that, changes on the old model no longer mark this binding dirty.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /** Executes all view bindings based on the dirty flags. **/
    @Override
    protected void executeBindings() {
        long localFlags = 0;
        // Copies and clears the flags under the lock. A change that arrives during the pass then
        // sets bits for the next pass instead of being lost.
        synchronized(this) {
            localFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        SurveyFileViewModel viewmodel = viewModel;
        double thirdValue = 0.0;
        FragmentStepSurveyOffsetsBindingImpl.ClickHandler viewmodelsaveButtonOnClickAndroidViewViewOnClickListener = null;
        double fourthValue = 0.0;
        double firstValue = 0.0;
        double secondValue = 0.0;
        // 0x3f covers all six bits. Without any of them, the values stay at 0.0 and the click
        // listener stays null.
        if ((localFlags & 0x3fL) != 0) {
            // 0x23 means full refresh, view model or electrodeSpacing. Re-registering slot 1
            // follows a replaced model to its field. With a null model or field, the fourth input
            // gets 0.0.
            if ((localFlags & 0x23L) != 0) {
                ObservableDouble viewmodelFourthValue = (viewmodel != null) ? (viewmodel.electrodeSpacing) : (null);
                updateRegistration(1, viewmodelFourthValue);
                if (viewmodelFourthValue != null) {
                    fourthValue = viewmodelFourthValue.get();
                }
            }

            // Only a non-null view model gets a handler. Otherwise the local listener stays null
            // and the button's listener is cleared below.
            if ((localFlags & 0x21L) != 0 && viewmodel != null) {
                if (viewmodelClickHandler == null) {
                    viewmodelClickHandler = new FragmentStepSurveyOffsetsBindingImpl.ClickHandler();
                }
                viewmodelsaveButtonOnClickAndroidViewViewOnClickListener = viewmodelClickHandler.bindViewModel(viewmodel);
            }

            // 0x25 covers gpsOffset (slot 2, bit 0x4) plus the view model and full-refresh bits.
            if ((localFlags & 0x25L) != 0) {
                ObservableDouble viewmodelFirstValue = (viewmodel != null) ? (viewmodel.gpsOffset) : (null);
                updateRegistration(2, viewmodelFirstValue);
                if (viewmodelFirstValue != null) {
                    firstValue = viewmodelFirstValue.get();
                }
            }

            // 0x29 covers gpsOffsetY (slot 3, bit 0x8) plus the view model and full-refresh bits.
            if ((localFlags & 0x29L) != 0) {
                ObservableDouble viewmodelSecondValue = (viewmodel != null) ? (viewmodel.gpsOffsetY) : (null);
                updateRegistration(3, viewmodelSecondValue);
                if (viewmodelSecondValue != null) {
                    secondValue = viewmodelSecondValue.get();
                }
            }

            // 0x31 covers electrodeOffset (slot 4, bit 0x10) plus the view model and full-refresh
            // bits.
            if ((localFlags & 0x31L) != 0) {
                ObservableDouble viewmodelThirdValue = (viewmodel != null) ? (viewmodel.electrodeOffset) : (null);
                updateRegistration(4, viewmodelThirdValue);
                if (viewmodelThirdValue != null) {
                    thirdValue = viewmodelThirdValue.get();
                }
            }
        }
        if ((localFlags & 0x25L) != 0) {
            ViewBindings.setDoubleText(this.firstInput, firstValue);
        }
        // Watchers are attached only on a full refresh. A value change alone never reinstalls
        // them.
        if ((localFlags & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.firstInput, null, null, null, firstTextListener);
            ViewBindings.bindTextChanged(this.secondInput, secondTextListener);
            TextViewBindingAdapter.setTextWatcher(this.thirdInput, null, null, null, thirdTextListener);
            TextViewBindingAdapter.setTextWatcher(this.fourthInput, null, null, null, fourthTextListener);
        }
        // The second input is formatted with setDistanceText, the counterpart of getDistanceValue
        // used in secondTextListener.
        if ((localFlags & 0x29L) != 0) {
            ViewBindings.setDistanceText(this.secondInput, secondValue);
        }
        if ((localFlags & 0x31L) != 0) {
            ViewBindings.setDoubleText(this.thirdInput, thirdValue);
        }
        if ((localFlags & 0x23L) != 0) {
            ViewBindings.setDoubleText(this.fourthInput, fourthValue);
        }
        if ((localFlags & 0x21L) != 0) {
            this.saveButton.setOnClickListener(viewmodelsaveButtonOnClickAndroidViewViewOnClickListener);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Counts bits set since the last snapshot as pending too.
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing. Every mask in executeBindings includes
                // 0x20, so this single bit selects every branch.
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener{
        private SurveyFileViewModel viewModel;
        public ClickHandler bindViewModel(SurveyFileViewModel viewModel) {
            this.viewModel = viewModel;
            // Returns null for a null model, so the button gets no listener at all.
            return (viewModel == null ? null : this);
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings installs this handler only after bindViewModel returned it, so
            // viewModel is non-null on that path.
            this.viewModel.onResetOffsetsClick(arg0);
        }
    }

    // dirty flag
    private boolean onChangeSecondValue(ObservableDouble field, int localFieldId) {
        // Called for slot 3 (gpsOffsetY). Field id 0, the observable's value change, sets 0x8,
        // which rewrites the second input; other ids are reported unhandled.
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Called for slot 4 (electrodeOffset). It sets 0x10, which rewrites the third input.
     */
    private boolean onChangeThirdValue(ObservableDouble field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Called for slot 1 (electrodeSpacing). It sets 0x2, which rewrites the fourth input.
     */
    private boolean onChangeFirstValue(ObservableDouble field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Called for slot 2 (gpsOffset). It sets 0x4, which rewrites the first input. The handler
     * names do not follow the slot order.
     */
    private boolean onChangeFourthValue(ObservableDouble field, int localFieldId) {
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only a whole-object notification (id 0) from the view model sets 0x1, which re-reads all
     * four fields and rebinds the click handler. Other property ids return false.
     */
    private boolean onChangeViewModel(SurveyFileViewModel model, int localFieldId) {
        if (localFieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
