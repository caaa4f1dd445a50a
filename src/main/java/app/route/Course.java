package app.route;

import com.google.android.gms.maps.model.LatLng;

import app.info.AppInfo;
import app.device.GeoUtils;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A course between two turn points. It can be set up with an entry point and exit point that
 * bracket the course.
 */
public class Course
{
    /** Number of courses created so far. */
    protected static int instanceCount;
    /**
     * Geometry inputs are fixed at construction; computeLegs derives legs, distance and validity
     * from them.
     */
    protected Leg baseLeg;
    protected LatLng centerTurn2;
    protected LatLng centerTurn1;
    protected LatLng start;
    protected LatLng end;
    protected double headingStart;
    protected double headingEnd;
    /** Legs that compose the course.  Don't set directly. */
    protected ArrayList<Leg> legs;
    /** Indicates if course is valid, that is both arcs end within tolerance of the expected headings. */
    protected boolean valid;
    /** If certain that a perfectly tangent solution exists between two turn points, radius of each
     * turn.  Populated directly with course factory. */
    protected double radius1;
    protected double radius2;
    /** Point to start going around turn #1. */
    protected LatLng entryPoint = null;
    /** Point to stop going around turn #2. */
    protected LatLng exitPoint = null;
    /** Whether the course is user-selected. */
    protected boolean selected;
    /** Cached set of calculated points - invalidated when the legs are recomputed. */
    protected ArrayList<LatLng> pointsCache = null;
    protected double courseLength;
    protected double totalDistance;

    /**
     * Taken from the shared counter at construction, so courses are numbered in creation order;
     * used only by toString.
     */
    protected int index = instanceCount++;

    /**
     * Creates a new course between turn points.
     *
     * @param headingStart Heading of the aircraft from the start position
     * @param start Starting position, state of arrival for this leg. For route legs, should be a
     *              turn point from
     * @param headingEnd Desired heading of the aircraft at the end position, as a static
     *                   line of travel. For route legs, should be a heading towards the next turn
     *                   point.
     * @param end Ending position, state upon completion of this leg. For route legs, should be the
     *            next turn point.
     * @param baseLeg Required base leg around which this Course is constructed. Must go from
     *                   entry to exit of adjusted turn points.
     * @param centerTurn1 Position of the center of the turn on which the leg enters its course.
     * @param centerTurn2 Position of the center of the turn on which the leg exits its course.
     */
    public Course(double headingStart, LatLng start, double headingEnd, LatLng end, Leg baseLeg,
                  LatLng centerTurn1, double radius1, LatLng centerTurn2, double radius2)
    {
        this.headingStart = headingStart;
        this.start = start;
        this.headingEnd = headingEnd;
        this.end = end;
        this.baseLeg = baseLeg;
        this.centerTurn1 = centerTurn1;
        this.radius1 = radius1;
        this.centerTurn2 = centerTurn2;
        this.radius2 = radius2;

        // Legs start empty and the course invalid until computeLegs runs.
        legs = new ArrayList<>();
        valid = false;
    }

    /**
     * Constructor with entry and exit points. Course must be computed in order to
     * be valid and consequently has a length of zero.
     *
     * @param headingStart Heading of the aircraft from the start position
     * @param start Starting position, state of arrival for this leg. For route legs, should be a
     *              turn point from
     * @param headingEnd Desired heading of the aircraft at the end position, as a static
     *                   line of travel. For route legs, should be a heading towards the next turn
     *                   point.
     * @param end Ending position, state upon completion of this leg. For route legs, should be the
     *            next turn point.
     * @param baseLeg Required base leg around which this Course is constructed. Must go from
     *                   entry to exit of adjusted turn points.
     * @param centerTurn1 Position of the center of the turn on which the leg enters its course.
     * @param centerTurn2 Position of the center of the turn on which the leg exits its course.
     */
    public Course(double headingStart, LatLng start, LatLng entryPoint, double headingEnd,LatLng end,
                  LatLng exitPoint, Leg baseLeg, LatLng centerTurn1, double radius1,
                  LatLng centerTurn2, double radius2)
    {
        // A null entry or exit point means no straight entry or exit leg is added.
        this(headingStart,start, headingEnd, end, baseLeg, centerTurn1, radius1, centerTurn2, radius2);

        this.entryPoint = entryPoint;
        this.exitPoint = exitPoint;
    }

    /**
     * Computes the legs for this course, which includes the optional entry and exit legs, an arc
     * into the base leg, the base leg and an arc out of it.
     *
     * The course is valid if the calculated headings at the end of both arcs are within tolerance
     * of the expected headings.
     */
    public synchronized void computeLegs()
    {
        // Cleared first so the next getPoints call rebuilds from the new legs.
        pointsCache = null;
        legs.clear();

        if ( hasEntryPoint()) {
            Leg entryLeg = new Leg(start, entryPoint);
            legs.add(entryLeg);
        }

        // Entry arc is from supplied entry point or starting point
        ArcLeg arc1 = new ArcLeg(headingStart,
                (hasEntryPoint()) ? entryPoint : start,
                baseLeg.getStart(), centerTurn1, radius1);
        // Legs are stored in travel order (entry, arc1, base, arc2, exit); getPoints and toString
        // depend on this order.
        legs.add(arc1);
        legs.add(baseLeg);
        // The exit arc starts from the base leg's final bearing at its end point.
        ArcLeg arc2 = new ArcLeg(baseLeg.getEndHeading(), baseLeg.getEnd(),
                (hasExitPoint()) ? exitPoint : end, centerTurn2, radius2);
        legs.add(arc2);

        if ( hasExitPoint()) {
            Leg exitLeg = new Leg(exitPoint, end);
            legs.add(exitLeg);
        }

        // Reset before summing so the total covers only the current legs.
        totalDistance = 0;
        for (Leg leg : legs)
            totalDistance += leg.getLength();

        // Confirm validity, ensure entry and exit arcs end within tolerance of the headings
        double entryHeading = arc1.getEndHeading();
        double exitHeading  = arc2.getEndHeading();
        // Arc1 must end aligned with the base leg's start bearing, and arc2 with the desired end
        // heading.
        double angleLeg1   = entryHeading - baseLeg.getStartHeading();
        double angleLeg2   = exitHeading - headingEnd;

        // Both deviations must pass GeoUtils.isWithin with 10 degrees; otherwise the course is
        // marked invalid.
        if ( GeoUtils.isWithin(angleLeg1, 10) && GeoUtils.isWithin(angleLeg2,10))
            valid = true;
        else
            valid = false;
    }

