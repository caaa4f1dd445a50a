package agi.app;

import app.instrument.CommandDirectory;
import app.instrument.CommandFetcher;
import app.instrument.CommandFileWriter;
import app.instrument.FileDirReader;

import app.logging.Logger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import com.agi.app.base.R;

/**
 * Downloads the file named by the extra "file" from the instrument: extra "code" 0 is a command
 * file (command 196, written as a .cmd.txt into CmdFiles), 1 a data file (command 194, then its
 * command, the STG geometry and the track records, which go on to the STG, CRS and ZIP files).
 * A data file needs the STG header fields and the Calib.bin of STGbuilder1, and the ZIP step
 * deletes Calib.bin: so for each data file STGbuilder1 runs first and opens this screen again.
 */
public class FileDownload extends Activity {

    public static Activity activity;
    /** Set by the readers when a transfer or checksum fails. */
    public static boolean downloadFailed;
    /** Shown when the whole download, ZIP included, is done. */
    public static AlertDialog successDialog;
    /** Shown when a download step fails. */
    public static AlertDialog errorDialog;
    /** Shown when the CRS export of a data file fails. */
    public static AlertDialog errorNotice;

    static String fileName;
    static int fileCode;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("FileDownload.onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        activity = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fileName = extras.getString("file");
            fileCode = extras.getInt("code");
        }

        successDialog = makeDialog(getString(R.string.information),
                (fileCode == 0 ? getString(R.string.cmdfile) : getString(R.string.dataFile)) + " " + fileName + " "
                        + getString(R.string.download_complete));
        errorDialog = makeDialog(getString(R.string.alert),
                getString(R.string.download_failed) + " " + fileName);
        errorNotice = makeDialog(getString(R.string.alert),
                getString(R.string.download_failed) + " " + fileName + ".crs");

        if (fileCode == 1 && STGbuilder1.fieldList == null) {
            Intent intent = new Intent(this, STGbuilder1.class);
            intent.putExtra("filename", fileName);
            intent.putExtra("EXTRA_NAME_FILE_INDEX", FileDirReader.findCodeByName(fileName));
            startActivity(intent);
            finish();
            return;
        }
        STGbuilder1.fieldList = null;
        new DownloadTask().execute();
    }

    private AlertDialog makeDialog(String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIcon(R.drawable.icon);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (d, which) -> {
            dialog.dismiss();
            finish();
        });
        return dialog;
    }

    protected class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            downloadFailed = false;
            progressDialog = ProgressDialog.show(FileDownload.this, getString(R.string.downloading),
                    getString(R.string.wait), true, false, null);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (fileCode == 0) {
                    CommandFetcher.fetchCommand(CommandDirectory.getProgramNumber(fileName), fileName);
                    if (downloadFailed) {
                        return false;
                    }
                    CommandFileWriter.convertCommands(0);
                    return true;
                }
                if (!MeasurementFileReader.readDataFile(FileDirReader.findCodeByName(fileName), fileName)) {
                    return false;
                }
                StgGeometryBuilder.build(fileName);
                if (downloadFailed) {
                    return false;
                }
                CommandFileWriter.convertCommands(1);
                return true;
            } catch (Exception e) {
                Logger.error(e, "FileDownload: %s", fileName);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            if (!result) {
                errorDialog.show();
            } else if (fileCode == 0) {
                successDialog.show();
            } else {
                // The track records lead on to the STG, CRS and ZIP files; the last step shows
                // successDialog or errorDialog.
                new TrackBuilder().execute();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
