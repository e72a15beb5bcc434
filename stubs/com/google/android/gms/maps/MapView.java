// Stand-in for Google Play services maps' MapView: a plain view that shows a GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one {@link GoogleMap}: a plain background with the map's polygons, polylines and markers
 * on it. A tap clicks what lies under it; a drag pans the camera. The owner forwards its
 * lifecycle calls.
 */
public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOR = 0xFFEDEAE2;

    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;
    private boolean scrolling;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        // Only single taps and drags are recognised: unlike the real view there is no pinch,
        // double-tap or fling, and drags pan even where the map's UiSettings would turn gestures
        // off.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;
                map.scrollBy(distanceX, distanceY);
                return true;
            }
        });
    }

    // The stand-in holds no tiles, location or saved state, so these have nothing to do.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops pending callbacks and a running camera animation. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        map.destroy();
    }

    public void onLowMemory() {
    }

    /**
     * Hands the map to the callback from the main looper, once the view has been laid out (the
     * map has a size from then on).
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (isLaidOut()) {
            handler.post(() -> callback.onMapReady(map));
            return;
        }
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                handler.post(() -> callback.onMapReady(map));
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            map.notifyIdle();
        }
        return true;
    }
}