    /**
     * Get the heading at a point as closely as possible to the one requested. It is up to the
     * caller to ensure the point is within some proximity of the course for sake of meaning.
     *
     * @param point Point at location at which heading is desired. Does not need to be within course
     *              buffer.
     *
     * @return Heading at point in degrees, or NaN if the course has no points.
     */
    public double headingAt(LatLng point)
    {
        // Works on a copy, not the cached list that getPoints shares.
        ArrayList<LatLng> pts = new ArrayList<>(getPoints());
        double shortestDistance = Double.MAX_VALUE;
        int nearestPointIndex = -1;
        double heading = Double.NaN;

        for (int i = 0;i < pts.size(); i++)
        {
            double distance = GeoUtils.distance(point,pts.get(i));
            // Strict comparison keeps the earliest point when distances tie.
            if ( distance < shortestDistance )
            {
                shortestDistance = distance;
                nearestPointIndex = i;
            }
        }

        // Return the heading from the nearest point to the next one or, if the nearest one is the
        // last one, the heading from the previous one to it
        if ( nearestPointIndex != -1)
        {
           // Bearing uses the segment after the nearest point, the one before it for the last
           // point, or the bearing from the query point when there is only one point. With no
           // points the heading stays NaN.
           if ( nearestPointIndex < pts.size() - 1)
               heading = GeoUtils.initialBearing(pts.get(nearestPointIndex),
                       pts.get(nearestPointIndex + 1));
           else if ( nearestPointIndex > 0)
               heading = GeoUtils.initialBearing(pts.get(nearestPointIndex - 1),
                       pts.get(nearestPointIndex));
           else
               heading = GeoUtils.initialBearing(point, pts.get(nearestPointIndex));
        }

        return heading;
    }

    public double getTotalDistance()
    {
        return totalDistance;
    }

    /**
     * Gets the heading at the end of the course.
     *
     * @return Heading at end of course.
     */
    public double getHeadingEnd()
    {
        return headingEnd;
    }

    /**
     * Gets the heading at the beginning of the course.
     *
     * @return Heading at beginning of course.
     */
    public double getHeadingStart()
    {
        return headingStart;
    }

    /**
     * Gets an ordered list containing the points of all legs of the course, cached until the legs
     * are recomputed.
     *
     * @return Points in course.
     */
    public synchronized List<LatLng> getPoints()
    {
        // Built lazily from the legs in order. Adjacent legs share their joining point, so it
        // appears more than once. The cached list itself is returned.
        if ( pointsCache == null) {
            pointsCache = new ArrayList<>();

            for (Leg leg : legs)
                pointsCache.addAll(leg.getPoints());
        }

        return pointsCache;
    }

    /**
     * Gets the stored course length.
     *
     * @return Length of the course.
     */
    public double getCourseLength()
    {
        return courseLength;
    }

    public boolean hasExitPoint()
    {
        return (exitPoint != null);
    }

    public boolean hasEntryPoint()
    {
        return (entryPoint != null);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Set the selected property of a course, indicating whether a course is user-selected.
     *
     * @param bSelected True to indicate that a user has selected this course.
     */
    public void setSelected(boolean bSelected)
    {
        this.selected = bSelected;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // start, end and both turn centers must be non-null here, since toString is called on
        // each.
        builder.append(String.format("Course%d%s",index,AppInfo.lineSeparator));
        builder.append(String.format("DistanceTotalM: %f%s",getTotalDistance(),AppInfo.lineSeparator));
        builder.append(String.format("CenterTurn1: %s%s",centerTurn1.toString(),AppInfo.lineSeparator));
        builder.append(String.format("CenterTurn2: %s%s",centerTurn2.toString(),AppInfo.lineSeparator));
        builder.append(String.format("Start: %s%s",start.toString(),AppInfo.lineSeparator));
        builder.append(String.format("End: %s%s",end.toString(),AppInfo.lineSeparator));
        builder.append(String.format("HeadingStartDeg: %.1f%s",headingStart,AppInfo.lineSeparator));
        builder.append(String.format("HeadingEndDeg: %.1f%s",headingEnd,AppInfo.lineSeparator));

        for (int remember = 0; remember< legs.size(); remember++ )
        {
            builder.append(String.format("Leg%d: %s",remember, legs.get(remember).toString()));
            builder.append(AppInfo.lineSeparator);
        }

        return builder.toString();
    }
}
