/*
 * Carries a pending location permission request for the main activity, together with whether
 * location updates should be on once the permission is granted. proceed issues the system
 * permission request again, grant applies the stored flag, and cancel does nothing; proceed and
 * grant return early if the activity has been collected.
 */
package app;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;

final class LocationPermissionCallback implements GrantableRequest {

    private final boolean                enableOnGrant;
    /**
     * Weak, so a request that is still pending does not keep a destroyed activity alive.
     */
    private final WeakReference<MainActivity> activityRef;

    LocationPermissionCallback(MainActivity activity, boolean enableOnGrant) {
        this.activityRef = new WeakReference<>(activity);
        this.enableOnGrant = enableOnGrant;
    }

    @Override
    public final void proceed() {
        MainActivity activity = activityRef.get();
        if (activity == null)
            return;

        ActivityCompat.requestPermissions(activity,
                LocationPermissionHelper.locationPermissions,
                LocationPermissionHelper.PERMISSION_REQUEST_CODE_LOCATION);
    }

    @Override
    public final void grant() {
        MainActivity activity = activityRef.get();
        if (activity == null)
            return;

        activity.setLocationUpdatesEnabled(enableOnGrant);
    }

    @Override
    public final void cancel() {
        // A denied request leaves the location updates as they are.
    }
}
