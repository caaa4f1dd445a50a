/*
 * Times four ways of copying one stream into another so they can be compared. runBenchmarks writes
 * a temporary file of random characters, then for 25 rounds passes it to timeCopy once per copier.
 * timeCopy opens fresh streams, times the subclass's copy, logs the milliseconds and deletes its
 * output file. The nested copiers differ only in copy: two decode bytes into chars through readers
 * and writers, two move raw bytes through channels.
 */
package app.io;

import app.logging.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class CopyBenchmark {

    /**
     * Implementations copy until end of stream and never close either stream; timeCopy closes
     * both.
     */
    public abstract void copy(InputStream input,
                              OutputStream output)
            throws IOException;

    // --------
    // StaticMethods
    // --------

    public static File createRandomFile(int size) throws IOException {
        // FileWriter encodes each char (0 to 254) with the default charset, so values of 128 and
        // above can take more than one byte and the file can exceed size bytes.
        File temp = File.createTempFile("input", ".txt");
        Writer writer = new FileWriter(temp);
        Random rand = new Random();
        for (int i = 0; i < size; ++i) {
            writer.write(rand.nextInt(255));
        }
        writer.close();
        return temp;
    }

    public static void runBenchmarks() {
        File inputFile = null;
        try {
            inputFile = createRandomFile(1000000);
            Logger.info(inputFile.getAbsolutePath());

            // Requests collection before timing so garbage from building the file is less likely
            // to be collected during a measured copy.
            System.gc();
            List<CopyBenchmark> benchmarks = new ArrayList<CopyBenchmark>();
            benchmarks.add(new CharArrayCopier());
            benchmarks.add(new CharBufferCopier());
            benchmarks.add(new HeapBufferCopier());
            benchmarks.add(new DirectBufferCopier());
            // The same copier instances run in every round, so each one's buffer field is reused,
            // and the log holds 25 timings per copier grouped by round.
            for (int i = 0; i < 25; ++i) {
                for (CopyBenchmark cp : benchmarks) {
                    timeCopy(inputFile, cp);
                }
                Logger.info("-----");
            }
            System.gc();

            Logger.info("Finished");
        } catch (IOException e) {
            // An IOException from any timing ends all remaining rounds; finally still deletes the
            // input file.
            Logger.error(e);
        } finally {
            if (inputFile != null) {
                inputFile.delete();
            }
        }
    }

    public static void timeCopy(File inputFile,
                                CopyBenchmark benchmark) throws IOException {

        InputStream in = new FileInputStream(inputFile);
        File outputFile = File.createTempFile("output", ".txt");
        try {
            OutputStream out = new FileOutputStream(outputFile, false);
            try {
                // Only the copy call is timed, not opening or closing streams; at millisecond
                // granularity a short copy can log 0 ms.
                long start = System.currentTimeMillis();
                benchmark.copy(in, out);
                long stop = System.currentTimeMillis();
                Logger.info("%s %s = %d ms",
                        Thread.currentThread().getName(),
                        benchmark.getClass().getSimpleName(),
                        stop - start);
            } finally {
                out.close();
            }
        } finally {
            outputFile.delete();
            in.close();
        }
    }

    // --------
    // InnerClasses
    // --------

    public static class CharArrayCopier extends CopyBenchmark {

        /**
         * Held per instance and reused on every call, so one copier must not run two copies at
         * once.
         */
        char[] buffer = new char[4096];

        @Override
        public void copy(InputStream in,
                         OutputStream out) throws IOException {
            // Bytes are decoded into chars and re-encoded with the default charset, so this timing
            // includes that conversion.
            Reader reader = new BufferedReader(new InputStreamReader(in));
            Writer writer = new BufferedWriter(new OutputStreamWriter(out));
            while (true) {
                int n = reader.read(buffer);
                if (n < 0) {
                    break;
                }
                writer.write(buffer, 0, n);
            }
            // The writer is never closed, so without this flush its last buffered chars would
            // never reach out.
            writer.flush();
        }
    }

    public static class CharBufferCopier extends CopyBenchmark {

        CharBuffer buffer = CharBuffer.allocate(4096);

        @Override
        public void copy(InputStream in,
                         OutputStream out) throws IOException {
            Reader reader = new BufferedReader(new InputStreamReader(in));
            Writer writer = new BufferedWriter(new OutputStreamWriter(out));
            while (true) {
                // read fills from the buffer's position; flip limits it to the chars just read,
                // append writes them, and clear readies it for the next read.
                int n = reader.read(buffer);
                if (n < 0) {
                    break;
                }
                ((Buffer) buffer).flip();
                writer.append(buffer);
                ((Buffer) buffer).clear();
            }
            writer.flush();
        }
    }

    public static class HeapBufferCopier extends CopyBenchmark {

        ByteBuffer buffer = ByteBuffer.allocate(4096);

        @Override
        public void copy(InputStream in,
                         OutputStream out) throws IOException {
            // Raw bytes pass through with no charset step and no writer buffering, so no flush
            // follows the loop.
            ReadableByteChannel inChannel = Channels.newChannel(in);
            WritableByteChannel outChannel = Channels.newChannel(out);
            while (true) {
                int n = inChannel.read(buffer);
                if (n < 0) {
                    break;
                }
                ((Buffer) buffer).flip();
                outChannel.write(buffer);
                ((Buffer) buffer).clear();
            }
        }

    }

    public static class DirectBufferCopier extends CopyBenchmark {

        /**
         * This direct buffer lives outside the Java heap and is twice the size of the others, so
         * its timings differ in buffer size as well as kind.
         */
        ByteBuffer buffer = ByteBuffer.allocateDirect(8192);

        @Override
        public void copy(InputStream in,
                         OutputStream out) throws IOException {
            ReadableByteChannel inChannel = Channels.newChannel(in);
            WritableByteChannel outChannel = Channels.newChannel(out);
            while (true) {
                int n = inChannel.read(buffer);
                if (n < 0) {
                    break;
                }
                ((Buffer) buffer).flip();
                outChannel.write(buffer);
                ((Buffer) buffer).clear();
            }
        }

    }
}
