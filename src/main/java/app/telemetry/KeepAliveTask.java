package app.telemetry;

import app.logging.Logger;

import java.io.IOException;

import app.errors.InstrumentException;

import tasks.LoopTask;

/**
 * Task that repeatedly reads from the instrument connection.
 */
public class KeepAliveTask extends LoopTask {

    protected InstrumentSocket connection;

    public KeepAliveTask(InstrumentSocket callback) {
        super(KeepAliveTask.class.getSimpleName());
        this.connection = callback;
    }

    @Override
    protected void onLoop() {
        try {
            // Reads and discards up to 1024 bytes each loop, only once they have arrived, so that
            // the link is never held in a blocking read while a command waits for its ACK. An
            // IOException is ignored so the loop keeps going.
            if (connection.isConnected() && connection.input.available() == 0) {
                connection.delay(10);
                return;
            }
            connection.readBytes(new byte[1024]);
        } catch (IOException ignored) {
            // noop
        } catch (InstrumentException e) {
            Logger.error(e);
        }
    }
}
