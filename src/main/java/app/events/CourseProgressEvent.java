package app.events;

/**
 * Posted while a course is being calculated.
 */
public class CourseProgressEvent {
    /** Progress in percent. */
    public final int progress;

    public CourseProgressEvent(int progress) {
        this.progress = progress;
    }
}
