/*
 * Sends formatted log lines to rotating files through a background writer thread. log() formats
 * each loggable message and adds it to a shared unbounded queue. The thread started by open()
 * takes lines from that queue and writes them until close() clears the running flag and interrupts
 * it. Messages logged before open() stay queued until a writer starts.
 */
package app.logging;

import app.device.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileLogger extends Logger.Tree {

    /**
     * Static and shared by every instance, and SimpleDateFormat is not thread-safe, so
     * formatMessage() uses it only while holding its lock.
     */
    protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    protected final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    protected final AtomicBoolean running = new AtomicBoolean(false);

    protected Thread writerThread;
    protected RotatingFileWriter writer;
    protected final Date date = new Date();

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        super.log(priority, tag, message, t);

        if (isLoggable(priority)) {
            String messageString = formatMessage(priority, tag, message);
            // add() on this unbounded queue never blocks the logging thread.
            queue.add(messageString);
        }
    }

    /** Waits until the writer thread has written every queued line (each line is flushed). */
    @Override
    protected void flush() {
        // Returns at once when no writer is running, so it never spins on lines that nothing will
        // consume.
        while (running.get() && !queue.isEmpty()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void open() {
        // Stops any live writer first, so only one thread takes lines from the queue.
        if (writerThread != null && writerThread.isAlive()) {
            close();
        }

        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File root = FileUtils.getExternalFilesRoot();
                File logPath = new File(root, "/logs/");
                logPath.mkdirs();
                // The doubled %% leaves a literal %g in the pattern, giving e.g.
                // <root>/logs/SuperStingManager.%g.log.
                final String logFormat = String.format("%s/%s.%%g.log", logPath.getAbsolutePath(), "SuperStingManager");

                try {
                    writer = new RotatingFileWriter(logFormat, 2 * 1024 * 1024, 10, true);
                    while (running.get()) {
                        try {
                            String message = queue.take();
                            writer.write(message);
                        } catch (InterruptedException e) {
                            // After close() clears running, this interrupt ends the loop;
                            // otherwise the loop keeps taking lines.
                            Logger.logError("Failed to receive message from mLogQueue");
                        }
                    }
                } catch (IOException e) {
                    Logger.logError("Failed to open file");
                } finally {
                    // Clearing the flag here also covers an open failure, so flush() stops
                    // waiting.
                    running.set(false);
                    if (writer != null)
                        writer.close();
                }
            }
        });

        // Set before start() so the new thread's loop does not see false and exit immediately.
        running.set(true);
        writerThread.start();
    }

    protected String formatMessage(int priority, String tag, String message) {
        // A priority outside the six cases gives an empty label.
        String priorityString = priorityLabel(priority);

        synchronized (dateFormat) {
            date.setTime(System.currentTimeMillis());
            return String.format("%s %s/%s: %s", dateFormat.format(date), priorityString, tag, message );
        }
    }

    protected String priorityLabel(int priority) {
        String priorityString = "";
        switch (priority) {
            case android.util.Log.ASSERT: {
                priorityString = "ASSERT";
                break;
            }
            case android.util.Log.DEBUG: {
                priorityString = "D";
                break;
            }
            case android.util.Log.ERROR: {
                priorityString = "E";
                break;
            }
            case android.util.Log.INFO: {
                priorityString = "I";
                break;
            }
            case android.util.Log.VERBOSE: {
                priorityString = "V";
                break;
            }
            case android.util.Log.WARN: {
                priorityString = "W";
                break;
            }
        }

        return priorityString;
    }

    protected boolean isLoggable(int priority) {
        // VERBOSE is Android's lowest priority constant, so every standard priority passes.
        return priority >= android.util.Log.VERBOSE;
    }

    public void close() {
        if(writerThread != null) {
            // quit writer thread
            running.set(false);
            writerThread.interrupt();
            try {
                writerThread.join();
            } catch (InterruptedException e) {
                // Restores the caller's interrupt status, which catching the exception cleared.
                Thread.currentThread().interrupt();
            }

            // Clearing the reference lets a repeated close() do nothing and lets open() start a
            // fresh thread.
            writerThread = null;
        }
    }
}
