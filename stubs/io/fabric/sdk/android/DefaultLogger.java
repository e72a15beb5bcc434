package io.fabric.sdk.android;

// Stand-in for Fabric's io.fabric.sdk.android.DefaultLogger (not served): writes to android.util.Log
// from the given level up.

import android.util.Log;

public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger() {
        this.logLevel = Log.INFO;
    }

    @Override
    public boolean isLoggable(int level) {
        return this.logLevel <= level;
    }

    @Override
    public void log(int priority, String tag, String message) {
        if (isLoggable(priority)) {
            Log.println(priority, tag, message);
        }
    }

    @Override
    public void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable throwable) {
        log(Log.DEBUG, tag, message + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void error(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    @Override
    public void warn(String tag, String message, Throwable throwable) {
        log(Log.WARN, tag, message + "\n" + Log.getStackTraceString(throwable));
    }
}
