/*
 * Acts as the main screen: it builds a navigation drawer and a set of buttons, and sends each
 * drawer item or button click to another screen, a dialog, or a toggle on shared view-model state.
 * Before most launches it resets the view models that the target screen reads. Screens started for
 * a result come back through onActivityResult, where the request code picks the follow-up step. On
 * creation it records display metrics, network managers and itself in public static fields, builds
 * reusable dialogs, creates the storage folders and checks location services, ending the process
 * if they stay off. Event bus handlers are active only between onStart and onStop.
 */
package agi.app;

import app.device.FileUtils;
import app.device.GpsUtils;
import app.device.LocationUtils;

import agi.framework.app.AGIApplication;
import agi.framework.services.WiFiWatchdogService;
import agi.views.activities.BaseActivity;
import agi.views.activities.ExportSurveyActivity;
import agi.views.activities.GPSDiagnosticsActivity;
import agi.views.activities.GuidedNavigationActivity;
import agi.views.activities.NMEADiagnosticsActivity;
import agi.views.activities.SelectSurveyActivity;
import agi.views.activities.SimulationSetupActivity;
import agi.views.activities.SurveyPlannerActivity;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;

import app.binding.BaseDrawerBinding;
import app.binding.GloveModeCheckboxBinding;
import app.binding.MarineModeCheckboxBinding;

import app.io.CopyBenchmark;
import app.instrument.UpdateCheckTask;
import app.logging.Logger;

import com.agi.app.base.R;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;

