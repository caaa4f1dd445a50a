package app.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes lines to a set of rotating log files. The pattern names the files with %g standing for
 * the generation: generation 0 is the file being written; when it would grow past the limit,
 * each file moves up one generation (the oldest of count files is dropped) and a new file 0 is
 * started.
 */
public class RotatingFileWriter {

    private final String pattern;
    private final int limit;
    private final int count;

    private Writer writer;
    private long size;

    public RotatingFileWriter(String pattern, int limit, int count, boolean append) throws IOException {
        this.pattern = pattern;
        this.limit = limit;
        this.count = Math.max(1, count);
        open(append);
    }

    private File generation(int g) {
        return new File(pattern.replace("%g", String.valueOf(g)));
    }

    private void open(boolean append) throws IOException {
        File file = generation(0);
        size = append && file.exists() ? file.length() : 0;
        writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
    }

    /** Writes one line and flushes it, so the file is complete whenever it is read. */
    public synchronized void write(String line) throws IOException {
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        if (limit > 0 && size > 0 && size + bytes.length > limit)
            rotate();
        writer.write(line);
        writer.write("\n");
        writer.flush();
        size += bytes.length;
    }

    private void rotate() throws IOException {
        writer.close();
        generation(count - 1).delete();
        for (int g = count - 2; g >= 0; g--) {
            File from = generation(g);
            if (from.exists())
                from.renameTo(generation(g + 1));
        }
        open(false);
    }

    public synchronized void close() {
        try {
            writer.close();
        } catch (IOException e) {
            Logger.logError(e);
        }
    }
}
