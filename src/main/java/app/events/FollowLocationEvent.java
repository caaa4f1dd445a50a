package app.events;

/**
 * Posted when following the location is switched on or off.
 */
public class FollowLocationEvent {
    /** Whether the map follows the location. */
    public final boolean followLocation;

    public FollowLocationEvent(boolean followLocation) {
        this.followLocation = followLocation;
    }
}
