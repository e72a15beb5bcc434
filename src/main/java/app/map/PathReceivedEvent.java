/*
 * Carries the route points from DirectionsParseTask; the list is empty when nothing was parsed.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class PathReceivedEvent {
    public PathReceivedEvent(final List<LatLng> points) {
        this.points = points;
    }

    public final List<LatLng> points;
}
