package app.events;

/**
 * Posted when the survey export screen is to be started.
 */
public class StartExportSurveyActivityEvent {
}
