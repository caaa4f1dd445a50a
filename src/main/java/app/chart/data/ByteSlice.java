package app.chart.data;

/**
 * Array of bytes plus an offset into it.
 */
public class ByteSlice {
    /** Source byte buffer. */
    public byte[] data;
    /** Index into {@link #data}. */
    public int offset;

    /**
     * Creates a slice over {@code data} anchored at {@code offset}.
     *
     * @param data   source byte buffer
     * @param offset index into {@code data}
     */
    public ByteSlice(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }
}
