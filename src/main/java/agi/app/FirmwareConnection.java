/*
 * Connects to the instrument in the background, reads its serial number and firmware version from
 * the replies, and then lists firmware upgrade files the user may choose from. onCreate either
 * starts ConnectInstrumentTask or, when a sticky update-required event is pending, sets
 * updateRequired and goes straight to loadFirmwareFiles. The task's onPostExecute either shows a
 * closing alert or calls loadFirmwareFiles, which filters the files, picks a firmwareType from the
 * serial number and builds one button per file. A button click compares the chosen file's version
 * with the current firmware and opens UpdateFirmware, asking first when the file is not newer. The
 * parsed values and the chosen file are kept in static fields.
 */
package agi.app;

import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.binding.ControlBaseBinding;

import app.device.GpsUtils;
import app.device.InstrumentPrefs;
import app.device.SurveyFile;

import app.logging.Logger;

import streams.CoordinateStreams;

import com.agi.app.base.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.events.FirmwareUpdateRequiredEvent;

import app.errors.InstrumentException;

import text.StringUtils2;

/**
 * Every file button uses this activity as its click listener, so onClick is the single entry point
 * for a selection and maps the button id back to a file.
 */
public class FirmwareConnection extends Activity implements View.OnClickListener {

    /**
     * Set only in onCreate when the update-required event is present; it forces firmwareType 84,
     * turns on the version filter for type 84, and makes onClick skip the version comparison.
     */
    protected boolean updateRequired = false;
    /**
     * versionDialog is reused for several alerts, and each use overwrites its title, message and
     * buttons; it must be created (in onPreExecute or onCreate) before loadFirmwareFiles or
     * onClick touch it.
     */
    protected AlertDialog versionDialog, wifiDialog;
    protected List<SurveyFile> entries;
    protected Button fimwareButton;
    protected TextView statusText;
    protected TableRow tr;
    protected TableLayout tb;

    protected static String[] fileNamePaths;
    protected static List<File> fileNames;
    protected static File filepath;
    protected static ProgressDialog progressDialog;
    /**
     * Reset to "" at the start of every connection attempt and filled by doInBackground; on the
     * update-required path they are not refreshed, and serialNumber is not read there.
     */
    protected static String serialNumber, firmwareNumber;
    /**
     * One of 11, 81 or 84, chosen in loadFirmwareFiles; it decides which files are removed and
     * which buttons are enabled.
     */
    protected static int firmwareType;
    /**
     * Reusable 1024-byte reply buffer; it is zeroed before each read so bytes left from an
     * earlier, longer reply do not show up in the parsed text.
     */
    protected static byte[] resultString;

    /**
     * Runs the instrument exchange off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so dialogs are created and shown there. The Boolean result is true only when the
     * final command 24 succeeded and both numbers were read.
     */
    protected class ConnectInstrumentTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            Logger.trace();

            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(FirmwareConnection.this, getString(R.string.connecting), getString(R.string.wait), true, false, null);

            resultString = new byte[1024];
            serialNumber = "";
            firmwareNumber = "";

            // Both dialogs are created here so onPostExecute, loadFirmwareFiles and onClick can
            // configure and show them later.
            wifiDialog = new AlertDialog.Builder(FirmwareConnection.this).create();
            versionDialog = new AlertDialog.Builder(FirmwareConnection.this).create();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Logger.trace();

