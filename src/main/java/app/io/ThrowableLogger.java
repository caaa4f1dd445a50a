/*
 * Writes a held throwable's stack trace to the crash log stream from FileUtils, then closes that
 * stream.
 */
package app.io;

import java.io.PrintStream;

import app.device.FileUtils;

public class ThrowableLogger {
    private Throwable throwable;

    public ThrowableLogger(Throwable throwable) {
        this.throwable = throwable;
    }

    public void logStackTrace() {
        try {
            PrintStream printStream = new PrintStream(FileUtils.openCrashLogStream());
            this.throwable.printStackTrace(printStream);
            printStream.close();
        } catch (Exception ex) {
            // If opening or writing the crash log fails, that error's trace goes to standard error
            // instead.
            ex.printStackTrace();
        }
    }
}
