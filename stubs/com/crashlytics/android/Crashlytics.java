/*
 * log and logException only add to static lists that nothing here clears, so entries from earlier
 * tests remain; the getters return copies.
 */
package com.crashlytics.android;

// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics, not served): nothing is sent
// anywhere; the log lines and non-fatal exceptions it is given are kept in memory.

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics extends Kit<Void> {
    private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void log(String message) {
        messages.add(message);
    }

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    /** The log lines given so far, oldest first. */
    public static List<String> getLoggedMessages() {
        return new ArrayList<String>(messages);
    }

    /** The non-fatal exceptions given so far, oldest first. */
    public static List<Throwable> getLoggedExceptions() {
        return new ArrayList<Throwable>(exceptions);
    }

    @Override
    public String getVersion() {
        return "2.9.5";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }
}
