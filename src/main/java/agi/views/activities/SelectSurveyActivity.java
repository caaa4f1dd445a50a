package agi.views.activities;

import app.device.AppSettings2;
import app.device.FileUtils;

import agi.framework.app.AGIApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import app.binding.EditInputsBinding;
import app.binding.PanelBinding;
import app.binding.SingleModelBinding;
import app.binding.TabbedPagerBinding;

import app.logging.Logger;

import com.agi.app.base.R;
import com.google.android.material.tabs.TabLayout;

import app.pages.OnTabCreatedListener;
import app.pages.PageAdapter;

import java.io.File;

import app.events.BuildSoundingsCompletedEvent;
import app.events.BuildSoundingsStartedEvent;
import app.events.PromptFilenameMismatchEvent;
import app.events.PromptMissingOffsetsEvent;
import app.events.StartExportSurveyActivityEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This activity displays the fragments for the steps required to select
 * ss data and gps files for editing.
 */
public class SelectSurveyActivity extends BaseActivity {

    /**
     * Consumes all touch events so the view pager cannot be swiped.
     */
    protected View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch, so the pager cannot be swiped. Pages change
            // only through code.
            return true;
        }
    };

    /**
     * OnTabCreatedListener used to initialize tab data bindings
     */
    protected OnTabCreatedListener tabCreatedListener = page -> {
        Logger.log("mOnTabCreatedListener.onTabCreated()");
        // Each layout id fixes the binding type it is cast to. Layouts not listed here get no
        // setup.
        switch (page.layoutId) {
            case R.layout.fragment_step_survey_select_files:
                setupSelectFilesViews((SingleModelBinding) page.binding);
                break;
            case R.layout.fragment_step_survey_offsets:
                setupSurveyOffsets((EditInputsBinding) page.binding);
                break;
            case R.layout.fragment_step_survey_gps_summary:
                setupGpsSummary((PanelBinding) page.binding);
                break;
        }
    };

    /**
     * Page change listener that ignores all page changes.
     */
    protected ViewPager.OnPageChangeListener pageChangeListener =
        new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        };

    /**
     * Shows a yes/no alert with the given message. Yes confirms the survey model.
     *
     * @param message
     */
    protected void showAlert(String message) {
        // Both prompts use this dialog. Yes confirms the survey model, and No only closes the
        // dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.alert));
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mAppContext.getSurveyModel().goForward();
                }
            });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        alertDialog.show();
    }

    /**
     * Called when the GPS summary is displayed. Any logic required to
     * initialize the view should be placed here.
     *
     * @param binding
     */
    protected void setupGpsSummary(final PanelBinding binding) {
        Logger.log("setupGPSSummary()");

        binding.setSummaryModel(mAppContext.getSurveyModel());
        binding.setDetailModel(mAppContext.getDetailModel());
    }

    /**
     * Called when the select file fragment is added to the view pager.
     * Any logic required to initialize the view should be placed here.
     *
     * @param binding
     */
    protected void setupSelectFilesViews(SingleModelBinding binding) {
        Logger.log("setupSelectFilesViews()");

        binding.setModel(mAppContext.getSurveyModel());
    }

    /**
     * Called when the survey offsets fragment is added to the view pager.
     * Any logic required to initialize the view should be placed here.
     *
     * @param binding
     */
    protected void setupSurveyOffsets(final EditInputsBinding binding) {
        Logger.log("setupSurveyOffsets()");

        binding.setViewModel(mAppContext.getSurveyModel());

        // In portrait the image fills the width, otherwise it is 1.2 times the screen height wide.
        int displayHeight = AppSettings2.getDisplayMetrics().heightPixels;

        View imageView = binding.logoImage;
        // In landscape on a display 1080 pixels high, the width is (int)(1080 × 1.2f) = 1296
        // pixels. The cast truncates any fraction.
        imageView.getLayoutParams().width = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (displayHeight * 1.2f);

    }

    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    protected PageAdapter pagerAdapter;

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
        Logger.trace();

        // The extras are read only on RESULT_OK. The request codes match those sent by
        // onClickSelectSSDataFile (559) and onClickSelectGPSFile (560), and other codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            String filename = data.getStringExtra("EXTRA_NAME_FILE_NAME");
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
     * @inheritDoc
     */
    @Override
    public void onBackPressed() {
        Logger.trace();

        // Back moves to the previous step. The activity closes only from the
        // first page, 0.
        int page = mAppContext.getSurveyModel().step.get();
        if (page > 0) {
            mAppContext.getSurveyModel().step.set(page - 1);
        } else {
            super.onBackPressed();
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

        // Closes the aligning dialog opened by the started event, on success and on failure.
        dismissDialog();

        if (!event.success) {
            // On failure the dialog cannot be cancelled or closed by an outside touch. Only OK
            // closes it.
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(AGIApplication.instance.getString(R.string.error_align_stg_gps_title));
            dialog.setMessage(AGIApplication.instance.getString(R.string.error_align_stg_gps));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(Dialog.BUTTON_POSITIVE,
                AGIApplication.instance.getString(R.string.ok), (dialog1, which) -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * Handles buildSoundings operation start
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildSoundingsStartedEvent(BuildSoundingsStartedEvent event) {
        Logger.trace();

        showDialog(getString(R.string.aligning_data_title));
    }

    /**
     * Opens the file explorer in the GPS files folder.
     *
     * @param view
     */
    public void onClickSelectGPSFile(View view) {
        Logger.trace();

        File filesDir = FileUtils.getExternalFilesRoot();
        File dataDir = new File(filesDir, "GpsFiles/");

        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.putExtra("EXTRA_NAME_PATH", dataDir.getAbsolutePath());
        startActivityForResult(intent, 560);
    }

    /**
     * Opens the file explorer in the STG files folder, filtered to line STG files.
     *
     * @param view
     */
    public void onClickSelectSSDataFile(View view) {
        Logger.trace();

        File filesDir = FileUtils.getExternalFilesRoot();
        File dataDir = new File(filesDir, "StgFiles/");

        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.putExtra("EXTRA_NAME_PATH", dataDir.getAbsolutePath());
        intent.putExtra("EXTRA_NAME_FILTER", "_lin.stg");
        startActivityForResult(intent, 559);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate view and obtain an instance of the binding class.
        TabbedPagerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_select_survey);

        binding.setViewModel(mAppContext.getSurveyModel());

        // Get references to views
        tabLayout = binding.tabLayout;

        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        pagerAdapter.addListener(tabCreatedListener);

        // The order of addPage sets the tab order. Each layout must have a case in
        // tabCreatedListener to get its bindings.
        pagerAdapter.addPage(R.string.empty_string, R.layout.fragment_step_survey_select_files);
        pagerAdapter.addPage(R.string.empty_string, R.layout.fragment_step_survey_offsets);
        pagerAdapter.addPage(R.string.empty_string, R.layout.fragment_step_survey_gps_summary);

        viewPager = binding.viewPager;
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(touchBlocker);
        viewPager.requestDisallowInterceptTouchEvent(false);

        // Link the TabLayout to the ViewPager
        tabLayout.setupWithViewPager(viewPager, true);

        // STG progress dialog
        stgProgressDialog = new ProgressDialog(this);
        stgProgressDialog.setTitle(getString(R.string.loading_stg_file_title));
        stgProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so back cannot close the dialog while a file loads.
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

        // Dismissing the dialogs here keeps a still-showing dialog from leaking the destroyed
        // activity's window.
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
     * Prompts the user about a filename mismatch.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromptUserFilenameMismatchEvent(PromptFilenameMismatchEvent event) {
        Logger.trace();

        showAlert(getString(R.string.prompt_filename_mismatch));
    }

    /**
     * Prompts the user about missing offsets.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromptUserMissingOffsetsEvent(PromptMissingOffsetsEvent event) {
        Logger.trace();

        showAlert(getString(R.string.prompt_user_missing_offsets));
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onStart() {
        Logger.trace();

        super.onStart();

        // Registered in onStart and unregistered in onStop, so the @Subscribe handlers run only
        // while the activity is started.
        AGIApplication.eventBus.register(this);
    }

    /**
     * Finishes the activity with a successful result.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartExportSurveyActivityEvent(StartExportSurveyActivityEvent event) {
        Logger.trace();

        // The result is set before finish() so the caller receives RESULT_OK. Passing 0, 0 removes
        // the exit animation.
        setResult(Activity.RESULT_OK);

        finish();
        overridePendingTransition(0, 0);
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
