/*
 * Keeps a GPS diagnostics screen in step with a GpsTrackingViewModel, and passes a MapViewModel2
 * on to one of two included layouts. Setting a model, or a change raised by one of its
 * observables, ORs a bit into dirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits and updates only the views whose masks match. The save button, title, two
 * switches and text field follow the model's tracking, saving, fileName and fileNameInput fields,
 * and inverse listeners push switch and text edits back into the same observables. Both included
 * bindings are invalidated and executed together with this one.
 */
package app.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.GpsTrackingViewModel;
import app.viewmodel.MapViewModel2;

import com.agi.app.base.R;

/**
 * Extends ItemContentBinding, which holds the firstField and secondField model references and the
 * toolbarBinding and headerBinding includes used here.
 */
public class FragmentGpsDiagnosticsBindingImpl extends ItemContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are eight binding slots: the root and five views take indexes 0 to 5, and the two
        // included layouts take 6 and 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // Both layouts are included under the view at index 0. fragment_map fills index 6 and
        // toolbar_map fills index 7, which the private constructor casts to RootLayoutBinding and
        // BaseFabMenuBinding.
        sIncludes.setIncludes(0, new String[]{"fragment_map","toolbar_map"},new int[]{6,7},new int[]{R.layout.fragment_map,R.layout.toolbar_map});
        // No view needs an id-only lookup, so mapBindings finds every bound view through its
        // binding tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final android.widget.Button saveButton;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.Switch firstSwitch;
    @NonNull
    private final android.widget.Switch secondSwitch;
    @NonNull
    private final EditText inputField;
    // click listeners, created on first bind and reused
    private FragmentGpsDiagnosticsBindingImpl.SecondaryClickListener secondaryClickListener;
    private FragmentGpsDiagnosticsBindingImpl.PrimaryClickListener primaryClickListener;
    // listeners that write view changes back into the model
    private InverseBindingListener firstSwitchListener;
    private InverseBindingListener secondSwitchListener;
    private InverseBindingListener textListener;
    // one bit per observed field; 0x100 rebinds everything
    private long dirtyFlags = -1L;

    /**
     * Builds the eight-entry bindings array from the inflated view tree before the private
     * constructor casts its entries.
     */
    public FragmentGpsDiagnosticsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }
    private FragmentGpsDiagnosticsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 8 passed up is the number of observable slots, and it must cover the local field ids
        // 0 to 7 that onFieldChange and updateRegistration use.
        super(bindingComponent, view, 8
            , (app.binding.RootLayoutBinding) bindings[6]
            , (app.binding.BaseFabMenuBinding) bindings[7]
            );
        // Marks the include as contained in this binding, so its rebind requests go through this
        // one.
        this.setContainedBinding(toolbarBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker that mapBindings used to find the view; each bound
        // view below gets the same treatment.
        this.rootLayout.setTag(null);
        this.saveButton = (android.widget.Button) bindings[1];
        this.saveButton.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        this.firstSwitch = (android.widget.Switch) bindings[3];
        this.firstSwitch.setTag(null);
        this.secondSwitch = (android.widget.Switch) bindings[4];
        this.secondSwitch.setTag(null);
        this.inputField = (android.widget.EditText) bindings[5];
        this.inputField.setTag(null);
        this.setContainedBinding(headerBinding);
        // Runs when the first switch's checked state changes and copies isChecked into
        // firstField.tracking. If no model is set, or its tracking field is null, the edit is
        // dropped and stored nowhere.
        this.firstSwitchListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                boolean value = firstSwitch.isChecked();
                GpsTrackingViewModel model = firstField;
                if (model != null) {
                    ObservableBoolean modelTracking = model.tracking;
                    if (modelTracking != null) {
                        modelTracking.set(value);
                    }
                }
            }
        };
        // Follows the same pattern for the second switch, writing into firstField.saving.
        this.secondSwitchListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                boolean value = secondSwitch.isChecked();
                GpsTrackingViewModel model = firstField;
                if (model != null) {
                    ObservableBoolean modelSaving = model.saving;
                    if (modelSaving != null) {
                        modelSaving.set(value);
                    }
                }
            }
        };
        // Reads the field's current text as a String and stores it in firstField.fileNameInput;
        // with a null model or field the text is dropped.
        this.textListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                String value = TextViewBindingAdapter.getTextString(inputField);
                GpsTrackingViewModel model = firstField;
                if (model != null) {
                    ObservableField<String> modelFileNameInput = model.fileNameInput;
                    if (modelFileNameInput != null) {
                        modelFileNameInput.set(value);
                    }
                }
            }
        };
        // setRootTag ties the root view to this binding, and invalidateAll then sets the
        // full-rebind bit so the first pass binds every view.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This assigns rather than ORs, because bit 0x100 alone is enough: every mask tested on
        // the saved flags in executeBindings includes it, apart from the derived 0x400.
        synchronized(this) {
            dirtyFlags = 0x100L;
        }
        // The includes are invalidated too, so they redo all their views on the next
        // executeBindingsOn.
        toolbarBinding.invalidateAll();
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The binding is pending if any local bit is set or if either include still has work.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setFieldModel((GpsTrackingViewModel) variable);
        } else if (9 == variableId) {
            setSecondModel((MapViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedFragment((app.binding.BaseFabMenuBinding) object, fieldId);
            case 1 :
                return onChangeModel((GpsTrackingViewModel) object, fieldId);
            case 2 :
                return onChangeToolbarState((app.binding.RootLayoutBinding) object, fieldId);
            case 3 :
                return onChangeSwitchValue((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeNameText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeInputText((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeFlagged((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeSummaryState((MapViewModel2) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedFragment(app.binding.BaseFabMenuBinding IncludedFragment, int fieldId) {
        // Only fieldId 0, a change to the whole observed object, marks the slot dirty. Any other
        // property id returns false and is ignored, and every onChange method below follows the
        // same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModel(GpsTrackingViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarState(app.binding.RootLayoutBinding ToolbarState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwitchValue(ObservableBoolean SwitchValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNameText(ObservableField<String> NameText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInputText(ObservableField<String> InputText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlagged(ObservableBoolean Flagged, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSummaryState(MapViewModel2 SummaryState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFieldModel(@Nullable GpsTrackingViewModel Model) {
        // Slot 1 now observes the new model in place of any earlier one, so later whole-object
        // changes set bit 0x2.
        updateRegistration(1, Model);
        this.firstField = Model;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Uses the same id, 22, that setVariable maps to this setter.
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setSecondModel(@Nullable MapViewModel2 SummaryState) {
        // Slot 7 observes the MapViewModel2, and bit 0x80 forwards it to headerBinding.setNavModel
        // on the next pass.
        updateRegistration(7, SummaryState);
        this.secondField = SummaryState;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means changes raised while views are being
        // updated set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The models are read once into locals, so the whole pass uses one snapshot even if the
        // fields are replaced during it.
        GpsTrackingViewModel firstField = this.firstField;
        MapViewModel2 secondField = this.secondField;
        FragmentGpsDiagnosticsBindingImpl.SecondaryClickListener secondaryClick = null;
        FragmentGpsDiagnosticsBindingImpl.PrimaryClickListener primaryClick = null;
        ObservableBoolean nullTracking = null;
        boolean firstFieldTracking = false;
        boolean notTracking = false;
        ObservableField<String> nullFileNameInput = null;
        String fileNameInputValue = null;
        boolean fileNameInputEmpty = false;
        boolean fileNameInputNotEmpty = false;
        ObservableField<String> nullNameText = null;
        String nameTextValue = null;
        ObservableBoolean nullSaving = null;
        boolean firstFieldSaving = false;
        boolean notSaving = false;

        // 0x17a is 0x100 | 0x40 | 0x20 | 0x10 | 0x8 | 0x2, meaning a full rebind, the model
        // itself, or any of its four observed fields.
        if ((dirtyFlags & 0x17aL) != 0) {


            // Click listeners are rebound only for a new model or a full rebind. With a null model
            // both stay null, and the switches get no click listener.
            if ((dirtyFlags & 0x102L) != 0 && firstField != null) {
                if (this.secondaryClickListener == null) {
                    this.secondaryClickListener = new FragmentGpsDiagnosticsBindingImpl.SecondaryClickListener();
                }
                secondaryClick = this.secondaryClickListener.bind(firstField);
                if (this.primaryClickListener == null) {
                    this.primaryClickListener = new FragmentGpsDiagnosticsBindingImpl.PrimaryClickListener();
                }
                primaryClick = this.primaryClickListener.bind(firstField);
            }
            // 0x11a covers tracking (0x8), fileNameInput (0x10), the model and a full rebind,
            // which are the inputs to the save button state.
            if ((dirtyFlags & 0x11aL) != 0) {


                    if (firstField != null) {
                        // read firstField.tracking
                        nullTracking = firstField.tracking;
                    }
                    // Re-registering slot 3 moves observation to the current tracking field; with
                    // a null model the slot is registered with null.
                    updateRegistration(3, nullTracking);


                if (nullTracking != null) {
                    // read firstField.tracking.get()
                    firstFieldTracking = nullTracking.get();
                }
                // A missing model or tracking field leaves firstFieldTracking false, so
                // notTracking is true.
                notTracking = !firstFieldTracking;

                // the file name is only read for the save button while not tracking
                if (notTracking) {
                        // Bit 0x400 is set only on the local copy, and it triggers the extra
                        // fileNameInput read below.
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // 0x112 is fileNameInput (0x10), the model and a full rebind.
            if ((dirtyFlags & 0x112L) != 0) {


                    if (firstField != null) {
                        // read firstField.fileNameInput
                        nullFileNameInput = firstField.fileNameInput;
                    }
                    updateRegistration(4, nullFileNameInput);


                if (nullFileNameInput != null) {
                    // read firstField.fileNameInput.get()
                    fileNameInputValue = nullFileNameInput.get();
                }


                // TextUtils.isEmpty treats null as empty, so a missing field or value gives
                // fileNameInputEmpty true and disables the second switch.
                fileNameInputEmpty = TextUtils.isEmpty(fileNameInputValue);
                fileNameInputNotEmpty = !fileNameInputEmpty;
            }
            if ((dirtyFlags & 0x122L) != 0) {


                    if (firstField != null) {
                        // read firstField.fileName
                        nullNameText = firstField.fileName;
                    }
                    updateRegistration(5, nullNameText);


                if (nullNameText != null) {
                    // read firstField.fileName.get()
                    nameTextValue = nullNameText.get();
                }
            }
            // 0x142 is saving (0x40), the model and a full rebind.
            if ((dirtyFlags & 0x142L) != 0) {


                    if (firstField != null) {
                        // read firstField.saving
                        nullSaving = firstField.saving;
                    }
                    updateRegistration(6, nullSaving);



                if (nullSaving != null) {
                    // read firstField.saving.get()
                    firstFieldSaving = nullSaving.get();
                }
                // With no saving field, notSaving is true and the input field stays enabled.
                notSaving = !firstFieldSaving;
            }
        }
        // Worked case: tracking turns false, so only bit 0x8 is set. The 0x112 block is skipped
        // and fileNameInputEmpty would keep its false default. Because notTracking set 0x400, this
        // block reads the input, so the save state uses the real text.
        if ((dirtyFlags & 0x400L) != 0) {

            if (firstField != null) {
                // read firstField.fileNameInput
                nullFileNameInput = firstField.fileNameInput;
            }
            updateRegistration(4, nullFileNameInput);

            if (nullFileNameInput != null) {
                fileNameInputValue = nullFileNameInput.get();
            }
            fileNameInputEmpty = TextUtils.isEmpty(fileNameInputValue);
        }
        boolean saveEnabled = false;
        if ((dirtyFlags & 0x11aL) != 0) {
            // Traced: notTracking true with input "" gives true, and notTracking true with input
            // "log1" gives false. While tracking, the result is false whatever the text.
            saveEnabled = notTracking ? fileNameInputEmpty : false;
        }
        if ((dirtyFlags & 0x11aL) != 0) {
            this.saveButton.setEnabled(saveEnabled);
        }
        if ((dirtyFlags & 0x122L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, nameTextValue);
        }
        // 0x10a is tracking, the model and a full rebind.
        if ((dirtyFlags & 0x10aL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.firstSwitch, firstFieldTracking);
        }
        // The first switch forwards clicks to onTrackingToggled, and the second forwards them to
        // onRecordClicked.
        if ((dirtyFlags & 0x102L) != 0) {
            this.firstSwitch.setOnClickListener(primaryClick);
            this.secondSwitch.setOnClickListener(secondaryClick);
        }
        // Inverse listeners are attached only on a full rebind, since they read firstField at
        // event time and need no rebinding when the model changes. The null arguments mean no
        // extra checked-change or text callbacks are passed.
        if ((dirtyFlags & 0x100L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.firstSwitch, null, firstSwitchListener);
            CompoundButtonBindingAdapter.setListeners(this.secondSwitch, null, secondSwitchListener);
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, textListener);
        }
        // The second switch mirrors saving, and the text field can be edited only while not
        // saving.
        if ((dirtyFlags & 0x142L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.secondSwitch, firstFieldSaving);
            this.inputField.setEnabled(notSaving);
        }
        // The second switch can be used only when fileNameInput holds text, and the field shows
        // that same value.
        if ((dirtyFlags & 0x112L) != 0) {
            this.secondSwitch.setEnabled(fileNameInputNotEmpty);
            TextViewBindingAdapter.setText(this.inputField, fileNameInputValue);
        }
        // 0x180 is secondField (0x80) or a full rebind.
        if ((dirtyFlags & 0x180L) != 0) {
            headerBinding.setNavModel(secondField);
        }
        // The includes are executed last, so they pick up the models set on them in this pass.
        executeBindingsOn(toolbarBinding);
        executeBindingsOn(headerBinding);
    }
    // Listener Stub Implementations
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        private GpsTrackingViewModel value;
        /**
         * One listener object is reused per binding. Returning null for a null model leaves the
         * view with no listener, so onClick only runs with a bound model.
         */
        public PrimaryClickListener bind(GpsTrackingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTrackingToggled(arg0);
        }
    }
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private GpsTrackingViewModel value;
        /**
         * Forwards to onRecordClicked on the bound model, under the same null rule as
         * PrimaryClickListener.
         */
        public SecondaryClickListener bind(GpsTrackingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRecordClicked(arg0);
        }
    }
}
