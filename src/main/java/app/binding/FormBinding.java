/*
 * Declares an abstract data-binding base for one large form layout. It exposes dozens of view
 * references as public final fields, so callers reach views directly instead of searching the view
 * tree. It also holds four protected view-model variables, whose setters a subclass must
 * implement. The class only stores what it is given: it has no binding logic, no dirty tracking
 * and no view updates of its own.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.PlaybackViewModel;
import app.viewmodel.UnitSettings;

/**
 * Each public field is assigned exactly once, in the constructor, from the argument in the same
 * position. The class never reassigns any of them, so a reference stays fixed for the life of the
 * binding.
 */
public abstract class FormBinding extends ViewDataBinding {
    public final EditText nameInput;
    public final EditText emailInput02;
    public final EditText phoneInput02;
    public final TextView formTitle;
    public final Switch debugSwitch;
    public final RadioButton sendEmailSelection;
    public final Spinner countryOfResidenceSpinner;
    public final RadioGroup sendEmailRadioGroup;
    public final CheckBox legalCheckbox;
    public final Spinner stateResidenceSpinner;
    public final TextView shippingAddressHeader;
    public final EditText address01;
    public final EditText city01;
    public final Button destinationPurchase;
    public final AppCompatSeekBar detailSeekBar;
    public final TextView disclaimer;
    public final EditText zipCode;
    public final EditText country;
    public final EditText stateRegion;
    public final ImageView httpErrorImageView;
    public final Button cancelDetails;
    public final Spinner industrySpinner;
    public final EditText industryText;
    public final RadioButton sendEmailSelection0;
    public final Switch saveLogDataSwitch;
    public final Switch uploadLogDataSwitch;
    public final EditText licenseCode;
    public final Button destinationInstall;
    public final TextView errorDetailTextView;
    public final TextView errorCodeTextView;
    public final Switch colorStringsSwitch;
    public final Switch directionSwitch;
    public final ToggleButton qualityToggleButton;
    public final TextView fixLabel1;
    public final TextView fixLabel2;
    public final TextView fixLabel3;
    public final TextView metricLabel1;
    public final TextView metricLabel2;
    public final TextView metricLabel3;
    public final TextView timeLabel1;
    public final TextView timeLabel2;
    public final EditText lockValue;
    public final EditText gpsValue;
    public final EditText tHLD;
    public final TextView textView1;
    public final EditText gpgstValue;
    public final TextView liscenseWarning;
    /**
     * No code in this class writes these four model fields. They remain null until a subclass's
     * setter stores a value, so subclass binding code must handle a null model.
     */
    protected UnitSettings mDeviceModel;
    protected PlaybackViewModel mStatusModel;
    protected ChartSettingsViewModel mSessionModel;
    protected GpsLoggerViewModel mUserModel;

    /**
     * Views are matched to fields purely by argument position. Many arguments share a type, such
     * as EditText or TextView. If a subclass passes two views of the same type in swapped order,
     * the code still compiles, but each view lands in the wrong field.
     */
    protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText nameInput01,
            EditText emailInput02, EditText phoneInput02, TextView formTitle, Switch debugSwitch,
            RadioButton sendEmailSelection, Spinner countryOfResidenceSpinner, RadioGroup sendEmailRadioGroup,
            CheckBox legalCheckbox, Spinner stateResidenceSpinner, TextView shippingAddressHeader, EditText address01,
            EditText city01, Button destinationPurchase, AppCompatSeekBar detailSeekBar, TextView disclaimer,
            EditText zipCode, EditText country, EditText stateRegion, ImageView httpErrorImageView,
            Button cancelDetails, Spinner industrySpinner, EditText industryText, RadioButton sendEmailSelection0,
            Switch saveLogDataSwitch, Switch uploadLogDataSwitch, EditText licenseCode, Button destinationInstall,
            TextView errorDetailTextView, TextView errorCodeTextView, Switch colorStringsSwitch,
            Switch directionSwitch, ToggleButton qualityToggleButton, TextView fixLabel1, TextView fixLabel2,
            TextView fixLabel3, TextView metricLabel1, TextView metricLabel2, TextView metricLabel3,
            TextView timeLabel1, TextView timeLabel2, EditText lockValue, EditText gpsValue, EditText tHLD,
            TextView textView1, EditText gpgstValue, TextView liscenseWarning) {
        // The base constructor runs first, taking the binding component, the root view and the
        // number of observable local fields a subclass tracks. Java requires this call to come
        // before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // This is the only argument whose name differs from its field: nameInput01 is stored in
        // nameInput.
        this.nameInput = nameInput01;
        this.emailInput02 = emailInput02;
        this.phoneInput02 = phoneInput02;
        this.formTitle = formTitle;
        this.debugSwitch = debugSwitch;
        this.sendEmailSelection = sendEmailSelection;
        this.countryOfResidenceSpinner = countryOfResidenceSpinner;
        this.sendEmailRadioGroup = sendEmailRadioGroup;
        this.legalCheckbox = legalCheckbox;
        this.stateResidenceSpinner = stateResidenceSpinner;
        this.shippingAddressHeader = shippingAddressHeader;
        this.address01 = address01;
        this.city01 = city01;
        this.destinationPurchase = destinationPurchase;
        this.detailSeekBar = detailSeekBar;
        this.disclaimer = disclaimer;
        this.zipCode = zipCode;
        this.country = country;
        this.stateRegion = stateRegion;
        this.httpErrorImageView = httpErrorImageView;
        this.cancelDetails = cancelDetails;
        this.industrySpinner = industrySpinner;
        this.industryText = industryText;
        this.sendEmailSelection0 = sendEmailSelection0;
        this.saveLogDataSwitch = saveLogDataSwitch;
        this.uploadLogDataSwitch = uploadLogDataSwitch;
        this.licenseCode = licenseCode;
        this.destinationInstall = destinationInstall;
        this.errorDetailTextView = errorDetailTextView;
        this.errorCodeTextView = errorCodeTextView;
        this.colorStringsSwitch = colorStringsSwitch;
        this.directionSwitch = directionSwitch;
        this.qualityToggleButton = qualityToggleButton;
        this.fixLabel1 = fixLabel1;
        this.fixLabel2 = fixLabel2;
        this.fixLabel3 = fixLabel3;
        this.metricLabel1 = metricLabel1;
        this.metricLabel2 = metricLabel2;
        this.metricLabel3 = metricLabel3;
        this.timeLabel1 = timeLabel1;
        this.timeLabel2 = timeLabel2;
        this.lockValue = lockValue;
        this.gpsValue = gpsValue;
        this.tHLD = tHLD;
        this.textView1 = textView1;
        this.gpgstValue = gpgstValue;
        this.liscenseWarning = liscenseWarning;
    }

    /**
     * Each of the four setters takes the same type as one of the protected model fields, for
     * example UnitSettings matches mDeviceModel.
     */
    public abstract void setDeviceModel(UnitSettings deviceModel);

    public abstract void setStatusModel(PlaybackViewModel statusModel);

    public abstract void setSessionModel(ChartSettingsViewModel sessionModel);

    /**
     * None of these setters has a body here, so this class by itself never stores a model or
     * schedules a rebind.
     */
    public abstract void setUserModel(GpsLoggerViewModel userModel);
}
