package app.errors;

/**
 * Thrown when a command or read is attempted while the instrument is not connected.
 */
public class InstrumentException extends Exception {

    public InstrumentException() {
        super("Instrument is not connected");
    }
}
