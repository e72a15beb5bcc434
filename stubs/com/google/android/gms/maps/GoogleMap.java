// Stand-in for Google Play services maps' GoogleMap: the map shown by a MapView.
package com.google.android.gms.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the markers, polygons, polylines and camera of one {@link MapView}, draws them there and
 * calls the listeners: a camera move calls the move listener and, once it has come to rest, the
 * idle listener; a tap reaches the marker, polygon or map click listener.
 */
public final class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** @return true when the click is handled; false lets the map centre on the marker */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    private final MapView view;
    /**
     * No method here checks the calling thread, whereas the real GoogleMap throws
     * IllegalStateException when used off the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Rect padding = new Rect();

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private ValueAnimator animation;
    private CancelableCallback animationCallback;

    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnPolygonClickListener polygonClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding, density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Moves the camera at once; the move and idle listeners are called from the main looper.
     */
    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        setCamera(update.move.apply(this));
        // There is no move-started listener here; the real map calls onCameraMoveStarted with a
        // reason before these.
        handler.post(() -> {
            if (cameraMoveListener != null) {
                cameraMoveListener.onCameraMove();
            }
            notifyIdle();
        });
    }

    /**
     * Moves the camera over the given time, calling the move listener on each frame and the idle
     * listener and callback at the end. A later camera move cancels it.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        stopAnimation();
        final CameraPosition from = camera;
        final CameraPosition to = clamp(update.move.apply(this));
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            setCamera(new CameraPosition(
                    new LatLng(mix(from.target.latitude, to.target.latitude, f), mix(from.target.longitude, to.target.longitude, f)),
                    (float) mix(from.zoom, to.zoom, f), (float) mix(from.tilt, to.tilt, f), (float) mix(from.bearing, to.bearing, f)));
            if (cameraMoveListener != null) {
                cameraMoveListener.onCameraMove();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (cancelled || animation != animator) {
                    return;
                }
                animation = null;
                animationCallback = null;
                setCamera(to);
                notifyIdle();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        animation = animator;
        animationCallback = callback;
        animator.start();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        view.invalidate();
    }

    /** The stand-in draws no my-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons, view);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, view);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker, polygon and polyline. */
    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
        view.invalidate();
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.cameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        this.polygonClickListener = listener;
    }

    // Stand-in only: what is on the map, and clicks as a tap on the map view would make them.

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /** A click on the marker: the listener first; if it does not handle it, the map centres on it. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        // Unlike the real map, which also opens the marker's info window when the listener does
        // not handle the click, this only centres the camera, over a fixed 250 ms.
        animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing)), 250, null);
    }

    public void performPolygonClick(Polygon polygon) {
        if (polygonClickListener != null) {
            polygonClickListener.onPolygonClick(polygon);
        }
    }

    // Used by MapView.

    /** A tap on the view: the topmost marker hit, else the topmost clickable polygon, else the map. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).hitTest(projection, x, y)) {
                performMarkerClick(markers.get(i));
                return;
            }
        }
        // Polylines are never hit-tested, so a tap on one falls through to polygons or the map;
        // the real map can report polyline clicks.
        LatLng point = projection.fromScreenLocation(new Point(Math.round(x), Math.round(y)));
        for (int i = polygons.size() - 1; i >= 0; i--) {
            Polygon polygon = polygons.get(i);
            if (polygon.isClickable() && polygon.contains(point)) {
                performPolygonClick(polygon);
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Drags the map by a screen distance, as a finger does. */
    void scrollBy(float dx, float dy) {
        stopAnimation();
        Projection projection = getProjection();
        Point target = projection.toScreenLocation(camera.target);
        LatLng newTarget = projection.fromScreenLocation(new Point(Math.round(target.x + dx), Math.round(target.y + dy)));
        setCamera(new CameraPosition(newTarget, camera.zoom, camera.tilt, camera.bearing));
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    void notifyIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (Polygon polygon : new ArrayList<>(polygons)) {
            polygon.draw(canvas, projection);
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.draw(canvas, projection);
        }
        for (Marker marker : new ArrayList<>(markers)) {
            marker.draw(canvas, projection);
        }
    }

    /** Stops callbacks once the view is destroyed. */
    void destroy() {
        stopAnimation();
        handler.removeCallbacksAndMessages(null);
    }

    /** The camera that shows the bounds as large as fits into the padded view. */
    CameraPosition fit(LatLngBounds bounds, int boundsPadding) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
        }
        int width = Math.max(1, view.getWidth() - padding.left - padding.right - 2 * boundsPadding);
        int height = Math.max(1, view.getHeight() - padding.top - padding.bottom - 2 * boundsPadding);
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double worldSize = Projection.worldSize(0, density());
        double zoomX = east > west ? log2(width / ((east - west) * worldSize)) : MAX_ZOOM;
        double zoomY = south > north ? log2(height / ((south - north) * worldSize)) : MAX_ZOOM;
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
        return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0, 0);
    }

    private void setCamera(CameraPosition position) {
        camera = clamp(position);
        view.invalidate();
    }

    private void stopAnimation() {
        if (animation != null) {
            ValueAnimator running = animation;
            CancelableCallback callback = animationCallback;
            animation = null;
            animationCallback = null;
            running.cancel();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private static CameraPosition clamp(CameraPosition position) {
        double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, position.target.latitude));
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        // Tilt may reach 90 at any zoom here, while the real map allows less tilt at low zoom
        // levels.
        float tilt = Math.max(0f, Math.min(90f, position.tilt));
        float bearing = ((position.bearing % 360f) + 360f) % 360f;
        return new CameraPosition(new LatLng(latitude, position.target.longitude), zoom, tilt, bearing);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private static double mix(double from, double to, float fraction) {
        return from + (to - from) * fraction;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
