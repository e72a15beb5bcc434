/*
 * Runnable that reposts itself on the activity handler about every 33 ms. Each run writes the
 * whole seconds left into recordingDelayCountDown, until durationMs has passed since startTimeMs.
 * It then posts enterState(state) and stops reposting.
 */
package app;

import android.view.View;

import app.VideoVerificationActivity.WizardState;

final class RecordingCountdownTask implements Runnable {
    private VideoVerificationActivity activity;
    private long startTimeMs;
    private long durationMs;
    private WizardState state;

    RecordingCountdownTask(VideoVerificationActivity activity, long startTimeMs, long durationMs, WizardState state) {
        this.activity = activity;
        this.startTimeMs = startTimeMs;
        this.durationMs = durationMs;
        this.state = state;
    }

    private void notifyState(WizardState state) {
        activity.enterState(state);
    }

    @Override
    public final void run() {
        // Measured on the wall clock, so a change of the system clock moves the countdown.
        long elapsed = System.currentTimeMillis() - startTimeMs;
        // With durationMs of 0 or less, the first run goes straight to the next state.
        if (elapsed >= durationMs) {
            activity.handler.post(() -> notifyState(state));
            return;
        }

        activity.recordingDelayCountDown.setVisibility(View.VISIBLE);

        float remainingSeconds = ((float) durationMs - elapsed) / 1000;
        // Rounds up to whole seconds. 2500 ms left shows 3, 1 ms left shows 1, so a 3000 ms
        // countdown starts at 3.
        int secondsLeft = (int) Math.ceil(remainingSeconds);
        String secondsText = String.valueOf(secondsLeft);
        activity.recordingDelayCountDown.setText(secondsText);

        // Requests layout on the progress bar, not on the countdown view.
        activity.recordingProgressbar.requestLayout();

        activity.handler.postDelayed(this, 33);
    }
}
