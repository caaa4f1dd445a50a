package app.route;

import com.google.android.gms.maps.model.LatLng;

import app.device.GeoUtils;
import app.logging.Logger;

import java.util.ArrayList;

/**
 * Produces courses in between two points, a starting point and ending point. Course requires headings
 * at the start and at the end. Also optionally accepts a Turn1 distance to place a turn center
 * away from the start, and a Turn2 distance to place a turn center away from the end.
 */
public class CourseBuilder
{
    /**
     * NaN marks a value that was not supplied; hasTurn1 and hasTurn2 test the distances this way.
     */
    protected double startHeading = Double.NaN;
    protected double endHeading   = Double.NaN;
    protected double turn1Distance = Double.NaN;
    protected double turn2Distance = Double.NaN;
    /**
     * Stay null unless the matching turn distance is set; they are passed to each course as its
     * entry and exit points.
     */
    LatLng centerTurn1 = null;
    LatLng centerTurn2 = null;
    protected ArrayList<Course> courses;
    protected LatLng start;
    protected LatLng end;
    protected double radius;
    protected Course bestCourse = null;

    /**
     * Always creates the course list, including for subclasses that set the other fields
     * themselves.
     */
    protected CourseBuilder()
    {
        courses = new ArrayList<>();
    }

    /**
     * A course connects two turn points with headings at each end.
     */
    public CourseBuilder(LatLng start,double startHeading, LatLng end,double endHeading,double radius)
    {
        this();
        this.start = start;
        this.startHeading = startHeading;
        this.end = end;
        this.endHeading = endHeading;
        this.radius = radius;
    }

    /**
     * A course connects two turn points with headings at each end. This constructor also
     * specifies a distance offset for a turn at each end.
     */
    public CourseBuilder(LatLng start,double startHeading, double turn1Distance,
                         LatLng end,double endHeading, double turn2Distance,double radius)
    {
        this(start, startHeading, end, endHeading, radius);

        this.turn1Distance = turn1Distance;
        this.turn2Distance = turn2Distance;
    }

    /**
     * Builds courses that touch turn circles at points of linear transitions.
     *
     * @param turn1Center Center position for turn circle "1" (whichever one it is at this time)
     * @param turn1Radius Radius of the turn circle 1 measured in meters
     * @param turn1Offset Offset of transition points used to get tangential transition points.
     * @param turn2Center Center position for turn circle "2"
     * @param turn2Radius Radius of the turn circle 2 measured in meters
     * @param turn2Offset Offset of transition points used to get tangential transition points.
     * @return Courses built on the transition points
     */
    protected ArrayList<Course> buildCourses(LatLng turn1Center,double turn1Radius,
                                   double turn1Offset, LatLng turn2Center,
                                   double turn2Radius, double turn2Offset)
    {
        ArrayList<Course> buffer = new ArrayList<>();

        double[][] circleIntersections =
                GeoUtils.circleIntersectionPointsOf(turn1Center,turn1Offset,turn2Center,turn2Offset);

        for (double[] pt4d : circleIntersections)
        {
            // Each result is ordered longitude then latitude, start first: [lon1, lat1, lon2,
            // lat2].
            LatLng start = new LatLng(pt4d[1],pt4d[0]);
            LatLng end = new LatLng(pt4d[3],pt4d[2]);
            Leg leg = new Leg(start,end);
            // The turn1Center and turn2Center arguments become the arc centers. The builder's
            // centerTurn1 and centerTurn2 become the entry and exit points, so those legs exist
            // only when a turn is set.
            Course course = new Course(startHeading,this.start,centerTurn1,
                    endHeading,this.end, centerTurn2,leg, turn1Center,turn1Radius,
                    turn2Center,turn2Radius);
            buffer.add(course);
        }


        return buffer;
    }

    /**
     * Computes a course between two points. If there are instructions to make a turn
     * at either end, it will set the turn point to match the distances provided.
     * @return Shortest valid course, or null if none was found
     */
    public Course findBestCourse()
    {
        // If there is instruction to initially turn toward course, then calculate turn point
        if ( hasTurn1()) {
            // The center lies turn1Distance along startHeading from start.
            centerTurn1 = GeoUtils.destinationPoint(start, startHeading, turn1Distance);
        }

        // If there is instructions to turn away from the course, then create turn point
        // Assume heading is reverse of desired end heading
        if ( hasTurn2()) {
            // Placed behind the end point: with endHeading 90 the turn center is projected along
            // bearing 270.
            centerTurn2 = GeoUtils.destinationPoint(end, endHeading + 180, turn2Distance);
        }

        // Get turn points at left or right relative to both ends of the intended course
        LatLng turnPoint1, turnPoint2, turnPoint3, turnPoint4;
        double offSetDistance, endOffsetDistance;

        // If hasTurn1 use the calculated turn center, other wise just use regular start point
        turnPoint1 = GeoUtils.destinationPoint((hasTurn1()) ? centerTurn1 : start
                ,startHeading + 90,radius);
        turnPoint2 = GeoUtils.destinationPoint((hasTurn1()) ? centerTurn1 : start
                ,startHeading - 90,radius);

        // Longitude offset of the turn radius at the start
        offSetDistance = Math.abs(
                start.longitude - GeoUtils.destinationPoint(start, 90,radius).longitude);

        // If has turn2, use calculated turn center to compute points of adjacent turn circles
        // of offSet distance
        turnPoint3 = GeoUtils.destinationPoint((hasTurn2()) ? centerTurn2 : end
                ,endHeading + 90 ,radius);
        turnPoint4 = GeoUtils.destinationPoint((hasTurn2()) ? centerTurn2 : end
                ,endHeading - 90 ,radius);

        // Longitude offset of the turn radius at the end
        endOffsetDistance = Math.abs(
                end.longitude - GeoUtils.destinationPoint(end, 90,radius).longitude);

        // Prepare list
        courses.addAll(buildCourses(turnPoint1,radius,offSetDistance,
                turnPoint3,radius,endOffsetDistance));
        courses.addAll(buildCourses(turnPoint1,radius,offSetDistance,
                turnPoint4,radius,endOffsetDistance));
        courses.addAll(buildCourses(turnPoint2,radius,offSetDistance,
                turnPoint3,radius,endOffsetDistance));
        courses.addAll(buildCourses(turnPoint2,radius,offSetDistance,
                turnPoint4,radius,endOffsetDistance));

        // Remove all but valid courses
        ArrayList<Course> validSet = new ArrayList<>();
        // Every candidate gets its legs computed, and only valid ones are kept.
        for (Course course : courses)
        {
            course.computeLegs();
            if (course.isValid())
                validSet.add(course);
        }

        // Select shortest course
        double shortestDistance = Double.MAX_VALUE;

        for(Course course : validSet)
        {
            // Strict comparison keeps the first course found when totals tie.
            if ( course.getTotalDistance() < shortestDistance)
            {
                bestCourse = course;
                shortestDistance = course.getTotalDistance();
            }
        }

        // bestCourse stays null when no candidate is valid.
        if ( bestCourse == null)
            Logger.logWarning("No Course found!");

        return bestCourse;
    }

    public Course getBestCourse() { return bestCourse; }

    public boolean hasTurn2()
    {
        return !Double.isNaN(turn2Distance);
    }

    public boolean hasTurn1()
    {
        return !Double.isNaN(turn1Distance);
    }
}
