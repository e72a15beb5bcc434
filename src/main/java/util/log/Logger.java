/*
 * Static front over Timber with no state of its own; output goes to whichever Timber trees are
 * planted. Several methods are aliases at one level: log(String) and info write INFO, warn and
 * warning write WARN, and log, logException and error with a Throwable write ERROR.
 */
package util.log;

import timber.log.Timber;

/**
 * The app's one logger. It hands each line to Timber, which formats the message only when
 * arguments are given, so a URL with "%xx" in it is logged as it is.
 */
public final class Logger {

    /**
     * Private so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void log(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void log(Throwable t) {
        Timber.e(t);
    }

    public static void log(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }

    public static void logError(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warning(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
