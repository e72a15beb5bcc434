package app.map;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the (possibly filtered) markers on the map.
 */
public class MarkerManager {
    private MarkerSource source;
    private List<MapMarker> markers = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Walks backwards so that remove(i) does not shift the markers still to be visited.
     */
    private synchronized void animateMarkers() {
        for (int i = markers.size() - 1; i >= 0; i--) {
            boolean animationRequired = false;
            MapMarker m = markers.get(i);
            MapMarker.AppearanceProgressState state = m.getAppearanceState();

            switch(state) {
                case PENDING_DELETION:
                    markers.remove(i);
                    m.remove();
                    break;
                case APPEARING:
                    m.animateIn(0.0333F);
                    animationRequired = true;
                    break;
                case DISAPPEARING:
                    m.animateOut(0.0333F);
                    animationRequired = true;
                    break;
                default:
                    break;
            }

            // Clearing every pending callback before posting leaves one 33 ms tick queued, however
            // many markers are still animating.
            if (animationRequired) {
                // 30 FPS animation
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::animateMarkers, 33);
            }
        }
    }

    /**
     * Hook for subclasses; the default returns the list unchanged. refresh appends to the result
     * afterwards, so it must be a mutable list.
     */
    protected List<MapMarker> filterMarkers(final List<MapMarker> normalizedList, final GoogleMap map) {
        return normalizedList;
    }

    public final void setSource(final MarkerSource source) {
        this.source = source;
    }

    /**
     * Rebuilds the list from the source, or leaves it empty when no source is set. Markers missing
     * from the new list stay in it to fade out; matched ones take over the old marker's state.
     */
    public final synchronized void refresh(final GoogleMap map) {
        // Populate the list with normalized data
        List<MapMarker> normalizedList = new ArrayList<>();
        if (source != null) {
            source.populate(normalizedList);
        }

        // Filter the list based on specific rules defined in children of this class.
        normalizedList = filterMarkers(normalizedList, map);

        for (MapMarker existing : markers) {
            // Matching relies on MapMarker.equals, not identity.
            int index = normalizedList.indexOf(existing);
            if (index < 0) {
                // this marker doesn't exist in the new list and needs to fade out.
                normalizedList.add(existing);
                existing.animateOut(0);
            } else {
                // carry over state and animate in
                MapMarker newMarker = normalizedList.get(index);
                newMarker.copyStateFrom(existing);
                newMarker.animateIn(0);
            }
        }

        for (MapMarker newMarker : normalizedList) {
            if (newMarker.getMarker() == null) {
                newMarker.addTo(map);
            } else {
                newMarker.refresh();
            }
        }

        markers = normalizedList;
        animateMarkers();
    }

    /**
     * Returns true only when the marker belongs to a managed map marker; if several match, the last
     * one wins.
     */
    public boolean handleMarkerClick(Marker marker) {
        MapMarker markerClicked = null;
        for (MapMarker m : markers) {
            if (m.getMarker() != null && m.getMarker().equals(marker)) {
                markerClicked = m;
            }
        }

        if (markerClicked != null) {
            markerClicked.shouldShow();
            return true;
        }

        return false;
    }
}
