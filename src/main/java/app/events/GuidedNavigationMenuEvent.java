package app.events;

/**
 * Posted when the guided navigation menu is requested.
 */
public class GuidedNavigationMenuEvent {
}
