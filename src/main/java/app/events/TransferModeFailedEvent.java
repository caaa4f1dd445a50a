package app.events;

/**
 * Posted when the instrument could not be switched to transfer mode.
 */
public class TransferModeFailedEvent {
}
