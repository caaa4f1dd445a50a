package app.events;

import com.google.android.gms.maps.model.LatLng;

/**
 * Posted when the map is to follow the current location.
 */
public class FollowCurrentLocationEvent {
    /** The location to move to. */
    public final LatLng location;

    public FollowCurrentLocationEvent(LatLng location) {
        this.location = location;
    }
}
