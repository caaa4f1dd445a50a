/*
 * Holds the waypoints and turn radius shared by the route builders, and turns a node assignment
 * from MunkresSolver into a list of turning courses. Each waypoint stands for two nodes: index*2
 * maps to its centre position and index*2+1 to its offset position. buildRoute walks the
 * assignment from node 0 and builds one course per hop with CourseBuilder. It picks entry and exit
 * bearings by whether each end is a point or a leg, then stores the result in course and returns
 * it.
 */
package app.route;

import agi.framework.app.AGIApplication;

import app.device.GeoUtils;
import app.logging.Logger;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.events.CourseProgressEvent;

public abstract class RouteBuilder {

    protected final String tag = getClass().getSimpleName();

    protected CourseItemList course;
    protected RouteMarker[] waypoints;

    protected double turnRadius;

    public RouteBuilder(RouteMarker[] waypoints, double turnRadius) {
        this.waypoints = waypoints;
        this.turnRadius = turnRadius;
    }

    /**
     * count and previousProgress continue the caller's progress total, and each hop adds one step.
     * The walk takes assignmentList[node] as the node reached, then continues from the node paired
     * with it.
     */
    public CourseItemList buildRoute(int[] assignmentList, float count, float previousProgress) {

        List<CourseItem> items =  new ArrayList<>();

        int start = 0;
        int end = assignmentList[start];

        boolean isStartEven = MunkresSolver.isEven(start);
        boolean isEndEven = MunkresSolver.isEven(end);

        StringBuilder sb = new StringBuilder();

        Course prevCourse = null;

        // Half the list length equals the waypoint count, so the walk makes at most one hop per
        // waypoint.
        for (int i = 0; i < assignmentList.length / 2; i++) {

            AGIApplication.eventBus.post(new CourseProgressEvent((int) (++previousProgress / (count / 100f))));

            // Logs each hop as waypoint index and end; for example, node 0 to node 5 reads "0
            // Start -> 2 End".
            sb.append(String.format("%d %s -> %d %s",
                    start / 2, isStartEven ? "Start" : "End",
                    end / 2, isEndEven ? "Start" : "End"));

            if(i < assignmentList.length / 2 - 1)
                sb.append(", ");

            // The hop's text is appended before this check, so the log still shows the hop that
            // stopped the walk.
            if (start == -1 || end == -1) {
                break;
            }

            RouteMarker startWaypoint = waypoints[start / 2];
            RouteMarker endWaypoint = waypoints[end / 2];

            LatLng startPos;
            LatLng endPos;

            // Even nodes resolve to the centre position and odd nodes to the offset position,
            // matching the table layout.
            if (isStartEven) {
                startPos = startWaypoint.getCenterPosition();
            } else {
                startPos = startWaypoint.getOffsetPosition();
            }

            if (isEndEven) {
                endPos = endWaypoint.getCenterPosition();
            } else {
                endPos = endWaypoint.getOffsetPosition();
            }

            double startBearing = 0;
            double endBearing = 0;

            // connecting from one point to another

            if(startWaypoint instanceof PointMarker && endWaypoint instanceof PointMarker) {

                // Starting from the previous course's end heading joins consecutive courses
                // without a heading jump; the first hop, or one after a failed course, uses the
                // direct bearing instead.
                startBearing = (prevCourse != null) ?
                        prevCourse.getHeadingEnd() :
                        GeoUtils.initialBearing(startPos, endPos);

                endBearing =
                        (i >= assignmentList.length / 2 - 1 && items.size() > 0) ?
                                items.get(0).getEndHeading() :           // return to the start
                                GeoUtils.finalBearing(startPos, endPos); // otherwise find the heading

            } else if(startWaypoint instanceof PointMarker && endWaypoint instanceof LegWaypoint) {

                startBearing = (prevCourse != null) ?
                        prevCourse.getHeadingEnd() :
                        GeoUtils.perpendicularBearingFrom(startPos, endPos, turnRadius);

                PaddedSegment leg = ((LegWaypoint) endWaypoint).getLeg();

                // Entering a leg at its start node uses its start padding bearing; entering at its
                // end node uses the end padding bearing turned by 180 degrees.
                endBearing = isEndEven ?
                        leg.getStartPaddingBearing() :
                        GeoUtils.normalize180(leg.getEndPaddingBearing() + 180.0);

            } else if(startWaypoint instanceof LegWaypoint && endWaypoint instanceof PointMarker) {

                PaddedSegment leg = ((LegWaypoint) startWaypoint).getLeg();

                // Leaving from the start node reverses the start padding bearing, while leaving
                // from the end node keeps the end padding bearing.
                startBearing = isStartEven ?
                        GeoUtils.normalize180(leg.getStartPaddingBearing() + 180.0) :
                        leg.getEndPaddingBearing();

                endBearing = GeoUtils.perpendicularBearingAt(startPos, endPos, turnRadius);

            } else if(startWaypoint instanceof LegWaypoint && endWaypoint instanceof LegWaypoint) {

                PaddedSegment leg = ((LegWaypoint) startWaypoint).getLeg();

                startBearing = isStartEven ?
                        GeoUtils.normalize180(leg.getStartPaddingBearing() + 180.0) :
                        leg.getEndPaddingBearing();

                PaddedSegment leg2 = ((LegWaypoint) endWaypoint).getLeg();

                endBearing = isEndEven ?
                        leg2.getStartPaddingBearing() :
                        GeoUtils.normalize180(leg2.getEndPaddingBearing() + 180.0);
            }

            prevCourse = new CourseBuilder(
                    startPos, startBearing,
                    endPos, endBearing,
                    turnRadius).findBestCourse();

            // A hop with no course found is skipped, and because prevCourse is then null the next
            // hop does not inherit a heading.
            if(prevCourse != null) {
                items.add(new CourseItem(startWaypoint, prevCourse, isStartEven));
            }

            // The next hop starts from the node getPairedIndex gives for the node just reached,
            // and its target is looked up in the assignment again.
            int indexStart = MunkresSolver.getPairedIndex(end);
            start = indexStart;
            end = assignmentList[start];

            isStartEven = MunkresSolver.isEven(indexStart);
            isEndEven = MunkresSolver.isEven(end);
        }

        Logger.log(sb.toString());

        return course = new CourseItemList(items);
    }
}
