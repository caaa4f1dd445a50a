package app.events;

/**
 * Posted when the map layers menu is requested.
 */
public class MapLayersRequestedEvent {
}
