package app.map;

import app.global.LocationDataProvider;
import app.model.Car;

import com.google.android.gms.maps.model.LatLng;

/**
 * Event asking the map to move its camera to a car or to the user's current position.
 */
public final class MarkerPosition {

    boolean fixed;
    private Car car;
    private LocationDataProvider dataProvider;

    public MarkerPosition(LocationDataProvider dataProvider, boolean fixed) {
        this.dataProvider = dataProvider;
        this.fixed = fixed;
    }

    public MarkerPosition(Car car) {
        this.car = car;
    }

    /** Get the position to move the camera to */
    public LatLng getPosition() {
        // A car takes precedence over the data provider. The result is null when neither is set.
        return (car != null) ? car.getLocation()
                : ((dataProvider != null) ? dataProvider.getCurrentLatLng() : null);
    }

}
