/*
 * Flashes a firmware image from FirmwareConnection.filepath to a connected instrument through
 * InstrumentService. onCreate accepts only files of exactly 524288 or 131072 bytes and sets a
 * model code from the size. After the user confirms, it starts FirmwareFlashTask. The task loads
 * the file and XORs it with a rotating 8-bit key. It then reads a version string from the
 * transformed image, checks the instrument's serial number and current firmware version, erases
 * the flash, writes each non-empty 256-byte block with echo verification and retries, and finally
 * power cycles and reinitializes the instrument. The activity and task share the protected fields:
 * flags such as stepSucceeded, flashSucceeded and rebootAcknowledged carry results between steps
 * and into onPostExecute, and logText accumulates the messages shown in messagesView.
 */
package agi.app;

import agi.framework.app.AGIApplication;
import agi.framework.services.InstrumentService;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.binding.BaseSurveyInputBinding;
import com.agi.app.base.R;
import app.device.InstrumentPrefs;
import app.errors.InstrumentException;
import app.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The image file comes from FirmwareConnection.filepath, and its size decides the model.
 */
public class UpdateFirmware extends Activity {
    /**
     * Set to this in onCreate so the background task and the dialog helpers can post Runnables to
     * the UI thread through runOnUiThread.
     */
    protected Activity activity;
    /**
     * Asks the user before anything is read or sent; its yes button is the only place that starts
     * the flash task.
     */
    protected AlertDialog confirmDialog;
    /**
     * Created in onPreExecute and reconfigured by the outcome branches in onPostExecute.
     */
    protected AlertDialog finishDialog;
    protected AlertDialog fileErrorDialog;
    protected EditText messagesView;
    protected ProgressBar progressBar;
    protected TextView statusTextView;
    /**
     * Opened in onCreate, where a failure sets fileMissing; wrapped by imageStream once the user
     * confirms, and closed in onDestroy.
     */
    protected FileInputStream imageFileStream;
    /**
     * Non-null only while the dialog is shown; that null state is what the show and hide helpers
     * test, so repeated calls don't stack dialogs or dismiss twice.
     */
    protected AlertDialog connectionLostDialog;

    protected BufferedInputStream imageStream;
    protected File imageFile;
    /**
     * Raw signed bytes of the whole file in read order, copied into imageData once reading ends.
     */
    protected List<Byte> imageBytes;
    /**
     * Working copy of the image, indexed by absolute image offset, so block n covers n*256 to
     * n*256+255. Holds sign-extended values (-128..127) until the normalization loop after the
     * erase, and values 0..255 after it.
     */
    protected int[] imageData;
    protected long originalSize;
    protected long fileLength;
    protected int bytesLoaded;
    /**
     * Number of bytes the XOR pass covers: 0x20000 for model code 49, 0x80000 for 52, and 0 for
     * any other code, which skips the pass.
     */
    protected int writeLimit;
    /**
     * Index of the byte being XORed; progress is published every 1000 bytes of the pass.
     */
    protected int xorPosition;
    /**
     * 8-bit rotating key that starts at 0xD5 for each run and is rotated left by one bit after
     * each byte.
     */
    protected int xorSeed;
    /**
     * Counts down from the file length while reading; the read loop stops when it reaches zero.
     */
    protected long bytesRemaining;
    protected int eraseBoundary;
    protected String blockStatusText;
    /**
     * bankNumber, bankSelectByte and addressPage hold the three header bytes writeBlock last sent
     * after the start-programming byte; onPreExecute resets them to 0.
     */
    protected int bankNumber;
    protected int bankSelectByte;
    protected int addressPage;
    /**
     * Accumulated progress log. Each step appends a line and rewrites messagesView with the whole
     * text, so earlier messages stay visible.
     */
    protected String logText;
    protected boolean fileMissing;
    /**
     * 49 for a 131072-byte file and 52 for a 524288-byte file. Chooses the XOR length, the write
     * range, the bank offset for low addresses in writeBlock and the compatibility rule.
     */
    protected int modelCode;
    /**
     * Equal to the accepted file length and used as the denominator for loading progress and for
     * the erase scan range.
     */
    protected int expectedImageSize;
    /**
     * Three-byte reply to the erase command and to each block write, compared with 79, 75, 13. It
     * starts as zeros, so a reply that never arrives fails the check.
     */
    protected int[] responseBytes;
    protected String serialNumber;
    /**
     * Up to ten reply bytes from the serial request, with every 0x06 byte dropped. The first nine
     * form serialNumber, and index 8 selects the compatibility rule.
     */
    protected int[] serialBytes;
    protected int[] versionBytes;
    /**
     * Nine unsigned values read from image offsets 0xE014 to 0xE01C after the XOR pass; their
     * characters make versionText.
     */
    protected int[] versionCodes;
    protected String versionText;

    /**
     * readBackBuffer holds the block echoed by the instrument and sentBuffer holds the block
     * written; writeBlock requires the two to be equal element by element.
     */
    protected int[] readBackBuffer;
    protected int[] sentBuffer;

