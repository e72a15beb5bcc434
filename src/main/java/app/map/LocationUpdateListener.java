/*
 * Receives fixes from one platform location provider on behalf of UserLocationService. Each fix is
 * copied into lastLocation and forwarded to the service's dataProvider. The device then vibrates
 * once if a stored reservation exists and dataProvider reports the user outside the territory. It
 * reads the service's fields at fix time, so they only need values by the first update.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import util.log.Logger;

/**
 * Listener definition for receiving local location updates.
 */
final class LocationUpdateListener implements LocationListener {

    /**
     * Starts as an empty Location tagged with the provider name and is overwritten in place by
     * every fix.
     */
    private Location lastLocation;
    private UserLocationService service;

    public LocationUpdateListener(UserLocationService service, String provider) {
        this.service = service;
        Log.e("CAR_SHARING_LOCATION", "LocationListener " + provider);
        lastLocation = new Location(provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("CAR_SHARING_LOCATION", "onLocationChanged: " + location);

        // Location.set copies the fields of the incoming fix into this object rather than keeping
        // its reference.
        lastLocation.set(location);
        // The service's fix is the user's position, also while the screens' updates are off.
        service.dataProvider.onLocationChanged(location);

        SharedPreferences prefs = service.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);
        // A reservation counts only if the key exists and its value is above zero; a stored 0 or
        // the -1 default gives false.
        boolean hasReservation = prefs.contains("RESERVATION_ID")
                && prefs.getLong("RESERVATION_ID", -1L) > 0;

        // If user has active reservation and he left the designated area, trigger alarm
        if(hasReservation && !service.dataProvider.isUserInTerritory()) {
            // Fires on every fix that arrives while the user is outside, not only on the first one
            // after leaving.
            UserLocationService.vibrate(service);
        }

        Logger.log("update location; has reservation: " + hasReservation);

    } // onLocationChanged

    @Override
    public void onProviderDisabled(String provider) {
        Log.e("CAR_SHARING_LOCATION", "onProviderDisabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e("CAR_SHARING_LOCATION", "onProviderEnabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e("CAR_SHARING_LOCATION", "onStatusChanged: " + provider);
    }

}
