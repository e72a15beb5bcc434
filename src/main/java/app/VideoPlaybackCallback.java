/*
 * Builds a new MediaPlayer each time the surface is created, pointing it at
 * activity.getVideoPath(videoId) and at the activity's surfaceView holder. It stops and releases
 * that player when the surface is destroyed.
 */
package app;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

import timber.log.Timber;

/**
 * Plays the clip videoId in a loop on the activity's surface while that surface exists.
 */
final class VideoPlaybackCallback implements SurfaceHolder.Callback {
    private MediaPlayer player;
    private VideoVerificationActivity activity;
    private String videoId;

    VideoPlaybackCallback(VideoVerificationActivity activity, String videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    private static void startLooping(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            player = new MediaPlayer();
            // An IOException here or in prepare is only logged, which leaves the player
            // unprepared.
            player.setDataSource(activity.getVideoPath(videoId));
            // Uses the holder of activity.surfaceView rather than the holder passed in.
            player.setDisplay(activity.surfaceView.getHolder());
            // The listener turns on looping before start, so playback repeats.
            player.setOnPreparedListener(VideoPlaybackCallback::startLooping);
            player.prepare();
        } catch (IOException iex) {
            Timber.e(iex);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        player.stop();
        player.release();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
}
