package app.map;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import app.di.AppModule;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.moritz.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid based clustering algorithm.
 */
public final class GridClusterer extends MarkerManager {

    /** Current context reference to access resources */
    protected Context context;

    /** Map Grid width in pixels. */
    final int cellWidth;

    /** Map Grid height in pixels. */
    final int cellHeight;

    /** Map center overlapping threshold where we treat markers to be located within the same cell.
     * */
    private float overstepThreshold;

    /**
     * Cells in grid. Sparse array is used to collect cells as buckets.
     */
    private SparseArray<GridBucket> cells;

    /**
     * Map Grid origin used for reference in determining cells when placing markers.
     */
    private Point origin;

    public GridClusterer() {
        super();

        // Injection must come first because the lines below read context.
        AppModule.getComponent().inject(this);

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        // Cell size is the configured dp value times density, truncated to int. Example: 60 dp at
        // density 2.625 gives 157 px.
        cellWidth = (int) (context.getResources().getInteger(R.integer.config_map_marker_cell_width) *
                displaymetrics.density);
        cellHeight = (int) (context.getResources().getInteger(R.integer.config_map_marker_cell_height)
                * displaymetrics.density);
        // The threshold is stored as a string resource and parsed. A non-numeric value throws
        // NumberFormatException here.
        overstepThreshold = Float.valueOf(context.getResources().getString(R.string
                .config_map_marker_overstep_threshold));

    }

    /** Place the specified marker to the corresponding grid bucket. */
    private void placeMarker(MapMarker marker, GoogleMap map, SparseArray<GridBucket> buckets) {

        LatLng coordinates = marker.getLatLng();

        // Obtain the projected/screen coordinates of the first placed marker as the grid origin.
        if (origin == null) {
            // The origin is set once, from the first marker ever placed, and later filterMarkers
            // calls keep using it.
            origin = map.getProjection().toScreenLocation(coordinates);
        }

        // Determine the current grid cell.
        GridCell cell = new GridCell(this, map, coordinates, origin);

        // Eventually jump to another cell.
        SpiralWalker walker = new SpiralWalker(cell);

        // Try to place in current or in neighbours - use parametrized spiral walker.
        for (int i = 0; i < 256; i++) {

            // Extract the current bucket and get the cell occupant.
            cell = walker.next();

            // Example: column 2, row -3 gives 52 + 47 * 1000 = 47052. Keys are distinct only while
            // column + 50 stays between 0 and 999.
            int key = cell.column + 50 + (cell.row + 50) * 1000;

            GridBucket bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new GridBucket(cell);
                buckets.put(key, bucket);
            }

            // A marker goes to an empty bucket, or merges with the first occupant below the
            // zoom limit when both markers allow it.
            boolean isAppendable =
                    bucket.isEmpty() ||
                            (!(map.getCameraPosition().zoom > 20.0F)
                                    && marker.canMerge(bucket.getFirstMarker())
                                    && bucket.getFirstMarker().canMerge(marker));

            // Try to add the marker to the current bucket if possible
            if (isAppendable) {
                bucket.addMarker(marker);
                bucket.dirty = false;
                // Stops at the first bucket that takes the marker. If none of the 256 cells
                // visited does, the marker ends up in no bucket and drops out of the result.
                break;
            }
        }
    }

    /** Cluster the specified items collection and clear the existing. */
    @Override
    protected List<MapMarker> filterMarkers(List<MapMarker> markers, GoogleMap map) {

        // Build the list to be returned using the clustering logic
        cells = new SparseArray<>();

        // Place all markers to grid cells.
        for (MapMarker item : markers) {
            // Buckets are rebuilt from scratch on each call, so every marker is placed again.
            placeMarker(item, map, cells);
        }

        // Flatten the grid to map cluster ids to cluster markers
        List<MapMarker> list = new ArrayList<>(cells.size());

        // Push the markers belonging to the current cluster to the returned list
        for (int i = 0; i < cells.size(); i++) {
            int key = cells.keyAt(i);
            GridBucket bucket = cells.get(key);

            // Convert the bucket to a single marker or a cluster.
            MapMarker marker = bucket.toMarker(map);
            // toMarker returns null for an empty bucket, and such entries are left out.
            if (marker != null) {
                list.add(marker);
            }
        }

        return list;
    }

}
