/*
 * Finds minimum pairwise distances over PlotSettings, reads a serialized object from the external
 * files root, and finds the value range of a trace. Both separation methods compare every ordered
 * pair, so n entries cost n*(n-1) distance checks.
 */
package app.device;

import app.chart.data.DoubleRange;

import app.instrument.PlotSettings;

import app.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class SurveyPlanUtils {
    public static float calculateMinSeparation(List<PlotSettings> data) {
        Stopwatch sw = new Stopwatch("calculateMinSeparation()");

        // Each entry is treated as the point (getMaxX, getMinX), and zero distances are skipped so
        // coincident points do not count. With fewer than two distinct points the result stays
        // Float.MAX_VALUE. Example: points (0,0), (0,0) and (3,4) give 5.
        float minSeparation = Float.MAX_VALUE;
        for(int i = 0; i < data.size(); i++) {
            PlotSettings pt1 = data.get(i);
            float x1 = pt1.getMaxX();
            float y1 = pt1.getMinX();

            for(int j = 0; j < data.size(); j++) {
                if(i == j) continue;
                PlotSettings pt2 = data.get(j);
                float x2 = pt2.getMaxX();
                float y2 = pt2.getMinX();
                float dx = x1 - x2;
                float dy = y1 - y2;
                float dist = (float)Math.sqrt((dx * dx) + (dy * dy));
                if(dist < minSeparation && dist != 0) {
                    minSeparation = dist;
                }
            }
        }

        sw.lap();
        Logger.debug("minSeparation: %.1f", minSeparation);
        return minSeparation;
    }

    public static float calculateMinSeparationTxRx(List<PlotSettings> data) {
        Stopwatch sw = new Stopwatch("calculateMinSeparationTxRx()");

        float minSeparation = Float.MAX_VALUE;
        for(int i = 0; i < data.size(); i++) {
            PlotSettings pt1 = data.get(i);
            // Same search as calculateMinSeparation, with (getMinY, getMaxY) as the point.
            float x1 = pt1.getMinY();
            float y1 = pt1.getMaxY();

            for(int j = 0; j < data.size(); j++) {
                if(i == j) continue;
                PlotSettings pt2 = data.get(j);
                float x2 = pt2.getMinY();
                float y2 = pt2.getMaxY();
                float dx = x1 - x2;
                float dy = y1 - y2;
                float dist = (float)Math.sqrt((dx * dx) + (dy * dy));
                if(dist < minSeparation && dist != 0) {
                    minSeparation = dist;
                }
            }
        }

        sw.lap();
        Logger.debug("minSeparation: %.1f", minSeparation);
        return minSeparation;
    }

    /**
     * Deserializes with Java serialization from a path relative to the external files root. Any
     * failure, including a missing file or an unknown class, is logged and gives null;
     * try-with-resources closes both streams.
     */
    public static Object readObjectFromFile(String filename) {
        Object o = null;
        try {
            File root = FileUtils.getExternalFilesRoot();
            File f = new File(root, filename);
            Logger.debug(f.getAbsolutePath());
            try (FileInputStream fis = new FileInputStream(f);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                o = ois.readObject();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return o;
    }

    public static DoubleRange computeValueRange(List<Float> trace) {
        DoubleRange range = new DoubleRange();
        for(Float f : trace) {
            double v = f;
            // The two tests are independent, so a single value can set both min and max. An empty
            // trace returns the range as DoubleRange's constructor left it.
            if(v < range.min) range.min = v;
            if(v > range.max) range.max = v;
        }

        return range;
    }
}
