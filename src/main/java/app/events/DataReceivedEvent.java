package app.events;

import app.chart.data.ByteSlice;

/**
 * Posted for every read from the instrument, with the bytes read.
 */
public class DataReceivedEvent {
    /** The bytes read. */
    public final ByteSlice data;

    public DataReceivedEvent(ByteSlice data) {
        this.data = data;
    }
}
