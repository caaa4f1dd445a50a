package app.events;

import app.route.RouteMarker;

/**
 * Posted when a map item is to be edited.
 */
public class EditMapItemEvent {
    /** The item to edit. */
    public final RouteMarker item;

    public EditMapItemEvent(RouteMarker item) {
        this.item = item;
    }
}