    /**
     * True only when the power-cycle command returns true. It gates the reinitialization and
     * chooses the finish dialog text.
     */
    protected boolean rebootAcknowledged;
    /**
     * Set by writeFirmware: true only if every queued block was written and verified within its
     * attempts. It stays false when the task returns before writing.
     */
    protected boolean flashSucceeded;
    protected boolean initialized;
    protected boolean incompatibleImage;
    /**
     * Set from the instrument's current firmware version; when true, the task leaves transfer mode
     * without erasing.
     */
    protected boolean wifiUnsupported;

    protected String firmwareVersion;
    /**
     * Shared result of the current handshake, erase or write step; each later step runs only if
     * the earlier one left it true.
     */
    protected boolean stepSucceeded;
    protected boolean eraseFailed;
    /**
     * Dismisses the connection-lost dialog from any thread. The first null test skips posting when
     * nothing is shown. The second, on the UI thread, is needed because a queued Runnable may find
     * the dialog already dismissed.
     */
    protected void hideConnectionLostDialog() {
        if (connectionLostDialog == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectionLostDialog != null) {
                    connectionLostDialog.dismiss();
                    connectionLostDialog = null;
                }
            }
        });
    }



    /**
     * Shows a single non-cancelable connection-lost dialog. writeFirmware calls it once per second
     * from the background thread while the link is down, and the checks on both threads keep a
     * second dialog from being created.
     */
    protected void showConnectionLostDialog() {
        if (connectionLostDialog != null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectionLostDialog != null) {
                    return;
                }
                connectionLostDialog = new AlertDialog.Builder(UpdateFirmware.this).create();
                connectionLostDialog.setTitle(getString(R.string.alert));
                connectionLostDialog.setMessage(getString(R.string.firmware_update_connection_lost));
                connectionLostDialog.setIcon(R.drawable.icon);
                connectionLostDialog.setCancelable(false);
                connectionLostDialog.show();

            }
        });
    }

    /**
     * Replaces the message view text with message on the UI thread; callers pass the full
     * accumulated log, not just the new line.
     */
    protected void displayLog(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messagesView.setText(message);
            }
        });
    }

    /**
     * Sets up the views, opens the image file and asks for confirmation. Nothing is sent to the
     * instrument here; the flash task starts only from the confirm dialog's yes button, and only
     * for a file of an accepted length.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Buffers sized for the reads below: ten serial and ten version bytes, a three-byte reply,
        // nine version characters and two 256-byte blocks.
        serialBytes = new int[10];
        versionBytes = new int[10];
        responseBytes = new int[3];
        versionCodes = new int[9];
        readBackBuffer = new int[256];
        sentBuffer = new int[256];

        rebootAcknowledged = false;

        super.onCreate(savedInstanceState);
        BaseSurveyInputBinding binding = DataBindingUtil.setContentView(this, R.layout.firmware);
        binding.setViewModel(AGIApplication.vmLocator.getController());
        activity = this;

        messagesView = (EditText) findViewById(R.id.firmware_messages);

        progressBar = (ProgressBar) findViewById(R.id.firmware_status);
        progressBar.setProgress(0);

        statusTextView = (TextView) findViewById(R.id.status_text);

        confirmDialog = new AlertDialog.Builder(UpdateFirmware.this).create();

        // The path comes from FirmwareConnection's static field, so it must be set before this
        // activity starts.
        imageFile = FirmwareConnection.filepath;

        fileMissing = false;
        incompatibleImage = false;


        // Opening the stream is the existence check: any exception leads to the file-not-found
        // dialog instead of the confirmation.
        try {
            imageFileStream = new FileInputStream(imageFile);

        } catch (Exception e) {
            fileMissing = true;
            Logger.warn("Exception occurred!");
        }

        if (!fileMissing) {


            confirmDialog.setTitle(getString(R.string.confirm));
            confirmDialog.setMessage(getString(R.string.firmware_update_confirmation));
            confirmDialog.setIcon(R.drawable.icon);
            confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface listener, int which) {
                    confirmDialog.dismiss();
                    // Streams and counters are created only after confirmation; bytesRemaining,
                    // fileLength and originalSize all start at the file's length.
                    imageStream = new BufferedInputStream(imageFileStream);
                    imageBytes = new ArrayList<Byte>();
                    bytesRemaining = imageFile.length();
                    fileLength = bytesRemaining;
                    originalSize = bytesRemaining;

                    // Only these two exact lengths are accepted. A 524288-byte file gives model
                    // code 52 and a write limit of 0x80000 later, while a 524287-byte file gets
                    // the length-error dialog, whose OK finishes the activity.
                    if (fileLength == 524288) {
                        modelCode = 52;
                        expectedImageSize = 524288;
                        logText = "Firmware file is 4Mbit size. \r\n";
                        messagesView.setText("Firmware file is 4Mbit size. \r\n");
                        new FirmwareFlashTask().execute();
                    } else if (fileLength == 131072) {
                        modelCode = 49;
                        expectedImageSize = 131072;
                        logText = "Firmware file is 1Mbit size. \r\n";
                        messagesView.setText("Firmware file is 1Mbit size. \r\n");
                        new FirmwareFlashTask().execute();
                    } else {
                        logText = "Firmware file is unrecognized size. \r\n";
                        messagesView.setText("Firmware file is unrecognized size. \r\n");
                        fileErrorDialog = new AlertDialog.Builder(UpdateFirmware.this).create();
                        fileErrorDialog.setTitle(getString(R.string.filelen_error));
                        fileErrorDialog.setMessage(getString(R.string.firmware_file_length_error));
                        fileErrorDialog.setIcon(R.drawable.icon);
                        fileErrorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface listener, int which) {
                                fileErrorDialog.dismiss();
                                finish();
                            }
                        });
                        fileErrorDialog.show();
                    }
                }
            });
            // Declining closes the activity without reading the file.
            confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface listener, int which) {
                    confirmDialog.dismiss();
                    finish();
                }
            });

            confirmDialog.show();
        } else {

            logText = "Error finding the firmware file. \r\n";
            messagesView.setText(logText);

            fileErrorDialog = new AlertDialog.Builder(UpdateFirmware.this).create();
            fileErrorDialog.setTitle(getString(R.string.filelen_error));
            fileErrorDialog.setMessage(getString(R.string.file_find_error));
            fileErrorDialog.setIcon(R.drawable.icon);
            fileErrorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface listener, int which) {
                    fileErrorDialog.dismiss();
                    finish();
                }
            });
            fileErrorDialog.show();
        }


    }


    /**
     * Consumes every key press, including back, so hardware keys can't leave the screen while the
     * update runs; only the home item in onOptionsItemSelected finishes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closing imageStream also closes the FileInputStream it wraps; the raw stream is closed
     * directly only when the user never confirmed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (imageStream != null) {
                imageStream.close();
            } else if (imageFileStream != null) {
                imageFileStream.close();
            }
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * Runs the whole update off the UI thread. Results reach the UI through runOnUiThread,
     * publishProgress and the outer fields that onPostExecute reads.
     */
    protected class FirmwareFlashTask extends AsyncTask<String, Integer, String> {

        protected final String TAG = FirmwareFlashTask.class.getSimpleName();

        /**
         * Runs on the UI thread before doInBackground and resets the per-run state, so
         * stepSucceeded starts true and eraseFailed false.
         */
        @Override
        protected void onPreExecute() {
            Logger.debug("Flashing firmware...");

            finishDialog = new AlertDialog.Builder(UpdateFirmware.this).create();
            bankNumber = 0;
            bankSelectByte = 0;
            addressPage = 0;
            stepSucceeded = true;
            eraseFailed = false;
        }

        /**
         * Runs the sequence in order: load and transform the image, enter transfer mode, read the
         * serial number and firmware version, check compatibility, erase, write, power cycle and
         * reinitialize. Each early exit returns null after setting the fields onPostExecute reads;
         * the returned string itself is always null.
         */
        @Override
        protected String doInBackground(String... args) {
            Logger.debug("doInBackground()");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Loading the image file. \r\n";
                        messagesView.setText(logText);
                    }
                });

                bytesLoaded = 0;
                // Reads one byte per iteration until the file length is consumed. Progress is
                // published every 100 bytes as a percentage of expectedImageSize; for example,
                // 65536 of 131072 bytes gives 50.
                while (bytesRemaining != 0) {
                    int nextByte = imageStream.read();
                    byte entry = (byte) nextByte;
                    imageBytes.add(entry);
                    bytesRemaining--;
                    bytesLoaded++;

                    if (bytesLoaded % 100 == 0) {
                        publishProgress((int) ((bytesLoaded / (expectedImageSize * 1.0)) * 100));
                    }
                }

                // Progress is reset to 0 between phases, so each phase fills the bar from the
                // start.
                imageData = new int[imageBytes.size()];

                publishProgress(0);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Successfully loaded image file. \r\n";
                        messagesView.setText(logText);
                    }
                });

                for (int i = 0; i < imageBytes.size(); i++) {
                    // Auto-unboxing a Byte sign-extends it, so the values stay in -128..127 here.
                    imageData[i] = imageBytes.get(i);
                    if (i % 100 == 0) {
                        publishProgress((int) ((i / (imageBytes.size() * 1.0)) * 100));
                    }
                }

                publishProgress(0);


                writeLimit = 0;
                xorSeed = 0xD5;

                switch (modelCode) {
                    case 49:
                        writeLimit = 0x20000;
                        break;
                    case 52:
                        writeLimit = 0x80000;
                        break;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Preparing the image file. \r\n";
                        messagesView.setText(logText);
                    }
                });

                // XOR the image with a rotating seed byte
                xorPosition = 0;
                // Each byte is XORed with the seed, then the seed rotates left by one bit within 8
                // bits. For example, 0xD5 shifts to 0x1AA; bit 8 is set, so bit 0 is turned on,
                // giving 0x1AB, which is masked to 0xAB. The next seed is 0x57. The loop covers
                // indices 0 to writeLimit - 2.
                while (xorPosition < writeLimit - 1) {
                    imageData[xorPosition] ^= (xorSeed & 0xFF);
                    xorSeed = xorSeed << 1;
                    if ((xorSeed & 0xFF00) != 0) {
                        xorSeed |= 1;
                    }
                    xorSeed &= 0xFF;

                    if (xorPosition % 1000 == 0) {
                        publishProgress((int) ((xorPosition / (writeLimit * 1.0 - 1)) * 100));
                    }

                    xorPosition++;
                }


                publishProgress(0);

                int versionIndex = 0;

                // Reads nine bytes at offsets 0xE014 to 0xE01C of the transformed image; both
                // accepted sizes exceed 0xE01D, so the indices are in range. Negative values are
                // shifted by 0x100 before the cast to char, so -59 becomes 197.
                for (int i = 0xE014; i < 0xE01D; i++) {

                    if (imageData[i] < 0) {
                        versionCodes[versionIndex] = imageData[i] + 0x100;
                    } else {
                        versionCodes[versionIndex] = imageData[i];
                    }

                    char imageChar = (char) versionCodes[versionIndex];
                    if (versionIndex == 0) {
                        versionText = Character.toString(imageChar);
                    } else {
                        versionText += Character.toString(imageChar);
                    }

                    versionIndex++;
                }




                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Checking image file version. \r\nVersion number: " + versionText + "\r\n";
                        messagesView.setText(logText);
                    }
                });

            } catch (IOException e) {
                // A read failure clears stepSucceeded, so the check below returns before any
                // command reaches the instrument.
                Logger.error(e);
                stepSucceeded = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Error reading the image file. Exiting. \r\n";
                        messagesView.setText(logText);
                    }
                });
            }

            if (!stepSucceeded) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "error reading image file from disk. Exiting. \r\n";
                        messagesView.setText(logText);
                    }
                });
                return null;
            }

            try {
                // From here each handshake command is sent only if the previous one returned true;
                // an InstrumentException counts as a failure in the same way.
                stepSucceeded = InstrumentService.getInstrument().sendCommand(16);
                InstrumentService.getInstrument().flushInput();
            } catch (InstrumentException e) {
                stepSucceeded = false;
                Logger.error(e);
            }

            if (stepSucceeded) {
                try {
                    // enter transfer mode
                    stepSucceeded = InstrumentService.getInstrument().sendCommand(209);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logText += "SuperSting entering Transfer Mode. \r\n";
                            messagesView.setText(logText);
                        }
                    });
                } catch (InstrumentException e) {
                    stepSucceeded = false;
                    Logger.error(e);
                }

            }

            if (stepSucceeded) {
                try {
                    InstrumentService.getInstrument().delay(100);
                    stepSucceeded = InstrumentService.getInstrument().sendCommand(233);
                } catch (InstrumentException e) {
                    stepSucceeded = false;
                    Logger.error(e);
                }
            }

            if (stepSucceeded) {
                try {
                    InstrumentService.getInstrument().delay(100);
                    stepSucceeded = InstrumentService.getInstrument().sendCommand(232);
                    InstrumentService.getInstrument().flushInput();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logText += "Starting the SuperSting firmware update function. \r\n";
                            messagesView.setText(logText);
                        }
                    });
                } catch (InstrumentException e) {
                    stepSucceeded = false;
                    Logger.error(e);
                }
            }

            // Any failed handshake step ends here. The exit-transfer command is sent without
            // checking its result, and the task returns with flashSucceeded still false, so
            // onPostExecute shows the generic error dialog.
            if (!stepSucceeded) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logText += "SuperSting exiting Transfer Mode. \r\n";
                            messagesView.setText(logText);
                        }
                    });

                    // exit transfer mode
                    InstrumentService.getInstrument().sendCommand(210);
                    InstrumentService.getInstrument().flushInput();
                } catch (InstrumentException e) {
                    Logger.error(e);
                }

                return null;
            }

            // Cleared here and set again only by the erase reply check below.
            stepSucceeded = false;

            try {
                byte[] some_bytes = new byte[256];

                InstrumentService.getInstrument().delay(250);
                // request the serial number
                InstrumentService.getInstrument().send(49);

                InstrumentService.getInstrument().delay(200);

                // readResponse returns how many bytes it placed in some_bytes. Bytes equal to 0x06
                // are skipped and at most ten others are kept, so a reply of 0x06 followed by nine
                // characters fills serialBytes[0..8].
                int bytes_read = InstrumentService.getInstrument().readResponse(some_bytes);

                int serial_index = 0;
                for (int i = 0; i < bytes_read; i++) {
                    if (some_bytes[i] != (byte) 0x06) {
                        if (serial_index < serialBytes.length) {
                            serialBytes[serial_index++] = some_bytes[i];
                        }
                    }
                }

                // Only the first nine collected bytes form the serial number; on a short reply the
                // remaining positions keep whatever serialBytes already held.
                serialNumber = Character.toString((char) serialBytes[0]);
                for (int i = 1; i < 9; i++) {
                    char chr = (char) serialBytes[i];
                    serialNumber += Character.toString(chr);
                }

                Logger.debug("SerialNum: %s", serialNumber);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Reading SuperSting Serial Number: " + serialNumber + "\r\n";
                        messagesView.setText(logText);
                    }
                });
            } catch (InstrumentException | IOException e) {
                // A failed serial read is only logged. serialBytes then keeps its zeros, which
                // match no case in the compatibility switch, so the image is treated as
                // incompatible.
                Logger.error(e);
            }


            // The ninth serial byte picks the rule. For 52 and 57, the image's ninth version
            // character must be code 69 and the model code must be 52 or 49 respectively. For 49,
            // only model code 49 is accepted. Any other serial value leaves compatible false.
            boolean compatible = false;
            switch (serialBytes[8]) {
                case 52:
                    if (versionText.charAt(8) == 69 && modelCode == 52) {
                        compatible = true;
                    }
                    break;
                case 57:
                    if (versionText.charAt(8) == 69 && modelCode == 49) {
                        compatible = true;
                    }
                    break;
                case 49:
                    if (modelCode == 49) {
                        compatible = true;
                    }
                    break;
            }

            if (!compatible) {
                incompatibleImage = true;
            }

            try {
                // Same request-and-parse pattern as the serial read, filling versionBytes and
                // firmwareVersion.
                byte[] some_bytes = new byte[256];
                InstrumentService.getInstrument().delay(100);

                // request the firmware version
                InstrumentService.getInstrument().send(50);

                InstrumentService.getInstrument().delay(200);

                int bytes_read = InstrumentService.getInstrument().readResponse(some_bytes);

                int version_index = 0;
                for (int i = 0; i < bytes_read; i++) {
                    if (some_bytes[i] != (byte) 0x06) {
                        if (version_index < versionBytes.length) {
                            versionBytes[version_index++] = some_bytes[i];
                        }
                    }
                }

                firmwareVersion = Character.toString((char) versionBytes[0]);
                for (int i = 1; i < 9; i++) {
                    char chr = (char) versionBytes[i];
                    firmwareVersion += Character.toString(chr);
                }

                Logger.debug("FirmwareVer: %s", firmwareVersion);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Reading current Firmware Version: " + firmwareVersion + "\r\n";
                        messagesView.setText(logText);
                    }
                });

            } catch (InstrumentException | IOException e) {
                Logger.error(e);
            }


            // firmwareVersion is still null here if the version request threw before the string
            // was built.
            wifiUnsupported = !InstrumentPrefs.isOverWifiUpdateSupported(firmwareVersion);

            if (wifiUnsupported) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "The current firmware version does not support firmware updates via wifi. \r\n";
                        messagesView.setText(logText);
                    }
                });
            }


            // The incompatibility check runs before the Wi-Fi check. Both leave transfer mode and
            // return before the erase, so the flash is left untouched and flashSucceeded stays
            // false.
            if (incompatibleImage) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logText += "This image file is not compatible with this model of SuperSting. \r\nSuperSting exiting Transfer Mode. \r\n";
                                    messagesView.setText(logText);
                        }
                    });

                    InstrumentService.getInstrument().sendCommand(210);
                    InstrumentService.getInstrument().flushInput();
                } catch (InstrumentException e) {
                    Logger.error(e);
                }

                return null;
            }

            if (wifiUnsupported) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logText += "SuperSting exiting Transfer Mode. \r\n";
                            messagesView.setText(logText);
                        }
                    });

                    InstrumentService.getInstrument().sendCommand(210);
                    InstrumentService.getInstrument().flushInput();
                } catch (InstrumentException e) {
                    Logger.error(e);
                }

                return null;
            }

            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "DO NOT INTERRUPT THIS PROCESS. DATA WILL BE LOST. Keep the Android device within close proximity to the SuperSting during the update process. \r\nErasing the flash memory. \r\n";
                                messagesView.setText(logText);
                    }
                });

                // erase the flash memory
                InstrumentService.getInstrument().send(240);

                for (int i = 0; i < 3; i++) {
                    // Reads exactly three reply bytes. If reading throws, responseBytes keeps its
                    // earlier values and the OK check below decides the outcome.
                    responseBytes[i] = InstrumentService.getInstrument().readByte();
                }
            } catch (InstrumentException | IOException e) {
                Logger.error(e);
            }


            // expect "OK\r"
            if (responseBytes[0] == 79 && responseBytes[1] == 75 && responseBytes[2] == 13) {
                stepSucceeded = true;
            } else {
                stepSucceeded = false;
            }

            if (stepSucceeded) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Flash memory is erased. \r\nPreparing new image file. \r\n";
                                messagesView.setText(logText);
                    }
                });

                stepSucceeded = false;
                eraseBoundary = 0;

                for (int i = 0; i < expectedImageSize / 256 - 1; i++) {
                    for (int j = i * 256; j < (i * 256) + 255; j++) {
                        if (imageData[j] == 255) {
                            if (i % 1000 == 0) {
                                publishProgress((int) ((j / ((expectedImageSize * 1.0) * ((i * 256.0) + 255))) * 100));
                            }
                        } else {
                            if (eraseBoundary < (i * 256) + 255) {
                                eraseBoundary = (i * 256) + 255;
                            }
                            break;
                        }
                    }
                }

                // Converts the signed byte values to 0..255, e.g. -1 becomes 255. writeFirmware
                // and writeBlock find empty blocks by comparing with 255, so this must run before
                // writeFirmware.
                for (int i = 0; i < imageData.length; i++) {
                    if (imageData[i] < 0) {
                        imageData[i] = imageData[i] + 256;
                    }
                }

                // writeFirmware reports through flashSucceeded rather than a return value.
                writeFirmware();

                if (flashSucceeded) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logText += "Image successfully flashed to SuperSting. \r\nPower Cycling the SuperSting. \r\n";
                                messagesView.setText(logText);
                            }
                        });

                        // power cycle the instrument
                        rebootAcknowledged = InstrumentService.getInstrument().sendCommand(243);
                    } catch (InstrumentException e) {
                        Logger.error(e);
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logText += "Error flashing image to SuperSting. Exiting. \r\n";
                            messagesView.setText(logText);
                        }
                    });
                }

                // Reinitialization runs only after the power-cycle command was acknowledged,
                // following a 5000-unit instrument delay; its result goes to initialized.
                if (rebootAcknowledged) {
                    InstrumentService.getInstrument().delay(5000);

                    initialized = initializeSuperSting();
                }
            } else {
                // eraseFailed makes onPostExecute show the erase-error dialog.
                eraseFailed = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logText += "Flash memory erase error. Exiting. \r\n";
                        messagesView.setText(logText);
                    }
                });
                return null;
            }


            return null;

        }

        /**
         * Runs on the UI thread and picks finish messages from the flags doInBackground left. All
         * branches configure the one finishDialog from onPreExecute. The last three form an
         * if/else chain on flashSucceeded, so one of them always runs; when the Wi-Fi or erase
         * branch also applies, the later branch's title, message and button replace the earlier
         * ones. Every OK button finishes the activity.
         */
        @Override
        protected void onPostExecute(String result) {
            Logger.debug("Flashing firmware done");


            if (wifiUnsupported) {
                finishDialog.setTitle(getString(R.string.alert));
                finishDialog.setMessage(getString(R.string.firmware_version));
                finishDialog.setIcon(R.drawable.icon);
                finishDialog.setCancelable(false);
                finishDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface listener, int which) {
                        finishDialog.dismiss();
                        finish();
                    }
                });
                finishDialog.show();
            }

            if (eraseFailed) {
                finishDialog.setTitle(getString(R.string.alert));
                finishDialog.setMessage(getString(R.string.firmware_erase_error));
                finishDialog.setIcon(R.drawable.icon);
                finishDialog.setCancelable(false);
                finishDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface listener, int which) {
                        finishDialog.dismiss();
                        finish();
                    }
                });
                finishDialog.show();
            }

            if (flashSucceeded && rebootAcknowledged) {
                finishDialog.setTitle(getString(R.string.alert));
                finishDialog.setMessage(getString(R.string.firmware_complete));
                finishDialog.setIcon(R.drawable.icon);
                finishDialog.setCancelable(false);
                finishDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface listener, int which) {
                        finishDialog.dismiss();
                        finish();
                    }
                });
                finishDialog.show();
            } else if (flashSucceeded) {
                finishDialog.setTitle(getString(R.string.alert));
                finishDialog.setMessage(getString((!rebootAcknowledged || !initialized) ? R.string.firmware_complete_power : R.string.firmware_complete));
                finishDialog.setIcon(R.drawable.icon);
                finishDialog.setCancelable(false);
                finishDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface listener, int which) {
                        finishDialog.dismiss();
                        finish();
                    }
                });
                finishDialog.show();
            } else if (!flashSucceeded) {
                finishDialog.setTitle(getString(R.string.alert));
                finishDialog.setMessage("Error with the firmware update. The SS is in an unknown state.");
                finishDialog.setIcon(R.drawable.icon);
                finishDialog.setCancelable(false);
                finishDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface listener, int which) {
                        finishDialog.dismiss();
                        finish();
                    }
                });
                finishDialog.show();
            }
        }

        /**
         * Runs on the UI thread with the percentage passed to publishProgress and shows it in both
         * the bar and the text; for example, 50 shows "50%".
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progress[0]);
            statusTextView.setText(progress[0] + "%");
        }

        /**
         * Writes one 256-byte block at blockIndex * 256 and verifies it. The link order is the
         * start byte, the bank, a zero byte, the address page, then the 256 data bytes. The
         * instrument must answer with the same 256 bytes followed by 79, 75, 13. Returns true with
         * nothing sent for blocks 0xB6 and 0xB7 and for blocks holding only 255. Requires
         * imageData already normalized to 0..255.
         */
        protected boolean writeBlock(int blockIndex) {
            Logger.debug("writeBlock(blockIndex: %d)", blockIndex);

            if (blockIndex >= 0xB6 && blockIndex <= 0xB7) {
                // Blocks 0xB6 and 0xB7 are never programmed
                return true;
            }

            int startAddress = blockIndex * 256;
            boolean blockToProgram = false;

            for (int i = startAddress; i < startAddress + 256; i++) {
                if (imageData[i] != 255) {
                    blockToProgram = true;
                    break;
                }
            }

            if (!blockToProgram) {
                // an empty block will always programmatically succeed
                return true;
            }


            // Maps the image offset to a bank and a 0x2000-based window. For 0x12300: bank 0x12 -
            // 0x10 = 2, address 0x300 | 0x2000 = 0x2300, page 0x23. For 0x2100 with model 52: bank
            // 0x72, address 0x2100. Offsets 0x3000 to 0xFFFF keep bank 0 and their own address, so
            // 0x4500 gives page 0x45.
            int address = startAddress & 0xFFFF;
            int byte_bank = 0;
            if (startAddress > 0xFFFF) {
                byte_bank = (startAddress / 0x1000) - 0x10;
                address = (startAddress & 0xFFF) | 0x2000;
            } else if (startAddress < 0x3000) {
                switch (modelCode) {
                    case 49:
                        byte_bank = (startAddress / 0x1000) + 0x10;
                        break;
                    case 52:
                        byte_bank = (startAddress / 0x1000) + 0x70;
                        break;
                }
                address = (startAddress & 0xFFF) | 0x2000;
            }

            // Shown after logText without being appended to it, so each block's line replaces the
            // previous block's line.
            blockStatusText = "-- Prog Block: $" + Integer.toHexString(startAddress) + " in bank: " + Integer.toHexString(byte_bank) + " at address $" + Integer.toHexString(address) + " --";
            Logger.debug(blockStatusText);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messagesView.setText(logText + blockStatusText);
                }
            });

            boolean writeSuccess;

            // start block programming
            writeSuccess = InstrumentService.getInstrument().writeByte(241);

            if (writeSuccess) {
                bankNumber = byte_bank;
                writeSuccess = InstrumentService.getInstrument().writeByte(bankNumber);
            }

            if (writeSuccess) {
                bankSelectByte = 0;
                writeSuccess = InstrumentService.getInstrument().writeByte(bankSelectByte);
            }

            if (writeSuccess) {
                addressPage = address / 256;
                writeSuccess = InstrumentService.getInstrument().writeByte(addressPage);
            }

            if (writeSuccess) {
                // Fresh buffers on each call, so values from an earlier failed attempt can't
                // satisfy the checks below.
                readBackBuffer = new int[256];
                responseBytes = new int[3];

                byte[] sent_bytes_256 = new byte[256];

                int sent_index = 0;
                for (int i = startAddress; i < startAddress + 256; i++) {
                    sentBuffer[sent_index] = imageData[i];
                    sent_bytes_256[sent_index++] = (byte) imageData[i];
                }
                try {
                    InstrumentService.getInstrument().sendBytes(sent_bytes_256);

                } catch (InstrumentException | IOException e) {
                    Logger.errorf(e, "writeBlock(): Failed to write blockIndex: %d, sent_bytes_256.length: %d", blockIndex, sent_bytes_256.length);
                    writeSuccess = false;
                }
            }

            if (writeSuccess) {
                // the instrument echoes the block back
                for (int x = 0; x < 256; x++) {
                    // pollByte returning Integer.MAX_VALUE means no byte was obtained; that ends
                    // the echo read and fails the block.
                    readBackBuffer[x] = InstrumentService.getInstrument().pollByte();
                    if (readBackBuffer[x] == Integer.MAX_VALUE) {
                        Logger.warn("writeBlock(): Failed to read blockIndex: %d, byte: %d", blockIndex, x);
                        writeSuccess = false;
                        break;
                    }
                }

                for (int j = 0; j < 3; j++) {
                    responseBytes[j] = InstrumentService.getInstrument().pollByte();
                    if (responseBytes[j] == Integer.MAX_VALUE) {
                        Logger.warn("writeBlock(): Failed to read OK blockIndex: %d, byte: %d", blockIndex, j);
                        writeSuccess = false;
                        break;
                    }
                }
            }

            if (writeSuccess) {
                if (responseBytes[0] != 79 || responseBytes[1] != 75 || responseBytes[2] != 13) {
                    writeSuccess = false;
                }
            }

            if (writeSuccess) {
                // The echo must match the sent data at all 256 positions.
                if (!Arrays.equals(sentBuffer, readBackBuffer)) {
                    writeSuccess = false;
                }
            }

            return writeSuccess;

        }

        /**
         * Queues the blocks that hold data, then writes them in order with writeBlock, up to five
         * attempts each. After every attempt, successful or not, it waits until the controller
         * reports a connection. The first block that fails five times stops the run with
         * flashSucceeded false.
         */
        protected void writeFirmware() {
            Logger.debug("writeFirmware()");
            flashSucceeded = false;

            long totalBytes = 0;
            switch (modelCode) {
                case 49:
                    totalBytes = 0x20000;
                    break;
                case 52:
                    totalBytes = 0x80000;
                    break;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown once without being added to logText, so the next log update replaces
                    // it.
                    messagesView.setText(logText + "Calculating remaining time... \r\n");
                }
            });

            ArrayList<Integer> blocksToWrite = new ArrayList<Integer>();

            // Refers to the same array as imageData, not a copy.
            int[] preparedImageData = imageData;

            boolean blockToProgram;
            // Scans block indices 0 to totalBytes/256 - 2; for a 0x20000 image that is 0 through
            // 510.
            for (int i = 0; i < (totalBytes / 256) - 1; i++) {
                blockToProgram = false;

                // Blocks 0xB6 and 0xB7 are left out of the queue, matching writeBlock. Only
                // blocks holding a byte other than 255 are queued.
                if (i < 0xB6 || i > 0xB7) {

                    for (int j = i * 256; j < (i * 256) + 256; j++) {
                        if (preparedImageData[j] != 255) {
                            blockToProgram = true;
                            break;
                        }
                    }

                    if (blockToProgram) {
                        blocksToWrite.add(i);
                    }
                    // With at most 2047 indices, this publishes progress only at index 0 and 1000.
                    if (i % 1000 == 0) {
                        publishProgress((int) ((i / (totalBytes / 256.0)) * 100));
                    }
                }
            }

            publishProgress(0);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logText += "Flashing image file to SuperSting. \r\n";
                    messagesView.setText(logText);
                }
            });

            Logger.debug("writeFirmware(): totalBlocks: %d, blocksToWrite: %d", (totalBytes / 256) - 1, blocksToWrite.size());
            boolean writeSuccess;

            // Starts true and is cleared only when a block exhausts its attempts, so an empty
            // queue leaves it true.
            flashSucceeded = true;
            int blockIndex = 0;
            for (int block : blocksToWrite) {
                writeSuccess = false;

                int attempts = 0;
                // For example, a block that fails twice and then succeeds takes three attempts,
                // with a one-second sleep after each failure plus the connection wait after every
                // attempt.
                while (attempts < 5 && !writeSuccess) {
                    writeSuccess = writeBlock(block);

                    if (!writeSuccess) {
                        // pause before checking the connection and retrying
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException t) {
                            // continue with the connection check
                        }
                    }

                    boolean pinged = false;
                    // Blocks for as long as the controller's connected flag is false, checking
                    // once per second with the connection-lost dialog shown; the dialog is hidden
                    // once the flag is true.
                    while (!pinged) {

                        if (AGIApplication.vmLocator.getController().connected.get()) {
                            hideConnectionLostDialog();
                            pinged = true;
                        } else {
                            Logger.debug("Disconnected from SuperSting! Waiting for reconnect...");
                            showConnectionLostDialog();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException t) {
                                // keep waiting for the connection
                            }
                        }
                    }

                    attempts++;
                }

                if (!writeSuccess) {
                    flashSucceeded = false;
                    Logger.warn("writeFirmware(): Giving up after multiple failed attempts to write block: %d", block);
                    break;
                }

                blockIndex++;
                // Progress here counts written blocks; for example, 30 of 120 queued blocks gives
                // 25.
                publishProgress((int) ((blockIndex / (blocksToWrite.size() * 1.0)) * 100));
            }
        }

        /**
         * Runs a fixed setup sequence after the reboot: set the clock to the device's current
         * time, then apply defaults, format the disk, delete command files and clear the address
         * table, each only if the previous step returned true. Progress moves in steps of 20 up to
         * 100. Returns the last result; after an InstrumentException it returns whatever success
         * held when the exception was thrown.
         */
        protected boolean initializeSuperSting() {
            Logger.debug("initializeSuperSting()");
            boolean success = false;
            try {
                publishProgress(0);

                success = InstrumentService.getInstrument().sendCommand(16);
                InstrumentService.getInstrument().flushInput();


                if (success) {
                    // logText is extended here on the background thread, and displayLog posts the
                    // full text to the UI thread.
                    logText += "Syncing date and time. \r\n";
                    displayLog(logText);

                    Date now = Calendar.getInstance().getTime();

                    success = InstrumentService.getInstrument().setDateTime(now);
                    InstrumentService.getInstrument().delay(250);

                    publishProgress(20);
                }


                // This result replaces the clock-sync result, so a failed date sync doesn't stop
                // the steps below; command 211 is sent even if command 16 failed.
                success = InstrumentService.getInstrument().sendCommand(211);
                InstrumentService.getInstrument().delay(500);

                if (success) {
                    logText += "Setting defaults. \r\n";
                    displayLog(logText);

                    success = InstrumentService.getInstrument().setDefaults();

                    InstrumentService.getInstrument().delay(100);

                    publishProgress(40);
                }

                if (success) {
                    logText += "Formatting disk. \r\n";
                    displayLog(logText);

                    success = InstrumentService.getInstrument().formatDisk();

                    InstrumentService.getInstrument().delay(100);

                    publishProgress(60);
                }


                if (success) {
                    logText += "Deleting command files. \r\n";
                    displayLog(logText);

                    success = InstrumentService.getInstrument().deleteCommandFiles();

                    InstrumentService.getInstrument().delay(100);

                    publishProgress(80);
                }

                if (success) {
                    logText += "Clearing address table. \r\n";
                    displayLog(logText);

                    success = InstrumentService.getInstrument().clearAddressTable();

                    InstrumentService.getInstrument().delay(100);

                    publishProgress(100);
                }

                // These two commands are sent regardless of the earlier results, unless an
                // exception was thrown above.
                InstrumentService.getInstrument().sendCommand(212);
                InstrumentService.getInstrument().delay(100);
                InstrumentService.getInstrument().sendCommand(24);

            } catch (InstrumentException e) {
                Logger.error(e);

            }

            return success;

        }

    }
}
