/*
 * Builds a closed course that visits the waypoints in array order, with one turning course for
 * each neighbouring pair, then closes the loop from the last waypoint back to the first. Each hop
 * after a successful one starts from the previous course's end heading, so the pieces join without
 * heading jumps. With 3 waypoints the hops are 0 to 1, 1 to 2, and 2 back to 0.
 */
package app.route;

import agi.framework.app.AGIApplication;

import app.device.Stopwatch;

import java.util.ArrayList;
import java.util.List;

import app.events.CourseProgressEvent;

public class SequentialRouteBuilder extends RouteBuilder {

    public SequentialRouteBuilder(RouteMarker[] waypoints, double turnRadius) {
        super(waypoints, turnRadius);
    }

    public CourseItemList calculateCourse() {

        String tag = String.format("%s.%s", this.tag, "calculateCourse()");
        Stopwatch timer = new Stopwatch(tag);

        List<CourseItem> items =  new ArrayList<>();

        float progress = 0;
        // Only the forward hops count toward progress: with 3 waypoints they post 50% and 100%,
        // and the final post of 100% follows the closing hop.
        float combinations = this.waypoints.length - 1;
        
        Course prevSegment = null;
        
        // With zero or one waypoint no hop is built, and the result is an empty list.
        if(this.waypoints.length > 1) {

            for (int i = 0; i < this.waypoints.length - 1; i++) {

                AGIApplication.eventBus.post(new CourseProgressEvent((int) (++progress / (combinations / 100))));

                RouteMarker startWaypoint = this.waypoints[i];
                RouteMarker endWaypoint = this.waypoints[i + 1];

                // After a failed hop, prevSegment is null, so the next hop is built without an
                // inherited heading.
                CourseBuilder builder = (prevSegment == null) ?
                        new PointCourseBuilder(startWaypoint, endWaypoint, this.turnRadius) :
                        new PointCourseBuilder(startWaypoint, prevSegment.getHeadingEnd(), endWaypoint, this.turnRadius);

                prevSegment = builder.findBestCourse();

                if(prevSegment != null)
                    items.add(new CourseItem(startWaypoint, prevSegment, false));
            }

            // close the loop from the last waypoint back to the first

            RouteMarker startWaypoint = this.waypoints[this.waypoints.length - 1];
            RouteMarker endWaypoint = this.waypoints[0];

            // The closing hop runs only when the last forward hop succeeded, and it arrives with
            // the first item's end heading; items is then non-empty because that hop was added.
            if(prevSegment != null)
                prevSegment = new CourseBuilder(startWaypoint.getOffsetPosition(),
                        prevSegment.getHeadingEnd(),
                        endWaypoint.getCenterPosition(),
                        items.get(0).getEndHeading(),
                        this.turnRadius).findBestCourse();


            if(prevSegment != null)
                items.add(new CourseItem(startWaypoint, prevSegment, false));
        }

        this.course = new CourseItemList(items);

        timer.lap();

        AGIApplication.eventBus.post(new CourseProgressEvent(100));

        return course;
    }
}
