/*
 * Tracks the device position through the platform LocationManager and holds the locations and
 * territories the server sends, answering distance and territory questions against the last fix.
 * Construction injects the fields, registers on the bus and fires both list requests. Their
 * replies replace the lists wholesale and post LocationsUpdatedEvent or TerritoriesUpdatedEvent.
 * Position updates begin only after setLocationUpdatesEnabled(true). Every fix overwrites
 * currentLatLng, which distanceFromUser, isCarInReach and isUserInTerritory all read.
 */
package app.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import app.ActivityInjector;
import app.communication.requests.FetchLocationRequest;
import app.communication.requests.LocationListRequest;
import app.communication.responses.LocationListResponse;
import app.communication.responses.TerritoryListResponse;
import app.di.AppModule;
import app.model.Car;
import app.model.Location;
import app.model.Polygon;
import app.model.Territory;
import app.util.ViewUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's position, the locations and the territories. Each position fix is posted sticky as a
 * UserLocationChangedEvent.
 */
public class LocationDataProvider implements LocationListener {
    /** Largest distance in meters at which a car counts as in reach */
    private static final int CAR_REACH_METERS = 100;

    /**
     * Left package-visible and unset here; the constructor relies on the component injection to
     * fill them before it uses eventBus.
     */
    Context context;
    EventBus eventBus;
    ActivityInjector activityInjector;

    private LatLng currentLatLng;
    private List<Location> locations = new ArrayList<>();
    private List<Territory> territories = new ArrayList<>();
    /**
     * Set once the settings screen has been offered and never reset, so the screen opens at most
     * once per instance.
     */
    private boolean settingsShown;

    public LocationDataProvider() {
        // Injection must come first, because eventBus is used on the next line and the requests'
        // replies arrive through it.
        AppModule.getComponent().inject(this);
        eventBus.register(this);
        new LocationListRequest().loadLocations();
        new FetchLocationRequest().requestTerritories();
    }

    /**
     * Starts or stops the position updates. Needs the location permission. If no provider is on,
     * the location settings are offered once, with request code 20001.
     */
    public void setLocationUpdatesEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Removing first means a repeated enable never registers this listener twice, and a
        // disable needs nothing more.
        manager.removeUpdates(this);
        if (!enabled) {
            return;
        }
        boolean started = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                // Both GPS and network may be requested; fixes come at most every 1000 ms and
                // after 10 m of movement, and are delivered on the main looper.
                manager.requestLocationUpdates(provider, 1000, 10, this, Looper.getMainLooper());
                started = true;
            }
        }
        Activity activity = activityInjector.getActivity();
        // The settings screen is offered only when no provider could start, an activity is in
        // front and it has not been offered before.
        if (!started && !settingsShown && activity != null) {
            settingsShown = true;
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 20001);
        }
    }

    /**
     * Returns the last position, or null before the first fix.
     */
    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    /**
     * The centre of the first territory, else the first location.
     */
    public LatLng getDefaultLocation() {
        for (Territory territory : territories) {
            for (Polygon polygon : territory.getPolygons()) {
                List<LatLng> points = polygon.getCoordinates();
                // Cutout polygons and empty point lists are skipped, and the first usable polygon
                // wins.
                if (!polygon.isCutout() && !points.isEmpty()) {
                    double latitude = 0;
                    double longitude = 0;
                    for (LatLng point : points) {
                        latitude += point.latitude;
                        longitude += point.longitude;
                    }
                    // Uses the plain mean of the vertices, e.g. (0,0), (0,2), (2,2) and (2,0) give
                    // (1,1); this is not an area centroid.
                    return new LatLng(latitude / points.size(), longitude / points.size());
                }
            }
        }
        // With neither territories nor locations the result is (0,0).
        return locations.isEmpty() ? new LatLng(0, 0) : locations.get(0).getLocation();
    }

    /**
     * Returns the distance in meters, or null without a position.
     */
    public Integer distanceFromUser(LatLng location) {
        if (currentLatLng == null || location == null) {
            return null;
        }
        return ViewUtils.distanceBetween(currentLatLng, location);
    }

    /**
     * Formats a distance for the screens (also ViewUtils.showDistance): "850 m", "12.3 km"; no
     * distance gives "".
     */
    public static String formatDistance(Integer meters) {
        // A negative value counts as no distance.
        if (meters == null || meters < 0) {
            return "";
        }
        if (meters < 1000) {
            return String.format(Locale.getDefault(), "%d m", meters);
        }
        // Float division rounded to one decimal: 12345 gives "12.3 km" and 1000 gives "1.0 km";
        // the default locale picks the decimal separator.
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000f);
    }

    public boolean isCarInReach(Car car) {
        Integer distance = distanceFromUser(car.getLocation());
        // The limit is inclusive, so 100 m is in reach and 101 m is not; without a fix no car is
        // in reach.
        return distance != null && distance <= CAR_REACH_METERS;
    }

    /**
     * True inside a business area (territory type 0), and while position or territories are
     * unknown.
     */
    public boolean isUserInTerritory() {
        if (currentLatLng == null || territories.isEmpty()) {
            return true;
        }
        for (Territory territory : territories) {
            // Only type 0 territories count, and the first one that contains the point ends the
            // search.
            if (territory.getType() == 0 && territory.containsPoint(currentLatLng)) {
                return true;
            }
        }
        return false;
    }

    public List<Location> getLocations() {
        // Returns the held list itself, not a copy; a later reply swaps in a new list rather than
        // changing this one.
        return locations;
    }

    public List<Territory> getTerritories() {
        return territories;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationListResponse(LocationListResponse response) {
        if (response.isCached()) {
            // The reply's list is taken as it is and replaces the old one; uncached replies are
            // dropped.
            locations = response.locations;
            eventBus.post(new LocationsUpdatedEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTerritoryListResponse(TerritoryListResponse response) {
        if (response.isCached()) {
            territories = response.territories;
            eventBus.post(new TerritoriesUpdatedEvent());
        }
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Posted sticky, so a subscriber that registers later still receives the last fix at once.
        eventBus.postSticky(new UserLocationChangedEvent(currentLatLng));
    }

    /**
     * Empty callbacks required by LocationListener; a provider switched on or off is picked up
     * only when setLocationUpdatesEnabled is called again.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
