/*
 * Shows a diagnostics screen bound to firmware and sentence-list state, seeding the list with GPS,
 * depth and temperature sentences so each appears even before data arrives.
 */
package agi.views.activities;

import app.logging.Logger;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.binding.WifiSettingsBinding;

import com.agi.app.base.R;

import app.ui.items.DepthSentence;
import app.ui.items.GpsSentence;
import app.ui.items.TemperatureSentence;

public class NMEADiagnosticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.trace();
        super.onCreate(savedInstanceState);

        WifiSettingsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_nmea_diagnostics);
        binding.setFirmwareState(AppState.getFirmwareState());
        binding.setListState(AppState.getListState());

        // addOrUpdate keys the entries on their sentence, so opening the screen again refreshes
        // these three entries instead of duplicating them.
        AppState.getListState().addOrUpdate(new GpsSentence("$GPRMC"));
        AppState.getListState().addOrUpdate(new DepthSentence("$SDDBT"));
        AppState.getListState().addOrUpdate(new TemperatureSentence("$SDMTW"));
    }

    @Override
    public void onBackPressed() {
        Logger.trace();
        // The firmware connection is closed before the default back handling finishes the
        // activity.
        AppState.getFirmwareState().disconnect();
        super.onBackPressed();
    }
}
