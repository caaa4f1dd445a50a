/*
 * Drives a pseudo-section display with recorded data. loadData picks one of two command files in
 * turn, runs CmdFileLoader, and reads the saved pseudo points into the static
 * CmdFileLoader.plotPoints list. startAnimation schedules a Timer whose task queues a tick onto
 * the GL view's thread every 500 ms; each tick sets the resistivity view model's minimum range and
 * posts the next point as a DataEvent on the application event bus. onCreate calls loadData before
 * startAnimation because tick reads the list, and the restart button stops, reloads and starts
 * again. The two spinners set resistivity and range units on the shared view model.
 */
package agi.views.activities;

import agi.app.DataSampler;

import agi.framework.app.AGIApplication;
import agi.framework.views.PseudoSectionView;
import agi.framework.views.PseudoSectionViewGL;

import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;

import app.binding.BaseGuidanceBinding;

import app.device.Environment2;
import app.device.SurveyPlanUtils;

import app.instrument.CmdFileLoader;
import app.instrument.PlotSettings;

import app.logging.Logger;

import com.agi.app.base.R;

import gl.shape.Color4f;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import app.measure.LengthUnit;
import app.measure.ResistivityUnit;
import app.measure.UnitType;

import app.events.DataEvent;

/**
 * This activity is used to test the PseudoSectionView and PseudoSectionViewGL
 * components.
 */
public class PseudoSectionViewTestActivity extends BaseActivity {

    protected PseudoSectionView pseudoSectionView;
    /**
     * Taken from the binding in onCreate; the timer task queues every tick on this view's thread,
     * so it must be set before startAnimation runs.
     */
    protected PseudoSectionViewGL pseudoSectionViewGL;

    /**
     * Empty at first, so the first loadData call picks dd28 and each later call swaps between dd28
     * and dd112.
     */
    protected String filename = "";

    /**
     * Restarts the animation with the other command file.
     *
     * @param view
     */
    private void onRestartClick(View view) {
        Logger.trace();

        // The running timer is cancelled before loadData replaces plotPoints, and startAnimation
        // builds a fresh TimerTask, so the new file's points start at index 0 with a minimum range
        // of 172.
        stopAnimation();

        loadData();

        startAnimation();

    }

    /**
     * Loads the pseudo points of the next command file.
     */
    protected void loadData() {
        Logger.trace();

        // Alternate between two command files
        filename = filename.equals("dd28") ? "dd112" : "dd28";
        Logger.log("mFilename: %s", filename);
        DataSampler.setCommandFilename(filename);

        try {
            // get() waits for the loader to finish before the points file is read, and it is the
            // source of the two exceptions caught below.
            new CmdFileLoader().execute().get();
            // For dd28 this reads "PseudoPoints.dd28.out". The cast is unchecked, so the file must
            // hold a List of PlotSettings.
            CmdFileLoader.plotPoints = (List<PlotSettings>) SurveyPlanUtils.readObjectFromFile(String.format("PseudoPoints.%s.out", filename));
        } catch (InterruptedException | ExecutionException e) {
            // On failure the read is skipped, so plotPoints keeps whatever list it held before.
            Logger.logError(e);
        }

    }

    /**
     * Timer and TimerTask used to start and stop animation
     */
    Timer timer = null;
    TimerTask timerTask = null;

    /**
     * Starts a timer that posts the loaded points one by one as data events.
     */
    protected void startAnimation() {
        Logger.trace();

        // Blocks the calling thread for one second; that is the UI thread when called from
        // onCreate or the button. With the 1000 ms initial delay below, the first point appears
        // about two seconds after the call.
        Environment2.sleep(1000);

        timer = new Timer();
        timerTask = new TimerTask() {

            int mIndex = 0;
            Color4f mColor = Color4f.GOLD;
            float mScaleStep = 15;
            float mMinRange = 172.0f;

            private void tick() {

                // When all of the points have been consumed, start the cycle
                // over again with a different color and scale step.
                if (mIndex > CmdFileLoader.plotPoints.size() - 1) {
                    mIndex = 0;
                    mColor = mColor.equals(Color4f.PINK) ? Color4f.GOLD : Color4f.PINK;
                    mScaleStep *= -1;
                    // Toggle the minimum range between 172 and 1000
                    mMinRange = mMinRange == 172.0f ? 1000 : 172.0f;
                }

                // Example: with 40 points at one tick per 500 ms, a pass takes 20 s; the first
                // pass scales points with 172, the second with 1000, and the third with 172 again.
                PlotSettings point = CmdFileLoader.plotPoints.get(mIndex);
                AGIApplication.vmLocator.getResistivityViewModel().setMinRange(mMinRange);
                point.setScale(mMinRange);
                // Raise a test data event
                DataEvent event = new DataEvent();
                event.setPoint(point);
                AGIApplication.eventBus.post(event);

                mIndex++;
            }

            @Override
            public void run() {
                // Queue the update to run on the GL thread.
                pseudoSectionViewGL.queueEvent(() -> {
                    tick();
                });
            }

        };

        // First run after 1000 ms, then every 500 ms; each run only queues tick, so the timer
        // thread itself never touches plotPoints or the view model.
        timer.schedule(timerTask, 1000, 500);
    }

