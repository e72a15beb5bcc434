package app.map;

import app.global.LocationDataProvider;
import app.model.Car;

import com.google.android.gms.maps.model.LatLng;

/**
 * Wrapper class for choosing the active location for rendering a marker.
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

    /** Get the position for rendering marker */
    public LatLng getPosition() {
        // A car takes precedence over the data provider. The result is null when neither is set.
        return (car != null) ? car.getLocation()
                : ((dataProvider != null) ? dataProvider.getCurrentLatLng() : null);
    }

}