            boolean found = false;
            boolean stopped = false;
            try {
                // When the controller already reports a connection, a single command 16 is tried
                // first; only if it fails does the longer sequence below run.
                if (AGIApplication.vmLocator.getController().superStingConnected.get()) {
                    InstrumentService.getInstrument().connect();
                    InstrumentService.getInstrument().flushInput();
                    found = InstrumentService.getInstrument().sendCommand(16);
                    InstrumentService.getInstrument().flushInput();
                }

                // Retry with the full command sequence
                if (!found) {
                    // Each command is preceded by a delay(250) pause and followed by flushInput,
                    // so a reply to one command is not read as the reply to the next.
                    InstrumentService.getInstrument().delay(250);
                    InstrumentService.getInstrument().sendCommand(210);
                    InstrumentService.getInstrument().flushInput();
                    InstrumentService.getInstrument().delay(250);
                    InstrumentService.getInstrument().sendCommand(212);
                    InstrumentService.getInstrument().flushInput();
                    InstrumentService.getInstrument().delay(250);
                    InstrumentService.getInstrument().sendCommand(24);
                    InstrumentService.getInstrument().flushInput();
                    InstrumentService.getInstrument().delay(250);
                    found = InstrumentService.getInstrument().sendCommand(16);
                    InstrumentService.getInstrument().flushInput();
                }

                // Command 211 is sent only after command 16 succeeded, and found now carries its
                // result.
                if (found) {
                    InstrumentService.getInstrument().delay(250);
                    found = InstrumentService.getInstrument().sendCommand(211);
                }

                // Get serial number and firmware number
                if (found) {
                    // Up to 21 reads are made; the check sits at the top, so once both values are
                    // filled the next pass breaks out. Both values may come from one reply, and a
                    // later reply holding a marker overwrites the earlier value.
                    for (int x = 0; x < 21; x++) {
                        if (StringUtils2.isEmpty(firmwareNumber) || StringUtils2.isEmpty(serialNumber)) {
                            Arrays.fill(resultString, (byte) 0);
                            InstrumentService.getInstrument().readBytes(resultString);

                            String temp = GpsUtils.bytesToString(resultString);

                            // A value is taken only when its marker is followed somewhere later by
                            // "]". Example: marker at index 10 and "]" at index 25 gives
                            // substring(18, 25), skipping the 8 marker characters, which is then
                            // trimmed.
                            if (!StringUtils2.isEmpty(temp) && temp.contains("-122-115")
                                    && temp.indexOf("]", temp.indexOf("-122-115")) >= 0) {
                                final int s1 = temp.indexOf("-122-115");
                                final int s2 = temp.indexOf("]", s1);

                                serialNumber = temp.substring(s1 + 8, s2);
                                serialNumber = serialNumber.trim();
                                Logger.info("SerialNumber: %s", serialNumber);
                            }
                            if (!StringUtils2.isEmpty(temp) && temp.contains("-117-116")
                                    && temp.indexOf("]", temp.indexOf("-117-116")) >= 0) {
                                final int s1 = temp.indexOf("-117-116");
                                final int s2 = temp.indexOf("]", s1);

                                firmwareNumber = temp.substring(s1 + 8, s2);
                                firmwareNumber = firmwareNumber.trim();

                                // The firmware number is pushed to the controller as soon as it is
                                // parsed, before the task finishes.
                                AGIApplication.vmLocator.getController().firmwareVersion.set(firmwareNumber);
                                Logger.info("FirmwareNumber: %s", firmwareNumber);
                            }
                        } else {
                            break;
                        }
                    }

                    // found is replaced by the result of command 212, so the closing command 24
                    // below is sent only when 212 succeeded.
                    found = InstrumentService.getInstrument().sendCommand(212);
                    InstrumentService.getInstrument().delay(100);
                }
            } catch (InstrumentException e) {
                // Instrument and I/O errors end the task with false, which onPostExecute shows as
                // the firmware alert when the controller still reports a connection.
                Logger.error(e);
                return false;
            } catch (IOException e) {
                Logger.error(e);
                return false;
            } catch (Throwable t) {
                // For any other error the closing command 24 is tried when the last command
                // succeeded, its own failure is only logged, and the original error is rethrown.
                if (found) {
                    try {
                        InstrumentService.getInstrument().sendCommand(24);
                    } catch (InstrumentException e) {
                        Logger.error(e);
                    }
                }
                throw t;
            }

            if (found) {
                try {
                    stopped = InstrumentService.getInstrument().sendCommand(24);
                } catch (InstrumentException e) {
                    Logger.error(e);
                }
            }

