package app.events;

/**
 * Posted (sticky) when the instrument needs a firmware update.
 */
public class FirmwareUpdateRequiredEvent {
}
