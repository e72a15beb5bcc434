/*
 * The wizard is guarded by a camera permission check and a running flag. Only stopFeature clears
 * the flag, so the wizard must call it when it ends, or later starts are ignored.
 */
package app.features;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import app.ActivityInjector;
import app.VideoVerificationActivity;
import app.di.AppModule;

/**
 * Starts the verification video wizard, at most one at a time.
 */
public class VideoVerificationFeature {
    /** Request code of the camera permission */
    static final int PERMISSION_REQUEST_CODE_CAMERA = 10;

    Context context;
    ActivityInjector activityHolder;

    /** True while a wizard runs */
    private boolean running;

    public VideoVerificationFeature() {
        AppModule.getComponent().inject(this);
    }

    /**
     * Opens the wizard. Without the camera permission it is asked for instead.
     */
    public void startFeature(FragmentActivity activity) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
            // Nothing retries after the user grants the permission. The answer goes to the
            // activity under code 10, and startFeature has to be called again.
            return;
        }
        if (running) {
            return;
        }
        // Set before starting, so a second call such as a double tap sees the wizard as running.
        running = true;
        // The flag belongs to this instance; another VideoVerificationFeature keeps its own.
        activity.startActivity(new Intent(activity, VideoVerificationActivity.class));
    }

    /**
     * Called by the wizard when it ends.
     */
    public void stopFeature() {
        running = false;
    }
}
