/*
 * Immutable carrier of one user position; the final field is set once by the constructor.
 */
package app.global;

import com.google.android.gms.maps.model.LatLng;

/**
 * Posted sticky by LocationDataProvider for each position fix of the user.
 */
public class UserLocationChangedEvent {
    public final LatLng location;

    public UserLocationChangedEvent(LatLng location) {
        this.location = location;
    }
}
