package app.events;

/**
 * Posted when the survey spacing is to be edited.
 */
public class EditSurveySpacingEvent {
}
