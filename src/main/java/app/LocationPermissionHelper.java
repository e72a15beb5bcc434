package app;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Requests the location permission for the main activity
 */
final class LocationPermissionHelper {

    /**
     * This request code ties the permission result back to this helper.
     */
    static final int PERMISSION_REQUEST_CODE_LOCATION = 8;

    static final String[]                locationPermissions = {
                                                                             Manifest.permission.ACCESS_FINE_LOCATION
                                                                     };
    private static       a.a.a_2 pendingCallback;

    static void onRequestPermissionsResult(MainActivity activity,
                                           int requestCode,
                                           int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE_LOCATION) {
            if (a.a.c.a(activity) < 23 &&
                    !a.a.c.a((Context) activity, locationPermissions)) {
                return;
            }
            // The stored callback runs only when the grantResults check passes. It is cleared
            // either way, so each request fires it at most once.
            if (a.a.c.a(grantResults) && pendingCallback != null) {
                pendingCallback.b();
            }
            pendingCallback = null;
        }
    }

    static void requestLocation(MainActivity activity, boolean activate) {
        if (!a.a.c.a((Context) activity, locationPermissions)) {
            // The callback is held statically until the matching permission result arrives.
            pendingCallback = new LocationPermissionCallback(activity, true);
            ActivityCompat.requestPermissions(activity,
                    locationPermissions,
                    PERMISSION_REQUEST_CODE_LOCATION);
        } else {
            // The permission is already held, so location updates are enabled directly without a
            // request.
            activity.setLocationUpdatesEnabled(true);
        }
    }
}
