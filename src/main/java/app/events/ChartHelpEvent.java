package app.events;

/**
 * Posted when the help of the chart settings is requested.
 */
public class ChartHelpEvent {
}
