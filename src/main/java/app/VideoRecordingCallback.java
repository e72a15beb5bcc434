package app;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import app.VideoVerificationActivity.WizardState;
import java.io.IOException;

import timber.log.Timber;

/**
 * Surface callback that either starts a camera preview or records the clip videoId. It releases the
 * recorder and the camera when the surface goes away.
 */
final class VideoRecordingCallback implements SurfaceHolder.Callback {
    private VideoVerificationActivity activity;
    private String videoId;
    private Camera camera;
    private WizardState state;

    VideoRecordingCallback(VideoVerificationActivity activity, String videoId, Camera camera, WizardState state) {
        this.activity = activity;
        this.videoId = videoId;
        this.camera = camera;
        this.state = state;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // with a clip id the surface records, without one it only shows the camera preview
        boolean record = videoId != null;

        try {
            if (!record) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }

            // Unlocking lets the recorder take over the camera. It runs in both branches, so a
            // preview-only surface also leaves the camera unlocked.
            camera.unlock();
        } catch (IOException iex) {
            Timber.e(iex);
        }

        if (record) {
            try {
                // The recorder gets 3000, and the progress bar runs 3000 ms after recording starts
                // before the next state. Change both together.
                activity.mediaRecorder = activity.createRecorder(camera, holder.getSurface(), videoId,
                        3000);
                activity.mediaRecorder.start();

                activity.startRecordingProgress(3000L,
                        state);
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder is released and its field nulled before the camera it used is released.
        activity.releaseRecorder(activity.mediaRecorder);
        activity.mediaRecorder = null;

        activity.releaseCamera(camera);
    }
}
