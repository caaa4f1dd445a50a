/*
 * Lets the user pick an STG data file and a GPS file through FileExplorerActivity, hands each
 * result to the survey model together with a progress dialog, and starts processing with
 * onClickStartPlayback. Build-soundings start and completion arrive as events on the application
 * bus. They are delivered on the main thread only while the activity is registered, between
 * onStart and onStop. A failed build shows an error dialog and keeps the screen open; a successful
 * one marks the profile model playing and finishes with RESULT_OK. A debugger-only button runs an
 * IO benchmark on a new thread.
 */
package agi.views.activities;

import app.device.FileUtils;

import agi.framework.app.AGIApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.binding.SummaryBinding;

import app.logging.Logger;

import com.agi.app.base.R;

import java.io.File;

import app.io.CopyBenchmark;

import app.events.BuildSoundingsCompletedEvent;
import app.events.BuildSoundingsStartedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimulationSetupActivity extends BaseActivity {

    /**
     * A progress dialog which is shown while the stg file is loaded.
     */
    protected ProgressDialog stgProgressDialog;

    /**
     * A progress dialog which is shown while the GPS file is loaded.
     */
    protected ProgressDialog gpsProgressDialog;

    /**
     * @inheritDoc
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult()");

        if (resultCode == Activity.RESULT_OK) {
            String filename = data.getStringExtra("EXTRA_NAME_FILE_NAME");
            // The request code names the picker that returned: 559 comes from
            // onClickSelectSSDataFile and 560 from onClickSelectGPSFile. Other codes are ignored,
            // as is any result other than RESULT_OK, such as a cancel.
            switch (requestCode) {
                case 559: // SS Data
                    mAppContext.getSurveyModel().setStgFile(filename, stgProgressDialog);
                    break;
                case 560:  // GPS file
                    mAppContext.getSurveyModel().setGpsFile(filename, gpsProgressDialog);
                    break;
            }
        }
    }

    /**
     * Handles completion of the buildSoundings operation
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildSoundingsCompletedEvent(BuildSoundingsCompletedEvent event) {
        Logger.log("success: %b", event.success);

        // Closes the dialog opened by showDialog in onBuildSoundingsStartedEvent, on success or
        // failure.
        dismissDialog();

        if (!event.success) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(AGIApplication.instance.getString(R.string.error_align_stg_gps_title));
            dialog.setMessage(AGIApplication.instance.getString(R.string.error_align_stg_gps));
            // Neither back nor an outside touch closes the error; only OK does, and the activity
            // stays open.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(Dialog.BUTTON_POSITIVE,
                AGIApplication.instance.getString(R.string.ok), ((dialog1, which) -> {
                    dialog.dismiss();
                }));
            dialog.show();
        } else {
            // The only place this code calls finish: the caller gets RESULT_OK, and
            // overridePendingTransition(0, 0) drops the exit animation.
            mAppContext.getProfileModel().setPlaying(true);
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }

    }

    /**
     * Handles buildSoundings operation start
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildSoundingsStartedEvent(BuildSoundingsStartedEvent event) {
        Logger.log("onBuildSoundingsStartedEvent()");

        showDialog(getString(R.string.aligning_data_title));
    }

    /**
     * Called when the io benchmark button is clicked. Runs the benchmarks,
     * then runs them again on a background thread.
     *
     * @param view
     */
    public void onClickIOTest(View view) {
        Logger.trace();

        // The benchmarks run once, on a new thread that is not kept, so it cannot be joined or
        // stopped from here.
        new Thread(() -> runIoTest())
            .start();

    }

    /**
     * Static, so the lambda in onClickIOTest captures no reference to the activity.
     */
    private static void runIoTest() {
        CopyBenchmark.runBenchmarks();
    }

    /**
     * Opens the file explorer in the GPS files folder.
     *
     * @param view
     */
    public void onClickSelectGPSFile(View view) {
        Logger.log("onClickSelectGPSFile()");

        File filesDir = FileUtils.getExternalFilesRoot();
        File dataDir = new File(filesDir, "GpsFiles/");

        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.putExtra("EXTRA_NAME_PATH", dataDir.getAbsolutePath());
        // Answered in onActivityResult under request code 560.
        startActivityForResult(intent, 560);
    }

    /**
     * Opens the file explorer in the STG files folder, filtered to line STG files.
     *
     * @param view
     */
    public void onClickSelectSSDataFile(View view) {
        Logger.log("onClickSelectSSDataFile()");

        File filesDir = FileUtils.getExternalFilesRoot();
        File dataDir = new File(filesDir, "StgFiles/");

        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.putExtra("EXTRA_NAME_PATH", dataDir.getAbsolutePath());
        intent.putExtra("EXTRA_NAME_FILTER", "_lin.stg");
        // Answered in onActivityResult under request code 559.
        startActivityForResult(intent, 559);
    }

    public void onClickStartPlayback(View view) {
        Logger.log("onClickStartPlayback()");
        // Nothing here waits on processFiles; the progress dialog and the outcome are handled by
        // the build-soundings event handlers.
        mAppContext.getSurveyModel().processFiles();
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.log("onCreate()");

        super.onCreate(savedInstanceState);

        SummaryBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_simulation_setup);
        binding.setProfileModel(mAppContext.getProfileModel());
        binding.setSummaryModel(mAppContext.getSurveyModel());
        // The primary button is shown only while a debugger is attached.
        binding.primaryButton.setVisibility(Debug.isDebuggerConnected() ? View.VISIBLE : View.GONE);

        // STG progress dialog
        stgProgressDialog = new ProgressDialog(this);
        // Built once here and handed to the survey model on each file result; not cancelable, so
        // back cannot close it during a load.
        stgProgressDialog.setTitle(getString(R.string.loading_stg_file_title));
        stgProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        stgProgressDialog.setCancelable(false);

        // GPS progress dialog
        gpsProgressDialog = new ProgressDialog(this);
        gpsProgressDialog.setTitle(R.string.loading_gps_file_title);
        gpsProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        gpsProgressDialog.setCancelable(false);

    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onDestroy() {
        Logger.trace();

        super.onDestroy();

        // Dismissed after super.onDestroy and nulled so no later call reuses a dialog tied to this
        // destroyed activity.
        if (stgProgressDialog != null) {
            stgProgressDialog.dismiss();
            stgProgressDialog = null;
        }

        if (gpsProgressDialog != null) {
            gpsProgressDialog.dismiss();
            gpsProgressDialog = null;
        }

    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onStart() {
        Logger.trace();

        super.onStart();

        // Registration pairs with unregister in onStop; events posted while the activity is
        // stopped never reach these handlers.
        AGIApplication.eventBus.register(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onStop() {
        Logger.trace();
        super.onStop();

        AGIApplication.eventBus.unregister(this);
    }

}
