package app.events;

/**
 * Posted when the instrument's electrode count does not match the command file.
 */
public class ElectrodeMismatchEvent {
}
