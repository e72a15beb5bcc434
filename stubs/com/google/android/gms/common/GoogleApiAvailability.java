// Stand-in for Google Play services common's GoogleApiAvailability.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Tells whether the services are usable. The stand-in services (maps and vision in stubs/) run in
 * the app itself, so they are always present.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored; the real check can also report Play services missing, disabled or
     * outdated.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
