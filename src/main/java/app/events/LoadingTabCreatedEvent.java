package app.events;

/**
 * Posted when the loading tab of the survey planner has been created.
 */
public class LoadingTabCreatedEvent {
}
