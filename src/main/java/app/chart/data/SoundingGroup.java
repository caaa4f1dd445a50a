package app.chart.data;

import agi.app.MarinePoint;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Group of {@link MarinePoint}s sharing one group id.
 * <p>
 * The group keeps the min/max values of the points added so far, so that {@link SoundingTrack}
 * does not have to walk every point again.
 */
public class SoundingGroup extends ArrayList<MarinePoint> implements Serializable {
    /** Identifier shared by all points in this group. */
    public int groupId;
    /** Latitude of the group. */
    public double latitude;
    /** Longitude of the group. */
    public double longitude;
    /** Heading of the group. */
    public float heading;
    /** Depth of the group. */
    public float depth;
    /** Height of the group. */
    public float height;
    /** Angle of the group. */
    public float angle;
    /** Confidence of the group. */
    public float confidence;

    /** Minimum {@code appRes} value across all points added so far. */
    public double minM;
    /** Maximum {@code appRes} value across all points added so far. */
    public double maxM;
    /** Minimum {@code voltage} value across all points added so far. */
    public double minN;
    /** Maximum {@code voltage} value across all points added so far. */
    public double maxN;
    /** Minimum {@code current} value across all points added so far. */
    public double minO;
    /** Maximum {@code current} value across all points added so far. */
    public double maxO;
    /** Minimum {@code ratio} value across all points added so far. */
    public double minP;
    /** Maximum {@code ratio} value across all points added so far. */
    public double maxP;

    /** Distance from the previous group, set by {@link SoundingTrack}. */
    public double startDistance;
    /** Cumulative track distance at this group, set by {@link SoundingTrack}. */
    public double endDistance;

    /**
     * Constructor for initializing a new group with basic spatial information.
     *
     * @param groupId     ID for this group of points
     * @param latitude    latitude
     * @param longitude   longitude
     * @param heading     heading
     * @param depth       depth
     * @param height      height
     * @param angle       angle
     * @param confidence  confidence
     */
    public SoundingGroup(int groupId, double latitude, double longitude, float heading, float depth, float height, float angle, float confidence) {
        this.groupId    = groupId;
        this.latitude   = latitude;
        this.longitude  = longitude;
        this.heading    = heading;
        this.depth      = depth;
        this.height     = height;
        this.angle      = angle;
        this.confidence = confidence;
    }

    /**
     * Add a new {@link MarinePoint} to this group, refreshing all cached extremes.
     *
     * @param point sample to append
     * @return {@code false} if the group id of the point does not match, otherwise the result of {@link ArrayList#add(Object)}
     */
    @Override
    public boolean add(MarinePoint point) {
        // A point from another group is rejected with false, and the cached extremes are left
        // untouched.
        if (groupId != point.groupId) {
            Log.e(getClass().getSimpleName(), "Cannot add marineData because the groupId does not match");
            return false;
        }

        // Checked before the append, so the first point seeds both extremes instead of being
        // compared with the zero defaults. Example: appRes 5, 2, 9 gives minM 2 and maxM 9.
        if (super.size() < 1) {
            minM = point.appRes;
            maxM = point.appRes;
            minN = point.voltage;
            maxN = point.voltage;
            minO = point.current;
            maxO = point.current;
            minP = point.ratio;
            maxP = point.ratio;
        } else {
            // Extremes only widen. Removing points through inherited ArrayList methods does not
            // recompute them, so they can cover points no longer in the group.
            minM = Math.min(minM, point.appRes);
            maxM = Math.max(maxM, point.appRes);
            minN = Math.min(minN, point.voltage);
            maxN = Math.max(maxN, point.voltage);
            minO = Math.min(minO, point.current);
            maxO = Math.max(maxO, point.current);
            minP = Math.min(minP, point.ratio);
            maxP = Math.max(maxP, point.ratio);
        }

        // The extremes are updated before the point is stored, so they already include it when add
        // returns true.
        return super.add(point);
    }
}
