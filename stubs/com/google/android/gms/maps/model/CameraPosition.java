// Stand-in for Google Play services maps' CameraPosition: where the map camera looks.
package com.google.android.gms.maps.model;

/**
 * Target, zoom level, tilt and bearing (degrees clockwise from north) of the map camera.
 */
public final class CameraPosition {

    public final LatLng target;

    public final float zoom;

    public final float tilt;

    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("null camera target");
        }
        this.target = target;
        this.zoom = zoom;
        // Tilt is not range-checked and bearing is kept as given here, whereas the real class
        // rejects a tilt outside 0 to 90 and normalizes bearing into [0, 360).
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
