package app.map;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import app.ActivityInjector;
import app.di.AppModule;

import util.log.Logger;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of a single Map Cluster.
 */
public final class ClusterMarker extends MapMarker {

    protected EventBus eventBus;

    /** Current context reference to access resources */
    protected Context context;

    /** Activity reference to access rendering views */
    protected ActivityInjector activityProvider;

    /** Cluster markers store portion of the whole collection */
    private final List<MapMarker> markers;

    /** Cluster constructor */
    public ClusterMarker(List<MapMarker> markers) {
        super();
        AppModule.getComponent().inject(this);

        // The list is kept by reference; GridBucket passes its own list here.
        this.markers = markers;
    }

    /** Generate an unique cluster key from the aggregated cluster */
    @Override
    public String getKey() {
        // A cluster may only inherit the keys from markers it contains.
        // Obtain keys contains within the cluster.
        List<String> keys = new ArrayList<>(markers.size());
        for (MapMarker marker : markers) {
            keys.add(marker.getKey());
        }

        // Copy keys to the group
        StringBuilder builder = new StringBuilder();
        builder.append("cluster");
        // Only the first 16 member keys are written out. Larger clusters append the hashCode of
        // the whole key list so the key stays bounded. Example: 20 cars give
        // cluster_car_1_…_car_16_hash_<n>. Member order changes the key.
        for (int i = 0; i < Math.min(keys.size(), 16); i++) {
            String key = keys.get(i);
            builder.append("_")
                    .append(key);
        }
        if (keys.size() > 16) {
            builder.append("_hash_")
                    .append(keys.hashCode());
        }

        // Return the aggregated key.
        return builder.toString();
    }

    /** Label should return only the parts that result from the cluster content */
    @Override
    public String getLabel() {
        // Let the label be formed as the aggregation of labels of the respective cluster items.
        // Aggregate the (possibly) corresponding labels
        Set<String> clusterTypes = new HashSet<>();
        for (MapMarker marker : markers) {
            // Currently the car marker graphic is aware of fuel level
            String label = marker.getLabel();
            // Everything from the first "_fuel" on is dropped, so cars that differ only in fuel or
            // active state share one entry. Example: vehicle_3_fuel_2_active becomes vehicle_3.
            clusterTypes.add(label.split("_fuel")[0]);
        }

        // Map of types to array for sorting an enumerating
        Object[] array = clusterTypes.toArray();
        String[] clusterTypeList = Arrays.copyOf(array, array.length, String[].class);

        // Sort the labels
        Arrays.sort(clusterTypeList);

        // Format the resulting shared label
        StringBuilder builder = new StringBuilder();
        // Sorting makes the label independent of HashSet order. Example: vehicle_5 and vehicle_3
        // with 4 markers give vehicle_3_vehicle_5_count_4.
        for (String label : clusterTypeList) {
            builder.append(label)
                    .append("_");
        }
        builder.append("count_")
                .append(markers.size());

        // Return the aggregated key.
        return builder.toString();
    }

    /** Create the graphic builder for the cluster */
    @Override
    public MapMarkerGraphicProvider.MarkerGraphicBuilder createGraphicBuilder() {
        // The graphics come from the first member only, so the list must not be empty.
        MapMarker firstMarker = markers.get(0);
        MapMarkerGraphicProvider.MarkerGraphicBuilder builder = new MapMarkerGraphicProvider.MarkerGraphicBuilder();

        // Apply the default background set as url in the cluster
        builder.addAnchoredImage(firstMarker.getDescription());

        // Apply the default cluster content icon as url in the cluster
        builder.addAnchoredImage(firstMarker.getSnippet());

        // Apply the badge abberation if we prefer to add the numbering to the cluster icon
        if(context.getResources().getBoolean(R.bool.config_map_marker_show_badge)) {
            // A resource flag turns the member count badge on or off.
            builder.addCounterBadge(markers.size());
        }

        // Return the result.
        return builder;
    }

    @Override
    public LatLng getLatLng() {
        // Arithmetic mean of the member coordinates, e.g. (10,20) and (12,24) give (11,22). An
        // empty list gives 0/0, which is NaN.
        double latitude = 0, longitude = 0;
        for (MapMarker marker : markers) {
            LatLng point = marker.getLatLng();
            latitude += point.latitude;
            longitude += point.longitude;
        }
        return new LatLng(latitude / markers.size(), longitude / markers.size());
    }

    /** Show the event - set the corresponding location as current one */
    @Override
    public boolean shouldShow() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MapMarker marker : markers) {
            builder.include(marker.getLatLng());
        }

        // Building the bounds fails when no point has been added to the builder.
        LatLngBounds bounds;
        try {
            bounds = builder.build();
        } catch (IllegalStateException ex) {
            Logger.error(ex);
            return true;
        }

        // Use the map padding based on specific resolution for comfort zooming.
        int padding = 0;
        Activity activity = activityProvider.getActivity();
        if (activity != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // Padding is one eighth of the longer screen side, e.g. 1920 px gives 240 px. It stays
            // 0 when no activity is available.
            padding = Math.max(width, height) / 8;
        }

        // Create the camera update with applied bounds.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);

        // Post the camera update
        eventBus.post(new MapInjector(cameraUpdate));

        return true;
    }

}