            // All three conditions are needed; a successful exchange that missed either number
            // still counts as failure.
            return (stopped && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(firmwareNumber));
        }

        @Override
        protected void onPostExecute(final Boolean value) {
            Logger.trace();

            // Computed before the branch below; when the read failed, firmwareNumber may still be
            // "".
            boolean overwifiUpdateSupported = InstrumentPrefs.isOverWifiUpdateSupported(firmwareNumber);
            progressDialog.dismiss();

            // The connection flag is checked first, so even a true result shows the Wi-Fi alert
            // when the controller reports no connection. Each alert's OK button closes this
            // activity.
            if (!AGIApplication.vmLocator.getController().superStingConnected.get()) {
                // The network name comes from the "ssid" preference, with "SuperSting" when none
                // is stored.
                wifiDialog.setTitle(getString(R.string.noConnectWifi_t) + " " + Registration.preferences.getString("ssid", "SuperSting"));
                wifiDialog.setMessage(getString(R.string.noConnectWifi_m) + " " + Registration.preferences.getString("ssid", "SuperSting"));
                wifiDialog.setIcon(R.drawable.icon);
                wifiDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                wifiDialog.dismiss();
                                finish();
                            }
                        });
                wifiDialog.show();
            } else if (!value) {
                versionDialog.setTitle(getString(R.string.alert));
                versionDialog.setMessage(getString(R.string.firmware_alert));
                versionDialog.setIcon(R.drawable.icon);
                versionDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                versionDialog.dismiss();
                                finish();
                            }
                        });
                versionDialog.show();
            } else if (!overwifiUpdateSupported) {
                versionDialog.setTitle(getString(R.string.alert));
                versionDialog.setMessage(getString(R.string.firmware_version));
                versionDialog.setIcon(R.drawable.icon);
                versionDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                versionDialog.dismiss();
                                finish();
                            }
                        });
                versionDialog.show();
            } else if (overwifiUpdateSupported) {
                // Only a successful read whose firmware supports the update over Wi-Fi reaches the
                // file list.
                loadFirmwareFiles();
            }
        }
    }

    //#region [SurveyFile Helpers]
    // Helper for clarity for the type of Firmware Upgrade file
    private static boolean isSpReceiver(SurveyFile e) {
        return e.getType() == SurveyFile.PlanType.SPRECEIVER;
    }

    /**
     * Orders by getIndex ascending; equal indices give 0. Example: index 3 against 5 gives -1, so
     * the higher index sorts last.
     */
    private static int compareSpReceiver(SurveyFile lhs, SurveyFile rhs) {
        return lhs.getIndex() == rhs.getIndex()
                ? 0
                : lhs.getIndex() < rhs.getIndex()
                ? -1 : 1;
    }

    // Helper for clarity for the type of Firmware Upgrade file
    private static boolean isSsReceiver1m(SurveyFile e) {
        return e.getType() == SurveyFile.PlanType.SSRECEIVER_1M;
    }

    /**
     * Same ascending getIndex order as the other receiver comparators, used for the 1M entries.
     */
    private static int compareSsReceiver1m(SurveyFile lhs, SurveyFile rhs) {
        return lhs.getIndex() == rhs.getIndex()
                ? 0
                : lhs.getIndex() < rhs.getIndex()
                ? -1 : 1;
    }

    // Helper for clarity for the type of Firmware Upgrade file
    private static boolean isSsReceiver4m(SurveyFile e) {
        return e.getType() == SurveyFile.PlanType.SSRECEIVER_4M;
    }

    /**
     * Same ascending getIndex order, used for the 4M entries.
     */
    private static int compareSsReceiver4m(SurveyFile lhs, SurveyFile rhs) {
        return lhs.getIndex() == rhs.getIndex()
                ? 0
                : lhs.getIndex() < rhs.getIndex()
                ? -1 : 1;
    }
    //#endregion

    private void loadFirmwareFiles() {
        // Needs statusText and versionDialog to be set and runs on the UI thread, from
        // onPostExecute or onCreate. Each call rebuilds entries and fileNames from scratch.
        Logger.trace();

        entries = new ArrayList<SurveyFile>();
        fileNames = new ArrayList<File>();

        statusText.setVisibility(View.VISIBLE);

        tb = findViewById(R.id.tb);
        tb.setStretchAllColumns(true);

        // Retrieve the list of firmware upgrade files
        fileNamePaths = FileManager.listFirmwareFiles();

        for (int i = 0; i < fileNamePaths.length; i++) {
            SurveyFile entry = new SurveyFile(fileNamePaths[i]);

            // Only files whose SurveyFile reports that an upgrade is required are considered at
            // all.
            final boolean upgrade = entry.isUpgradeRequired();
            if (upgrade) {
                entries.add(entry);
            }
        }

        // Example: SP entries with indices 1, 4, 2, 7 sort to 1, 2, 4, 7; the loop runs for i 0
        // and 1, removing 1 and 2 from entries and keeping 4 and 7. spEntries itself is not
        // changed, so its size stays fixed during the loop.
        final List<SurveyFile> spEntries = CoordinateStreams.of(entries)
                .filter(x -> isSpReceiver(x))
                .toList();
        if (spEntries.size() > 2) {
            Collections.sort(spEntries, (x, y) -> compareSpReceiver(x, y));
            // sort values in ascending order and remove all but the last two
            for (int i = 0; i < spEntries.size() - 2; i++) {
                entries.remove(spEntries.get(i));
            }
        }

        // Same rule for 1M receiver files: only the two highest indices stay in entries.
        final List<SurveyFile> ssReceiver1mEntries = CoordinateStreams.of(entries)
                .filter(x -> isSsReceiver1m(x))
                .toList();
        if (ssReceiver1mEntries.size() > 2) {
            Collections.sort(ssReceiver1mEntries, (x, y) -> compareSsReceiver1m(x, y));
            // sort values in ascending order and remove all but the last two
            for (int i = 0; i < ssReceiver1mEntries.size() - 2; i++) {
                entries.remove(ssReceiver1mEntries.get(i));
            }
        }

        // Same rule for 4M receiver files; entries of any other type are never trimmed.
        final List<SurveyFile> ssReceiver4mEntries = CoordinateStreams.of(entries)
                .filter(x -> isSsReceiver4m(x))
                .toList();
        if (ssReceiver4mEntries.size() > 2) {
            Collections.sort(ssReceiver4mEntries, (x, y) -> compareSsReceiver4m(x, y));
            // sort values in ascending order and remove all but the last two
            for (int i = 0; i < ssReceiver4mEntries.size() - 2; i++) {
                entries.remove(ssReceiver4mEntries.get(i));
            }
        }

        // Collect the files of the remaining entries
        for (SurveyFile entry : entries) {
            fileNames.add(entry.getFile());
        }

        if (fileNames.size() != 0) {
            // File's natural order compares paths, so the buttons and their ids follow path order.
            Collections.sort(fileNames);

            String selected = getString(R.string.selectfile);
            statusText.setText(selected);

            // For checking what type of firmware upgrade files to allow for
            // selection
            if (!updateRequired) {
                // A serial without "SS" gives type 11; otherwise the character at index 8 is
                // compared with 0x34, the character '4', giving 84 on a match and 81 otherwise.
                if (!serialNumber.contains("SS")) {
                    firmwareType = 11;
                } else {
                    if (serialNumber.charAt(8) == 0x34) {
                        firmwareType = 84;
                    } else {
                        firmwareType = 81;
                    }
                }
            } else {
                // On the update-required path the serial is not read and type 84 is used.
                firmwareType = 84;
            }

            switch (firmwareType) {
                case 11:
                    // Drop the "ssreceiver" files
                    for (int i = 0; i < fileNames.size(); i++) {
                        if (fileNames.get(i).getAbsolutePath().contains("ssreceiver")) {
                            // After remove(i) the next file shifts into slot i, so i-- makes the
                            // loop check it. Example: in [a, ssreceiver_x, ssreceiver_y, b],
                            // removing at 1 and stepping back lets index 1 be checked again, now
                            // holding ssreceiver_y.
                            fileNames.remove(i);
                            i--;
                        }
                    }
                    break;
                case 81:
                case 84:
                    // dotPath[2] is compared as a number, so "8" is below 74 and "100" is not; a
                    // part without digits counts as 0. For type 81 the condition is never true, so
                    // this loop removes nothing and type 81 is filtered by the enable check below.
                    for (int i = 0; i < fileNames.size(); i++) {
                        String[] dotPath = GpsUtils.parseNumericParts(fileNames.get(i).getName());

                        // For type 84, drop "spreceiver" files and, when an update is
                        // required, versions below 74, except the A07 upgrade file
                        if ((firmwareType == 84
                                && !fileNames.get(i).getAbsolutePath().contains("ssreceiver_e_4m_ch_upgrade.a07.agi")
                                && (fileNames.get(i).getAbsolutePath().contains("spreceiver")
                                || (updateRequired && dotPath.length > 2 && Integer.parseInt("0" + dotPath[2]) < 74)))) {
                            // Files removed here never get a row, unlike files that are only
                            // disabled below.
                            Logger.debug("Removing: %s", fileNames.get(i).getName());
                            fileNames.remove(i);
                            i--;
                        }
                    }
                    break;
            }

            // setWidth and setHeight take pixels: 200 at xhigh density or above, otherwise 100.
            int buttonWidth = 0;
            int buttonHeight = 0;
            if (AGIActivity.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                buttonWidth = 200;
                buttonHeight = 200;
            } else {
                buttonWidth = 100;
                buttonHeight = 100;
            }

            // Each button's id is its index i, and onClick reads fileNames.get(id), so fileNames
            // must not change after the buttons are built.
            for (int i = 0, size = fileNames.size(); i < size; i++) {
                boolean enable = false;

                tr = new TableRow(this);

                // Only files matching the firmware type are shown and selectable
                if ((fileNames.get(i).getAbsolutePath().contains("version_2")
                        && firmwareType == 81)
                        || (fileNames.get(i).getAbsolutePath().contains("version_4")
                        || fileNames.get(i).getAbsolutePath().contains("ssreceiver_e_4m_ch_upgrade.a07.agi"))
                        && firmwareType == 84) {
                    enable = true;
                }

                fimwareButton = new Button(new ContextThemeWrapper(this, R.style.agi_button_default));

                fimwareButton.setBackgroundResource(R.drawable.btn_default_agi);

                // The label is built from the file path by GpsUtils.joinNameSegments.
                String entry = GpsUtils.joinNameSegments(fileNames.get(i).getPath());

                fimwareButton.setText(entry);
                fimwareButton.setId(i);

                fimwareButton.setEnabled(enable);
                // Non-matching files still get a table row, but their button is disabled and takes
                // no space.
                fimwareButton.setVisibility(enable ? View.VISIBLE : View.GONE);

                fimwareButton.setOnClickListener(this);

                fimwareButton.setWidth(buttonWidth);
                fimwareButton.setHeight(buttonHeight);

                tr.addView(fimwareButton);
                // Inserting at index i keeps the rows in the same order as fileNames.
                tb.addView(tr, i);
            }

        } else {
            // Reached when no file needs an upgrade; OK closes this activity.
            versionDialog.setTitle(getString(R.string.alert));
            versionDialog.setMessage(getString(R.string.no_firmware_files));
            versionDialog.setIcon(R.drawable.icon);
            versionDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            versionDialog.dismiss();
                            finish();
                        }
                    });
            versionDialog.show();
        }
    }


    /**
     * The chosen file stays in the static filepath, and this activity closes once UpdateFirmware
     * starts.
     */
    protected void openUpdateScreen() {
        Logger.trace();

        Intent myIntent = new Intent();
        myIntent.setClass(FirmwareConnection.this, UpdateFirmware.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The id is the index set by setId in loadFirmwareFiles.
        filepath = fileNames.get(id);

        Logger.debug("SelectedFirmwareFile: %s", filepath.getName());

        // -1 stands for "file is newer", so with updateRequired the comparison is skipped and the
        // update screen opens at once.
        int result = -1;
        final String[] parts = GpsUtils.parseNumericParts(filepath.getName());
        if (!updateRequired) {
            // The current version keeps only digits and dots and is split on "."; the code treats
            // a result of 0 as the same version and a positive result as the file being older.
            final String[] currentFirmwareVersion = GpsUtils.stripNonNumeric(firmwareNumber)
                    .split("\\.");

            result = GpsUtils.compareVersions(currentFirmwareVersion, parts);
        }

        if (result >= 0) {
            versionDialog.setTitle(getString(R.string.alert));
            String msg;
            if (result == 0) {
                msg = getString(R.string.firmware_version_same_alert);
            } else {
                msg = getString(R.string.firmware_version_older_alert);
            }
            versionDialog.setMessage(msg);
            versionDialog.setIcon(R.drawable.icon);
            // The dialog cannot be dismissed by back or by touching outside; OK opens the update
            // screen, and No only closes the dialog, leaving the list on screen.
            versionDialog.setCancelable(false);
            versionDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            openUpdateScreen();
                        }
                    });
            versionDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            versionDialog.show();
        } else {
            openUpdateScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.trace();

        super.onCreate(savedInstanceState);

        // Binds the fileselect layout and gives it the controller, whose connection state the
        // layout can show.
        ControlBaseBinding view = DataBindingUtil.setContentView(this, R.layout.fileselect);
        view.setConnection(AGIApplication.vmLocator.getController());
        view.valueContainer.setVisibility(View.VISIBLE);

        statusText = view.statusText;
        // Kept hidden until loadFirmwareFiles shows the selection prompt.
        statusText.setVisibility(View.INVISIBLE);

        // A pending update-required event lists the files without connecting to the instrument
        FirmwareUpdateRequiredEvent e = AGIApplication.eventBus.removeStickyEvent(FirmwareUpdateRequiredEvent.class);
        if (e != null) {
            updateRequired = true;

            // ConnectInstrumentTask does not run on this path, so versionDialog is created here
            // before loadFirmwareFiles may use it.
            versionDialog = new AlertDialog.Builder(this).create();
            loadFirmwareFiles();

            // This notice is shown over the file list already built; its OK button has no listener
            // and only closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.alert));
            builder.setMessage(getString(R.string.firmware_update_required));
            builder.setIcon(R.drawable.icon);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create().show();
        } else {
            // The usual path: connect to the instrument first, and list files only if the read
            // succeeds.
            new ConnectInstrumentTask().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.trace();

        switch (item.getItemId()) {
            // The home button closes this activity, and the item is still passed on to the
            // superclass.
            case android.R.id.home:
                this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
