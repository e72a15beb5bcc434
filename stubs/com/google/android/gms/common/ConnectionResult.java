// Stand-in for Google Play services common's ConnectionResult: result codes.
package com.google.android.gms.common;

/**
 * Result codes of the availability check.
 */
public final class ConnectionResult {

    /** The services are present and usable. */
    public static final int SUCCESS = 0;

    /**
     * The real class can be built from a status code; this one cannot.
     */
    private ConnectionResult() {
    }
}
