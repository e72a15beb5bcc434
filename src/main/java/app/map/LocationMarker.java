/*
 * Wraps one location as a map marker whose graphic is only a text annotation with the city name,
 * and which, when shown, asks the map to centre on that location at a fixed zoom of 11 by posting
 * a camera-update event. Key and label are both built from the location id, with different
 * prefixes.
 */
package app.map;

import app.di.AppModule;
import app.model.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/*
 * Implementation of a single Location Marker, which references a location as a map item.
 */
public final class LocationMarker extends MapMarker {

    /**
     * Not assigned in this class; it must hold a bus after the injection call in the constructor,
     * because shouldShow posts to it.
     */
    protected EventBus eventBus;

    /** Current location being rendered */
    private final Location location;

    /** Location item constructor with persistent location property */
    public LocationMarker(Location location) {
        super();
        AppModule.getComponent().inject(this);

        this.location = location;
    }

    @Override
    public String getLabel() {
        // Locale.US keeps the digits ASCII whatever the device locale; id 7 gives "city_7".
        return String.format(Locale.US, "city_%d", location.getId());
    }

    @Override
    public boolean shouldShow() {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location.getLocation(), 11.0F);
        // The move is not applied here; whoever receives the MapInjector event applies its camera
        // update.
        eventBus.post(new MapInjector(cameraUpdate));
        return true;
    }

    @Override
    public MapMarkerGraphicProvider.MarkerGraphicBuilder createGraphicBuilder() {
        MapMarkerGraphicProvider.MarkerGraphicBuilder builder = new MapMarkerGraphicProvider.MarkerGraphicBuilder();
        // No images are added, so the marker shows only the city text.
        builder.addMapAnnotation(location.getCity());
        return builder;
    }

    @Override
    public String getKey() {
        // The "location_" prefix keeps these keys apart from the "car_%d" keys of CarMarker, so a
        // location and a car sharing id 7 still get different keys.
        return String.format(Locale.US, "location_%d", location.getId());
    }

    @Override
    public LatLng getLatLng() {
        return location.getLocation();
    }

}
