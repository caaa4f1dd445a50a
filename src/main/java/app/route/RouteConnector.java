/*
 * Builds the candidate courses that join two neighboring route markers, picking headings and end
 * points by the pair of marker types. For each combination of PointMarker and LegWaypoint it
 * computes start and end headings plus offset variants. It then runs one CourseBuilder for each
 * needed pair of end points and wraps each best course in CourseItem objects, tagged with the
 * owning marker and a forward flag. The headings are kept in fields, and the resulting list is
 * both stored in connections and returned. Any other pair of types yields an empty list.
 */
package app.route;

import app.device.GeoUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteConnector {
    protected RouteMarker start;
    protected RouteMarker end;
    protected double spacing;
    protected CourseItemList connections;
    /**
     * The heading fields hold the values chosen by the last buildConnections call and stay 0
     * before it first runs.
     */
    protected double startHeading;
    protected double startOffsetHeading;
    protected double endHeading;
    protected double endOffsetHeading;

    public RouteConnector(RouteMarker start, RouteMarker end, double spacing) {
        this.start = start;
        this.end = end;
        this.spacing = spacing;
    }

    public CourseItemList buildConnections() {
        List<CourseItem> courses = new ArrayList<>();

        // Two points: a single center-to-center course, headed by the initial and final bearing,
        // serves every item.
        if ((start instanceof PointMarker) &&
                (end instanceof PointMarker)) {
            startHeading = GeoUtils.initialBearing(start.getCenterPosition(), end.getCenterPosition());
            startOffsetHeading = startHeading;
            endHeading = GeoUtils.finalBearing(start.getCenterPosition(), end.getCenterPosition());
            endOffsetHeading = endHeading;

            CourseBuilder course = new CourseBuilder(start.getCenterPosition(),
                    startHeading,
                    end.getCenterPosition(),
                    endHeading, spacing);
            course.findBestCourse();

            // Eight items result here, all using the same builder's best course. The start gets
            // two forward and then two backward items; the end gets two alternating forward and
            // backward pairs.
            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(start, course.getBestCourse(), true));
            }

            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(start, course.getBestCourse(), false));
            }

            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(end, course.getBestCourse(), true));
                courses.add(new CourseItem(end, course.getBestCourse(), false));
            }
        } else if ((start instanceof PointMarker) &&
                (end instanceof LegWaypoint)) {
            // Point to leg: the point needs separate headings toward the leg's center and toward
            // its offset position. The leg side takes its own end heading and the reverse of its
            // start heading.
            startHeading = GeoUtils.perpendicularBearingFrom(start.getCenterPosition(), end.getCenterPosition(), spacing);
            startOffsetHeading = GeoUtils.perpendicularBearingFrom(start.getCenterPosition(), end.getOffsetPosition(), spacing);
            endHeading = ((LegWaypoint)end).getLeg().getEndHeading();
            // Adding 180 turns the leg's start heading around: a start heading of 90 gives 270
            // before normalize360 is applied.
            endOffsetHeading = GeoUtils.normalize360(((LegWaypoint)end).getLeg().getStartHeading() + 180.f);

            // The center course joins both centers. The offset course joins the offset positions,
            // which for a PointMarker is its own point.
            CourseBuilder centerCourseToMiddle = new CourseBuilder(start.getCenterPosition(), startHeading,
                    end.getCenterPosition(), endHeading, spacing);
            centerCourseToMiddle.findBestCourse();

            CourseBuilder offsetCourseToEnd = new CourseBuilder(start.getOffsetPosition(), startOffsetHeading,
                    end.getOffsetPosition(), endOffsetHeading, spacing);
            offsetCourseToEnd.findBestCourse();

            // For both markers, forward items use the center course and backward items the offset
            // course, again giving eight items.
            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(start, centerCourseToMiddle.getBestCourse(), true));
            }

            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(start, offsetCourseToEnd.getBestCourse(), false));
            }

            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(end, centerCourseToMiddle.getBestCourse(), true));
                courses.add(new CourseItem(end, offsetCourseToEnd.getBestCourse(), false));
            }
        } else if ((start instanceof LegWaypoint) &&
                (end instanceof PointMarker)) {
            // Leg to point mirrors the case above. The leg now supplies the start by reversing its
            // end heading, and the point's headings come from perpendicularBearingAt instead of
            // perpendicularBearingFrom.
            startHeading = GeoUtils.normalize360(((LegWaypoint)start).getLeg().getEndHeading() + 180.f);
            startOffsetHeading = ((LegWaypoint)start).getLeg().getStartHeading();
            endHeading = GeoUtils.perpendicularBearingAt(start.getCenterPosition(), end.getCenterPosition(), spacing);
            endOffsetHeading = GeoUtils.perpendicularBearingAt(start.getOffsetPosition(), end.getOffsetPosition(), spacing);

            CourseBuilder centerCourseToMiddle = new CourseBuilder(start.getCenterPosition(), startHeading,
                    end.getCenterPosition(),  endHeading, spacing);
            centerCourseToMiddle.findBestCourse();

            CourseBuilder offsetCourseToEnd = new CourseBuilder(start.getOffsetPosition(), startOffsetHeading,
                    end.getOffsetPosition(), endOffsetHeading, spacing);
            offsetCourseToEnd.findBestCourse();

            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(start, centerCourseToMiddle.getBestCourse(), true));
            }

            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(start, offsetCourseToEnd.getBestCourse(), false));
            }

            for (int i = 0; i < 2; ++i) {
                courses.add(new CourseItem(end, centerCourseToMiddle.getBestCourse(), true));
                courses.add(new CourseItem(end, offsetCourseToEnd.getBestCourse(), false));
            }
        } else if ((start instanceof LegWaypoint) &&
                (end instanceof LegWaypoint)) {
            // Leg to leg uses both legs' headings as in the cases above and builds all four center
            // and offset combinations, each computed once.
            startHeading = GeoUtils.normalize360(((LegWaypoint)start).getLeg().getEndHeading() + 180.f);
            startOffsetHeading = ((LegWaypoint)start).getLeg().getStartHeading();
            endHeading = ((LegWaypoint)end).getLeg().getEndHeading();
            endOffsetHeading = GeoUtils.normalize360(((LegWaypoint)end).getLeg().getStartHeading() + 180.f);

            CourseBuilder centerCourseToCenter = new CourseBuilder(start.getCenterPosition(), startHeading,
                    end.getCenterPosition(), endHeading, spacing);
            centerCourseToCenter.findBestCourse();

            CourseBuilder centerCourseToEndOffset = new CourseBuilder(start.getCenterPosition(), startHeading,
                    end.getOffsetPosition(), endOffsetHeading, spacing);
            centerCourseToEndOffset.findBestCourse();

            CourseBuilder offsetCourseToCenter = new CourseBuilder(start.getOffsetPosition(), startOffsetHeading,
                    end.getCenterPosition(), endHeading, spacing);
            offsetCourseToCenter.findBestCourse();

            CourseBuilder offsetCourseToEndOffset = new CourseBuilder(start.getOffsetPosition(), startOffsetHeading,
                    end.getOffsetPosition(), endOffsetHeading, spacing);
            offsetCourseToEndOffset.findBestCourse();

            // A start item is forward when its course leaves from the start's center and backward
            // when it leaves from the start's offset.
            courses.add(new CourseItem(start, centerCourseToCenter.getBestCourse(), true));
            courses.add(new CourseItem(start, centerCourseToEndOffset.getBestCourse(), true));
            courses.add(new CourseItem(start, offsetCourseToCenter.getBestCourse(), false));
            courses.add(new CourseItem(start, offsetCourseToEndOffset.getBestCourse(), false));

            // An end item is forward when its course arrives at the end's center and backward when
            // it arrives at the end's offset, so each of the four courses appears once per marker.
            courses.add(new CourseItem(end, centerCourseToCenter.getBestCourse(), true));
            courses.add(new CourseItem(end, centerCourseToEndOffset.getBestCourse(), false));
            courses.add(new CourseItem(end, offsetCourseToCenter.getBestCourse(), true));
            courses.add(new CourseItem(end, offsetCourseToEndOffset.getBestCourse(), false));
        }

       // Replaces any earlier result; an unmatched pair of types stores an empty list.
       connections = new CourseItemList(courses);
       return connections;
    }
}
