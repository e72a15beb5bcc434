// Stand-in for Google Play services maps' VisibleRegion: the corners of the visible map area.
package com.google.android.gms.maps.model;

/**
 * The four corners of the visible (padded) map area and the bounds that hold them.
 */
public final class VisibleRegion {

    public final LatLng nearLeft;

    public final LatLng nearRight;

    public final LatLng farLeft;

    public final LatLng farRight;

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }
}
