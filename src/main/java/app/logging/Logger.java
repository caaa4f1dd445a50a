package app.logging;

import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's static logging facade. Each call is formatted once (String.format when arguments are
 * given), tagged with the simple name of the calling class and handed to every planted tree. A
 * tree writes to logcat; FileLogger also writes the line to the log file.
 */
public final class Logger {

    /** A destination for log lines. The base writes to logcat. */
    public static class Tree {

        protected void log(int priority, String tag, String message, Throwable t) {
            Log.println(priority, tag, message);
        }

        /** Writes out whatever the tree still holds. */
        protected void flush() {
        }
    }

    private static final List<Tree> trees = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void plant(Tree tree) {
        trees.add(tree);
    }

    /** Writes out the lines not yet written, e.g. before the log file is attached to a report. */
    public static void flush() {
        for (Tree tree : trees)
            tree.flush();
    }

    // ---- plain levels

    public static void verbose(String format, Object... args) {
        write(Log.VERBOSE, null, format, args);
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public static void log(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public static void logFormat(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public static void logMessage(String message) {
        write(Log.DEBUG, null, message);
    }

    /** Logs a label followed by its value. */
    public static void logPair(String label, String value) {
        write(Log.DEBUG, null, "%s %s", label, value);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, null, format, args);
    }

    public static void warn(String format, Object... args) {
        write(Log.WARN, null, format, args);
    }

    public static void warn(Throwable t) {
        write(Log.WARN, t, null);
    }

    public static void warning(String format, Object... args) {
        write(Log.WARN, null, format, args);
    }

    public static void logWarning(String message) {
        write(Log.WARN, null, message);
    }

    public static void error(String format, Object... args) {
        write(Log.ERROR, null, format, args);
    }

    public static void error(Throwable t) {
        write(Log.ERROR, t, null);
    }

    public static void error(Throwable t, String format, Object... args) {
        write(Log.ERROR, t, format, args);
    }

    public static void errorf(Throwable t, String format, Object... args) {
        write(Log.ERROR, t, format, args);
    }

    public static void errorWithMessage(Throwable t, String message) {
        write(Log.ERROR, t, message);
    }

    public static void failure(Throwable t, String format, Object... args) {
        write(Log.ERROR, t, format, args);
    }

    public static void e(Throwable t) {
        write(Log.ERROR, t, null);
    }

    public static void exception(Throwable t) {
        write(Log.ERROR, t, null);
    }

    public static void logException(Throwable t) {
        write(Log.ERROR, t, null);
    }

    public static void logError(Throwable t) {
        write(Log.ERROR, t, null);
    }

    public static void logError(Throwable t, String format, Object... args) {
        write(Log.ERROR, t, format, args);
    }

    public static void logError(String format, Object... args) {
        write(Log.ERROR, null, format, args);
    }

    // ---- method tracing: the line names the calling method

    public static void trace() {
        write(Log.VERBOSE, null, callerMethod() + "()");
    }

    public static void trace(String format, Object... args) {
        write(Log.VERBOSE, null, format, args);
    }

    public static void enter() {
        write(Log.VERBOSE, null, callerMethod() + "()");
    }

    public static void logEntry() {
        write(Log.VERBOSE, null, callerMethod() + "()");
    }

    public static void logMethod() {
        write(Log.VERBOSE, null, callerMethod() + "()");
    }

    // ---- named helpers

    public static void logUpdateRequired() {
        write(Log.WARN, null, "Instrument firmware update required");
    }

    /** Logs an error naming the caller when it is not called on the main thread. */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper())
            write(Log.ERROR, new IllegalStateException("Not on the main thread"), callerMethod() + "()");
    }

    // ---- internals

    private static void write(int priority, Throwable t, String format, Object... args) {
        if (trees.isEmpty())
            return;

        String message = format;
        if (message != null && args != null && args.length > 0) {
            // A Throwable given as the last argument is logged as the error.
            if (t == null && args[args.length - 1] instanceof Throwable)
                t = (Throwable) args[args.length - 1];
            message = String.format(format, args);
        }
        if (t != null) {
            String stackTrace = Log.getStackTraceString(t);
            message = (message == null || message.isEmpty()) ? stackTrace : message + "\n" + stackTrace;
        }
        if (message == null)
            message = "";

        String tag = callerTag();
        for (Tree tree : trees)
            tree.log(priority, tag, message, t);
    }

    private static StackTraceElement caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(Logger.class.getName()))
                return element;
        }
        return null;
    }

    private static String callerTag() {
        StackTraceElement element = caller();
        if (element == null)
            return "Logger";
        String name = element.getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    private static String callerMethod() {
        StackTraceElement element = caller();
        return element == null ? "" : element.getMethodName();
    }
}
