// Stand-in for Google Play services maps' Projection: converts between map and screen points.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator projection of one camera position onto the map view: the world is 256 dp wide at
 * zoom 0 and doubles with each zoom level; the camera target sits at the centre of the padded
 * area, and the map is turned by the camera bearing. Tilt is not drawn.
 */
public final class Projection {

    static final double TILE_SIZE_DP = 256.0;

    /** Mercator is cut off at this latitude, as on the usual web maps. */
    static final double MAX_LATITUDE = 85.05112878;

    private final double scale;
    private final double targetX;
    private final double targetY;
    private final double centerX;
    private final double centerY;
    private final double cos;
    private final double sin;
    private final int width;
    private final int height;
    private final Rect padding;

    Projection(CameraPosition camera, int width, int height, Rect padding, float density) {
        this.scale = worldSize(camera.zoom, density);
        this.targetX = x(camera.target.longitude) * scale;
        this.targetY = y(camera.target.latitude) * scale;
        this.width = width;
        this.height = height;
        this.padding = new Rect(padding);
        this.centerX = padding.left + (width - padding.left - padding.right) / 2.0;
        this.centerY = padding.top + (height - padding.top - padding.bottom) / 2.0;
        this.cos = Math.cos(Math.toRadians(camera.bearing));
        this.sin = Math.sin(Math.toRadians(camera.bearing));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) * scale - targetX;
        double dy = y(location.latitude) * scale - targetY;
        return new Point((int) Math.round(centerX + dx * cos + dy * sin),
                (int) Math.round(centerY - dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - centerX;
        double sy = point.y - centerY;
        double dx = sx * cos - sy * sin;
        double dy = sx * sin + sy * cos;
        return new LatLng(latitude((targetY + dy) / scale), longitude((targetX + dx) / scale));
    }

    /**
     * The corners of the padded area and the bounds holding them.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(padding.left, height - padding.bottom));
        LatLng nearRight = fromScreenLocation(new Point(width - padding.right, height - padding.bottom));
        LatLng farLeft = fromScreenLocation(new Point(padding.left, padding.top));
        LatLng farRight = fromScreenLocation(new Point(width - padding.right, padding.top));
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** World width in pixels at a zoom level. */
    static double worldSize(float zoom, float density) {
        return TILE_SIZE_DP * density * Math.pow(2, zoom);
    }

    /** Longitude to a share of the world width, 0 at -180. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to a share of the world height, 0 at the northern edge. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
