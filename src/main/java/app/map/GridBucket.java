package app.map;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Bucket of markers for a cell in the clustering grid.
 */
public final class GridBucket {

    public boolean dirty;

    private GridCell cell;
    private ArrayList<MapMarker> markers;

    public GridBucket(GridCell cell) {
        markers = new ArrayList<MapMarker>();
        this.cell = cell;
    }

    /** Convert the specified bucket occupants to map marker. */
    public MapMarker toMarker(GoogleMap map) {
        MapMarker marker = null;

        // Handle empty buckets
        int size = markers.size();
        // An empty bucket yields null, and the caller skips it.
        if(size == 0) {
            marker = null;
        } else if(size == 1) {
            // For single-valued buckets immediatelly return the markers.
            marker = markers.get(0);
        } else {
            // For buckets with multiple occupancy, return a cluster marker with once containing
            // all the markers.
            if (markers == null || markers.size() == 0) {
                marker = null;
            } else {
                // The cluster shares this bucket's list, so any later addMarker also changes the
                // cluster's members.
                marker = new ClusterMarker(markers);
            }
        }

        if(marker == null) {
            return null;
        }

        // Both single markers and new clusters get resetPosition before they are returned.
        marker.resetPosition();
        return marker;
    }

    /** Add another item to the bucket. */
    public void addMarker(MapMarker item) {
        markers.add(item);
    }

    /** Checks whether bucket contains no items. */
    public boolean isEmpty() {
        return markers.size() == 0;
    }

    /** Retrieves first bucket occupant. */
    public MapMarker getFirstMarker() {
        // Throws on an empty bucket; GridClusterer checks isEmpty first and short-circuits.
        return markers.get(0);
    }
}
