package app.events;

/**
 * Posted when the survey angle is to be edited.
 */
public class EditSurveyAngleEvent {
}
