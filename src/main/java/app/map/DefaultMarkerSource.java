package app.map;

import android.content.Context;

import app.di.AppModule;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.model.Car;
import app.model.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Populates the map with the cars and locations near the visible region.
 */
public final class DefaultMarkerSource implements MarkerSource {
    private final MarkerManager markerManager;
    private final GoogleMap map;
    private int filter = 0;

    public DefaultMarkerSource(final GoogleMap map) {
        // GridClusterer is the marker manager
        this.markerManager = new GridClusterer();

        // Fills the protected fields below, so it must run before eventBus is used.
        AppModule.getComponent().inject(this);

        this.map = map;
        this.map.setOnMarkerClickListener(markerManager::handleMarkerClick);
        // The bus holds the source strongly, so finalize does not run while it is registered; the
        // map fragment unregisters it when the map's view goes.
        this.eventBus.register(this);

        markerManager.setSource(this);
    }

    /**
     * The box is centred on the visible region's center and reaches 1.5 times the span to
     * bounds.northeast on each side; extent holds those spans. For example, spans of 0.02 and
     * 0.04 give ±0.03 and ±0.06.
     */
    private boolean isWithinViewport(final LatLng position) {
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        final LatLng center = bounds.getCenter();
        final double multiplier = 1.5;
        final LatLng extent = new LatLng(Math.abs(bounds.northeast.latitude - center.latitude) * multiplier, Math.abs(bounds.northeast.longitude - center.longitude) * multiplier);

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(center.latitude - extent.latitude, center.longitude - extent.longitude));
        builder.include(new LatLng(center.latitude + extent.latitude, center.longitude + extent.longitude));

        return builder.build().contains(position);
    }

    /**
     * Rebuilds the markers at once with the new bit mask. The default of 0 shows nothing until a
     * filter is set.
     */
    public final void setFilter(int filter) {
        this.filter = filter;

        markerManager.refresh(map);
        markerProvider.pruneGraphics();
    }

    @Override
    public final void populate(final List<MapMarker> normalizedMarkers) {
        // bit 1: cars
        if ((filter & 1) > 0) {
            List<Car> cars = carProvider.getCars();
            for (Car car : cars) {
                if (isWithinViewport(car.getLocation())) {
                    normalizedMarkers.add(new CarMarker(car));
                }
            }
        }

        // bit 2: locations
        if ((filter & 2) > 0) {
            List<Location> locations = locationProvider.getLocations();
            for (Location location : locations) {
                if (isWithinViewport(location.getLocation())) {
                    normalizedMarkers.add(new LocationMarker(location));
                }
            }
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        eventBus.unregister(this);

        super.finalize();
    }

    protected CarListManager carProvider;
    protected LocationDataProvider locationProvider;
    protected Context context;
    protected MapMarkerGraphicProvider markerProvider;
    protected EventBus eventBus;

    /**
     * Reapplies the current filter, so markers are rebuilt once resources exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventResourcesFinishedLoading(final ResourcesLoadedEvent event) {
        setFilter(this.filter);
    }
}
