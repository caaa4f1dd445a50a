package app.events;

/**
 * Posted when the survey settings are requested.
 */
public class SurveySettingsRequestedEvent {
}
