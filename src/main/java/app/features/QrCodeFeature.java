/*
 * Checks the camera through the injected context. It starts the panel flow by posting an event
 * rather than calling panel code directly.
 */
package app.features;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import app.di.AppModule;
import app.panelview.PanelControllerQrIntro;
import app.panelview.PanelFragment;

/**
 * Opens a car by its QR code: the intro panel leads to the reader panel.
 */
public class QrCodeFeature {
    /** Request code of the camera permission */
    static final int PERMISSION_REQUEST_CODE_CAMERA = 9;

    Context context;

    public QrCodeFeature() {
        AppModule.getComponent().inject(this);
    }

    /**
     * True if the device has a camera to read codes with.
     */
    public boolean isAvailable() {
        // FEATURE_CAMERA reports a camera facing away from the screen, so a device with only a
        // front camera returns false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Asks for the camera permission if needed and shows the QR intro panel, which leads to the
     * reader.
     */
    public void openReader(FragmentActivity activity) {
        // The request is asynchronous, and its answer goes to the activity under code 9; this
        // method does not wait for it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
        }
        // The intro panel is posted whether or not the permission has been granted yet.
        new PanelFragment.EventShow(new PanelControllerQrIntro()).post();
    }
}
