/*
 * Gives each activity the shared settings hub, a flag that onResume sets and onPause clears, and
 * one tracked progress dialog. showDialog inflates a progress layout bound to the hub's electrode
 * helper, shows it as a dialog the user cannot cancel, and keeps it in alertDialog. dismissDialog
 * closes and forgets that dialog, and onDestroy calls it so the dialog is closed before the
 * activity is torn down.
 */
package agi.views.activities;

import agi.framework.app.AGIApplication;

import android.app.AlertDialog;
import android.os.Bundle;

import app.binding.ProgressDialogBinding;
import app.logging.Logger;
import app.viewmodel.SettingsHub;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity
{
    protected SettingsHub mAppContext = AGIApplication.vmLocator;
    protected boolean mActivityIsResumed = false;
    protected AlertDialog alertDialog;

    protected void dismissDialog()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            // Clearing the field makes a second call do nothing.
            alertDialog = null;
        }
    }

    protected AlertDialog showDialog(String title)
    {
        Logger.log("title: %s", title);
        ProgressDialogBinding binding = ProgressDialogBinding.inflate(getLayoutInflater());
        binding.setViewModel(mAppContext.getElectrodeHelper());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setView(binding.getRoot());
        builder.setTitle(title);

        // The field holds only the most recently shown dialog, and dismissDialog closes that one.
        alertDialog = builder.create();
        alertDialog.show();

        return alertDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.trace();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mActivityIsResumed = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mActivityIsResumed = true;
    }
}
