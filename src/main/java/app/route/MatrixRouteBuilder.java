/*
 * Builds a closed course by estimating straight-line distances between waypoint ends and letting
 * MunkresSolver pick the assignment of ends with the smallest total. Each waypoint owns two nodes
 * in a square table: its centre position at index*2 and its offset position at index*2+1. Only
 * pairs of different waypoints get finite entries. The solver's assignment goes to buildRoute in
 * the base class, which turns it into turning courses and carries the progress count on from where
 * the table-filling loop stopped.
 */
package app.route;

import agi.framework.app.AGIApplication;

import app.device.GeoUtils;
import app.device.Stopwatch;

import java.util.Arrays;

import app.events.CourseProgressEvent;

// The distance table is generated from all possible unique combinations of connections between nodes.
// To find the best route, the distance table is used with the MunkresSolver.

public class MatrixRouteBuilder extends RouteBuilder {

    public MatrixRouteBuilder(RouteMarker[] waypoints, double turnRadius) {
        super(waypoints, turnRadius);
    }

    public CourseItemList calculateCourse() {

        String tag = String.format("%s.%s", this.tag, "calculateCourse()");
        Stopwatch timer = new Stopwatch(tag);

        // Two nodes per waypoint: with 5 waypoints the table is 10 by 10.
        int count = this.waypoints.length * 2;
        double distanceTable[][] = new double[count][count];

        // default to infinite distances to start

        for(int i = 0; i < count; i++) {
            // Entries never filled stay infinite, which keeps the solver from matching a node to
            // itself or to the other node of the same waypoint.
            Arrays.fill(distanceTable[i], Double.POSITIVE_INFINITY);
        }

        // precalculate the distances between all possible connections

        float combinations = this.waypoints.length * 2;
        // One progress step per waypoint here plus one per waypoint in buildRoute makes the total
        // twice the waypoint count: with 5 waypoints this loop posts 10% to 50% and buildRoute
        // continues to 100%.
        float progress = 0;

        for (int i1 = 0; i1 < this.waypoints.length; i1++) {

            AGIApplication.eventBus.post(new CourseProgressEvent((int)(++progress / (combinations / 100))));

            int i2 = i1 + 1;

            // Starting above i1 visits each unordered pair once; the reverse entries are written
            // from the same four values further down.
            for (int i3 = i2; i3 < this.waypoints.length; i3++) {

                RouteMarker startWaypoint = this.waypoints[i1];
                RouteMarker endWaypoint = this.waypoints[i3];

                double four = 0;
                double three = 0;
                double two = 0;
                double one = 0;

                if(startWaypoint instanceof PointMarker && endWaypoint instanceof PointMarker) {

                    // With two point markers, all four entries get the same centre-to-offset
                    // distance, so the choice of ends does not change the cost.
                    four = GeoUtils.distance(startWaypoint.getCenterPosition(), endWaypoint.getOffsetPosition());

                    three = four;
                    two = four;
                    one = four;

                } else if(startWaypoint instanceof PointMarker && endWaypoint instanceof LegWaypoint) {

                    // For a point followed by a leg, only the leg end reached matters: both
                    // entries into the leg's centre share one distance, and both entries into its
                    // offset share another.
                    four = GeoUtils.distance(startWaypoint.getCenterPosition(), endWaypoint.getCenterPosition());

                    three = GeoUtils.distance(startWaypoint.getCenterPosition(), endWaypoint.getOffsetPosition());

                    two = GeoUtils.distance(startWaypoint.getCenterPosition(), endWaypoint.getCenterPosition());

                    one = GeoUtils.distance(startWaypoint.getCenterPosition(), endWaypoint.getOffsetPosition());

                } else if(startWaypoint instanceof LegWaypoint && endWaypoint instanceof PointMarker) {

                    // For a leg followed by a point, the cost depends only on which end of the leg
                    // is left: the centre pair gets one distance and the offset pair another.
                    four = GeoUtils.distance(startWaypoint.getCenterPosition(), endWaypoint.getCenterPosition());

                    three = four;

                    two = GeoUtils.distance(startWaypoint.getOffsetPosition(), endWaypoint.getOffsetPosition());

                    one = two;

                } else if(startWaypoint instanceof LegWaypoint && endWaypoint instanceof LegWaypoint) {

                    four = GeoUtils.distance(startWaypoint.getCenterPosition(), endWaypoint.getCenterPosition());

                    three = GeoUtils.distance(startWaypoint.getCenterPosition(), endWaypoint.getOffsetPosition());

                    two = GeoUtils.distance(startWaypoint.getOffsetPosition(), endWaypoint.getCenterPosition());

                    one = GeoUtils.distance(startWaypoint.getOffsetPosition(), endWaypoint.getOffsetPosition());
                }

                // Forward costs from waypoint i1 to i3: the row picks i1's node and the column
                // picks i3's node.
                distanceTable[i1 * 2][i3 * 2]      = four;
                distanceTable[i1 * 2][(i3 * 2) + 1] = three;
                distanceTable[(i1 * 2) + 1][(i3 * 2)] = two;
                distanceTable[(i1 * 2) + 1][(i3 * 2) + 1] = one;

                // These mirrored writes make the table symmetric, so each pair of nodes costs the
                // same in either direction.
                distanceTable[i3 * 2][(i1 * 2)] = four;
                distanceTable[(i3 * 2)][(i1 * 2) + 1] = two;
                distanceTable[(i3 * 2) + 1][(i1 * 2)] = three;
                distanceTable[(i3 * 2) + 1][(i1 * 2) + 1] = one;
            }
        }

        // attempt to find the solution with the minimum path length

        this.course = buildRoute(new MunkresSolver().calculate(distanceTable), combinations, progress);

        timer.lap();

        AGIApplication.eventBus.post(new CourseProgressEvent(100));

        return this.course;
    }
}
