// Stand-in for Google Play services maps' OnMapReadyCallback.
package com.google.android.gms.maps;

/**
 * Receives the map of a {@link MapView} once it can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
