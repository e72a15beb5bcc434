/*
 * Logging interface taking a tag and a message at debug, verbose, info, warn and error levels,
 * with optional throwables. isLoggable tests a level, and log takes an explicit numeric priority.
 */
package io.fabric.sdk.android;

public interface Logger {
    void debug(String tag, String message);

    void debug(String tag, String message, Throwable throwable);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void info(String tag, String message);

    boolean isLoggable(int level);

    void log(int priority, String tag, String message);

    void verbose(String tag, String message);

    void warn(String tag, String message);

    void warn(String tag, String message, Throwable throwable);
}
