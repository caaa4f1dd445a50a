package app.events;

/**
 * Posted when the playback position is moved.
 */
public class PositionEvent {
    /** The new position. */
    public final int index;

    public PositionEvent(int index) {
        this.index = index;
    }
}
