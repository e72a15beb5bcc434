// Stand-in for Google Play services maps' Marker: an image pinned to a point of the map.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.Projection;

import java.util.Collection;

/**
 * A marker on the map. Its image is anchored at the bottom centre on its position. Made by
 * {@code GoogleMap.addMarker}; {@link #remove()} takes it off the map.
 */
public final class Marker {

    private final Collection<Marker> owner;

    private final View view;

    private LatLng position;

    private BitmapDescriptor icon;

    private float alpha;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param owner the map's marker list this marker is in
     * @param view the view the map draws in
     */
    public Marker(MarkerOptions options, Collection<Marker> owner, View view) {
        this.owner = owner;
        this.view = view;
        // Options without a position give a marker whose position is null here, whereas the real
        // addMarker throws IllegalArgumentException for a missing position.
        this.position = options.position;
        this.icon = options.icon;
        this.alpha = options.alpha;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        view.invalidate();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        view.invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        view.invalidate();
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }

    /**
     * Draws the image (or a plain red dot without one) onto the map canvas.
     */
    public void draw(Canvas canvas, Projection projection) {
        Point point = projection.toScreenLocation(position);
        paint.setColor(Color.RED);
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        if (icon != null) {
            Bitmap bitmap = icon.bitmap;
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight(), paint);
        } else {
            float radius = dotRadius();
            canvas.drawCircle(point.x, point.y - radius, radius, paint);
        }
    }

    /**
     * Tells whether the screen point lies on the marker's image.
     */
    public boolean hitTest(Projection projection, float x, float y) {
        Point point = projection.toScreenLocation(position);
        float width = icon != null ? icon.bitmap.getWidth() : 2 * dotRadius();
        float height = icon != null ? icon.bitmap.getHeight() : 2 * dotRadius();
        return x >= point.x - width / 2 && x <= point.x + width / 2 && y >= point.y - height && y <= point.y;
    }

    private float dotRadius() {
        return 8 * view.getResources().getDisplayMetrics().density;
    }
}
