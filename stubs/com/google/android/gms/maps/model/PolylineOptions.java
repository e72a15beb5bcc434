// Stand-in for Google Play services maps' PolylineOptions: the settings of a line to add.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points, width and colour of a polyline; read when the line is added to the map.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();

    float width = 10.0f;

    int color = 0xFF000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
