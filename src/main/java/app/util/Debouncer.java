package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A thread-safe Debouncer that triggers callbacks after a specified delay or resets the countdown
 * by calling restart().
 */
public final class Debouncer
{
    /** The handler that posts the debouncing callback actions. */
    private Handler handler = new Handler(Looper.getMainLooper());

    /** The delay in milliseconds after which the action is run. */
    private final long delayMillis;

    /** The action to run after the specified delay. */
    private final Runnable action;

    /**
     * Default constructor.
     *
     * @param action The action to run after the specified delay.
     * @param delayMillis The delay in milliseconds after which the action is run.
     */
    public Debouncer (Runnable action, long delayMillis)
    {
        this.delayMillis = delayMillis;
        this.action = action;
    }

    /**
     * Runs the specified action.
     */
    private void runAction()
    {
        if (action != null)
            action.run();
    }

    /**
     * Starts (or restarts) the countdown towards the debounced action.
     */
    public final synchronized void restart()
    {
        // Removing every pending callback first makes each call restart the countdown instead of
        // queuing another run; the null token matches everything posted on this handler.
        handler.removeCallbacksAndMessages(null);
        // The action runs on the main thread, delayMillis after the most recent restart call.
        handler.postDelayed(() -> runAction(), delayMillis);
    }
}
