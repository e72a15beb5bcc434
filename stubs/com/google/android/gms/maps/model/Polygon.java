// Stand-in for Google Play services maps' Polygon: a filled area with holes on the map.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A polygon on the map. Made by {@code GoogleMap.addPolygon}; {@link #remove()} takes it off the
 * map. Compared by identity, so it can key a map.
 */
public final class Polygon {

    private final Collection<Polygon> owner;

    private final View view;

    private final List<LatLng> points;

    private final List<List<LatLng>> holes = new ArrayList<>();

    private final int fillColor;

    private final int strokeColor;

    private final float strokeWidth;

    private final boolean clickable;

    /**
     * @param owner the map's polygon list this polygon is in
     * @param view the view the map draws in
     */
    public Polygon(PolygonOptions options, Collection<Polygon> owner, View view) {
        this.owner = owner;
        this.view = view;
        this.points = new ArrayList<>(options.points);
        for (List<LatLng> hole : options.holes) {
            this.holes.add(new ArrayList<>(hole));
        }
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        this.clickable = options.clickable;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Fills the outline minus the holes, then strokes every ring.
     */
    public void draw(Canvas canvas, Projection projection) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        addRing(path, points, projection);
        for (List<LatLng> hole : holes) {
            addRing(path, hole, projection);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if ((fillColor >>> 24) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
        }
        if (strokeWidth > 0 && (strokeColor >>> 24) != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Tells whether the point lies inside the outline and outside every hole.
     */
    public boolean contains(LatLng point) {
        if (!ringContains(points, point)) {
            return false;
        }
        for (List<LatLng> hole : holes) {
            if (ringContains(hole, point)) {
                return false;
            }
        }
        return true;
    }

    private static void addRing(Path path, List<LatLng> ring, Projection projection) {
        for (int i = 0; i < ring.size(); i++) {
            Point p = projection.toScreenLocation(ring.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
    }

    // Ray casting in degrees; fine for areas far from the poles and the 180th meridian.
    private static boolean ringContains(List<LatLng> ring, LatLng point) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
