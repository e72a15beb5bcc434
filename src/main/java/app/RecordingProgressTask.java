/*
 * Runnable that widens recordingProgressbar in step with elapsed time and reposts itself every 33
 * ms. Once durationMs has passed, it calls enterState(state) once, 10 ms later.
 */
package app;

import android.view.View;

import app.VideoVerificationActivity.WizardState;

final class RecordingProgressTask implements Runnable {
    private VideoVerificationActivity activity;
    private long startTimeMs;
    private long durationMs;
    private WizardState state;

    RecordingProgressTask(VideoVerificationActivity activity, long startTimeMs, long durationMs, WizardState state) {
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
        long elapsed = System.currentTimeMillis() - startTimeMs;
        if (elapsed >= durationMs) {
            activity.handler.postDelayed(() -> notifyState(state), 10);
            return;
        }

        activity.recordingProgressbar.setVisibility(View.VISIBLE);

        int videoWidth = activity.root.getMeasuredWidth();
        // Width is the root width times elapsed over duration, truncated; with a 1080 px root,
        // 1500 of 3000 ms gives 540 px.
        activity.recordingProgressbar.getLayoutParams().width = (int) ((float) videoWidth * elapsed / durationMs);

        // Changing the layout params needs this call before the new width shows.
        activity.recordingProgressbar.requestLayout();

        activity.handler.postDelayed(this, 33);
    }
}
