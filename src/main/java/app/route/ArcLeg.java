package app.route;

import com.google.android.gms.maps.model.LatLng;

import app.device.GeoUtils;
import app.measure.TouchSide;

import java.util.ArrayList;
import java.util.List;

public class ArcLeg extends Leg
{
    public double radius;
    public double startAngle;
    public double endAngle;
    public LatLng center;
    public double sweepAngle;
    public TouchSide turnType = TouchSide.Unknown;
    protected double startHeading;
    protected double endHeading;
    protected double arcLength;
    protected ArrayList<LatLng> arcPoints;

    /**
     * Creates an arc.
     *
     * @param startHeading Heading of path and direction at which entry was made into
     * @param start Starting point of the arc
     * @param end End point of the arc
     * @param center center point of arc circle
     */
    public ArcLeg(double startHeading,LatLng start, LatLng end,LatLng center, double radius)
    {
        // The endpoints must be set before computeArc, which reads them.
        super(start, end);

        this.startHeading = startHeading;
        this.center = center;
        this.radius = radius;
        arcPoints = null;
        this.computeArc();
    }

    private void computeArc()
    {
        // Need angle deviation with what we expect
        double angle = GeoUtils.normalize180(GeoUtils.initialBearing(getStart(),center)
                 - startHeading);

        turnType = (angle < 0) ?  TouchSide.Left  : TouchSide.Right;

        // Can grab the initial and final stats
        startAngle = GeoUtils.initialBearing(center, getStart());
        endAngle = GeoUtils.initialBearing(center, getEnd());

        /* Get proper angle sweep going from starting angle in same direction of turn to
           get to the end point. */
        double arcAngle;
        // The sweep runs from startAngle in the turn direction and is negative for left turns.
        if (turnType == TouchSide.Right )
            arcAngle = GeoUtils.angleDifference(startAngle, endAngle );
        else
            arcAngle = GeoUtils.angleDifference(endAngle, startAngle) * -1;

        sweepAngle = arcAngle;

        // Compute the end heading we should see by going from start to end in arc directly
        endHeading = GeoUtils.normalize180(startHeading + arcAngle) ;

        // Distance
        arcLength = radius * (Math.abs(Math.toRadians(sweepAngle)));
    }

    @Override
    public double getLength()
    {
        return arcLength;
    }

    @Override
    public double getEndHeading()
    {
        return endHeading;
    }

    @Override
    public double getStartHeading()
    {
        return startHeading;
    }

    @Override
    public synchronized List<LatLng> getPoints()
    {
        // Need start and final point
        ArrayList<LatLng> buffer = new ArrayList<>();
        // arcPoints already begins with the start and ends with the end, so both appear twice.
        buffer.add(getStart());
        buffer.addAll(getArcPoints());
        buffer.add(getEnd());

        return buffer;
    }

    protected synchronized ArrayList<LatLng> buildArcPoints()
    {
        arcPoints = new ArrayList<>();
        double bearingDirection = (turnType == TouchSide.Left) ? -1 : 1;
        // One interior point per whole degree of sweep, so 45.7 gives 45. Under one degree the
        // loop never runs, and the interval from dividing by zero is unused.
        int degrees = (int)Math.abs(sweepAngle);
        int filletPoints = degrees;
        double startDistance,endDistance;
        double length;
        double distanceInterval;
        double distanceOffset;
        LatLng endPoint;
        boolean distanceIncrease;

        // The radius is interpolated between the center-to-start and center-to-end distances, so
        // the points meet endpoints that are not exactly on the circle.
        startDistance = GeoUtils.distance(center,getStart());
        endDistance = GeoUtils.distance(center,getEnd());
        // Find difference in distance
        length = endDistance - startDistance;
        // Divide by number of points
        distanceInterval = Math.abs(length / degrees);
        // If it is going up or down.
        distanceIncrease = startDistance > endDistance;

        arcPoints.add(getStart());

        for (int b = 0; b < filletPoints; b++)
        {
            // Position on the arc perimeter
            distanceOffset = (distanceIncrease) ? degrees - b : b;

            // Steps one degree per point from startAngle in the turn direction.
            endPoint = GeoUtils.destinationPoint(center,
                    startAngle + (b * bearingDirection), radius + (distanceOffset * distanceInterval));
            arcPoints.add(endPoint);
        }

        arcPoints.add(getEnd());

        return arcPoints;
    }

    protected synchronized List<LatLng> getArcPoints()
    {
        // Built once on first use and reused afterwards.
        if ( arcPoints == null)
            buildArcPoints();

        return arcPoints;
    }

    @Override
    public String toString()
    {
        return String.format("%s, TurnType: %s, CenterOfTurn: %s, AngleArcDeg: %f",
                super.toString(),turnType.toString(),center.toString(),sweepAngle);
    }
}
