/*
 * Shows a loading dialog while a background task does the step chosen by
 * MeasurementData.selectionMode, then opens the next screen. Modes 1 and 2 read the command and
 * data directories, mode 3 goes straight to command-file selection, and mode 4 downloads
 * calibration data; transferDataEnabled forces mode 4. The task leaves its outcome in static flags
 * and nextStep. onPostExecute uses them to show an error dialog, show two "not available" toasts,
 * or start FileDirectories, CmdFileSelector or exitRemoteMode. Except for the error dialog, whose
 * OK button closes the activity, it finishes straight away.
 */
package agi.app;

import app.instrument.CalibDownloader;
import app.instrument.CommandDirectory;
import app.instrument.FileDirReader;

import app.device.FileUtils;
import app.device.InstrumentPrefs;

import app.logging.Logger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.agi.app.base.R;

import java.io.File;

public class getFileDirectory extends Activity implements View.OnClickListener {

    /**
     * Set to the application context each time the task starts; null before that.
     */
    public static Context appContext;
    public static boolean hasCommandFile;
    public static boolean hasDataFile;
    /**
     * True only after a mode-2 read finished without throwing.
     */
    public static boolean forceCommandFile;
    private static boolean hasError;
    /**
     * 10 matches no case in onPostExecute; it stays when the mode is not 1 to 4 or when a mode-1
     * or mode-2 read throws.
     */
    static int nextStep;
    ProgressDialog loadingDialog;
    AlertDialog errorDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.debug("getFileDirectory.onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        new DownloadFileDirTask().execute();
    }

    @Override
    public void onClick(final View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected class DownloadFileDirTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Logger.debug("downloadFileDir.onPreExecute()");
            appContext = getApplicationContext();
            // Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
            loadingDialog = ProgressDialog.show(getFileDirectory.this, getFileDirectory.this.getString(R.string.loading), getFileDirectory.this.getString(R.string.wait), true, false, null);
            errorDialog = new AlertDialog.Builder(getFileDirectory.this).create();
            getFileDirectory.hasCommandFile = false;
            getFileDirectory.hasDataFile = false;
            getFileDirectory.forceCommandFile = false;
            if (AGIActivity.transferDataEnabled) {
                MeasurementData.selectionMode = 4;
            }
            getFileDirectory.nextStep = 10;
            getFileDirectory.hasError = false;
        }

        @Override
        protected String doInBackground(final String... array) {
            Logger.debug("downloadFileDir.doInBackground()");
            try {
                switch (MeasurementData.selectionMode) {
                    case 1: {
                        try {
                            getFileDirectory.hasCommandFile = CommandDirectory.readCommandDirectory();
                            getFileDirectory.hasDataFile = FileDirReader.fetchDirectory();
                            getFileDirectory.nextStep = 0;
                        } catch (Exception ex2) {
                            getFileDirectory.hasError = true;
                        }
                        break;
                    }
                    case 2: {
                        try {
                            getFileDirectory.hasCommandFile = CommandDirectory.readCommandDirectory();
                            getFileDirectory.hasDataFile = FileDirReader.fetchDirectory();
                            getFileDirectory.forceCommandFile = true;
                            getFileDirectory.nextStep = 0;
                        } catch (Exception ex3) {
                            getFileDirectory.hasError = true;
                        }
                        break;
                    }
                    case 3: {
                        getFileDirectory.nextStep = 2;
                        break;
                    }
                    case 4: {
                        try {
                            // A false return counts as an error but nextStep is still set to 3;
                            // hasError is checked first in onPostExecute, so the settings update
                            // below is skipped.
                            getFileDirectory.hasError = !CalibDownloader.downloadCalib();
                            getFileDirectory.nextStep = 3;
                        } catch (Exception ex4) {
                            getFileDirectory.hasError = true;
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                getFileDirectory.hasError = true;
            }
            return null;
        }

        private void onAlertOk(final DialogInterface dialogInterface, final int n) {
            getFileDirectory.this.finish();
        }

        @Override
        protected void onPostExecute(final String s) {
            Logger.debug("downloadFileDir.onPostExecute()");
            getFileDirectory.this.loadingDialog.dismiss();
            // An error takes priority over every other outcome, and the activity stays open until
            // OK is pressed.
            if (getFileDirectory.hasError) {
                getFileDirectory.this.errorDialog.setTitle(getFileDirectory.this.getString(R.string.alert));
                getFileDirectory.this.errorDialog.setMessage(getFileDirectory.this.getString(R.string.errorFileDirectories));
                getFileDirectory.this.errorDialog.setIcon(R.drawable.icon);
                // OK closes this activity.
                getFileDirectory.this.errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getFileDirectory.this.getString(R.string.ok), (dialogInterface, n) -> {
                    onAlertOk(dialogInterface, n);
                });
                getFileDirectory.this.errorDialog.show();
            } else if (!getFileDirectory.hasCommandFile && !getFileDirectory.hasDataFile && getFileDirectory.nextStep != 3 && getFileDirectory.nextStep != 2) {
                final String string = getFileDirectory.this.getString(R.string.cmdFileNotAvail);
                final String string2 = getFileDirectory.this.getString(R.string.dataFileNotAvail);
                Toast.makeText(getFileDirectory.this, string, Toast.LENGTH_LONG).show();
                Toast.makeText(getFileDirectory.this, string2, Toast.LENGTH_LONG).show();
                getFileDirectory.this.finish();
            } else {
                // If only one of the two files exists, nextStep 0 still opens FileDirectories.
                switch (getFileDirectory.nextStep) {
                    case 0: {
                        final Intent intent = new Intent();
                        intent.setClass(getFileDirectory.this, FileDirectories.class);
                        getFileDirectory.this.startActivity(intent);
                        break;
                    }
                    case 2: {
                        final Intent intent2 = new Intent();
                        intent2.setClass(getFileDirectory.this, CmdFileSelector.class);
                        getFileDirectory.this.startActivity(intent2);
                        break;
                    }
                    case 3: {
                        final Intent intent3 = new Intent();
                        intent3.setClass(getFileDirectory.this, exitRemoteMode.class);
                        getFileDirectory.this.startActivity(intent3);
                        // Code 177 selects the first instrument-type string and any other code the
                        // second; serial and firmware fields come from the downloaded calibration
                        // text.
                        if (InstrumentPrefs.getInstrumentCode(CalibDownloader.getHeadText()) == 177) {
                            Settings.instrumentTypeEdit.setText(getFileDirectory.this.getString(R.string.supersting_r1));
                        } else {
                            Settings.instrumentTypeEdit.setText(getFileDirectory.this.getString(R.string.supersting_r8));
                        }
                        Settings.serialNumberEdit.setText(CalibDownloader.getTailText());
                        Settings.firmwareVersionEdit.setText(CalibDownloader.getHeadText());
                        final File externalFilesRoot = FileUtils.getExternalFilesRoot();
                        final File file = new File(externalFilesRoot, "Calib.bin");
                        // Deletes Calib.bin from the external files root after its text has been
                        // read; the result of delete is ignored.
                        file.delete();
                        break;
                    }
                }
                // Finishing after startActivity removes this blank screen from the back stack.
                getFileDirectory.this.finish();
            }
        }
    }

}
