/*
 * Binds a settings form to four models: a ChartSettingsViewModel (the session), a
 * PlaybackViewModel (status), UnitSettings (device) and a GpsLoggerViewModel (user). Setters and
 * onFieldChange set bits in mDirtyFlags: 0x1 to 0x200 mark the ten observable slots, 0x400 to
 * 0x100000 single properties, and 0x200000 a full refresh. Higher bits are set during
 * executeBindings to record which way a value came out. executeBindings snapshots and clears the
 * flags, reads only what the set bits require, combines values into enable rules and writes the
 * views. Inverse listeners and two click callbacks carry user input back into the models.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.adapters.ViewBindings;
import app.callback.ClickHandler;
import app.units.UnitConverter;
import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.PlaybackViewModel;
import app.viewmodel.UnitSettings;

import com.agi.app.base.R;

public class FragmentMarineSettingsBindingImpl extends FormBinding implements ClickHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only views at indexes 22 to 48 are found through this table; indexes 0 to 21 are not listed
     * here and are filled by mapBindings itself.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView2, 22);
        sViewsWithIds.put(R.id.image_instructions, 23);
        sViewsWithIds.put(R.id.distance_units_label, 24);
        sViewsWithIds.put(R.id.textView3, 25);
        sViewsWithIds.put(R.id.textView4, 26);
        sViewsWithIds.put(R.id.textView5, 27);
        sViewsWithIds.put(R.id.textView7, 28);
        sViewsWithIds.put(R.id.map_selector, 29);
        sViewsWithIds.put(R.id.load_map, 30);
        sViewsWithIds.put(R.id.textView6, 31);
        sViewsWithIds.put(R.id.data_pt_selector, 32);
        sViewsWithIds.put(R.id.poi, 33);
        sViewsWithIds.put(R.id.depth_temp_max_min_option, 34);
        sViewsWithIds.put(R.id.filter_setting, 35);
        sViewsWithIds.put(R.id.batt_volt_label, 36);
        sViewsWithIds.put(R.id.battVolt, 37);
        sViewsWithIds.put(R.id.transmit_current, 38);
        sViewsWithIds.put(R.id.trxCurr, 39);
        sViewsWithIds.put(R.id.water_depth_label, 40);
        sViewsWithIds.put(R.id.waterDepth, 41);
        sViewsWithIds.put(R.id.water_temp_label, 42);
        sViewsWithIds.put(R.id.waterTemp, 43);
        sViewsWithIds.put(R.id.speed, 44);
        sViewsWithIds.put(R.id.velocity, 45);
        sViewsWithIds.put(R.id.position, 46);
        sViewsWithIds.put(R.id.Position, 47);
        sViewsWithIds.put(R.id.device_gps, 48);
    }

    /**
     * Pushes the debugSwitch state into channelLineMode. The change is dropped while no
     * sessionModel is set.
     */
    private InverseBindingListener gpsSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isEnabled = debugSwitch.isChecked();
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setChannelLineMode(isEnabled);
            }
        }
    };
    /**
     * Writes the inverse of sendEmailSelection into gradientScaleOverall. sendEmailSelection0's listener
     * writes the same flag un-inverted, so either radio keeps it consistent.
     */
    private InverseBindingListener loggingSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isDepth = sendEmailSelection.isChecked();
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setGradientScaleOverall(!isDepth);
            }
        }
    };
    /**
     * Maps the spinner index to a unit with UnitConverter.toUnit and stores it on the device
     * model; executeBindings maps back with UnitConverter.toPosition. The selection is dropped
     * while no device model is set.
     */
    private InverseBindingListener spinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int position = stateResidenceSpinner.getSelectedItemPosition();
            UnitSettings deviceModel = FragmentMarineSettingsBindingImpl.this.mDeviceModel;
            if (deviceModel != null) {
                UnitConverter.toUnit(position);
                deviceModel.setUnit(UnitConverter.toUnit(position));
            }
        }
    };
    /**
     * address01, city01, country and stateRegion feed firstValue to fourthValue
     * respectively, each parsed by ViewBindings.getDistanceValue.
     */
    private InverseBindingListener speedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            double zero = ViewBindings.getDistanceValue(address01);
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setFirstValue(zero);
            }
        }
    };
    private InverseBindingListener velocityListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            double hundred = ViewBindings.getDistanceValue(city01);
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setSecondValue(hundred);
            }
        }
    };
    /**
     * Writes progress into sessionModel.rightCount only when the session and that field are both
     * non-null; because slot 3 watches rightCount, a changed value comes back here as bit 0x8.
     */
    private InverseBindingListener seekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int progress = detailSeekBar.getProgress();
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                ObservableInt rightCount = sessionModel.rightCount;
                if (rightCount != null) {
                    rightCount.set(progress);
                }
            }
        }
    };
    private InverseBindingListener distanceListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            double zero = ViewBindings.getDistanceValue(country);
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setThirdValue(zero);
            }
        }
    };
    private InverseBindingListener depthListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            double zero = ViewBindings.getDistanceValue(stateRegion);
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setFourthValue(zero);
            }
        }
    };
    private InverseBindingListener altitudeSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isAboveAltitude = sendEmailSelection0.isChecked();
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setGradientScaleOverall(isAboveAltitude);
            }
        }
    };
    /**
     * saveLogDataSwitch drives showMarineOverlays.
     */
    private InverseBindingListener statusSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isStatus = saveLogDataSwitch.isChecked();
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setShowMarineOverlays(isStatus);
            }
        }
    };
    /**
     * uploadLogDataSwitch drives scaleZero.
     */
    private InverseBindingListener dataSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isPlugged = uploadLogDataSwitch.isChecked();
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                sessionModel.setScaleZero(isPlugged);
            }
        }
    };
    /**
     * licenseCode is a second writer of rightCount, parsed by ViewBindings.getInt.
     */
    private InverseBindingListener tempSeekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int code = ViewBindings.getInt(licenseCode);
            ChartSettingsViewModel sessionModel = FragmentMarineSettingsBindingImpl.this.mSessionModel;
            if (sessionModel != null) {
                ObservableInt rightCount = sessionModel.rightCount;
                if (rightCount != null) {
                    rightCount.set(code);
                }
            }
        }
    };
    /**
     * -1 marks every bit dirty until the first executeBindings. After that, 0x200000 is the
     * full-refresh bit, set only by invalidateAll and included in every mask that writes to a
     * view.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout gpsPanel;
    @NonNull
    private final LinearLayout loggingPanel;
    /**
     * Built in the constructor with this binding as callback and source ids 1 and 2, which onClick
     * switches on; executeBindings attaches 1 to directionSwitch and 2 to colorStringsSwitch.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public FragmentMarineSettingsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 49-slot array; the highest index, 48, is device_gps from the id
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }

    private FragmentMarineSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Ten observable slots, matching cases 0 to 9 in onFieldChange.
        super(bindingComponent, root, 10
                , (EditText) bindings[47]
                , (EditText) bindings[11]
                , (EditText) bindings[37]
                , (TextView) bindings[36]
                , (Switch) bindings[15]
                , (RadioButton) bindings[19]
                , (Spinner) bindings[32]
                , (RadioGroup) bindings[34]
                , (CheckBox) bindings[48]
                , (Spinner) bindings[1]
                , (TextView) bindings[24]
                , (EditText) bindings[4]
                , (EditText) bindings[5]
                , (Button) bindings[14]
                , (AppCompatSeekBar) bindings[21]
                , (TextView) bindings[35]
                , (EditText) bindings[9]
                , (EditText) bindings[2]
                , (EditText) bindings[3]
                , (ImageView) bindings[23]
                , (Button) bindings[30]
                , (Spinner) bindings[29]
                , (EditText) bindings[13]
                , (RadioButton) bindings[18]
                , (Switch) bindings[16]
                , (Switch) bindings[17]
                , (EditText) bindings[20]
                , (Button) bindings[33]
                , (TextView) bindings[46]
                , (TextView) bindings[44]
                , (Switch) bindings[10]
                , (Switch) bindings[8]
                , (ToggleButton) bindings[12]
                , (TextView) bindings[6]
                , (TextView) bindings[22]
                , (TextView) bindings[25]
                , (TextView) bindings[26]
                , (TextView) bindings[27]
                , (TextView) bindings[31]
                , (TextView) bindings[28]
                , (TextView) bindings[38]
                , (EditText) bindings[39]
                , (EditText) bindings[45]
                , (EditText) bindings[41]
                , (TextView) bindings[40]
                , (EditText) bindings[43]
                , (TextView) bindings[42]
        );
        // Tags are cleared on the bound views once mapBindings has placed them in the array.
        this.emailInput02.setTag(null);
        this.debugSwitch.setTag(null);
        this.sendEmailSelection.setTag(null);
        this.stateResidenceSpinner.setTag(null);
        this.address01.setTag(null);
        this.city01.setTag(null);
        this.destinationPurchase.setTag(null);
        this.detailSeekBar.setTag(null);
        this.zipCode.setTag(null);
        this.country.setTag(null);
        this.stateRegion.setTag(null);
        // The LinearLayouts at indexes 0 and 7 are held by this class; loggingPanel's visibility
        // follows looping in executeBindings.
        this.gpsPanel = (LinearLayout) bindings[0];
        this.gpsPanel.setTag(null);
        this.loggingPanel = (LinearLayout) bindings[7];
        this.loggingPanel.setTag(null);
        this.industryText.setTag(null);
        this.sendEmailSelection0.setTag(null);
        this.saveLogDataSwitch.setTag(null);
        this.uploadLogDataSwitch.setTag(null);
        this.licenseCode.setTag(null);
        this.colorStringsSwitch.setTag(null);
        this.directionSwitch.setTag(null);
        this.qualityToggleButton.setTag(null);
        this.fixLabel1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        // invalidateAll runs after both callbacks exist, so the first rebind, which attaches them
        // under the full-refresh bit, never sees a null callback.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 2, 10, 18 and 20 select the four model setters, the same ids each setter
        // notifies; any other id returns false.
        if (2 == variableId) {
            setUserModel((GpsLoggerViewModel) variable);
        } else if (10 == variableId) {
            setSessionModel((ChartSettingsViewModel) variable);
        } else if (18 == variableId) {
            setStatusModel((PlaybackViewModel) variable);
        } else if (20 == variableId) {
            setDeviceModel((UnitSettings) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 1, 4 and 9 hold the four models. The rest hold observable fields read off them
        // in executeBindings: 2 measuring, 3 rightCount, 5 locationRequested, 6 hasData, 7
        // hasLeftData, 8 logging.
        switch (localFieldId) {
            case 0:
                return onChangeStatusModel((PlaybackViewModel) object, fieldId);
            case 1:
                return onChangeSettingsModel((ChartSettingsViewModel) object, fieldId);
            case 2:
                return onChangeAltitudeState((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeSeekState((ObservableInt) object, fieldId);
            case 4:
                return onChangeDataModel((UnitSettings) object, fieldId);
            case 5:
                return onChangeLoggingState((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeSpeedState((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeVelocityState((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeDepthState((ObservableBoolean) object, fieldId);
            case 9:
                return onChangeGpsModel((GpsLoggerViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * A whole-object change on the user model sets 0x200, which the 0x200727, 0x200220 and
     * 0x200300 masks share, so logging, locationRequested and every view derived from them are
     * refreshed.
     */
    private boolean onChangeGpsModel(GpsLoggerViewModel gpsLoggerViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 is locationRequested. Bit 0x20 refreshes emailInput02's text and colorStringsSwitch's
     * checked state, and through 0x200727 also the qualityToggleButton rule.
     */
    private boolean onChangeLoggingState(ObservableBoolean loggingState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 is logging. Bit 0x100 refreshes zipCode's text and directionSwitch's checked state,
     * and through 0x200727 also the qualityToggleButton rule.
     */
    private boolean onChangeDepthState(ObservableBoolean depthState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * fieldId 0 means the whole object changed and marks every session-derived value. Each other
     * id marks one getter, for example 58 sets 0x2000, which re-reads firstValue into address01.
     */
    private boolean onChangeSettingsModel(ChartSettingsViewModel settingsViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Field ids 71 and 72 refresh thirdValue into country and fourthValue into stateRegion.
        if (fieldId == 71) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        if (fieldId == 72) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        if (fieldId == 58) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        if (fieldId == 59) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // Field id 77 refreshes canShowChart, which enables directionSwitch.
        if (fieldId == 77) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // Field id 30 sets 0x10000, read only by the 0x210002 mask, so channelLineMode and
        // debugSwitch alone are refreshed.
        if (fieldId == 30) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        // Field id 128 refreshes showMarineOverlays into saveLogDataSwitch; 90 below does the same
        // for scaleZero and uploadLogDataSwitch.
        if (fieldId == 128) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        if (fieldId == 90) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        // Field id 74 refreshes gradientScaleOverall, so both radios are re-checked together.
        if (fieldId == 74) {
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 is hasData; 0x40 re-reads it for the colorStringsSwitch rule, and 0x8000 re-reads
     * canShowChart alongside it.
     */
    private boolean onChangeSpeedState(ObservableBoolean speedState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8040L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 is hasLeftData, whose only use is enabling destinationPurchase.
     */
    private boolean onChangeVelocityState(ObservableBoolean velocityState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 is registered to sessionModel.measuring. The extra 0x8000 re-reads canShowChart as
     * well as the measuring text and qualityToggleButton.
     */
    private boolean onChangeAltitudeState(ObservableBoolean altitudeState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8004L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 is rightCount; bit 0x8 pushes its value to both detailSeekBar and licenseCode.
     */
    private boolean onChangeSeekState(ObservableInt seekState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 129 sets 0x400, which the 0x200401, 0x200443 and 0x200727 masks share. A looping
     * change therefore refreshes the distance inputs, loggingPanel and fixLabel1, and the enabled
     * states of colorStringsSwitch and qualityToggleButton.
     */
    private boolean onChangeStatusModel(PlaybackViewModel statusViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 129) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 53 sets 0x100000, which only the unit-position mask 0x300010 reads, so just the
     * spinner selection is refreshed.
     */
    private boolean onChangeDataModel(UnitSettings dataViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == 53) {
            synchronized (this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each setter moves its slot's registration to the new model, stores it, marks that slot's
     * bit, notifies its variable id and schedules a rebind; the views change only when
     * executeBindings runs.
     */
    @Override
    public void setUserModel(@Nullable GpsLoggerViewModel userModel) {
        updateRegistration(9, userModel);
        this.mUserModel = userModel;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setSessionModel(@Nullable ChartSettingsViewModel settingsModel) {
        // Slot 1 tracks the session itself; its nested fields in slots 2, 3, 6 and 7 are
        // re-registered during executeBindings, not here.
        updateRegistration(1, settingsModel);
        this.mSessionModel = settingsModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setStatusModel(@Nullable PlaybackViewModel statusModel) {
        updateRegistration(0, statusModel);
        this.mStatusModel = statusModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setDeviceModel(@Nullable UnitSettings deviceModel) {
        updateRegistration(4, deviceModel);
        this.mDeviceModel = deviceModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * Flags are copied and cleared under the lock first, so a mark that arrives during this pass
     * sets fresh bits for the next rebind instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PlaybackViewModel statusModel = this.mStatusModel;
        ChartSettingsViewModel sessionModel = this.mSessionModel;
        UnitSettings deviceModel = this.mDeviceModel;
        GpsLoggerViewModel userModel = this.mUserModel;
        // 0x200401 is the status model, its looping property and full refresh. With no status
        // model looping reads false, which keeps loggingPanel and fixLabel1 VISIBLE and the four
        // distance inputs enabled.
        long statusFlags = dirtyFlags & 0x200401L;
        int panelVisibility;
        boolean looping;
        boolean notLooping;
        if (statusFlags != 0L) {
            if (statusModel != null) {
                looping = statusModel.getLooping();
            } else {
                looping = false;
            }
            if (statusFlags != 0L) {
                if (looping) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            // the panel is hidden (GONE) while looping
            if (looping) {
                panelVisibility = View.GONE;
            } else {
                panelVisibility = View.VISIBLE;
            }
            // notLooping is kept separately because the enable rules below combine it with other
            // values.
            notLooping = !looping;
        } else {
            looping = false;
            panelVisibility = 0;
            notLooping = false;
        }
        double fourthValue = 0.0;
        boolean canShowChart;
        double secondValue;
        double thirdValue;
        boolean showMarineOverlays;
        String measuringText;
        boolean notGradientScaleOverall;
        boolean channelLineMode;
        boolean gradientScaleOverall;
        boolean scaleZero;
        boolean hasDataValue;
        boolean hasLeftDataValue;
        double firstValue;
        ObservableBoolean hasSelection;
        boolean hasSelectionValue;
        int rightCountValue;
        // 0x2ffccf gathers every session-derived bit plus the status bits 0x1 and 0x400, which the
        // hasData read shares. When none is set, every session value keeps its default and the
        // views using them are skipped by their own masks.
        if ((dirtyFlags & 0x2ffccfL) != 0L) {
            // Each read has its own mask and falls back to a default when the session is null. For
            // example, field id 59 sets 0x4000, so of these reads only secondValue runs and only
            // city01 is rewritten.
            if ((dirtyFlags & 0x204002L) != 0L && sessionModel != null) {
                secondValue = sessionModel.getSecondValue();
            } else {
                secondValue = 0.0;
            }
            if ((dirtyFlags & 0x208002L) != 0L && sessionModel != null) {
                canShowChart = sessionModel.canShowChart();
            } else {
                canShowChart = false;
            }
            // Reading measuring also moves slot 2 to the current session's field, so after a
            // session swap the old observable stops marking this binding.
            long selectionFlags = dirtyFlags & 0x200006L;
            if (selectionFlags != 0L) {
                if (sessionModel != null) {
                    hasSelection = sessionModel.measuring;
                } else {
                    hasSelection = null;
                }
                updateRegistration(2, hasSelection);
                if (hasSelection != null) {
                    hasSelectionValue = hasSelection.get();
                } else {
                    hasSelectionValue = false;
                }
                if (selectionFlags != 0L) {
                    dirtyFlags |= hasSelectionValue ? 0x800000000L : 0x400000000L;
                }
                measuringText = industryText.getResources()
                        .getString(hasSelectionValue ? R.string.measuring : R.string.not_measuring);
            } else {
                hasSelectionValue = false;
                measuringText = null;
                hasSelection = null;
            }
            if ((dirtyFlags & 0x200802L) != 0L && sessionModel != null) {
                thirdValue = sessionModel.getThirdValue();
            } else {
                thirdValue = 0.0;
            }
            // rightCount is re-registered in slot 3 before its value is read, for the same reason.
            if ((dirtyFlags & 0x20000aL) != 0L) {
                ObservableInt rightCount;
                if (sessionModel != null) {
                    rightCount = sessionModel.rightCount;
                } else {
                    rightCount = null;
                }
                updateRegistration(3, rightCount);
                if (rightCount != null) {
                    rightCountValue = rightCount.get();
                } else {
                    rightCountValue = 0;
                }
            } else {
                rightCountValue = 0;
            }
            if ((dirtyFlags & 0x220002L) != 0L && sessionModel != null) {
                showMarineOverlays = sessionModel.isShowMarineOverlays();
            } else {
                showMarineOverlays = false;
            }
            if ((dirtyFlags & 0x202002L) != 0L && sessionModel != null) {
                firstValue = sessionModel.getFirstValue();
            } else {
                firstValue = 0.0;
            }
            // 0x200443 joins the session, hasData, status and looping bits because the
            // colorStringsSwitch rule needs hasData, which is read here, and looping.
            long dataFlags = dirtyFlags & 0x200443L;
            if (dataFlags != 0L) {
                ObservableBoolean hasData;
                if (sessionModel != null) {
                    hasData = sessionModel.hasData;
                } else {
                    hasData = null;
                }
                // Slot 6 follows the session's hasData and is re-registered on each read, like
                // slots 2 and 3.
                updateRegistration(6, hasData);
                if (hasData != null) {
                    hasDataValue = hasData.get();
                } else {
                    hasDataValue = false;
                }
                if (dataFlags != 0L) {
                    if (hasDataValue) {
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
            } else {
                hasDataValue = false;
            }
            // If this mask is set but there is no session, gradientScaleOverall reads false, so
            // sendEmailSelection ends up checked and sendEmailSelection0 unchecked.
            if ((dirtyFlags & 0x280002L) != 0L) {
                if (sessionModel != null) {
                    gradientScaleOverall = sessionModel.isGradientScaleOverall();
                } else {
                    gradientScaleOverall = false;
                }
                notGradientScaleOverall = !gradientScaleOverall;
            } else {
                gradientScaleOverall = false;
                notGradientScaleOverall = false;
            }
            if ((dirtyFlags & 0x210002L) != 0L && sessionModel != null) {
                channelLineMode = sessionModel.isChannelLineMode();
            } else {
                channelLineMode = false;
            }
            if ((dirtyFlags & 0x201002L) != 0L && sessionModel != null) {
                fourthValue = sessionModel.getFourthValue();
            }
            // Slot 7 likewise follows the session's hasLeftData.
            if ((dirtyFlags & 0x200082L) != 0L) {
                ObservableBoolean hasLeftData;
                if (sessionModel != null) {
                    hasLeftData = sessionModel.hasLeftData;
                } else {
                    hasLeftData = null;
                }
                updateRegistration(7, hasLeftData);
                if (hasLeftData != null) {
                    hasLeftDataValue = hasLeftData.get();
                } else {
                    hasLeftDataValue = false;
                }
            } else {
                hasLeftDataValue = false;
            }
            if ((dirtyFlags & 0x240002L) != 0L && sessionModel != null) {
                scaleZero = sessionModel.isScaleZero();
            } else {
                scaleZero = false;
            }
        } else {
            firstValue = 0.0;
            secondValue = 0.0;
            thirdValue = 0.0;
            fourthValue = 0.0;
            hasDataValue = false;
            hasLeftDataValue = false;
            rightCountValue = 0;
            gradientScaleOverall = false;
            channelLineMode = false;
            notGradientScaleOverall = false;
            hasSelectionValue = false;
            hasSelection = null;
            showMarineOverlays = false;
            scaleZero = false;
            measuringText = null;
            canShowChart = false;
        }
        // Read on a device-model change, a unit change (field id 53) or a full refresh; with no
        // device model toPosition receives null.
        int unitPosition = (dirtyFlags & 0x300010L) != 0L
                ? UnitConverter.toPosition(deviceModel != null ? deviceModel.getUnit() : null) : 0;
        boolean loggingValue;
        String locationText;
        String loggingText;
        ObservableBoolean locationRequested;
        boolean locationRequestedValue;
        // This mask includes the status and hasSelection bits because qualityToggleButton's enabled state
        // combines logging, locationRequested, hasSelection and looping.
        if ((dirtyFlags & 0x200727L) != 0L) {
            // The user model bit alone re-registers slot 5, so a swapped user model's
            // locationRequested starts marking 0x20.
            long locationFlags = dirtyFlags & 0x200220L;
            if (locationFlags != 0L) {
                if (userModel != null) {
                    locationRequested = userModel.locationRequested;
                } else {
                    locationRequested = null;
                }
                updateRegistration(5, locationRequested);
                if (locationRequested != null) {
                    locationRequestedValue = locationRequested.get();
                } else {
                    locationRequestedValue = false;
                }
                if (locationFlags != 0L) {
                    dirtyFlags |= locationRequestedValue ? 0x800000L : 0x400000L;
                }
                // locationRequested true picks logging_gps; false, or no user model, picks
                // not_logging_gps.
                locationText = emailInput02.getResources()
                        .getString(locationRequestedValue ? R.string.logging_gps
                        : R.string.not_logging_gps);
            } else {
                locationText = null;
                locationRequestedValue = false;
                locationRequested = null;
            }
            // logging is read and re-registered in slot 8 whenever this block runs, since both the
            // zipCode text and the busy rule use it.
            ObservableBoolean logging;
            if (userModel != null) {
                logging = userModel.logging;
            } else {
                logging = null;
            }
            updateRegistration(8, logging);
            if (logging != null) {
                loggingValue = logging.get();
            } else {
                loggingValue = false;
            }
            if ((dirtyFlags & 0x200727L) != 0L) {
                if (loggingValue) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            // 0x200300 is user, logging and full refresh; zipCode uses the same two strings as
            // emailInput02 but follows logging instead of locationRequested.
            if ((dirtyFlags & 0x200300L) != 0L) {
                dirtyFlags |= loggingValue ? 0x200000000L : 0x100000000L;
            }
            if ((dirtyFlags & 0x200300L) != 0L) {
                if (loggingValue) {
                    loggingText = zipCode.getResources().getString(R.string.logging_gps);
                } else {
                    loggingText = zipCode.getResources().getString(R.string.not_logging_gps);
                }
            } else {
                loggingText = null;
            }
        } else {
            locationText = null;
            loggingValue = false;
            loggingText = null;
            locationRequestedValue = false;
            locationRequested = null;
        }
        // Reached only when hasData came out true (branch bit 0x2000000000). The colorStringsSwitch
        // enable rule is hasData && !looping, so looping is needed only then. For example, if
        // hasData alone flips to true, dirty is 0x8040 and the 0x200401 block above is skipped, so
        // notLooping would stay at its default false unless it is read here.
        if ((dirtyFlags & 0x2000000000L) != 0L) {
            if (statusModel != null) {
                looping = statusModel.getLooping();
            }
            if ((dirtyFlags & 0x200401L) != 0L) {
                if (looping) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            notLooping = !looping;
        }
        // Bit 0x1000000 was set above when logging came out false; loggingOrLocating then falls
        // back to locationRequested, which is re-read here in case the 0x200220 block did not run.
        if ((dirtyFlags & 0x1000000L) != 0L) {
            if (userModel != null) {
                locationRequested = userModel.locationRequested;
            }
            updateRegistration(5, locationRequested);
            if (locationRequested != null) {
                locationRequestedValue = locationRequested.get();
            }
            if ((dirtyFlags & 0x200220L) != 0L) {
                dirtyFlags |= locationRequestedValue ? 0x800000L : 0x400000L;
            }
        }
        // loggingOrLocating is logging || locationRequested; for example, logging false and
        // locationRequested true gives true, so busy below is true without consulting measuring.
        long gpsFlags = dirtyFlags & 0x200727L;
        boolean loggingOrLocating;
        if (gpsFlags != 0L) {
            if (loggingValue) {
                loggingOrLocating = true;
            } else {
                loggingOrLocating = locationRequestedValue;
            }
            if (gpsFlags != 0L) {
                dirtyFlags |= loggingOrLocating ? 0x20000000L : 0x10000000L;
            }
        } else {
            loggingOrLocating = false;
        }
        // colorStringsSwitch is enabled only while the session has data and playback is not looping.
        boolean locationToggleEnabled = (dirtyFlags & 0x200443L) != 0L && hasDataValue ? notLooping : false;
        // Bit 0x10000000 marks loggingOrLocating == false. Only then does busy depend on
        // measuring, which is re-read here in case the 0x200006 block above did not run.
        if ((dirtyFlags & 0x10000000L) != 0L) {
            if (sessionModel != null) {
                hasSelection = sessionModel.measuring;
            }
            updateRegistration(2, hasSelection);
            if (hasSelection != null) {
                hasSelectionValue = hasSelection.get();
            }
            if ((dirtyFlags & 0x200006L) != 0L) {
                dirtyFlags |= hasSelectionValue ? 0x800000000L : 0x400000000L;
            }
        }
        // busy is loggingOrLocating || measuring; with all three false, busy is false, bit
        // 0x40000000 is set and qualityToggleButton ends up disabled.
        long busyFlags = dirtyFlags & 0x200727L;
        boolean busy;
        if (busyFlags != 0L) {
            if (loggingOrLocating) {
                busy = true;
            } else {
                busy = hasSelectionValue;
            }
            if (busyFlags != 0L) {
                dirtyFlags |= busy ? 0x80000000L : 0x40000000L;
            }
        } else {
            busy = false;
        }
        // Bit 0x80000000 marks busy == true. The qualityToggleButton rule is busy && !looping, so looping
        // must be current here even when no status bit was dirty.
        if ((dirtyFlags & 0x80000000L) != 0L) {
            if (statusModel != null) {
                looping = statusModel.getLooping();
            }
            if ((dirtyFlags & 0x200401L) != 0L) {
                if (looping) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            notLooping = !looping;
        }
        long toggleFlags = dirtyFlags & 0x200727L;
        // qualityToggleButton is enabled when logging, a location request or a selection is active, and
        // playback is not looping.
        boolean toggleEnabled = toggleFlags != 0L ? busy ? notLooping : false : false;
        if ((dirtyFlags & 0x200220L) != 0L) {
            TextViewBindingAdapter.setText(emailInput02, locationText);
            CompoundButtonBindingAdapter.setChecked(colorStringsSwitch, locationRequestedValue);
        }
        if ((dirtyFlags & 0x210002L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(debugSwitch, channelLineMode);
        }
        // Bit 0x200000 is set only by invalidateAll, so listeners are attached on the first rebind
        // after it and otherwise left in place.
        if ((dirtyFlags & 0x200000L) != 0L) {
            CompoundButtonBindingAdapter.setListeners(debugSwitch, null, gpsSwitchListener);
            CompoundButtonBindingAdapter.setListeners(sendEmailSelection, null, loggingSwitchListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(stateResidenceSpinner, null, null, spinnerListener);
            ViewBindings.bindTextChanged(address01, speedListener);
            ViewBindings.bindTextChanged(city01, velocityListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(detailSeekBar, null, null, null, seekBarListener);
            ViewBindings.bindTextChanged(country, distanceListener);
            ViewBindings.bindTextChanged(stateRegion, depthListener);
            CompoundButtonBindingAdapter.setListeners(sendEmailSelection0, null, altitudeSwitchListener);
            CompoundButtonBindingAdapter.setListeners(saveLogDataSwitch, null, statusSwitchListener);
            CompoundButtonBindingAdapter.setListeners(uploadLogDataSwitch, null, dataSwitchListener);
            TextViewBindingAdapter.setTextWatcher(licenseCode, null, null, null, tempSeekBarListener);
            // These two switches use click callbacks instead of inverse listeners: a click calls a
            // toggle on the user model, and the checked state comes back only through the logging
            // and locationRequested observables.
            colorStringsSwitch.setOnClickListener(mCallback2);
            directionSwitch.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x280002L) != 0L) {
            // The two radios show opposite sides of one flag: sendEmailSelection checked means
            // gradientScaleOverall is false.
            CompoundButtonBindingAdapter.setChecked(sendEmailSelection, notGradientScaleOverall);
            CompoundButtonBindingAdapter.setChecked(sendEmailSelection0, gradientScaleOverall);
        }
        if ((dirtyFlags & 0x300010L) != 0L) {
            // The position comes from UnitConverter.toPosition, the reverse of the toUnit mapping
            // spinnerListener uses.
            AdapterViewBindingAdapter.setSelectedItemPosition(stateResidenceSpinner, unitPosition);
        }
        // The four distance inputs, loggingPanel and fixLabel1 all follow the one looping read.
        if ((dirtyFlags & 0x200401L) != 0L) {
            address01.setEnabled(notLooping);
            city01.setEnabled(notLooping);
            country.setEnabled(notLooping);
            stateRegion.setEnabled(notLooping);
            this.loggingPanel.setVisibility(panelVisibility);
            this.fixLabel1.setVisibility(panelVisibility);
        }
        // ViewBindings.setDistanceText writes each session value into its input; the matching
        // inverse listener parses edits back with getDistanceValue.
        if ((dirtyFlags & 0x202002L) != 0L) {
            ViewBindings.setDistanceText(address01, firstValue);
        }
        if ((dirtyFlags & 0x204002L) != 0L) {
            ViewBindings.setDistanceText(city01, secondValue);
        }
        // With no session, hasLeftData reads false and destinationPurchase is disabled.
        if ((dirtyFlags & 0x200082L) != 0L) {
            destinationPurchase.setEnabled(hasLeftDataValue);
        }
        // The seek bar and licenseCode both show rightCount, so a change from either one is echoed
        // to the other.
        if ((dirtyFlags & 0x20000aL) != 0L) {
            SeekBarBindingAdapter.setProgress(detailSeekBar, rightCountValue);
            ViewBindings.setEditInt(licenseCode, rightCountValue);
        }
        // With no user model, logging reads false, giving not_logging_gps and an unchecked
        // directionSwitch.
        if ((dirtyFlags & 0x200300L) != 0L) {
            TextViewBindingAdapter.setText(zipCode, loggingText);
            CompoundButtonBindingAdapter.setChecked(directionSwitch, loggingValue);
        }
        if ((dirtyFlags & 0x200802L) != 0L) {
            ViewBindings.setDistanceText(country, thirdValue);
        }
        if ((dirtyFlags & 0x201002L) != 0L) {
            ViewBindings.setDistanceText(stateRegion, fourthValue);
        }
        // measuring drives industryText and qualityToggleButton's checked state; the button's
        // enabled state comes from toggleEnabled below.
        if ((dirtyFlags & 0x200006L) != 0L) {
            TextViewBindingAdapter.setText(industryText, measuringText);
            CompoundButtonBindingAdapter.setChecked(qualityToggleButton, hasSelectionValue);
        }
        if ((dirtyFlags & 0x220002L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(saveLogDataSwitch, showMarineOverlays);
        }
        if ((dirtyFlags & 0x240002L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(uploadLogDataSwitch, scaleZero);
        }
        // With no session, or no data, locationToggleEnabled is false and the switch is disabled.
        if ((dirtyFlags & 0x200443L) != 0L) {
            colorStringsSwitch.setEnabled(locationToggleEnabled);
        }
        // With no session, canShowChart reads false and directionSwitch is disabled.
        if ((dirtyFlags & 0x208002L) != 0L) {
            directionSwitch.setEnabled(canShowChart);
        }
        // toggleFlags uses the same mask as gpsFlags and busyFlags, so all three rule steps run
        // together.
        if (toggleFlags != 0L) {
            qualityToggleButton.setEnabled(toggleEnabled);
        }
    }

    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            // directionSwitch toggles logging and colorStringsSwitch toggles location updates. Clicks are
            // ignored while no userModel is set.
            case 1: {
                // localize variables for thread safety
                GpsLoggerViewModel userModel = this.mUserModel;
                if (userModel != null) {
                    userModel.toggleLogging();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                GpsLoggerViewModel userModel = this.mUserModel;
                if (userModel != null) {
                    userModel.toggleLocationUpdates();
                }
                break;
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to the full-refresh bit alone; every view-writing mask in executeBindings
            // includes it, so the next pass rewrites every view and re-attaches the listeners.
            mDirtyFlags = 0x200000L;
        }
        requestRebind();
    }
}
