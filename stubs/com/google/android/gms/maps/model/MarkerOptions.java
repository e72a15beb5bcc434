// Stand-in for Google Play services maps' MarkerOptions: the settings of a marker to add.
package com.google.android.gms.maps.model;

/**
 * Position, image and opacity of a marker; read when the marker is added to the map.
 */
public final class MarkerOptions {

    LatLng position;

    BitmapDescriptor icon;

    float alpha = 1.0f;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }
}