    /**
     * Stops animation.
     */
    protected void stopAnimation() {
        Logger.trace();

        // Check if animation is running
        if (timer != null) {
            // cancel stops further runs but cannot remove tick calls already queued on the GL
            // thread; the two-second sleep also blocks the calling thread.
            timer.cancel();
            // Delay 2s
            Environment2.sleep(2000);
            timer = null;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log("onCreate()");

        super.onCreate(savedInstanceState);

        loadData();

        mAppContext.getResistivityViewModel().minField.set(20);
        BaseGuidanceBinding binding = DataBindingUtil.setContentView(this, R.layout.fragment_pseudo_section);
        binding.setSession(mAppContext.getDisplayHelper());
        binding.setModel(mAppContext.getAnchorHelper());
        binding.setResistivityModel(mAppContext.getResistivityViewModel());

        pseudoSectionViewGL = binding.rightMap.pseudoSectionViewGL;
        pseudoSectionView = binding.rightMap.pseudoSectionView;

        // The restart button is shown only while a debugger is attached.
        binding.startButton.setVisibility(Debug.isDebuggerConnected() ? View.VISIBLE : View.GONE);

        Spinner unitSpinner = binding.compassButton.leftSpinner;
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.appres_unit_selections,
            android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(adapter);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String choice = (String) parent.getItemAtPosition(position);
                // The choice is matched by text against entries 0, 1 and 2 of the same string
                // array that fills the spinner. Each match sets a resistivity unit and the
                // matching length scale; any other text leaves the model unchanged.
                if (choice.equalsIgnoreCase(getResources().getStringArray(R.array.appres_unit_selections)[0])) {
                    mAppContext.getResistivityViewModel().setUnit(ResistivityUnit.OHMM);
                    mAppContext.getResistivityViewModel().setScale(LengthUnit.METERS);
                } else if (choice.equalsIgnoreCase(getResources().getStringArray(R.array.appres_unit_selections)[1])) {
                    mAppContext.getResistivityViewModel().setUnit(ResistivityUnit.OHMCM);
                    mAppContext.getResistivityViewModel().setScale(LengthUnit.CM);
                } else if (choice.equalsIgnoreCase(getResources().getStringArray(R.array.appres_unit_selections)[2])) {
                    mAppContext.getResistivityViewModel().setUnit(ResistivityUnit.OHMFT);
                    mAppContext.getResistivityViewModel().setScale(LengthUnit.FT);
                } else {
                    return;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitSpinner = binding.compassButton.rightSpinner;
        adapter = ArrayAdapter.createFromResource(this,
            R.array.electrode_unit_selections,
            android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(adapter);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                 // The position is compared with UnitType ordinals, so the electrode unit array
                 // must list its entries in the enum's order of METERS, ID and FT.
                 if (i == UnitType.METERS.ordinal()) {
                     mAppContext.getResistivityViewModel().setRange(UnitType.METERS);
                 } else if (i == UnitType.ID.ordinal()) {
                     mAppContext.getResistivityViewModel().setRange(UnitType.ID);
                 } else if (i == UnitType.FT.ordinal()) {
                     mAppContext.getResistivityViewModel().setRange(UnitType.FT);
                 } else {
                     return;
                 }
             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {

             }
        });

        // Runs after loadData and after pseudoSectionViewGL is set, since the timer task needs
        // both.
        startAnimation();

        binding.startButton.setOnClickListener(this::onRestartClick);

    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onPause() {
        Logger.log("onPause()");
        // Only the non-GL view is paused here; the timer keeps posting points while the activity
        // is paused, since only onDestroy and stopAnimation cancel it.
        pseudoSectionView.pauseRendering();

        super.onPause();
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onResume() {
        Logger.log("onResume()");
        pseudoSectionView.resumeRendering();

        super.onResume();
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onDestroy() {
        Logger.log("onDestroy()");
        // Cancels without the two-second sleep that stopAnimation uses.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }

}
