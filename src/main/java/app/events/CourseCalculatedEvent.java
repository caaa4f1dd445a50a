package app.events;

import app.measure.CourseCalcMode;
import app.route.CourseItemList;
import app.route.MissionPlan;
import app.route.RouteMarker;

/**
 * Posted (sticky) when a course has been calculated, with the plan to draw it on.
 */
public class CourseCalculatedEvent {
    /** The plan the course belongs to. */
    public final MissionPlan plan;

    /** How the course was calculated, which tells how it is drawn. */
    public final CourseCalcMode courseType;

    /** The calculated course. */
    public final CourseItemList course;

    /** The best entry found, for a course to the best entry; otherwise null. */
    public final RouteMarker bestEntry;

    public CourseCalculatedEvent(MissionPlan plan, CourseCalcMode courseType, CourseItemList course) {
        this(plan, courseType, course, null);
    }

    public CourseCalculatedEvent(MissionPlan plan, CourseCalcMode courseType, CourseItemList course, RouteMarker bestEntry) {
        this.plan = plan;
        this.courseType = courseType;
        this.course = course;
        this.bestEntry = bestEntry;
    }
}
