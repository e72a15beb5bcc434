// Stand-in for Google Play services maps' PolygonOptions: the settings of a polygon to add.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Outline, holes, colours, stroke width and clickability of a polygon; read when the polygon is
 * added to the map.
 */
public final class PolygonOptions {

    final List<LatLng> points = new ArrayList<>();

    final List<List<LatLng>> holes = new ArrayList<>();

    int fillColor = 0x00000000;

    int strokeColor = 0xFF000000;

    float strokeWidth = 10.0f;

    boolean clickable;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions addHole(Iterable<LatLng> points) {
        List<LatLng> hole = new ArrayList<>();
        for (LatLng point : points) {
            hole.add(point);
        }
        holes.add(hole);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
