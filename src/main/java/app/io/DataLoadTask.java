/*
 * Loads a comma-separated data file in the background into three header strings and a list of row
 * groups, reporting progress per line. The first three lines give title, subtitle and notes; each
 * later line with at least 21 fields becomes an Annotation that joins the current RowGroup or
 * starts a new one when that group rejects it. The file, dialog and callback pass to ProgressTask
 * through the constructor, and the returned Boolean tells whether any data line was read.
 */
package app.io;

import android.app.ProgressDialog;
import android.text.TextUtils;

import app.callback.ResultCallback;
import app.chart.data.Annotation;
import app.chart.data.RowGroup;
import app.device.FileUtils;
import app.device.Stopwatch;
import app.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataLoadTask extends ProgressTask {

    public String title;
    public String subtitle;
    public String notes;

    /**
     * Only appended to, so groups built before a failed parse remain here.
     */
    public List<RowGroup> groups = new ArrayList<RowGroup>();

    public DataLoadTask(File file,
                        ProgressDialog progress,
                        ResultCallback<Boolean> callback) {
        super(file, progress, callback);
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        Stopwatch stopwatch = new Stopwatch(DataLoadTask.class.getSimpleName());
        // Published once per data line starting at 2, so a 10-line file publishes 2 through 8
        // against a dialog maximum of 10.
        int lineNumber = 2;
        boolean success = false;
        BufferedReader reader = null;
        // try to read the file a line at a time
        try {
            long count = FileUtils.countLines(file);
            // Below four lines there is no data after the three header lines; the file is never
            // opened and the result is false.
            if (count >= 4) {
                if (progressDialog != null) {
                    progressDialog.setMax((int) count);
                }
                reader = new BufferedReader(new FileReader(file));
                // try and read the header info from the first 3 lines
                String line = reader.readLine();
                // An empty header line leaves its field unchanged, null unless set earlier.
                if (!TextUtils.isEmpty(line)) {
                    title = line;
                }
                line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    subtitle = line;
                }
                line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    notes = line;
                }
                int index = 0;
                RowGroup group = null;
                while ((line = reader.readLine()) != null) {
                    // parse the line and add it to a group
                    String[] first = line.split(",");
                    // Shorter lines are skipped without error but still advance the progress
                    // count.
                    if (first.length >= 21) {
                        Annotation data = new Annotation();
                        // A non-numeric field throws NumberFormatException, which is caught below
                        // and ends the load unsuccessfully.
                        data.id = Integer.parseInt(first[0].trim());
                        data.name = first[1].trim();
                        data.code = first[2].trim();
                        data.category = first[3].trim();
                        data.value1 = Double.parseDouble(first[4].trim());
                        data.value2 = Double.parseDouble(first[5].trim());
                        data.count = Integer.parseInt(first[6].trim());
                        data.value3 = Double.parseDouble(first[7].trim());
                        data.label = first[8].trim();
                        data.value4 = Double.parseDouble(first[9].trim());
                        data.value5 = Double.parseDouble(first[10].trim());
                        data.value6 = Double.parseDouble(first[11].trim());
                        data.value7 = Double.parseDouble(first[12].trim());
                        data.value8 = Double.parseDouble(first[13].trim());
                        data.value9 = Double.parseDouble(first[14].trim());
                        data.value10 = Double.parseDouble(first[15].trim());
                        data.value11 = Double.parseDouble(first[16].trim());
                        data.value12 = Double.parseDouble(first[17].trim());
                        data.value13 = Double.parseDouble(first[18].trim());
                        data.value14 = Double.parseDouble(first[19].trim());
                        data.value15 = Double.parseDouble(first[20].trim());
                        // The six text columns are read only when all are present; with 22 to 26
                        // fields the extras are ignored.
                        if (first.length >= 27) {
                            data.text1 = first[21].trim();
                            data.text2 = first[22].trim();
                            data.text3 = first[23].trim();
                            data.text4 = first[24].trim();
                            data.text5 = first[25].trim();
                            data.text6 = first[26].trim();
                        }
                        data.prepare();
                        // A row can only join the most recent group; once a new group starts,
                        // earlier groups get no more rows. Indexes run 0, 1, 2 in creation order.
                        if (group == null || !group.accepts(data)) {
                            group = new RowGroup(index++);
                            groups.add(group);
                        }
                        group.add(data);
                    }
                    publishProgress(lineNumber++);
                }
                // True once any line followed the header, even if none had 21 fields, so success
                // can come with an empty groups list.
                if (lineNumber >= 3) {
                    success = true;
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        } catch (NumberFormatException e) {
            // Headers and groups set before the bad line stay in place although the result is
            // false.
            Logger.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        stopwatch.lap();
        return success;
    }

}
