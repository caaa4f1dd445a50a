/*
 * Lets the user review and change app preferences, keeping edits in fields until they are applied
 * and then writing them out. onCreate loads stored values into the check boxes and radio buttons,
 * greys out the mode radios that the device's crew channel does not offer, and reads a caller code
 * from the intent. Each click in onClick records the new value, sets a per-setting changed flag
 * and enables Apply. Apply, or the positive button of the Back dialog, commits only the flagged
 * settings through Registration.preferencesEditor and starts or stops SSFirmwareVersionChecker.
 * Every exit path then uses the caller code to decide whether AGIActivity is reopened before this
 * activity finishes.
 */
package agi.app;

import agi.framework.app.AGIApplication;

import app.measure.CrewChannel;

import com.agi.app.base.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * One listener serves every widget and button on the screen; onClick tells them apart by view id.
 */
public class ChangePreferences extends Activity implements View.OnClickListener {

    CheckBox measurementCompleteCheck, realtimeDataPlotsCheck, crsDataLoggerCheck, stgFileCheck, timeSyncCheck, hardwareAccelerationCheck;
    RadioGroup firmwareCheckGroup;
    RadioButton wifiFirmwareRadio, cellularFirmwareRadio, landRadio, landCrpRadio, marineRadio;
    Button applyButton, cancelButton;
    /**
     * unsavedChangesDialog is built anew on each Back press that has pending edits, and infoDialog
     * is built only when caller is 0; each is kept in a field so its own button listener can
     * dismiss it.
     */
    AlertDialog wifiWarningDialog, cellularWarningDialog, infoDialog, unsavedChangesDialog;

    /**
     * Static, so stopFirmwareService can stop the checker with the intent from the most recent
     * startService, even if that start came from an earlier instance of this activity.
     */
    public static Intent serviceIntent;
    /**
     * Caller code from the intent. With 0, AGIActivity is started again on exit; with 1 or 2, the
     * activity only finishes. It is 2 when the intent has no extras, and any other value leaves
     * the activity open on the exit paths.
     */
    int caller;

    /**
     * Points at the live instance from onCreate until onDestroy clears it.
     */
    public static Context preferencesContext;

    /**
     * Pending values and their changed flags. After a click, each value mirrors its widget, and
     * its flag tells the apply paths to write it. onCreate resets them, and hasUnsavedChanges
     * decides whether Back prompts before leaving.
     */
    boolean hasUnsavedChanges, firmwareWifiNoti, firmwareCellularNoti, measurementCompleteNoti, realtimeDataPlots, crsDataLoggerEnabled,
                    landSelected, marineSelected, automaticStgFileGen, firmwareSettingChanged, measurementSettingChanged, realtimeSettingChanged,
                    crsSettingChanged, stgSettingChanged, modeSettingChanged, timeSyncEnabled, timeSyncSettingChanged;

    /**
     * Describes the current crew channel. onCreate clears all eight and then sets at most one,
     * according to the mode read from device settings.
     */
    public static boolean modeLandCrp, modeMarine, modeFieldCrewCommunication, modeFieldCrewAndLandCrp, modeFieldCrewAndMarine, modeFieldCrewLandCrpAndMarine, modeNone, modeLandCrpAndMarine;

