/*
 * Keeps an ordered, optionally capped track of sounding groups together with the value ranges used
 * to colour and label a plot of them. Each add() trims the oldest groups when a cap is set and
 * extends the cumulative distance along the track. It then recomputes every extreme from the new
 * group plus the groups still held. The range methods answer from those cached track-wide extremes
 * or, when full range is off, by scanning groups startIndex through endIndex inclusive.
 * setIndexRange passes four of these ranges to the ColorScale, and the lookup methods delegate to
 * that scale.
 */
package app.chart.data;

import agi.app.MarinePoint;
import agi.framework.views.ColorScale;

import com.google.android.gms.maps.model.LatLng;

import app.device.GeoUtils;
import app.device.Stopwatch;

import java.io.Serializable;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class SoundingTrack extends ObservableArrayList<SoundingGroup> implements Serializable {
    // the maximum number of groups to retain; 0 or less keeps all of them
    protected int maxGroups;

    // largest group size added so far
    public int maxGroupSize;

    /**
     * Track-wide extremes of the groups' own minM..maxP values, rebuilt by every add().
     */
    public double minM;
    public double maxM;
    public double minN;
    public double maxN;
    public double minO;
    public double maxO;
    public double minP;
    public double maxP;

    /**
     * Per-slot extremes indexed by a point's plotId; clear() allocates 8 slots, so plotId must lie
     * in 0..7.
     */
    public double[] minMByIndex;
    public double[] maxMByIndex;
    public double[] minNByIndex;
    public double[] maxNByIndex;
    public double[] minOByIndex;
    public double[] maxOByIndex;
    public double[] minPByIndex;
    public double[] maxPByIndex;

    /**
     * Sum of distances between consecutively added groups; trimming old groups does not reduce it,
     * only clear() resets it.
     */
    public double cumulativeDistance;
    public double totalLength;

    public float minDepth;
    public float maxDepth;
    public float minHeight;
    public float maxHeight;
    public float minConfidence;

    /**
     * The first four are kept with the same values as minDepth, maxDepth, minHeight and maxHeight;
     * maxConfidence pairs with minConfidence.
     */
    public float minDepthCopy;
    public float maxDepthCopy;
    public float minHeightCopy;
    public float maxHeightCopy;
    public float maxConfidence;

    /**
     * Bounds set and read only through their accessors and zeroed by clear().
     */
    protected double left;
    protected double top;
    protected double right;
    protected double bottom;

    // - keep track of latitude and longitude range
    public double minLatitude                   = Double.MAX_VALUE;
    public double maxLatitude                   = Double.MIN_VALUE;
    public double minLongitude                  = Double.MAX_VALUE;
    public double maxLongitude                  = Double.MIN_VALUE;

    /**
     * True makes every range method return cached track-wide extremes; false makes them scan
     * groups startIndex..endIndex.
     */
    protected boolean fullRange;
    /**
     * Recreated by clear(), so ranges set on it are lost until setIndexRange runs again.
     */
    protected ColorScale plot;

    /**
     * Inclusive group bounds for the partial range; with fullRange false both must be below
     * size().
     */
    protected int startIndex;
    protected int endIndex;

    Stopwatch timer;

    /**
     * Default constructor.
     */
    public SoundingTrack() {
        super();

        // clear() also allocates the per-slot arrays and the ColorScale, so it has to run before
        // any add() or range call.
        clear();

        fullRange = true;

        timer = new Stopwatch(String.format("%s.%s", getClass().getSimpleName(), "add()"), TimeUnit.MILLISECONDS, true);
    }

    /**
     * This method and the lookups below pass their argument straight to plot and return its answer
     * unchanged.
     */
    public int getPixelForIndex(int index) {
        return plot.colorAt(index);
    }

    public int getPixelForValue(double value) {
        return plot.colorForSecondaryValue(value);
    }

    public String getLabelForIndex(int index) {
        return plot.formatSecondaryValue(index);
    }

    public int getIndexForValue(double value) {
        return plot.colorForTickValue(value);
    }

    public String getLabelForTick(int index) {
        return plot.formatTickValue(index);
    }

    public void setRight(double d) {
        right = d;
    }

    public void setBottom(double d) {
        bottom = d;
    }

    public void setLeft(double d) {
        left = d;
    }

    public void setTop(double d) {
        top = d;
    }

    public void setFullRange(boolean state) { fullRange = state; }

    /**
     * 0 or less leaves the track uncapped; a positive n keeps only the newest n groups after each
     * add().
     */
    public void setMaxGroups(int maxGroups) {
        this.maxGroups = maxGroups;
    }

    /**
     * Set the start and stop index for the range.
     * @param startIndex    offset into samples
     * @param stopIndex     last index
     */

    public void setIndexRange(int startIndex, int stopIndex) {
        // The bounds are stored first because the range methods read them when fullRange is false;
        // in full-range mode they are stored but the cached extremes are pushed.
        this.startIndex = startIndex;
        this.endIndex   = stopIndex;

        // M goes to the log scale, N to the tick scale, O to the linear scale and P to the
        // secondary scale; each update is skipped on an empty track.
        updateMRange();
        updateNRange();
        updateORange();
        updatePRange();
    }

    protected void updateMRange() {
        if( size() > 0) {
            DoubleRange range = rangeM();
            plot.setLogRange(range.min, range.max);
        }
    }

    protected void updateORange() {
        if( size() > 0) {
            DoubleRange range = rangeO();
            plot.setLinearRange(range.min, range.max);
        }
    }

    protected void updatePRange() {
        if( size() > 0) {
            DoubleRange range = rangeP();
            plot.setSecondaryRange(range.min, range.max);
        }
    }

    protected void updateNRange() {
        if( size() > 0) {
            DoubleRange range = rangeN();
            plot.setTickRange(range.min, range.max);
        }
    }

    public int getIndexForAxis(double value) {
        return plot.colorForLogValue(value);
    }

    public String getAxisLabel(int index) {
        return plot.formatLogValue(index);
    }

    public int getPixelForAxis(double value) {
        return plot.colorForLinearValue(value);
    }

    public String getTickLabel(int index) {
        return plot.formatLinearValue(index);
    }

    @Override
    public boolean addAll(Collection<? extends SoundingGroup> soundingVelocities) {
        // Bulk appends are rejected so every group goes through add(SoundingGroup), where
        // distances and extremes are maintained.
        throw new RuntimeException("Soundings.addAll() not supported!");
    }

    @Override
    public void clear() {
        // super.clear() sends one removal notice before any field is reset.
        super.clear();

        maxGroupSize    = 0;

        left = 0;
        top = 0;
        right = 0;
        bottom = 0;

        minM = 0;
        maxM = 0;
        minN = 0;
        maxN = 0;
        minO = 0;
        maxO = 0;
        minP = 0;
        maxP = 0;

        // Fresh 8-slot arrays; slots no group writes stay 0 and are returned as they are by the
        // per-slot range methods in full-range mode.
        minMByIndex = new double[8];
        maxMByIndex = new double[8];
        minNByIndex = new double[8];
        maxNByIndex = new double[8];
        minOByIndex = new double[8];
        maxOByIndex = new double[8];
        minPByIndex = new double[8];
        maxPByIndex = new double[8];

        totalLength         = 0.0;
        cumulativeDistance  = 0.0;

        // depth range
        minDepth = 0;
        maxDepth = 0;
        minDepthCopy = 0;
        maxDepthCopy = 0;

        // height range
        minHeight = 0;
        maxHeight = 0;
        minHeightCopy = 0;
        maxHeightCopy = 0;

        minConfidence = 0;
        maxConfidence = 0;

        plot = new ColorScale();

        startIndex  = 0;
        endIndex    = 0;
    }

    @Override
    public boolean add(SoundingGroup row) {

        if( 0 < size() ) {
            // If this is not the first group, compute the distance to the last one, taken before
            // the trim, which with maxGroups 1 drops every group
            SoundingGroup previous = this.get(size() - 1);

            // Removes from the front until the size is one below the cap, so after the append the
            // track holds exactly maxGroups: with a cap of 3 and 3 groups held, one is removed and
            // the new group brings it back to 3.
            if( (0 < maxGroups) && (size() >= maxGroups)) {
                // suspend notifications while dropping the oldest groups
                pauseNotifications();
                while( size() >= maxGroups) {
                    remove(0);
                }
                // Only the removals go unreported; the final super.add() still reports its
                // insertion.
                resumeNotifications();
            }

            // relative group distance cumulation
            double newGroupDistance = GeoUtils.distanceBetween(row.latitude, row.longitude, previous.latitude, previous.longitude);
            cumulativeDistance += newGroupDistance;

            // previous.endDistance 120 and a step of 30 give cumulativeDistance 150, startDistance
            // 30 and endDistance 150; the very first group keeps 0 for both.
            row.startDistance = cumulativeDistance - previous.endDistance;
            row.endDistance = cumulativeDistance;
        }

        // update tracking info
        maxGroupSize = Math.max(maxGroupSize, row.size());

        // set initial value
        minM = row.minM;
        maxM = row.maxM;
        minN = row.minN;
        maxN = row.maxN;
        minO = row.minO;
        maxO = row.maxO;
        minP = row.minP;
        maxP = row.maxP;

        // Seeds the per-slot arrays from the new group, reading the group's point at position
        // plotId rather than m itself, so the group needs more than plotId points.
        for (MarinePoint m : row) {
            minMByIndex[m.plotId] = row.get(m.plotId).appRes;
            maxMByIndex[m.plotId] = row.get(m.plotId).appRes;
            minNByIndex[m.plotId] = row.get(m.plotId).voltage;
            maxNByIndex[m.plotId] = row.get(m.plotId).voltage;
            minOByIndex[m.plotId] = row.get(m.plotId).current;
            maxOByIndex[m.plotId] = row.get(m.plotId).current;
            minPByIndex[m.plotId] = row.get(m.plotId).ratio;
            maxPByIndex[m.plotId] = row.get(m.plotId).ratio;
        }

        // and set both latitude and longitude
        minLatitude = minLongitude = maxLatitude = maxLongitude = row.latitude;
        minLongitude = maxLongitude = row.longitude;

        minDepth = maxDepth = row.depth;
        minDepthCopy = maxDepthCopy = row.depth;
        minHeight = maxHeight = row.height;
        minHeightCopy = maxHeightCopy = row.height;
        minConfidence = maxConfidence = row.confidence;

        // Widens the seeded values over every group still held after the trim; the new group is
        // not in the list yet, so it counts only through the seeds. Each add() therefore costs
        // time in proportion to all points held.
        if( 0 < size() ) {
            for (int j = 0; j < size(); j++) {
                SoundingGroup sample = get(j);

                minM = Math.min(minM, sample.minM);
                maxM = Math.max(maxM, sample.maxM);
                minN = Math.min(minN, sample.minN);
                maxN = Math.max(maxN, sample.maxN);
                minO = Math.min(minO, sample.minO);
                maxO = Math.max(maxO, sample.maxO);
                minP = Math.min(minP, sample.minP);
                maxP = Math.max(maxP, sample.maxP);

                for (MarinePoint m : sample) {
                   minMByIndex[m.plotId] = Math.min(minMByIndex[m.plotId], sample.get(m.plotId).appRes);
                   maxMByIndex[m.plotId] = Math.max(maxMByIndex[m.plotId], sample.get(m.plotId).appRes);
                   minNByIndex[m.plotId] = Math.min(minNByIndex[m.plotId], sample.get(m.plotId).voltage);
                   maxNByIndex[m.plotId] = Math.max(maxNByIndex[m.plotId], sample.get(m.plotId).voltage);
                   minOByIndex[m.plotId] = Math.min(minOByIndex[m.plotId], sample.get(m.plotId).current);
                   maxOByIndex[m.plotId] = Math.max(maxOByIndex[m.plotId], sample.get(m.plotId).current);
                   minPByIndex[m.plotId] = Math.min(minPByIndex[m.plotId], sample.get(m.plotId).ratio);
                   maxPByIndex[m.plotId] = Math.max(maxPByIndex[m.plotId], sample.get(m.plotId).ratio);
                }

                // and update the range of both latitude and longitude
                minLatitude = Math.min(minLatitude, sample.latitude);
                maxLatitude = Math.max(maxLatitude, sample.latitude);
                minLongitude = Math.min(minLongitude, sample.longitude);
                maxLongitude = Math.max(maxLongitude, sample.longitude);

                minDepth = Math.min(minDepth, sample.depth);
                maxDepth = Math.max(maxDepth, sample.depth);
                minDepthCopy = Math.min(minDepthCopy, sample.depth);
                maxDepthCopy = Math.max(maxDepthCopy, sample.depth);

                minHeight = Math.min(minHeight, sample.height);
                maxHeight = Math.max(maxHeight, sample.height);
                minHeightCopy = Math.min(minHeightCopy, sample.height);
                maxHeightCopy = Math.max(maxHeightCopy, sample.height);

                minConfidence = Math.min(minConfidence, sample.confidence);
                maxConfidence = Math.max(maxConfidence, sample.confidence);
            }
        }

        // Appending last means the insertion notice fires after every extreme has been updated.
        return super.add(row);
    }

    public double getRight() {
        return right;
    }
    public double getBottom() {
        return bottom;
    }
    public double getLeft() {
        return left;
    }
    public double getTop() {
        return top;
    }

    /**
     * Corners built from the tracked latitude and longitude bounds.
     */
    public LatLng getMaxLatLng() { return new LatLng(maxLatitude, maxLongitude); }
    public LatLng getMinLatLng() { return new LatLng(minLatitude, minLongitude); }

    /**
     * In partial mode this folds each group's minP and maxP over startIndex..endIndex inclusive,
     * so bounds 2 and 4 combine groups 2, 3 and 4; full mode returns the cached pair without
     * scanning.
     */
    public DoubleRange rangeP() {
        DoubleRange range;

        if( !isFullRange() ) {
            range = new DoubleRange(get(startIndex).minP, get(startIndex).maxP);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).minP);
                range.max = Math.max(range.max, get(j).maxP);
            }
        } else {
            range  = new DoubleRange(minP, maxP);
        }

        return range;
    }

    /**
     * Partial mode reads the ratio of the point at position index in each group in the range; full
     * mode returns that slot's cached extremes.
     */
    public DoubleRange rangePAt(int index) {
        DoubleRange range;

        if( !isFullRange() ) {
            range = new DoubleRange(get(startIndex).get(index).ratio, get(startIndex).get(index).ratio);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).get(index).ratio);
                range.max = Math.max(range.max, get(j).get(index).ratio);
            }
        } else {
            range  = new DoubleRange(minPByIndex[index], maxPByIndex[index]);
        }

        return range;
    }

    /**
     * Built like rangeP from the groups' voltage extremes; updateNRange feeds it to the tick
     * scale.
     */
    public DoubleRange rangeN() {
        DoubleRange range;

        if( !isFullRange() ) {
            range = new DoubleRange(get(startIndex).minN, get(startIndex).maxN);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).minN);
                range.max = Math.max(range.max, get(j).maxN);
            }
        } else {
            range  = new DoubleRange(minN, maxN);
        }

        return range;
    }

    /**
     * Voltage counterpart of rangePAt, reading each group's point at position index.
     */
    public DoubleRange rangeNAt(int index) {
        DoubleRange range;

        if( !isFullRange() ) {
            range = new DoubleRange(get(startIndex).get(index).voltage, get(startIndex).get(index).voltage);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).get(index).voltage);
                range.max = Math.max(range.max, get(j).get(index).voltage);
            }
        } else {
            range  = new DoubleRange(minNByIndex[index], maxNByIndex[index]);
        }

        return range;
    }

    /**
     * Built like rangeP from the groups' appRes extremes; updateMRange feeds it to the log scale.
     */
    public DoubleRange rangeM() {
        DoubleRange range;

        if( !isFullRange() ) {
            range = new DoubleRange(get(startIndex).minM, get(startIndex).maxM);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).minM);
                range.max = Math.max(range.max, get(j).maxM);
            }
        } else {
            range  = new DoubleRange(minM, maxM);
        }

        return range;
    }

    /**
     * appRes counterpart of rangePAt, reading each group's point at position index.
     */
    public DoubleRange rangeMAt(int index) {
        DoubleRange range;

        if( !isFullRange() ) {
            range = new DoubleRange(get(startIndex).get(index).appRes, get(startIndex).get(index).appRes);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).get(index).appRes);
                range.max = Math.max(range.max, get(j).get(index).appRes);
            }
        } else {
            range  = new DoubleRange(minMByIndex[index], maxMByIndex[index]);
        }

        return range;
    }

    /**
     * Built like rangeP from the groups' current extremes; updateORange feeds it to the linear
     * scale.
     */
    public DoubleRange rangeO() {
        DoubleRange range;

        if( !isFullRange() ) {
            range = new DoubleRange(get(startIndex).minO, get(startIndex).maxO);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).minO);
                range.max = Math.max(range.max, get(j).maxO);
            }
        } else {
            range  = new DoubleRange(minO, maxO);
        }

        return range;
    }

    /**
     * Current counterpart of rangePAt, reading each group's point at position index.
     */
    public DoubleRange rangeOAt(int index) {
        DoubleRange range;

        if( !isFullRange() ) {
            range = new DoubleRange(get(startIndex).get(index).current, get(startIndex).get(index).current);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).get(index).current);
                range.max = Math.max(range.max, get(j).get(index).current);
            }
        } else {
            range  = new DoubleRange(minOByIndex[index], maxOByIndex[index]);
        }

        return range;
    }

    /**
     * Uses each group's single depth value; full mode returns minDepth and maxDepth, not the copy
     * fields.
     */
    public FloatRange depthRange() {
        FloatRange range;

        if( !isFullRange() ) {
            range = new FloatRange(get(startIndex).depth, get(startIndex).depth);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).depth);
                range.max = Math.max(range.max, get(j).depth);
            }
        } else {
            range  = new FloatRange(minDepth, maxDepth);
        }

        return range;
    }

    public boolean isFullRange() {
        return fullRange;
    }

    /**
     * Uses each group's single confidence value, or the cached confidence extremes in full mode.
     */
    public FloatRange confidenceRange() {
        FloatRange range;

        if( !isFullRange() ) {
            range = new FloatRange(get(startIndex).confidence, get(startIndex).confidence);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).confidence);
                range.max = Math.max(range.max, get(j).confidence);
            }
        } else {
            range  = new FloatRange(minConfidence, maxConfidence);
        }

        return range;
    }

    /**
     * Uses each group's single height value, or minHeight and maxHeight in full mode.
     */
    public FloatRange heightRange() {
        FloatRange range;

        if( !isFullRange() ) {
            range = new FloatRange(get(startIndex).height, get(startIndex).height);
            for (int j = startIndex + 1; j <= endIndex; j++) {
                range.min = Math.min(range.min, get(j).height);
                range.max = Math.max(range.max, get(j).height);
            }
        } else {
            range  = new FloatRange(minHeight, maxHeight);
        }

        return range;
    }
}
