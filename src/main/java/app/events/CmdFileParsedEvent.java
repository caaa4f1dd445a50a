package app.events;

/**
 * Posted when a command file has been parsed and its plot points are ready.
 */
public class CmdFileParsedEvent {
}
