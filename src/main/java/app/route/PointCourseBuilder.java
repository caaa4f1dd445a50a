package app.route;

import app.device.GeoUtils;

/**
 * A path builder takes two route markers and builds a course to go between them.
 */
public class PointCourseBuilder extends CourseBuilder
{
    protected RouteMarker startPoint;
    protected RouteMarker endPoint;

    /**
     * Creates a path builder, specifying the starting heading and radius.
     *
     * @param start Starting route marker
     * @param startHeading Heading at the start.
     * @param end Destination route marker
     * @param radius Turn radius of aircraft
     */
    public PointCourseBuilder(RouteMarker start, double startHeading,
                              RouteMarker end, double radius)
    {
        // endHeading stays NaN here and is derived from the end marker in findBestCourse.
        this(start,end,radius);

        this.startHeading = startHeading;
    }

    /**
     * Creates a path builder, specifying the radius.
     *
     * @param start Starting route marker
     * @param end Destination route marker
     * @param radius Turn radius of aircraft
     */
    public PointCourseBuilder(RouteMarker start, RouteMarker end, double radius)
    {
        // The implicit super() call creates the course list.
        startPoint = start;
        endPoint = end;
        this.radius = radius;
    }

    /**
     * Computes a course between the two markers, deriving missing headings from the markers.
     * @return Shortest valid course, or null if none was found
     */
    @Override
    public Course findBestCourse()
    {
        // The start is the marker's offset position, while the end is the marker's center.
        start = startPoint.getOffsetPosition();
        end = endPoint.getCenterPosition();

        // Derive missing headings
        if ( Double.isNaN(startHeading) )
        {
            if ( startPoint instanceof LegWaypoint)
                startHeading = ((LegWaypoint)startPoint).getLeg().getEndHeading();
            else
                startHeading = GeoUtils.perpendicularBearingFrom(start,end,radius);
        }

        if ( Double.isNaN(endHeading) )
        {
            if ( endPoint instanceof LegWaypoint)
                endHeading = ((LegWaypoint)endPoint).getLeg().getStartHeading();
            else
                endHeading = GeoUtils.perpendicularBearingAt(start,end,radius);
        }

        // The base search uses the start, end and headings resolved above, and sets bestCourse.
        super.findBestCourse();

        return bestCourse;
    }
}
