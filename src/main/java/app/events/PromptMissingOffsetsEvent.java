package app.events;

/**
 * Posted when the survey lacks its offsets.
 */
public class PromptMissingOffsetsEvent {
}
