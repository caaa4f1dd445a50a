package agi.app;

import app.instrument.MarineDataCollector;

import app.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Turns the reading lines MarineDataCollector took from the instrument's display into one batch
 * of MarinePoints (one group of up to eight channels) with the current position, depth,
 * temperature and speed, appends them to MarinePoint.records and asks the marine plot to draw
 * them.
 */
public class QuoteBatchLoader {

    /** Group id of the next batch; reset with the marine state. */
    public static int batchId;
    /** Number of points loaded so far; the next point's id. */
    public static int recordCounter;

    public static void loadBatch() {
        List<String> lines = MarineDataCollector.markerNames;
        if (lines == null || lines.isEmpty()) {
            return;
        }
        if (MarinePoint.records == null) {
            MarinePoint.initRecords();
        }
        double current = parseCurrent();
        float[] coords = null;
        try {
            // longitude at index 0, latitude at index 1
            coords = NmeaUnits.parseCoordinates();
        } catch (Exception e) {
            // no position received yet
        }
        Date now = new Date();
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);

        // The marine plot draws the points in groups of eight channels, so every batch holds
        // eight points; a channel without a reading is kept as an unavailable point.
        List<MarinePoint> batch = new ArrayList<>();
        int readings = 0;
        for (int plotId = 0; plotId < 8; plotId++) {
            // A reading line holds the channel number followed by its values; the first value is
            // the measured voltage and the last one the apparent resistivity.
            List<Double> values = plotId < lines.size() ? parseValues(lines.get(plotId)) : new ArrayList<Double>();
            MarinePoint point = new MarinePoint();
            point.setGroupId(batchId);
            point.setPlotId(plotId);
            point.setPointId(recordCounter++);
            point.isAvailable = values.size() >= 2;
            if (point.isAvailable) {
                point.setVoltageAndCurrent(values.get(1), current);
                point.setAppRes(values.get(values.size() - 1));
                readings++;
            }
            point.setDepths(NmeaUnits.feet, NmeaUnits.meters);
            point.setWaterTemps(NmeaUnits.fahrenheit, NmeaUnits.celsius);
            point.setSpeed(NmeaUnits.knots);
            if (coords != null && coords.length >= 2) {
                point.setPosition(coords[0], coords[1]);
            }
            point.setDate(date);
            point.setTime(time);
            batch.add(point);
        }
        if (readings == 0) {
            recordCounter -= batch.size();
            return;
        }
        MarinePoint.records.addAll(batch);
        batchId++;
        MarineThread.sampleCount = MarinePoint.records.size();
        MarineThread.updateRequested = true;
        Logger.debug("marine batch %d loaded, %d readings", batchId, readings);
    }

    /** The transmitted current in amperes read from the display (DataSampler.parseMeasurement). */
    private static double parseCurrent() {
        try {
            return Double.parseDouble(DataSampler.displayValue);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /** The numbers of a line; a value ending in m or the micro sign is scaled to the base unit. */
    private static List<Double> parseValues(String line) {
        List<Double> values = new ArrayList<>();
        Scanner scanner = new Scanner(line);
        while (scanner.hasNext()) {
            String token = scanner.next();
            double scale = 1.0;
            if (token.endsWith("m")) {
                scale = 0.001;
                token = token.substring(0, token.length() - 1);
            } else if (token.endsWith("\u03bc")) {
                scale = 0.000001;
                token = token.substring(0, token.length() - 1);
            }
            try {
                values.add(Double.parseDouble(token) * scale);
            } catch (NumberFormatException e) {
                // labels and units between the numbers
            }
        }
        return values;
    }
}
