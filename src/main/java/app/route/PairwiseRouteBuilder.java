/*
 * Builds a closed course by computing a full turning connection through RouteConnector for every
 * ordered pair of waypoint ends. MunkresSolver then chooses the assignment with the lowest total
 * segment distance. The blocks where a waypoint meets itself stay infinite, so a node is never
 * matched within its own waypoint. buildRoute in the base class turns the chosen assignment into
 * courses and continues the progress count.
 */
package app.route;

import agi.framework.app.AGIApplication;

import app.device.Stopwatch;

import java.util.Arrays;
import java.util.List;

import app.events.CourseProgressEvent;

public class PairwiseRouteBuilder extends RouteBuilder {

    public PairwiseRouteBuilder(RouteMarker[] waypoints, double turnRadius) {
        super(waypoints, turnRadius);
    }

    public CourseItemList calculateCourse() {

        String tag = String.format("%s.%s", this.tag, "calculateCourse()");
        Stopwatch timer = new Stopwatch(tag);

        int count = this.waypoints.length * 2;
        CourseItem[][] cache = new CourseItem[count][count];
        double distanceTable[][] = new double[count][count];

        for(int i = 0; i < count; i++) {
            Arrays.fill(distanceTable[i], Double.POSITIVE_INFINITY);
        }

        // precalculate the connections between all pairs of waypoints

        int n = this.waypoints.length - 1;
        // One progress step per waypoint pair plus one per waypoint for buildRoute: with 4
        // waypoints n is 3, giving 6 pairs plus 4 steps, so the pair loop posts 10% to 60%. n*n+n
        // is always even, so the division is exact.
        float combinations = ((n * n) + n) / 2 + this.waypoints.length;
        float progress = 0;

        for (int i1 = 0; i1 < this.waypoints.length; i1++) {

            int i2 = i1 + 1;

            for (int i3 = i2; i3 < this.waypoints.length; i3++) {

                AGIApplication.eventBus.post(new CourseProgressEvent((int)(++progress / (combinations / 100))));

                RouteMarker startWaypoint = this.waypoints[i1];
                RouteMarker endWaypoint = this.waypoints[i3];

                // get(7) below throws if fewer than eight connections come back. The first four
                // run from waypoint i1 to i3 and the last four back, in the order mapped below.
                List<CourseItem> connections = new RouteConnector(startWaypoint, endWaypoint, this.turnRadius).buildConnections().getItems();

                // index * 2 is the start of a waypoint, index * 2 + 1 its end

                cache[i1*2][i3*2]       = connections.get(0);
                distanceTable[i1*2][i3*2]   = connections.get(0).getSegmentDistance();

                cache[i1*2][i3*2+1]     = connections.get(1);
                distanceTable[i1*2][i3*2+1] = connections.get(1).getSegmentDistance();

                cache[i1*2+1][i3*2]     = connections.get(2);
                distanceTable[i1*2+1][i3*2] = connections.get(2).getSegmentDistance();

                cache[i1*2+1][i3*2+1]   = connections.get(3);
                distanceTable[i1*2+1][i3*2+1] = connections.get(3).getSegmentDistance();

                // reverse connections

                cache[i3*2][i1*2]       = connections.get(4);
                // Each direction takes its own connection's distance rather than a mirrored value,
                // so this table need not be symmetric.
                distanceTable[i3*2][i1*2]   = connections.get(4).getSegmentDistance();

                cache[i3*2+1][i1*2]     = connections.get(5);
                distanceTable[i3*2+1][i1*2] = connections.get(5).getSegmentDistance();

                cache[i3*2][i1*2+1]     = connections.get(6);
                distanceTable[i3*2][i1*2+1] = connections.get(6).getSegmentDistance();

                cache[i3*2+1][i1*2+1]   = connections.get(7);
                distanceTable[i3*2+1][i1*2+1] = connections.get(7).getSegmentDistance();
            }
        }

        // attempt to find the solution with the minimum path length

        this.course = buildRoute(new MunkresSolver().calculate(distanceTable), combinations, progress);

        timer.lap();

        AGIApplication.eventBus.post(new CourseProgressEvent(100));

        return this.course;
    }
}
