package app.events;

/**
 * Posted when the survey planner is to add its map and list tabs.
 */
public class LoadSurveyPlannerTabsEvent {
}
