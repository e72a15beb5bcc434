/*
 * Background service that listens for device location. In onCreate it registers one
 * LocationUpdateListener with the network provider and one with GPS, and in onDestroy it removes
 * them. Each listener reads dataProvider and calls vibrate, which uses context, so the injection
 * call in the constructor must supply these fields. Binding returns null, so the service can only
 * be started, not bound.
 */
package app.map;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import app.CarSharingApplication;
import app.di.AppModule;
import app.global.LocationDataProvider;

/** Application Service for location lookups */
public class UserLocationService extends Service {

    /**
     * Read directly by the listeners, not through a getter.
     */
    protected LocationDataProvider dataProvider;
    protected Context context;
    protected CarSharingApplication application;

    /** Location listeners for the GPS and network providers */
    private LocationUpdateListener[] listeners = {
            new LocationUpdateListener(this, LocationManager.GPS_PROVIDER),
            new LocationUpdateListener(this, LocationManager.NETWORK_PROVIDER)
    };

    /** Actual location manager for discovering current location */
    private LocationManager locationManager = null;

    /** Location Service constructor */
    public UserLocationService() {
        // The listeners array is initialised before this body runs, which works because the
        // listeners only store this and read its fields later, when fixes arrive.
        AppModule.getComponent().inject(this);
    }

    /** Vibrates the device once to alert the user. */
    static void vibrate(UserLocationService service) {
        // The '-1' here means to vibrate once, as '-1' is out of bounds in the pattern array
        ((Vibrator) service.context.getSystemService(Context.VIBRATOR_SERVICE))
                .vibrate(new long[]{0L, 100L, 100L, 1000L}, -1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("CAR_SHARING_LOCATION", "onCreate");

        /* Start with location discovery */
        Log.e("CAR_SHARING_LOCATION", "initializeLocationManager");

        /* Initialize the location services */
        if (locationManager == null) {
            // Fetched once; a manager kept from earlier is reused.
            locationManager = (LocationManager)
                    getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }

        /* Request location data from both providers */
        try {
            // Updates arrive at most every 1000 ms and after at least 10 m of movement. Each
            // request sits in its own try, so a missing permission (SecurityException) or an
            // absent provider (IllegalArgumentException) for network does not stop the GPS
            // request.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, listeners[1]);
        } catch (java.lang.SecurityException ex) {
            Log.i("CAR_SHARING_LOCATION", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d("CAR_SHARING_LOCATION", "network provider does not exist, " + ex.getMessage());
        }

        try {
            // Index 0 is the GPS listener, matching the order in the listeners array.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, listeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i("CAR_SHARING_LOCATION", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d("CAR_SHARING_LOCATION", "gps provider does not exist " + ex.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        Log.e("CAR_SHARING_LOCATION", "onDestroy");
        super.onDestroy();

        if (locationManager != null) {
            for (int i = 0; i < listeners.length; i++) {
                try {
                    // If neither fine nor coarse location permission is granted, the return ends
                    // onDestroy at the first listener, so no removal is attempted for any of them.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                            .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    // Each removal has its own try, so an exception for one listener does not skip
                    // the next.
                    locationManager.removeUpdates(listeners[i]);
                } catch (Exception ex) {
                    Log.i("CAR_SHARING_LOCATION", "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("CAR_SHARING_LOCATION", "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: if the system kills the service, it is not recreated until it is
        // started again.
        return Service.START_NOT_STICKY;
    }

}
