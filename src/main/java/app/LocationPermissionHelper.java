/*
 * Asks for fine location permission on behalf of the main activity and switches its location
 * updates once the permission is held. requestLocation either switches the updates at once or
 * stores a callback in a static field and asks the system. The activity must forward results to
 * onRequestPermissionsResult, which runs that callback's grant on success and then drops it.
 */
package app;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Requests the location permission for the main activity
 */
final class LocationPermissionHelper {

    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    static final int PERMISSION_REQUEST_CODE_LOCATION = 8;

    static final String[]                locationPermissions = {
                                                                             Manifest.permission.ACCESS_FINE_LOCATION
                                                                     };
    /**
     * Only one callback is held; a second request before the result arrives replaces the first.
     */
    private static       GrantableRequest pendingCallback;

    static void onRequestPermissionsResult(MainActivity activity,
                                           int requestCode,
                                           int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE_LOCATION) {
            // Below target SDK M, if the permission is still missing, the method returns here
            // without clearing the pending callback.
            if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M &&
                    !PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
                return;
            }
            if (PermissionUtils.verifyPermissions(grantResults) && pendingCallback != null) {
                pendingCallback.grant();
            }
            // Cleared after both a grant and a denial, so a later result cannot run a stale
            // callback.
            pendingCallback = null;
        }
    }

    static void requestLocation(MainActivity activity, boolean activate) {
        if (!PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            pendingCallback = new LocationPermissionCallback(activity, activate);
            ActivityCompat.requestPermissions(activity,
                    locationPermissions,
                    PERMISSION_REQUEST_CODE_LOCATION);
        } else {
            // The permission is already held, so location updates are switched directly without a
            // request.
            activity.setLocationUpdatesEnabled(activate);
        }
    }
}