import app.events.FirmwareUpdateRequiredEvent;
import app.events.FirmwareVersionFoundEvent;
import app.events.InternetConnectionEvent;
import app.events.MarineModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AGIActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Replaced by the dialog from ProgressDialog.show when the version check runs; that dialog's
     * cancel listener reads it back through this field.
     */
    static public ProgressDialog updateCheckDialog = null;
    /**
     * Points at the most recently created instance, set in onCreate; being static, it is shared by
     * every reader of the class.
     */
    static public Activity currentActivity = null;
    /**
     * Cleared on creation and again before each Connection launch.
     */
    static public boolean transferDataEnabled;
    /**
     * Raised when the version check button starts an update check task.
     */
    static public boolean updateCheckRunning = false;
    /**
     * Assigned only when the wifiEnabled preference is true; the version check button reads it.
     */
    static public ConnectivityManager connectivityManager = null;
    static public WifiInfo wifiInfo = null;
    static public WifiManager wifiManager = null;
    /**
     * Display values captured in onCreate; see the pixelScale calculation there for how they
     * combine.
     */
    static public int screenWidthDp;
    static public int screenWidthPixels;
    static public int screenHeightPixels;
    static public float pixelScale;
    static public int scaledDensity;
    static public int densityDpi;
    /**
     * Created once in onCreate and reused by both unregister paths, which set its title, message
     * and button again each time it is shown.
     */
    static public AlertDialog unregisterDialog;
    static public AlertDialog alertDialog;
    static public Context appContext2;
    /**
     * Shown by the slower launch helpers and dismissed in onPause, once the new screen has covered
     * this one.
     */
    protected ProgressDialog loadingDialog;
    /**
     * Counts the location prompts shown; checkLocationServices stops prompting after three, and
     * treats a nonzero count with location on as a change that needs a restart.
     */
    protected int locationCheckCount = 0;
    protected Configuration configuration;
    protected DisplayMetrics displayMetrics;
    protected NetworkInfo networkInfo;
    protected DrawerLayout drawerLayout;

    /**
     * Opens the system location settings with request code 571, so the return lands in
     * onActivityResult, which runs checkLocationServices again. The dialog and button arguments go
     * unused; the signature only has to fit the dialog click listener.
     */
    private void launchLocationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 571);
    }

    /**
     * Runs the copy benchmarks on the calling thread; onClickIOTest calls it from a new thread.
     */
    private static void runIoTest() {
        CopyBenchmark.runBenchmarks();
    }

    /**
     * Opens FirmwareConnection without a result; checkWifiFirmwareUpdate calls it either directly
     * or from its warning dialog.
     */
    protected void launchFirmwareConnection() {
        Intent intent = new Intent();
        intent.setClass(this, FirmwareConnection.class);
        startActivity(intent);
    }

    /**
     * Request code 556 has no case in onActivityResult, so the return from Wi-Fi settings falls to
     * the default branch and does nothing.
     */
    protected void launchWiFiSettings() {
        Logger.debug("startWiFiSettingsActivity()");

        startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 556);
    }

    /**
     * Most items build an intent that is started after the switch. Others call a launch helper
     * that starts its own screen and leave intent null. Every path except the glove and marine
     * toggles ends by closing the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent = null;

        int itemId = item.getItemId();

        Logger.debug("item: %d", itemId);

        switch (itemId) {
            case R.id.command_creator:
                intent = new Intent(this, CommandCreator.class);
                break;
            case R.id.contact_agi:
                intent = new Intent(this, TestInternetConnectivity.class);
                break;
            case R.id.settings:
                intent = new Intent(this, Settings.class);
                break;
            case R.id.unregister_app:
                // When the activated flag is not set, only the shared unregister dialog is shown
                // and intent stays null, so no screen opens.
                if (!AGIApplication.instance.getAppPreferences().getBoolean("activated", false)) {
                    unregisterDialog.setTitle(getString(R.string.unregisterd_title));
                    unregisterDialog.setMessage(getString(R.string.unregisterd_message));

                    // The listener is set again on each selection, replacing the previous one,
                    // because the same dialog object is reused.
                    unregisterDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unregisterDialog.dismiss();
                        }
                    });

                    unregisterDialog.show();
                } else {
                    // The registration view model is reset and refilled from stored preferences
                    // before UnRegister opens, with empty strings for any missing key.
                    ViewModels.getRegistrationState().reset();
                    ViewModels.getRegistrationState().password.set(AGIApplication.instance.getAppPreferences().getString("licensecode", ""));
                    ViewModels.getRegistrationState().confirmPassword.set(AGIApplication.instance.getAppPreferences().getString("REGISTRATION_USER_NAME_SETTINGS_KEY", ""));
                    ViewModels.getRegistrationState().email.set(AGIApplication.instance.getAppPreferences().getString("REGISTRATION_USER_EMAIL_SETTINGS_KEY", ""));

                    intent = new Intent(this, UnRegister.class);
                }
                break;
            case R.id.file_manager:
                Bundle bundle = new Bundle();
                // ManageFiles gets a path_id of -1, the same value the filemanager button passes.
                bundle.putInt("path_id", -1);

                intent = new Intent(this, ManageFiles.class);
                intent.putExtras(bundle);
                break;
            case R.id.survey_planner_menu:
                launchSurveyPlannerActivity();
                break;
            case R.id.guided_navigation_menu:
                launchGuidedNavigationActivity();
                break;
            case R.id.export_survey_menu:
                launchSelectSurveyActivity();
                break;
            case R.id.transfer_data:
                launchTransferDataActivity();
                break;
            case R.id.flash_firmware:
                checkWifiFirmwareUpdate();
                break;
            case R.id.nmea_diagnostics_menu:
                // Session and NMEA state are reset so the diagnostics screen starts from empty
                // state.
                ViewModels.getSessionState().reset();
                ViewModels.getNmeaState().reset();
                intent = new Intent(this, NMEADiagnosticsActivity.class);
                break;
            case R.id.remote_control:
                launchRemoteControlActivity();
                break;
            case R.id.start_simulation_menu:
                launchSimulationSetupActivity();
                break;
            case R.id.view_text_files:
                intent = new Intent(this, STGfileSelector.class);
                // STGfileSelector serves two items; the action extra, view or pseudo, selects its
                // mode.
                intent.putExtra("action", "view");
                break;
            case R.id.plot_pseudo_section:
                intent = new Intent(this, STGfileSelector.class);
                intent.putExtra("action", "pseudo");
                break;
            case R.id.command_file_editor:
                intent = new Intent(this, TextEditorSelector.class);
                intent.putExtra("action", "edittext");
                break;
            case R.id.share_data:
                intent = new Intent(this, FileSelector.class);
                break;
            case R.id.send_crash_report:
                Logger.debug("Sending crash report...");
                intent = buildCrashReportIntent();
                break;
            case R.id.glove_mode:
                // Toggles flip the device-state values and return at once, so no intent is started
                // and this method leaves the drawer open.
                ViewModels.getDeviceState().gloveMode.set(!ViewModels.getDeviceState().gloveMode.get());
                return(true);
            case R.id.marine_mode_menu:
                ViewModels.getDeviceState().setMarineMode(!ViewModels.getDeviceState().isMarineMode());
                return(true);
            case R.id.wifi_settings:
                launchWiFiSettings();
                break;
            case R.id.privacy_policy:
                launchPrivacyPolicy();
                break;
        }

        // intent is still null for the helper-launched items and for the unregister dialog case.
        if (intent != null) {
            startActivity(intent);
        }

        drawerLayout.closeDrawer(GravityCompat.START);

        return(true);
    }

    /**
     * Builds a multi-send intent to a fixed recipient, with the current log file attached as a
     * stream. Any exception is logged, and the intent is still returned with the extras set before
     * the failure. It is null only if creating the Intent itself fails.
     */
    protected Intent buildCrashReportIntent() {
        Logger.debug("buildCrashReportIntent()");

        Intent intent = null;

        try {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            String[] TO = new String[] { "reports@vendor.example" };
            String[] CC = new String[] { };
            String[] BCC = new String[] { };

            intent.putExtra(Intent.EXTRA_EMAIL, TO);
            intent.putExtra(Intent.EXTRA_CC, CC);
            intent.putExtra(Intent.EXTRA_BCC, BCC);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.crash_report_from_agi_ssm));
            intent.setType("text/plain");

            ArrayList<String> messages = new ArrayList<>();
            messages.add(getString(R.string.emailMessage));
            intent.putExtra(Intent.EXTRA_TEXT, messages);

            ArrayList<Uri> uris = new ArrayList<>();
            File file = new File(FileUtils.getLogFilePath(0));
            // FileProvider turns the log file into a content URI under the authority from
            // GpsUtils. That authority must match a provider declared for the app, or
            // getUriForFile throws, and the catch below logs it.
            Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), GpsUtils.getContentProviderAuthority(), file);

            Logger.debug("buildCrashReportIntent(): file: %s", file);
            Logger.debug("buildCrashReportIntent(): uri: %s", fileUri);

            uris.add(fileUri);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } catch (Exception exception) {
            Logger.error(exception);
        }

        return(intent);
    }

    /**
     * Chooses between prompting, returning and exiting. Trace with location off from the start:
     * onCreate finds the count at 0, raises it to 1 and shows a prompt. Each return from settings,
     * request 571, runs this again, so prompts two and three follow, and the fourth check, at
     * count 3, falls through to finishActivity. With location on and a count of 0 the method just
     * returns; with location on after at least one prompt, the app also exits.
     */
    protected void checkLocationServices() {
        if (!LocationUtils.isLocationEnabled(this)) {
            if (locationCheckCount < 3) {
                Logger.warn("Location services not turned on!!!");

                final AGIActivity activity = this;

                locationCheckCount++;

                new AlertDialog.Builder(this)
                        .setTitle(R.string.gps_not_found_title)
                        .setMessage(R.string.gps_not_found_message)
                        .setPositiveButton(R.string.ok,
                                (dialog, which) -> activity.launchLocationSettings(dialog, which)
                        )
                        .show();

                // Returning here keeps the activity alive while the user is in the settings
                // screen.
                return;
            } else {
                Logger.warn("Location services not turned on!!! Giving up prompting the user. Shutting down...");
            }
        } else {
            if (locationCheckCount <= 0) {
                return;
            }

            Logger.warn("Location services have been turned on!!! Need to restart the app...");
        }

        finishActivity();
    }

    /**
     * A signal strength below 70 shows a yes/no warning first; at 70 or above the firmware screen
     * opens directly. For example, 65 gives the dialog, where yes opens FirmwareConnection and no
     * only closes it.
     */
    protected void checkWifiFirmwareUpdate() {
        Logger.debug("checkWiFiStrengthFirmwareUpdate()");

        if (ViewModels.getDeviceState().signalStrength.get() < 70) {
            // This local dialog hides the static alertDialog field of the same name.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            alertDialog.setTitle(getString(R.string.alert));
            alertDialog.setMessage(getString(R.string.wifi_signal_alert));
            alertDialog.setIcon(R.drawable.icon);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, AGIActivity.this.getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchFirmwareConnection();
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, AGIActivity.this.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alertDialog.show();
        } else {
            launchFirmwareConnection();
        }
    }

    /**
     * The Wi-Fi lock is released and the application's services are stopped before finishAndExit
     * ends the process, because nothing runs after System.exit.
     */
    protected void finishActivity() {
        Logger.debug("finishActivity()");

        if (AGIApplication.wifiLock != null) {
            AGIApplication.wifiLock.release();
        }

        AGIApplication.instance.stopServices();

        finishAndExit();
    }

    /**
     * finishAndRemoveTask needs API 21, hence the target annotation. The logger is flushed first
     * so pending output is written before System.exit ends the process.
     */
    @TargetApi(21)
    protected void finishAndExit() {
        Logger.flush();

        finishAndRemoveTask();
        System.exit(0);
    }

    /**
     * Reads a string through the base context's resources; the exit dialog uses it for all its
     * texts.
     */
    public String getResourceString(int id) {
        Resources resources = getBaseContext().getResources();

        return(resources.getString(id));
    }

    /**
     * this is the call back for any activity that was launched for a results from this activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data);

        // Each case matches a code passed by a launcher in this class: 571 from
        // launchLocationSettings, 562 from launchGuidedNavigationActivity, 565 from
        // launchSimulationSetupActivity, 566 from launchRemoteControlSimulation and 561 from
        // launchSelectSurveyActivity.
        switch (requestCode) {
            case 570:
                // Coming back from account selection
                if (data != null && data.hasExtra(AccountManager.KEY_ACCOUNT_NAME)) {
                    Logger.info("Selected accountName: %s", data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME));
                }
                break;
            case 571:
                checkLocationServices();
                break;
            case 562:
                // Tracking that launchGuidedNavigationActivity started is stopped and started
                // again when that screen returns.
                ViewModels.getSessionState().stopTracking();
                ViewModels.getSessionState().startTracking();
                break;
            case 565:
                // Return from SimulationSetupActivity
                if (resultCode == RESULT_OK && ViewModels.getSimulationState().getPlaying()) {
                    launchRemoteControlSimulation();
                }
                break;
            case 566:
                // Leaving the simulated remote control stops the sampler and clears the simulation
                // state.
                DataSampler.stopSampling();
                ViewModels.getSimulationState().reset();
                break;
            case 561:
                // Return from load survey for export
                if (resultCode == RESULT_OK) {
                    // The export state is reset and filled from the survey data and file name the
                    // selection screen left in the selection state, and then the export screen
                    // opens.
                    ViewModels.getExportState().reset();
                    ViewModels.getExportState().selectedItem.set(ViewModels.getSelectionState().stgData.get());
                    ViewModels.getExportState().title.set(ViewModels.getSelectionState().stgFileName.get());

                    Intent intent = new Intent(this, ExportSurveyActivity.class);

                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Add a confirmation prompt to exit the application.
     */
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only a closed drawer leads to the exit
        // prompt.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    /**
     * Implement the OnClickListener callback
     */
    @Override
    public void onClick(View v) {
        // Cases that set intent break to the shared startActivity at the end. versionCheck,
        // filemanager, the inactive unregister case and unknown ids return before it.
        Intent intent = null;
        Bundle bundle;

        switch (v.getId()) {
            case R.id.retrieveData:
                intent = new Intent();
                intent.setClass(this, FileSelector.class);
                break;
            case R.id.contact:
                intent = new Intent();
                intent.setClass(this, TestInternetConnectivity.class);
                break;
            case R.id.versionCheck:
                // Network and Wi-Fi info are read again on each click into the shared static
                // fields.
                networkInfo = connectivityManager.getActiveNetworkInfo();
                boolean networkConnected = networkInfo != null && networkInfo.isConnected();

                wifiInfo = wifiManager.getConnectionInfo();

                String ssid = wifiInfo.getSSID();

                // The check needs a connected network plus either an SSID that differs from the
                // stored ssid preference or a mobile network type. The platform reports SSIDs in
                // double quotes, so they are stripped first. For example, if the stored value is X
                // and the connected SSID is "X" in quotes, the two match after stripping and no
                // check runs unless the network is mobile.
                if (networkConnected) {
                    if ((ssid != null && ssid.replace("\"", "").compareTo(
                            AGIApplication.instance.getAppPreferences().getString("ssid", "SuperSting")) != 0)
                            || networkInfo.getTypeName().compareTo("MOBILE") == 0
                            || networkInfo.getTypeName().compareTo("mobile") == 0) {
                        // The dialog is indeterminate and cancelable; cancelling it closes it and
                        // shows a short toast.
                        updateCheckDialog = ProgressDialog.show(this,
                                getString(R.string.checking), getString(R.string.wait),
                                true, true,
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        updateCheckDialog.cancel();
                                        Toast.makeText(AGIActivity.this, getString(R.string.update_check_canceled), Toast.LENGTH_SHORT).show();
                                        Logger.debug("App update check canceled");
                                    }
                                });

                        // The running flag is raised just before UpdateCheckTask is started with
                        // this activity.
                        updateCheckRunning = true;
                        new UpdateCheckTask(this).execute();
                    }
                }
                return;
            case R.id.settings:
                intent = new Intent();
                intent.setClass(this, Settings.class);
                break;
            case R.id.unregister:
                if (!AGIApplication.instance.getAppPreferences().getBoolean("activated", false)) {
                    unregisterDialog.setTitle(getString(R.string.unregisterd_title));
                    unregisterDialog.setMessage(getString(R.string.unregisterd_message));

                    unregisterDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    unregisterDialog.dismiss();
                                }
                            });

                    unregisterDialog.show();
                    return;
                } else {
                    intent = new Intent();
                    intent.setClass(this, UnRegister.class);
                }
                break;
            case R.id.pseudo:
                intent = new Intent();
                intent.putExtra("action", "pseudo");
                intent.setClass(this, STGfileSelector.class);
                break;

            case R.id.viewSTG:
                intent = new Intent();
                intent.putExtra("action", "view");
                intent.setClass(this, STGfileSelector.class);
                break;

            case R.id.editText:
                intent = new Intent();
                intent.putExtra("action", "edittext");
                intent.setClass(this, TextEditorSelector.class);
                break;

            case R.id.filemanager:
                bundle = new Bundle();
                bundle.putInt("path_id", -1);

                intent = new Intent();
                intent.setClass(this, ManageFiles.class);
                intent.putExtras(bundle);
                // This case starts its own activity and returns, so the shared call at the end is
                // not reached.
                startActivity(intent);
                return;

            case R.id.create_commands:
                intent = new Intent();
                intent.setClass(this, CommandCreator.class);
                break;

            case R.id.calibrate_map:
                intent = new Intent();
                intent.setClass(this, CalibrateMaps.class);
                break;

            default:
                // Unknown ids return here, so the shared startActivity never gets a null intent.
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated through data binding. The binding holds the drawer, toolbar and
        // navigation view used below, and device and simulation state are attached to it.
        BaseDrawerBinding navigationDrawer = DataBindingUtil.setContentView(this, R.layout.activity_main);

        navigationDrawer.setModel(ViewModels.getDeviceState());
        navigationDrawer.setStatus(ViewModels.getSimulationState());

        setSupportActionBar(navigationDrawer.navHeader.toolbar);

        drawerLayout = navigationDrawer.drawer;

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                navigationDrawer.navHeader.toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();
        navigationDrawer.navView.setNavigationItemSelectedListener(this);

        // The glove and marine menu items carry checkbox action views. Each is bound to device
        // state, so it shows the value the drawer toggles change.
        View head = navigationDrawer.navView.getMenu().findItem(R.id.glove_mode).getActionView();
        GloveModeCheckboxBinding binding = GloveModeCheckboxBinding.bind(head);
        binding.setGloveModel(ViewModels.getDeviceState());

        View marineHead = navigationDrawer.navView.getMenu().findItem(R.id.marine_mode_menu).getActionView();
        MarineModeCheckboxBinding marineModeCheckboxBinding = MarineModeCheckboxBinding.bind(marineHead);
        marineModeCheckboxBinding.setModeModel(ViewModels.getDeviceState());

        // The I/O test button is shown only while a debugger is attached.
        navigationDrawer.navHeader.secondaryView.ioTest.setVisibility(Debug.isDebuggerConnected() ? View.VISIBLE : View.GONE);
        navigationDrawer.navHeader.secondaryView.smazFuButton.setVisibility(Debug.isDebuggerConnected() ? View.GONE : View.GONE);

        // The Wi-Fi service is taken from the application context, so the manager does not hold on
        // to this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();

        // Both static references point at this instance until another instance is created.
        appContext2 = this;
        currentActivity = this;
        transferDataEnabled = false;

        // set the title of the main|splash activity with the appropriate description ending
        setTitle(AGIApplication.instance.getAppPreferences().getBoolean("activated", false) ? Registration.appName : Registration.fullTitle);

        // Each main-screen button sends its clicks to onClick, which switches on the view id.
        Button button = findViewById(R.id.retrieveData);
        button.setOnClickListener(this);

        button = findViewById(R.id.settings);
        button.setOnClickListener(this);

        button = findViewById(R.id.contact);
        button.setOnClickListener(this);

        button = findViewById(R.id.pseudo);
        button.setOnClickListener(this);

        button = findViewById(R.id.viewSTG);
        button.setOnClickListener(this);

        button = findViewById(R.id.editText);
        button.setOnClickListener(this);

        button = findViewById(R.id.filemanager);
        button.setOnClickListener(this);

        button = findViewById(R.id.create_commands);
        button.setOnClickListener(this);

        button = findViewById(R.id.calibrate_map);
        button.setOnClickListener(this);

        button = findViewById(R.id.unregister);
        button.setOnClickListener(this);

        // The connectivity manager is fetched only when the wifiEnabled preference is set;
        // otherwise the static field keeps whatever value it had.
        if (AGIApplication.instance.getAppPreferences().getBoolean("wifiEnabled", false)) {
            connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            Logger.debug("The wifi is enabled");
        }

        configuration = getResources().getConfiguration();
        screenWidthDp = configuration.screenWidthDp;

        displayMetrics = getResources().getDisplayMetrics();
        screenWidthPixels = displayMetrics.widthPixels;
        screenHeightPixels = displayMetrics.heightPixels;
        densityDpi = displayMetrics.densityDpi;
        // scaledDensity is truncated to an int first, so 2.625 becomes 2. With an xdpi of 320, a
        // width of 1080 pixels and that 2, pixelScale is (1/320) × 1080 × 2 = 6.75.
        scaledDensity = (int) displayMetrics.scaledDensity;
        pixelScale = (1.0f / displayMetrics.xdpi) * screenWidthPixels * scaledDensity;

        Logger.warn("%s, densityDpi: %d", displayMetrics, densityDpi);
        Logger.warn("Configuration: %s", getResources().getConfiguration());

        // Create the folder structure under the app's root directory
        File rootDir = FileUtils.getExternalFilesRoot();

        // mkdirs creates any missing parents and returns false when the folder already exists. The
        // result is ignored, so this runs on every creation without effect on existing folders.
        for (String folderName : FileManager.folderNames) {
            File folder = new File(rootDir, folderName);

            folder.mkdirs();
        }

        try {
            // The app package's own versionName goes into the firmwareVersion field; if the lookup
            // fails, the versionNotFound string is stored instead.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            ViewModels.getDeviceState().firmwareVersion.set(versionName);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            ViewModels.getDeviceState().firmwareVersion.set(getString(R.string.versionNotFound));
        }

        // These dialogs are built once per creation and reused; both unregister paths expect
        // unregisterDialog to be set.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setIcon(R.drawable.icon);

        unregisterDialog = new AlertDialog.Builder(this).create();
        unregisterDialog.setIcon(R.drawable.icon);

        // An empty progress dialog, so updateCheckDialog is set before any version check replaces
        // it.
        updateCheckDialog = new ProgressDialog(this);

        // An indeterminate spinner that the launch helpers show before opening slower screens.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setIndeterminate(true);

        // Runs at the end of creation; with location off it leads to a prompt or an exit, as
        // traced at checkLocationServices.
        checkLocationServices();
    }

    @Override
    public void onDestroy() {
        Logger.debug("onDestroy()");

        super.onDestroy();
    }

    /**
     * Sticky, so an event posted before registration in onStart is still delivered on register.
     * The event is not removed here, so each later registration receives it again. The handler
     * runs on the main thread, where it may show a dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFirmwareUpdateRequiredEvent(FirmwareUpdateRequiredEvent event) {
        Logger.logUpdateRequired();

        checkWifiFirmwareUpdate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFirmwareVersionFoundEvent(FirmwareVersionFoundEvent event) {
        Logger.debug("onFirmwareVersionFoundEvent(): event.FirmwareVersion: %s, event.WiFiSSID: %s", event.firmwareVersion, event.wifiSsid);

        // remove the event so we do not get any more notifications
        AGIApplication.eventBus.removeStickyEvent(FirmwareVersionFoundEvent.class);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInternetConnectionEvent(InternetConnectionEvent event) {
        Logger.info(event.toString());

        // remove the event so we do not get any more notifications
        AGIApplication.eventBus.removeStickyEvent(InternetConnectionEvent.class);

        // The firmware checker service starts only when internet is available and at least one of
        // the two notification preferences is true.
        if (ViewModels.getDeviceState().internetAvailable.get()) {
            // if the user has asked for firmware update notifications
            if (AGIApplication.instance.getAppPreferences().getBoolean("firmwareUpdateNotiCellular", false) ||
                    AGIApplication.instance.getAppPreferences().getBoolean("firmwareUpdateNotiWifi", false)) {
                Intent intent = new Intent(AGIApplication.instance, SSFirmwareVersionChecker.class);

                AGIApplication.instance.startService(intent);
            }
        }
    }

    /**
     * Not sticky, so only changes posted while this activity is registered close the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarineModeChangedEvent(MarineModeChangedEvent event) {
        Logger.debug("onMarineModeChangedEvent(): marineMode: %b", event.marineMode);

        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onPause() {
        Logger.debug("onPause()");

        super.onPause();

        // Closes the spinner a launch helper showed once the new screen covers this one;
        // dismissing a dialog that is not showing does nothing.
        loadingDialog.dismiss();
    }

    @Override
    public void onRestart() {
        Logger.debug("onRestart()");

        super.onRestart();
    }

    @Override
    protected void onStart() {
        Logger.debug("onStart()");

        super.onStart();

        // Registering in onStart pairs with unregistering in onStop, so the event handlers run
        // only while the activity is started.
        AGIApplication.eventBus.register(this);

        // start the Wi-Fi Watchdog service
        startService(new Intent(this, WiFiWatchdogService.class));
    }

    @Override
    protected void onStop() {
        Logger.debug("onStop()");

        super.onStop();

        AGIApplication.eventBus.unregister(this);
    }

    /**
     * Takes the same signal-strength path as the drawer's flash_firmware item.
     */
    public void onClickFlashFirmare(View v) {
        Logger.debug("onClickFlashFirmare()");
        checkWifiFirmwareUpdate();
    }

    public void onClickGPSDiagnostics(View view) {
        Logger.debug("onClickGPSDiagnostics()");
        launchGPSDiagnosticsActivity();
    }

    /**
     * The log is flushed on the calling thread before the benchmark thread starts.
     */
    public void onClickIOTest(View v) {
        Logger.flush();

        // The benchmarks run once, on a new thread, so the calling thread is not blocked.
        new Thread(() -> runIoTest()).start();
    }

    public void onClickRemoteControl(View v) {
        Logger.debug("onClickRemoteControl()");
        launchRemoteControlActivity();
    }

    public void onClickSimulate(View v) {
        Logger.debug("onClickSimulate()");
        launchSimulationSetupActivity();
    }

    /**
     * Uses the same signal-strength check as the flash firmware button.
     */
    public void onClickSmazFu(View v) {
        Logger.debug("onClickSmazFu()");
        checkWifiFirmwareUpdate();
    }

    public void onClickSurveyPlanner(View v) {
        Logger.debug("onClickSurveyPlanner()");
        launchSurveyPlannerActivity();
    }

    public void onClickTransferData(View v) {
        Logger.debug("onClickTransferData()");
        launchTransferDataActivity();
    }

    public void onClickWiFiSettings(View v) {
        Logger.debug("onClickWiFiSettings()");
        launchWiFiSettings();
    }

    protected void launchGPSDiagnosticsActivity() {
        Logger.debug("launchGPSDiagnosticsActivity()");

        // GPS state is connected before the diagnostics screen opens.
        ViewModels.getGpsState().connect();

        startActivity(new Intent(this, GPSDiagnosticsActivity.class));
    }

    protected void launchGuidedNavigationActivity() {
        Logger.debug("launchGuidedNavigationActivity()");

        // Tracking begins before the screen opens; case 562 in onActivityResult restarts it on
        // return.
        loadingDialog.show();

        ViewModels.getGuidedState().reset();
        ViewModels.getSessionState().reset();
        ViewModels.getSessionState().startTracking();

        startActivityForResult(new Intent(this, GuidedNavigationActivity.class), 562);
    }

    protected void launchPrivacyPolicy() {
        Logger.debug("Opening link to the privacy policy.");

        // The address is the vendor_web_url preference, or a built-in default when it is unset,
        // with the privacy-policy path appended. Whichever app handles ACTION_VIEW opens it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AGIApplication.instance.getAppPreferences().getString("vendor_web_url", "https://www.vendor.example") + "/privacy-policy"));

        startActivity(browserIntent);
    }

    protected void launchRemoteControlActivity() {
        Logger.debug("launchRemoteControlActivity()");

        // Remote, map, session and NMEA state are all reset so the connection screen starts fresh.
        ViewModels.getRemoteState().reset();
        ViewModels.getMapState().reset();
        ViewModels.getSessionState().reset();
        ViewModels.getNmeaState().reset();

        startActivity(new Intent(this, RemoteConnection.class));
    }

    protected void launchRemoteControlSimulation() {
        Logger.debug("launchRemoteControlSimulation()");

        Intent intent = new Intent(this, RemoteControl.class);

        // Request code 566 makes the return stop sampling and reset simulation state. The
        // controller's simulationMode is set to 1 right after the launch call.
        startActivityForResult(intent, 566);
        AGIApplication.vmLocator.getController().simulationMode.set(1);
    }

    protected void launchSelectSurveyActivity() {
        Logger.debug("launchSelectSurveyActivity()");

        loadingDialog.show();

        ViewModels.getMapState().reset();
        ViewModels.getSelectionState().reset();
        ViewModels.getExportState().reset();

        Intent intent = new Intent(this, SelectSurveyActivity.class);

        // Request code 561 sends the chosen survey on to the export screen in onActivityResult.
        startActivityForResult(intent, 561);
    }

    protected void launchSimulationSetupActivity() {
        Logger.debug("launchSimulationSetupActivity()");

        loadingDialog.show();

        ViewModels.getSimulationState().reset();
        ViewModels.getSelectionState().reset();
        ViewModels.getNmeaState().reset();

        Intent intent = new Intent(this, SimulationSetupActivity.class);

        // Request code 565 leads to the remote control simulation when setup returns OK while
        // playing.
        startActivityForResult(intent, 565);
    }

    protected void launchSurveyPlannerActivity() {
        Logger.debug("launchSurveyPlannerActivity()");

        loadingDialog.show();

        // The survey planner opens without a result, so nothing here runs when it closes.
        ViewModels.getSurveyPlannerState().clear();
        Intent intent = new Intent(this, SurveyPlannerActivity.class);
        startActivity(intent);
    }

    protected void launchTransferDataActivity() {
        Logger.debug("launchTransferDataActivity()");

        // transferDataEnabled is cleared before Connection opens.
        transferDataEnabled = false;

        Intent intent = new Intent(this, Connection.class);

        startActivity(intent);
    }

    /**
     * Builds a new dialog for each back press with a closed drawer; no just closes it, and yes
     * ends the whole process through finishActivity.
     */
    protected void showExitDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setTitle(getResourceString(R.string.Exit))
                .setMessage(getResourceString(R.string.PromptToExit))
                .setPositiveButton(getResourceString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // finishActivity already ends the process through finishAndExit.
                        finishActivity();
                        System.exit(0);
                    }
                })
                .setNegativeButton(getResourceString(R.string.no), null)
                .show();
    }
}
