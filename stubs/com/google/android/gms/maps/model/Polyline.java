// Stand-in for Google Play services maps' Polyline: a line drawn through points on the map.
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
 * A line on the map. Made by {@code GoogleMap.addPolyline}; {@link #remove()} takes it off the map.
 */
public final class Polyline {

    private final Collection<Polyline> owner;

    private final View view;

    private final List<LatLng> points;

    private final float width;

    private final int color;

    /**
     * @param owner the map's polyline list this line is in
     * @param view the view the map draws in
     */
    public Polyline(PolylineOptions options, Collection<Polyline> owner, View view) {
        this.owner = owner;
        this.view = view;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }

    public void draw(Canvas canvas, Projection projection) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }
}
