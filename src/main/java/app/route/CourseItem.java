/*
 * Pairs one RouteMarker with one Course and a direction flag, and answers distance and heading
 * questions by asking those two objects. Each total adds the marker's own share to the segment's
 * share: course distance plus segment total distance, and offset distance plus segment course
 * length. addSegment hands the segment to the marker, which stores it and redraws its polylines.
 * The forward flag is only stored and returned here.
 */
package app.route;

import java.util.ArrayList;
import java.util.Arrays;

public class CourseItem {
    protected RouteMarker item;
    protected Course segment;
    protected boolean forward;

    public CourseItem(RouteMarker item, Course segment, boolean forward) {
        this.item = item;
        this.segment = segment;
        this.forward = forward;
    }

    public void addSegment() {
        // The single segment is wrapped in a mutable list because addSegments appends a whole
        // list. The marker appends rather than replaces, so calling this twice draws the segment
        // twice.
        item.addSegments(new ArrayList<Course>(Arrays.asList(segment)));
    }

    public double getSegmentDistance() {
        return segment.getTotalDistance();
    }

    public double getCourseDistance() {
        return item.getCourseDistance();
    }

    public double getTotalDistance() {
        // For a PointMarker the course distance is 0, so this equals the segment distance.
        return getCourseDistance() + getSegmentDistance();
    }

    public double getStartHeading() {
        return segment.getHeadingEnd();
    }

    public double getEndHeading() {
        return segment.getHeadingStart();
    }

    public RouteMarker getItem() {
        return item;
    }

    public double getSegmentOffset() {
        return segment.getCourseLength();
    }

    public double getOffsetDistance() {
        return item.getOffsetDistance();
    }

    public double getTotalOffset() {
        return getOffsetDistance() + getSegmentOffset();
    }

    public boolean isForward() {
        return forward;
    }

    public void clearOverlays() {
        item.clearOverlays();
    }

    public void clearAll() { item.clearAll(); }

    @Override
    public String toString() {
        return String.format("MapItem Index: %d, DistanceCourseM: %.3f, " +
                        "DistanceTotalM: %.3f, HeadingCourseStartDeg: %.1f, " +
                        "HeadingCourseEndDeg: %.1f",
                getItem().getIndex(),
                getSegmentDistance(),
                getTotalDistance(),
                getEndHeading(),
                getStartHeading());
    }
}
