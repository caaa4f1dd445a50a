/*
 * Scans a file in the background to see whether its geometry section holds a row whose third
 * comma-separated field is a nonzero number. Reading stops at the first such row or at a line
 * containing ":commands", and the outcome is read afterwards through getCommandsValid and
 * isProcessed.
 */
package app.io;

import android.os.AsyncTask;

import app.device.Stopwatch;
import app.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandFileCheckTask extends AsyncTask<File, Integer, Boolean> {
    protected File file = null;
    protected boolean processed = false;
    protected boolean commandsValid = false;

    @Override
    protected Boolean doInBackground(File... strings) {

        String line;
        int geometryStart = 0;
        double commandCount;

        if (strings == null || strings.length <= 0) {
            Logger.warn("Invalid parameter: %s value: %s", "strings[0]");
            return false;
        }

        this.file = strings[0];

        // A missing file still counts as a successful run, but processed and commandsValid both
        // stay false.
        if (!file.exists()) {
            return true;
        }

        Stopwatch stopwatch = new Stopwatch(String.format("%s: %s", getClass().getSimpleName(), file.getName()));

        try (FileInputStream stream = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {

            while ((line = reader.readLine()) != null) {
                if (line.contains(":commands")) {
                    break;
                }

                // Only lines after the ":geometry" marker are tested, and the marker line itself
                // is skipped because the flag is set below this check. For example "1,2,5" gives
                // 5.0 and marks the commands valid, while "1,2,x" falls back to 0.0 and reading
                // goes on.
                if (geometryStart != 0) {
                    String[] parts = line.split(",");
                    if (parts.length >= 3) {
                        try {
                            commandCount = Double.parseDouble(parts[2]);
                        } catch (NumberFormatException ex) {
                            commandCount = 0.0;
                        }
                        if (commandCount != 0.0) {
                            commandsValid = true;
                            break;
                        }
                    }
                }

                if (geometryStart == 0 && line.contains(":geometry")) {
                    geometryStart = 1;
                }
            }
        } catch (FileNotFoundException e) {
            Logger.error(e);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set even after a read exception, so processed only says that the scan ran.
        processed = true;

        stopwatch.lap();

        return true;
    }

    public boolean getCommandsValid() {
        return commandsValid;
    }

    public boolean isProcessed() {
        return processed;
    }
}
