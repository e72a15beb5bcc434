package app.util;

import timber.log.Timber;

/**
 * The Timber tree planted by the app. It writes every log line to the Android log.
 */
public final class LogHandler extends Timber.DebugTree
{
}