    @Override
    public void onBackPressed() {

        //If there are unsaved changes, prompt user with a dialog to apply or reject changes. Otherwise,
        // reopen AGIActivity if it was the caller and close this activity.

        if (hasUnsavedChanges) {
            // Created each time Back is pressed with pending edits; the button listeners below
            // read the pending fields as they stand when the user taps.
            unsavedChangesDialog = (new AlertDialog.Builder(this)).create();
            unsavedChangesDialog.setIcon(R.drawable.icon);
            unsavedChangesDialog.setTitle(getString(R.string.preferences_alert_title));
            unsavedChangesDialog.setMessage(getString(R.string.preferences_alert_message));

            // Persists only the settings whose changed flag was set by a click, so untouched
            // preferences keep their stored values; hardware acceleration is written always, as
            // Apply writes it.
            unsavedChangesDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.apply_changes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    unsavedChangesDialog.dismiss();
                    Toast.makeText(ChangePreferences.this, getString(R.string.changes_saved), Toast.LENGTH_LONG).show();

                    // Cleared first, so that a further Back press exits without prompting again.
                    hasUnsavedChanges = false;

                    if (firmwareSettingChanged) {

                        Registration.preferencesEditor.putBoolean("firmwareUpdateNotiWifi", firmwareWifiNoti);
                        Registration.preferencesEditor.putBoolean("firmwareUpdateNotiCellular", firmwareCellularNoti);
                        Registration.preferencesEditor.commit();

                        // Same firmware sequence as the Apply button: a lone choice restarts the
                        // checker, and the other branch's else calls stopFirmwareService, which
                        // does nothing while either radio is still checked.
                        if (firmwareWifiNoti && !firmwareCellularNoti) {

                            // Making sure we destroy any instance of our service
                            // before we attempt to create a new one
                            if (SSFirmwareVersionChecker.running) {
                                SSFirmwareVersionChecker.timer.cancel();
                                SSFirmwareVersionChecker.running = false;
                            }

                            serviceIntent = new Intent(ChangePreferences.this, SSFirmwareVersionChecker.class);
                            startService(serviceIntent);

                        } else if (!firmwareWifiNoti) {

                            stopFirmwareService();

                        }

                        if (firmwareCellularNoti && !firmwareWifiNoti) {

                            // Making sure we destroy any instance of our service
                            // before we attempt to create a new one
                            if (SSFirmwareVersionChecker.running) {
                                SSFirmwareVersionChecker.timer.cancel();
                                SSFirmwareVersionChecker.running = false;
                            }

                            serviceIntent = new Intent(ChangePreferences.this, SSFirmwareVersionChecker.class);
                            startService(serviceIntent);

                        } else if (!firmwareCellularNoti) {

                            stopFirmwareService();

                        }
                    }

                    if (measurementSettingChanged) {
                        Registration.preferencesEditor.putBoolean("measurementCompleteNoti", measurementCompleteNoti);
                        Registration.preferencesEditor.commit();
                    }

                    if (realtimeSettingChanged) {
                        Registration.preferencesEditor.putBoolean("realtimeDataPlots", realtimeDataPlots);
                        Registration.preferencesEditor.commit();
                    }

                    if (crsSettingChanged) {
                        Registration.preferencesEditor.putBoolean("crsDataLogger", crsDataLoggerEnabled);
                        Registration.preferencesEditor.commit();
                    }

                    if (stgSettingChanged) {
                        Registration.preferencesEditor.putBoolean("automaticStgFileGen", automaticStgFileGen);
                        Registration.preferencesEditor.commit();
                    }

                    if (modeSettingChanged) {
                        // Marine mode goes to the device settings object rather than to the
                        // preferences editor.
                        AGIApplication.vmLocator.getDeviceSettings().setMarineMode(marineSelected);
                    }

                    // Written on every apply, with no changed flag, because the check box state is
                    // read directly here.
                    Registration.preferencesEditor.putBoolean("HardwareAccelerationEnabled", hardwareAccelerationCheck.isChecked());
                    Registration.preferencesEditor.commit();

                    if (timeSyncSettingChanged) {
                        Registration.preferencesEditor.putBoolean("android_time_sync", timeSyncEnabled);
                        Registration.preferencesEditor.commit();
                    }

                    // Case 0 has no break, so it falls into finish(): AGIActivity is started and
                    // this activity is closed.
                    switch (caller) {

                    case 0:
                        Intent mIntent = new Intent();
                        mIntent.setClass(ChangePreferences.this, AGIActivity.class);
                        startActivity(mIntent);

                    case 1:
                    case 2:
                        finish();
                        break;

                    }
                }
            });

            // Discard path: nothing is written, and the pending values are dropped with the
            // activity when it finishes.
            unsavedChangesDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_changes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    unsavedChangesDialog.dismiss();
                    Toast.makeText(ChangePreferences.this, getString(R.string.changes_canceled), Toast.LENGTH_LONG).show();

                    //Reopen AGIActivity if it was the caller, and close preferences activity

                    switch (caller) {

                    // Falls through to finish() just as in the positive button.
                    case 0:
                        Intent mIntent = new Intent();
                        mIntent.setClass(ChangePreferences.this, AGIActivity.class);
                        startActivity(mIntent);

                    case 1:
                    case 2:
                        finish();
                        break;

                    }


                }
            });

            unsavedChangesDialog.show();

        } else {

            //Reopen AGIActivity if it was the caller, and close preferences activity

            switch (caller) {

            // No pending edits, so the activity exits the same way without a dialog.
            case 0:
                Intent mIntent = new Intent();
                mIntent.setClass(ChangePreferences.this, AGIActivity.class);
                startActivity(mIntent);

            case 1:
            case 2:
                finish();
                break;

            }

        }
    }

    @Override
    public void onClick(View v) {
        // Widget cases record the new state and enable Apply; only apply and cancel write
        // preferences or leave the screen.
        switch (v.getId()) {

        // Performs the same writes as the Back dialog's positive button; only settings flagged by
        // a click are written, so untouched preferences keep their stored values.
        case R.id.apply:

            hasUnsavedChanges = false;

            // Example: Wi-Fi chosen gives (true, false), so the first branch cancels any running
            // timer and starts the checker again. The second test then fails, and its else calls
            // stopFirmwareService, which does nothing because the Wi-Fi radio is still checked.
            // With both false, each else calls stopFirmwareService, and the service stops if it is
            // running.
            if (firmwareSettingChanged) {

                Registration.preferencesEditor.putBoolean("firmwareUpdateNotiWifi", firmwareWifiNoti);
                Registration.preferencesEditor.putBoolean("firmwareUpdateNotiCellular", firmwareCellularNoti);
                Registration.preferencesEditor.commit();

                if (firmwareWifiNoti && !firmwareCellularNoti) {

                    // Making sure we destroy any instance of our service
                    // before we attempt to create a new one
                    if (SSFirmwareVersionChecker.running) {
                        SSFirmwareVersionChecker.timer.cancel();
                        SSFirmwareVersionChecker.running = false;
                    }

                    serviceIntent = new Intent(this, SSFirmwareVersionChecker.class);
                    startService(serviceIntent);

                } else if (!firmwareWifiNoti) {

                    stopFirmwareService();

                }

                if (firmwareCellularNoti && !firmwareWifiNoti) {

                    // Making sure we destroy any instance of our service
                    // before we attempt to create a new one
                    if (SSFirmwareVersionChecker.running) {
                        SSFirmwareVersionChecker.timer.cancel();
                        SSFirmwareVersionChecker.running = false;
                    }

                    serviceIntent = new Intent(this, SSFirmwareVersionChecker.class);
                    startService(serviceIntent);

                } else if (!firmwareCellularNoti) {

                    stopFirmwareService();

                }
            }

            if (measurementSettingChanged) {
                Registration.preferencesEditor.putBoolean("measurementCompleteNoti", measurementCompleteNoti);
                Registration.preferencesEditor.commit();
            }

            if (realtimeSettingChanged) {
                Registration.preferencesEditor.putBoolean("realtimeDataPlots", realtimeDataPlots);
                Registration.preferencesEditor.commit();
            }

            if (crsSettingChanged) {
                Registration.preferencesEditor.putBoolean("crsDataLogger", crsDataLoggerEnabled);
                Registration.preferencesEditor.commit();
            }

            if (stgSettingChanged) {
                Registration.preferencesEditor.putBoolean("automaticStgFileGen", automaticStgFileGen);
                Registration.preferencesEditor.commit();
            }

            if (modeSettingChanged) {
                AGIApplication.vmLocator.getDeviceSettings().setMarineMode(marineSelected);
            }

            if (timeSyncSettingChanged) {
                Registration.preferencesEditor.putBoolean("android_time_sync", timeSyncEnabled);
                Registration.preferencesEditor.commit();
            }

            // Unlike the other settings, this is written on every apply, whether or not it was
            // touched. The back-key dialog path writes it the same way.
            Registration.preferencesEditor.putBoolean("HardwareAccelerationEnabled", hardwareAccelerationCheck.isChecked());
            Registration.preferencesEditor.commit();

            Toast.makeText(this, getString(R.string.changes_saved), Toast.LENGTH_LONG).show();

            // Case 0 falls through into finish(), so AGIActivity is reopened before this activity
            // closes.
            switch (caller) {

            case 0:
                Intent mIntent = new Intent();
                mIntent.setClass(this, AGIActivity.class);
                startActivity(mIntent);

            case 1:
            case 2:
                finish();
                break;

            }

            // Ends the outer switch; the inner one only chooses how to exit.
            break;

        // The two firmware radios are kept exclusive by hand. Choosing Wi-Fi clears the cellular
        // flag and unchecks its radio, while a click that leaves Wi-Fi unchecked only clears the
        // Wi-Fi flag.
        case R.id.automatic_firmware_check:

            // Only the first change of a session enables Apply; the guard skips the repeat on
            // later clicks.
            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            firmwareSettingChanged = true;

            if (wifiFirmwareRadio.isChecked()) {

                firmwareWifiNoti = true;
                firmwareCellularNoti = (false);
                wifiWarningDialog = (new AlertDialog.Builder(this)).create();
                cellularFirmwareRadio.setChecked(firmwareCellularNoti);

            } else {

                firmwareWifiNoti = false;
            }
            break;

        // Mirror of the Wi-Fi case: choosing cellular clears the Wi-Fi flag and unchecks its
        // radio.
        case R.id.automatic_firmware_check_w_cellular:

            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            firmwareSettingChanged = true;

            if (cellularFirmwareRadio.isChecked()) {

                firmwareCellularNoti = true;
                firmwareWifiNoti = (false);
                cellularWarningDialog = (new AlertDialog.Builder(this)).create();
                wifiFirmwareRadio.setChecked(firmwareWifiNoti);

            } else {

                firmwareCellularNoti = false;
            }
            break;

        case R.id.measurement_complete_check:

            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            measurementSettingChanged = true;

            // The click has already toggled the check box, so isChecked gives the new state to
            // store.
            if (measurementCompleteCheck.isChecked()) {

                measurementCompleteNoti = true;

            } else {

                measurementCompleteNoti = false;
            }
            break;

        case R.id.realtime_data_plots_check:

            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            realtimeSettingChanged = true;

            if (realtimeDataPlotsCheck.isChecked()) {

                realtimeDataPlots = true;

            } else {

                realtimeDataPlots = false;
            }
            break;

        // No changed flag is set here because both apply paths always write this check box's
        // state; a click only marks the screen dirty.
        case R.id.hardware_acceleration_enabled:
            hasUnsavedChanges = true;
            applyButton.setEnabled(true);
            break;

        case R.id.crs_data_logger_check:

            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            crsSettingChanged = true;

            if (crsDataLoggerCheck.isChecked()) {

                crsDataLoggerEnabled = true;

            } else {

                crsDataLoggerEnabled = false;
            }
            break;

        case R.id.time_sync:

            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            timeSyncSettingChanged = true;

            if (timeSyncCheck.isChecked()) {

                timeSyncEnabled = true;

            } else {

                timeSyncEnabled = false;

            }
            break;

        // Land and marine radios are kept opposite by hand, and modeSettingChanged is set on both
        // branches, so any click here writes marine mode on apply. Example: if land is unchecked
        // after the click, marineSelected becomes true and the marine radio is checked.
        case R.id.land:

            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            if (landRadio.isChecked()) {
                modeSettingChanged = true;
                marineSelected = false;
                landSelected = true;
                marineRadio.setChecked(false);
            } else {
                modeSettingChanged = true;
                marineSelected = true;
                landSelected = false;
                landRadio.setChecked(false);
                marineRadio.setChecked(marineSelected);
            }

            break;

        // Mirror of the land case. If marine ends up unchecked, land is checked and marineSelected
        // becomes false.
        case R.id.marine_crp:

            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            if (marineRadio.isChecked()) {
                modeSettingChanged = true;
                marineSelected = true;
                landSelected = false;
                landRadio.setChecked(false);
            } else {
                modeSettingChanged = true;
                marineSelected = false;
                landSelected = true;
                landRadio.setChecked(true);
                marineRadio.setChecked(marineSelected);
            }
            break;

        case R.id.automatic_stgfile:

            if (!hasUnsavedChanges) {
                hasUnsavedChanges = true;
                applyButton.setEnabled(true);
            }

            stgSettingChanged = true;

            if (stgFileCheck.isChecked()) {

                automaticStgFileGen = true;

            } else {

                automaticStgFileGen = false;
            }
            break;

        // Leaves storage and pending fields untouched and, unlike Back, gives no prompt even when
        // edits are pending.
        case R.id.cancel:

            Toast.makeText(this, getString(R.string.changes_canceled), Toast.LENGTH_LONG).show();

            //Reopen AGIActivity if it was the caller, and close preferences activity

            switch (caller) {

            case 0:
                Intent mIntent = new Intent();
                mIntent.setClass(this, AGIActivity.class);
                startActivity(mIntent);

            case 1:
            case 2:
                finish();
                break;

            }

            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout is loaded, so the reference is in place for the whole life of this
        // instance.
        preferencesContext = this;

        setContentView(R.layout.preferences);

        // Shows the short app name once the "activated" preference is true, and the full title
        // before that.
        setTitle(Registration.preferences.getBoolean("activated", false) ? Registration.appName : Registration.fullTitle);

        //Initializing states to track settings changes and if there are any unsaved changes
        hasUnsavedChanges = false;
        firmwareWifiNoti = false;
        firmwareCellularNoti = false;
        timeSyncSettingChanged = false;

        measurementCompleteNoti = false;
        realtimeDataPlots = false;
        crsDataLoggerEnabled = false;
        marineSelected = false;
        landSelected = false;
        automaticStgFileGen = false;
        firmwareSettingChanged = false;
        measurementSettingChanged = false;
        realtimeSettingChanged = false;
        crsSettingChanged = false;
        stgSettingChanged = false;
        modeSettingChanged = false;

        // The group also gets the shared listener, but its id matches no case in onClick.
        firmwareCheckGroup = ((RadioGroup) findViewById(R.id.firmware_check_setting));
        firmwareCheckGroup.setOnClickListener(this);

        wifiFirmwareRadio = ((RadioButton) findViewById(R.id.automatic_firmware_check));
        wifiFirmwareRadio.setOnClickListener(this);

        cellularFirmwareRadio = ((RadioButton) findViewById(R.id.automatic_firmware_check_w_cellular));
        cellularFirmwareRadio.setOnClickListener(this);

        measurementCompleteCheck = ((CheckBox) findViewById(R.id.measurement_complete_check));
        measurementCompleteCheck.setOnClickListener(this);

        realtimeDataPlotsCheck = ((CheckBox) findViewById(R.id.realtime_data_plots_check));
        realtimeDataPlotsCheck.setOnClickListener(this);

        crsDataLoggerCheck = ((CheckBox) findViewById(R.id.crs_data_logger_check));
        crsDataLoggerCheck.setOnClickListener(this);

        stgFileCheck = ((CheckBox) findViewById(R.id.automatic_stgfile));
        stgFileCheck.setOnClickListener(this);

        timeSyncCheck = ((CheckBox) findViewById(R.id.time_sync));
        timeSyncCheck.setOnClickListener(this);

        hardwareAccelerationCheck = ((CheckBox) findViewById(R.id.hardware_acceleration_enabled));
        hardwareAccelerationCheck.setOnClickListener(this);

        landRadio = ((RadioButton) findViewById(R.id.land));
        landRadio.setOnClickListener(this);

        landCrpRadio = ((RadioButton) findViewById(R.id.land_crp));
        landCrpRadio.setOnClickListener(this);

        marineRadio = ((RadioButton) findViewById(R.id.marine_crp));
        marineRadio.setOnClickListener(this);

        // The crew channel decides which mode radios stay usable. Each case also sets one static
        // mode flag, after all of them are cleared.
        CrewChannel mode = AGIApplication.vmLocator.getDeviceSettings().getMode();
        // All eight flags are cleared in one chained assignment, so a mode from an earlier
        // instance does not linger; the switch below sets at most one.
        modeLandCrp = modeMarine = modeFieldCrewCommunication = modeFieldCrewAndLandCrp = modeFieldCrewAndMarine = modeFieldCrewLandCrpAndMarine = modeNone = modeLandCrpAndMarine = false;

        // Disable the radio buttons for channels the current mode does not offer
        switch (mode) {

        // No channel offered: both the marine and the land CRP radios are disabled. Each is
        // unchecked before it is disabled, so a greyed radio never shows as chosen.
        case NONE:
            modeNone = true;
            marineRadio.setClickable(false);
            marineRadio.setFocusable(false);
            marineRadio.setFocusableInTouchMode(false);
            marineRadio.setChecked(false);
            marineRadio.setEnabled(false);
            marineRadio.setTextColor(Color.LTGRAY);
            landCrpRadio.setClickable(false);
            landCrpRadio.setFocusable(false);
            landCrpRadio.setFocusableInTouchMode(false);
            landCrpRadio.setChecked(false);
            landCrpRadio.setEnabled(false);
            landCrpRadio.setTextColor(Color.LTGRAY);
        break;

        case LAND_CRP:
            modeLandCrp = true;
            marineRadio.setClickable(false);
            marineRadio.setFocusable(false);
            marineRadio.setFocusableInTouchMode(false);
            marineRadio.setChecked(false);
            marineRadio.setEnabled(false);
            marineRadio.setTextColor(Color.LTGRAY);
        break;

        case MARINE:
            modeMarine = true;
            landCrpRadio.setClickable(false);
            landCrpRadio.setFocusable(false);
            landCrpRadio.setFocusableInTouchMode(false);
            landCrpRadio.setChecked(false);
            landCrpRadio.setEnabled(false);
            landCrpRadio.setTextColor(Color.LTGRAY);
        break;

        // Both channels offered, so neither radio is disabled.
        case LAND_CRP_AND_MARINE:
            modeLandCrpAndMarine = true;
        break;

        case FIELD_CREW_COMMUNICATION:
            modeFieldCrewCommunication = true;
            marineRadio.setClickable(false);
            marineRadio.setFocusable(false);
            marineRadio.setFocusableInTouchMode(false);
            marineRadio.setChecked(false);
            marineRadio.setEnabled(false);
            marineRadio.setTextColor(Color.LTGRAY);
            landCrpRadio.setClickable(false);
            landCrpRadio.setFocusable(false);
            landCrpRadio.setFocusableInTouchMode(false);
            landCrpRadio.setChecked(false);
            landCrpRadio.setEnabled(false);
            landCrpRadio.setTextColor(Color.LTGRAY);
        break;

        case FIELD_CREW_COMMUNICATION_AND_LAND_CRP:
            modeFieldCrewAndLandCrp = true;
            marineRadio.setClickable(false);
            marineRadio.setFocusable(false);
            marineRadio.setFocusableInTouchMode(false);
            marineRadio.setChecked(false);
            marineRadio.setEnabled(false);
            marineRadio.setTextColor(Color.LTGRAY);
        break;

        case FIELD_CREW_COMMUNICATION_AND_MARINE:
            modeFieldCrewAndMarine = true;
            landCrpRadio.setClickable(false);
            landCrpRadio.setFocusable(false);
            landCrpRadio.setFocusableInTouchMode(false);
            landCrpRadio.setChecked(false);
            landCrpRadio.setEnabled(false);
            landCrpRadio.setTextColor(Color.LTGRAY);
        break;

        case FIELD_CREW_COMMUNICATION_LAND_CRP_AND_MARINE:
            modeFieldCrewLandCrpAndMarine = true;
        break;

        // An unlisted mode sets no flag, leaving all eight false, and disables no radio.
        default:
        break;

        }

        applyButton = ((Button) findViewById(R.id.apply));
        applyButton.setOnClickListener(this);
        // Starts disabled; the first change in onClick enables it.
        applyButton.setEnabled(false);

        cancelButton = ((Button) findViewById(R.id.cancel));
        cancelButton.setOnClickListener(this);


        //Setting checkboxes according to saved settings

        boolean firmwareCheckWifi = Registration.preferences.getBoolean("firmwareUpdateNotiWifi", false);
        wifiFirmwareRadio.setChecked(firmwareCheckWifi);

        boolean firmwareCheckCellular = Registration.preferences.getBoolean("firmwareUpdateNotiCellular", false);
        cellularFirmwareRadio.setChecked(firmwareCheckCellular);

        boolean measurementCompleteCheckSetting = Registration.preferences.getBoolean("measurementCompleteNoti", false);
        measurementCompleteCheck.setChecked(measurementCompleteCheckSetting);

        // Real-time plots, the CRS logger and automatic STG generation default to on when nothing
        // is stored; the other settings default to off.
        boolean realtimeDataPlotsSetting = Registration.preferences.getBoolean("realtimeDataPlots", true);
        realtimeDataPlotsCheck.setChecked(realtimeDataPlotsSetting);

        boolean crsDataLoggerSetting = Registration.preferences.getBoolean("crsDataLogger", true);
        crsDataLoggerCheck.setChecked(crsDataLoggerSetting);

        boolean stgFileSetting = Registration.preferences.getBoolean("automaticStgFileGen", true);
        stgFileCheck.setChecked(stgFileSetting);

        boolean marineMode = AGIApplication.vmLocator.getDeviceSettings().isMarineMode();

        // Land is checked whenever the device is not in marine mode.
        landRadio.setChecked(marineMode ? false : true);

        boolean timeSyncSetting = Registration.preferences.getBoolean("android_time_sync", false);
        timeSyncCheck.setChecked(timeSyncSetting);

        // Hardware acceleration is read from the "agi.app" store through getSharedPreferences,
        // with a default of true, rather than through Registration.preferences.
        final String MY_PREFERENCES = "agi.app";
        boolean hardwareAcceleration = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE).getBoolean(
                "HardwareAccelerationEnabled", true);

        hardwareAccelerationCheck.setChecked(hardwareAcceleration);

        // This local shadows the field of the same name, so the field marineSelected stays false
        // until a mode radio is clicked.
        boolean marineSelected = AGIApplication.vmLocator.getDeviceSettings().isMarineMode();

        // The marine radio shows the stored mode whenever it is enabled. Otherwise it keeps
        // its disabled state.
        if (marineRadio.isEnabled())
            marineRadio.setChecked(marineSelected);

        // If extras exist but have no "caller" key, Bundle.getInt returns 0. That case behaves
        // like an AGIActivity caller: the info dialog is shown, and AGIActivity is reopened on
        // exit.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            caller = extras.getInt("caller");

        } else {

            caller = 2;

        }

        // Only when AGIActivity opened this screen is the info dialog shown on entry, and it
        // reuses the alert title and message strings.
        if (caller == 0) {

            infoDialog = (new AlertDialog.Builder(this)).create();
            infoDialog.setIcon(R.drawable.icon);
            infoDialog.setTitle(getString(R.string.preferences_alert_title));
            infoDialog.setMessage(getString(R.string.preferences_alert_message));

            infoDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    infoDialog.dismiss();
                }
            });

            infoDialog.show();
        }
    }

    /**
     * Routes the hardware BACK key through onBackPressed so unsaved
     * changes can be applied or discarded.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The back key is consumed here, so the superclass does not call onBackPressed again on
        // key up. Other keys go on to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { onBackPressed(); return true; }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Stops the checker only if neither firmware radio is checked and it is marked running. It
     * reads the widgets rather than the pending fields, so it does nothing while either radio is
     * on, and it stops the service with the static intent from the last start.
     */
    void stopFirmwareService() {

        if (!wifiFirmwareRadio.isChecked() && !cellularFirmwareRadio.isChecked()) {
            if (SSFirmwareVersionChecker.running) {
                stopService(ChangePreferences.serviceIntent);
                SSFirmwareVersionChecker.timer.cancel();
                SSFirmwareVersionChecker.running = false;

            }
        }
    }

    /**
     * Up navigation finishes at once, with no unsaved-changes prompt and no caller switch, and the
     * item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        case android.R.id.home:
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points at this instance, so a newer instance set
        // in its own onCreate is not wiped out by an older instance being destroyed.
        if (preferencesContext == this) preferencesContext = null;
        super.onDestroy();
    }

}
