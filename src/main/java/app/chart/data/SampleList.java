/*
 * Holds the sounding samples behind the angle charts and derives chart data from them.
 * buildAngleSeries walks every sample once and splits the readings into valid and invalid radar
 * series and 181 one-degree histogram bins. It publishes them through observable fields, which
 * clearLists resets to null. updateMetrics separately keeps the angle and depth extremes of the
 * valid samples in observable doubles, which clear() sets back to 0. refresh rebuilds the series
 * before sending a list change notification, so listeners read fresh chart data.
 */
package app.chart.data;

import androidx.databinding.ObservableDouble;
import androidx.databinding.ObservableField;

import com.google.android.gms.maps.model.LatLng;

import chartdata.RadarEntry;
import entries.ChartEntry;

import app.ui.items.GpsSentence;
import app.ui.items.NmeaData;

import app.logging.Logger;

import streams.CoordinateStreams;

import java.util.ArrayList;
import java.util.List;

public class SampleList extends ObservableArrayList<SoundingSample> {
    /**
     * Map positions gathered by buildAngleSeries from samples that carry a GPS sentence; emptied
     * by clearLists.
     */
    protected ArrayList<LatLng> points = new ArrayList<>();

    /**
     * Radar entries of angle and value, for valid and for invalid samples; null until
     * buildAngleSeries runs over a non-empty list.
     */
    public ObservableField<List<RadarEntry>> validPoints;
    public ObservableField<List<RadarEntry>> invalidPoints;

    /**
     * Histogram bins, one per degree from -90 to 90, for valid and for invalid samples; null until
     * built.
     */
    public ObservableField<List<ChartEntry>> validAngleBins;
    public ObservableField<List<ChartEntry>> invalidAngleBins;


    public SampleList() {
        super();
        validPoints = new ObservableField<>();
        invalidPoints  = new ObservableField<>();
        validAngleBins = new ObservableField<>();
        invalidAngleBins  = new ObservableField<>();
    }
    // static function for later use in lambdas
    private static boolean isNotValid(SoundingSample s) { return !s.isValid(); }
    private static boolean isValid(SoundingSample s) { return s.isValid(); }

    @Override
    public void clear() {
        // Ranges are zeroed and derived lists dropped before super.clear(), which sends one
        // removal notice covering all samples.
        minAngle.set(0.0);
        maxAngle.set(0.0);
        minDepth.set(0.0);
        maxDepth.set(0.0);
        clearLists();
        super.clear();
    }

    @Override
    public boolean add(SoundingSample velocity) {
        return super.add(velocity);
    }

    /**
     * Clear any computed lists.
     */
    public void clearLists() {
        points.clear();
        validPoints.set(null);
        invalidPoints.set(null);
        validAngleBins.set(null);
        invalidAngleBins.set(null);
    }

    /**
     * Streams over the list and tests isValid on each sample, so a sample with null data counts as
     * invalid.
     */
    public int countInvalid() {
        return (int)CoordinateStreams.of(this)
                .filter(s -> isNotValid(s))
                .count();
    }

    public int countValid() {
        return (int)CoordinateStreams.of(this)
                .filter(s -> isValid(s))
                .count();
    }

    /**
     * Generate data points for angle chart.
     */
    public void buildAngleSeries() {
        // Clearing first means an empty sample list leaves all four fields null rather than
        // holding results of an earlier build.
        clearLists();

        int count = this.size();
        if( count > 0 ) {
            List<RadarEntry> validAngles   = new ArrayList<>();
            List<RadarEntry> invalidAngles = new ArrayList<>();

            // setup bins, one per degree from -90 to 90
            List<ChartEntry> validBins = new ArrayList<>();
            List<ChartEntry> invalidBins = new ArrayList<>();
            // 181 bins: index 0 holds -90 and index 180 holds 90, so a bin's index is its angle
            // plus 90.
            for(int angle = -90; angle < 91; angle++) {
                validBins.add(new ChartEntry((float)angle, 0));
                invalidBins.add(new ChartEntry((float)angle, 0));
            }

            NmeaData data;
            // Every sample reaches the series, the points and the histogram, so every sample
            // must have non-null data.
            for(int i = 0; i < count; ++i) {
                SoundingSample point = get(i);
                data = point.data;

                GpsSentence sentence = data.gps;
                if( null != sentence ) { points.add(sentence.toLatLng());
                }

                // Both readings are narrowed to float for the chart entries.
                float angle  = (float)data.reservedDouble7;
                float value  = (float)data.reservedDouble2;

                // store angle & value
                if( point.isValid() ) {
                    validAngles.add(new RadarEntry(angle, value));
                } else {
                    invalidAngles.add(new RadarEntry(angle, value));
                }

                Logger.debug("point.isValid(): %b, angleDeltaDeg: %f", point.isValid(), angle);
                // build histogram
                if( (angle < -90) || (angle > 90) ) {
                    Logger.warn("Non-zero angle: %f", angle);
                } else {
                    if( point.isValid() ) {
                        // Flooring angle plus 90 picks the bin: -12.4 gives floor(77.6) = 77, the
                        // bin for -13, and 90.0 gives 180, the last bin.
                        validBins.get((int)Math.floor((angle +90))).increment();
                    } else {
                        invalidBins.get((int)Math.floor((angle +90))).increment();
                    }
                }
            }

            // The fields are set only after the loop, so observers never see a partly filled
            // series.
            validPoints.set(validAngles);
            invalidPoints.set(invalidAngles);
            validAngleBins.set(validBins);
            invalidAngleBins.set(invalidBins);

        }
    }

    /**
     * Angle and depth extremes of the valid samples, set by updateMetrics and zeroed by clear().
     */
    public ObservableDouble minAngle = new ObservableDouble();
    public ObservableDouble maxAngle = new ObservableDouble();
    public ObservableDouble minDepth = new ObservableDouble();
    public ObservableDouble maxDepth = new ObservableDouble();

    // The offsets the samples are built with, taken from the survey's GPS file header
    public ObservableDouble gpsOffset = new ObservableDouble();
    public ObservableDouble gpsOffsetY = new ObservableDouble();
    public ObservableDouble electrodeOffset = new ObservableDouble();
    public ObservableDouble electrodeSpacing = new ObservableDouble();

    /**
     * Rebuilds the angle chart series from the current samples and reports the list changed.
     */
    public void refresh() {
        // The series are rebuilt before the notification so callbacks read the new data.
        buildAngleSeries();
        notifyChanged();
    }

    /**
     * Sets the angle and depth ranges from the valid samples. Without a valid sample all four stay
     * 0.
     */
    public void updateMetrics() {
        // The first valid sample seeds all four extremes; each later valid sample can only widen
        // them, and invalid samples are skipped.
        boolean first = true;

        for (SoundingSample sample : this) {
            if (sample.isValid()) {
                double angle = sample.data.reservedDouble7;
                double depth = sample.data.getDepthMeters();

                if (first) {
                    minAngle.set(angle);
                    maxAngle.set(angle);
                    minDepth.set(depth);
                    maxDepth.set(depth);
                    first = false;
                } else {
                    minAngle.set(Math.min(minAngle.get(), angle));
                    maxAngle.set(Math.max(maxAngle.get(), angle));
                    minDepth.set(Math.min(minDepth.get(), depth));
                    maxDepth.set(Math.max(maxDepth.get(), depth));
                }
            }
        }
    }
}
