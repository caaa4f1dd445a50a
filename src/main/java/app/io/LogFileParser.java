/*
 * Reads a comma-separated log of readings into ReadingStats entries, recording per-line problems
 * as messages instead of stopping. readFile drives a ProgressDialog, skips the first three lines,
 * rejects lines containing ERROR and parses lines starting with a space or digit, adding each
 * parsed line's absolute bottom reading to values. The accessors read the state readFile has
 * built.
 */
package app.io;

import android.app.ProgressDialog;

import agi.framework.app.AGIApplication;
import app.device.FileUtils;
import app.device.Stopwatch;
import app.info.AppInfo;
import app.instrument.ReadingStats;
import app.logging.Logger;

import com.agi.app.base.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a log file of readings. results, values and errors are never cleared, so each readFile
 * call appends to what earlier calls left.
 */
public class LogFileParser {

    protected List<ReadingStats> results = new ArrayList<ReadingStats>();
    protected List<Float> values = new ArrayList<Float>();
    protected List<String> errors = new ArrayList<String>();
    protected ProgressDialog progressDialog;

    public LogFileParser(ProgressDialog progress) {
        progressDialog = progress;
    }

    /**
     * Returns the internal list itself, so changes by the caller alter the parser's state.
     */
    public List<Float> getValues() {
        return values;
    }

    public String getErrorText() {
        // Every message, the last included, is followed by a line separator; with no errors the
        // result is an empty string.
        StringBuilder result = new StringBuilder();
        for (String error : errors) {
            result.append(error);
            result.append(AppInfo.lineSeparator);
        }
        return result.toString();
    }

    public boolean hasErrors() {
        return errors.size() > 0;
    }

    public List<ReadingStats> readFile(File file) {
        Stopwatch stopwatch = new Stopwatch(String.format("%s.%s: %s",
                LogFileParser.class.getSimpleName(),
                "readFile()", file.getName()));

        BufferedReader reader = null;
        String line;
        int lineNumber = 0;
        try {
            long totalLines = FileUtils.countLines(file);
            if (progressDialog != null) {
                progressDialog.setMax((int) totalLines);
            }
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                if (progressDialog != null) {
                    // Set before incrementing, so it reports lines already finished: 0 while the
                    // first line is handled.
                    progressDialog.setProgress(lineNumber);
                }
                lineNumber++;
                // skip the first three rows
                if (lineNumber > 3) {
                    try {
                        // check for 'ERROR' in the readings
                        if (line.contains("ERROR")) {
                            Logger.debug("ERROR found in line number: %d", lineNumber);
                            errors.add(String.format(
                                    AGIApplication.instance.getString(
                                            R.string.FileLineErrorFormat), lineNumber));
                            continue;
                        }
                        // the field positions depend on whether the line contains 'IP:'
                        int variantIndex;
                        int typeIndex;
                        int kindIndex;
                        // Lines containing IP: have these three positions shifted by ten: 31, 32,
                        // 36 instead of 21, 22, 26.
                        if (line.contains("IP:")) {
                            typeIndex = 31;
                            variantIndex = 32;
                            kindIndex = 36;
                        } else {
                            typeIndex = 21;
                            variantIndex = 22;
                            kindIndex = 26;
                        }
                        // parse lines starting with a space or digit into an entity
                        char initialChar = line.charAt(0);
                        if (initialChar == ' ' || (initialChar >= '0' && initialChar <= '9')) {
                            String[] fields = line.split(",");
                            ReadingStats entity = new ReadingStats();
                            entity.setSpanF(Float.parseFloat(fields[4]));
                            entity.setGapH(Float.parseFloat(fields[5]));
                            entity.setSpanG(Float.parseFloat(fields[6]));
                            entity.setBottom(Float.parseFloat(fields[7]));
                            entity.setMiddle(Float.parseFloat(fields[9]));
                            entity.setTop(Float.parseFloat(fields[12]));
                            entity.setHigh(Float.parseFloat(fields[15]));
                            entity.setLow(Float.parseFloat(fields[18]));
                            // These fields are parsed from the text after the first equals sign,
                            // so "x=5" gives 5; a field with no equals sign throws and the line
                            // becomes an error.
                            entity.setTypeO(Integer.parseInt(fields[typeIndex].split("=")[1]));
                            entity.setVariant(Integer.parseInt(fields[variantIndex].split("=")[1]));
                            entity.setKind(Integer.parseInt(fields[kindIndex].split("=")[1]));
                            // Added only after every parse above succeeded, so a failing line
                            // leaves no partial entity.
                            results.add(entity);
                            // collect the absolute value of the reading
                            float value = entity.getBottom();
                            if (value < 0) {
                                value = Math.abs(value);
                            }
                            values.add(value);
                        }
                    } catch (Exception e) {
                        // Any exception on one line, such as a missing field index, is logged and
                        // recorded with the line number, and reading goes on with the next line.
                        Logger.debug("Exception occurred parsing line number: %d", lineNumber);
                        Logger.error(e);
                        errors.add(String.format(
                                AGIApplication.instance.getString(
                                        R.string.FileLineErrorFormat), lineNumber));
                    }
                }
            }
        } catch (IOException e) {
            Logger.debug("An error occurred reading the file: %s", file.getName());
            Logger.error(e);
            // Entries parsed before the read failure are kept and still returned.
            errors.add(e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.debug("An error occurred closing the reader: %s", file.getName());
                    Logger.error(e);
                }
            }
        }
        stopwatch.lap();
        // Returns the internal list, which also holds entries from earlier calls.
        return results;
    }

}
