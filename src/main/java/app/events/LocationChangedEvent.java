package app.events;

import android.location.Location;

import app.ui.items.GpsSentence;

import com.google.android.gms.maps.model.LatLng;

/**
 * Posted when the current location changes: from the phone's GPS with the location and its
 * sentence, or from the map with the position only.
 */
public class LocationChangedEvent {
    /** The location from the GPS; null when only the position is known. */
    public final Location location;

    /** The GPS location as a sentence; null when only the position is known. */
    public final GpsSentence gpsSentence;

    /** The position. */
    public final LatLng point;

    public LocationChangedEvent(Location location, GpsSentence gpsSentence) {
        this.location = location;
        this.gpsSentence = gpsSentence;
        this.point = new LatLng(location.getLatitude(), location.getLongitude());
    }

    public LocationChangedEvent(LatLng point) {
        this.location = null;
        this.gpsSentence = null;
        this.point = point;
    }
}
