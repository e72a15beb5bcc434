package app.map;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import app.cardview.CardFragment;
import app.di.AppModule;
import app.global.SessionManager;
import app.global.UserLocationChangedEvent;
import app.model.Car;
import app.util.Debouncer;

import util.log.Logger;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Draws the walking route from the user's position to the car of the current reservation.
 */
public final class RoutePathController {
    private final GoogleMap map;
    private Polyline polyline;
    private LatLng origin;
    private LatLng destination;
    // A failed request is repeated 5 s after its empty result, with the ends stored by then.
    private final Debouncer retryDebouncer = new Debouncer(() -> requestDirections(this.origin, this.destination), 5000);

    public RoutePathController(final GoogleMap map) {
        this.map = map;

        // Must run before eventBus is used below. The map fragment unregisters the controller when
        // the map's view goes.
        AppModule.getComponent().inject(this);

        this.eventBus.register(this);
    }

    private void clearPolyline() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /**
     * Does nothing unless both ends are known. The result comes back later as a PathReceivedEvent,
     * after DirectionsDownloadTask and DirectionsParseTask have run. Every call starts a new
     * download.
     */
    private void requestDirections(final LatLng origin, final LatLng destination) {
        if (origin != null && destination != null) {
            String apiKey = context.getResources().getString(R.string.google_api_key_maps_web);
            StringBuilder paramBuilder = new StringBuilder(context.getString(R.string.url_directions));
            if (!android.support.a.Utils.isEmpty(apiKey)) {
                paramBuilder.append("key=").append(apiKey).append("&");
            }
            paramBuilder.append("origin=" + origin.latitude + "," + origin.longitude).append("&");
            paramBuilder.append("destination=" + destination.latitude + "," + destination.longitude).append("&sensor=false").append("&mode=walking");

            // Set up the task to download the directions and draw them on the map
            DirectionsDownloadTask downloadTask = new DirectionsDownloadTask();
            downloadTask.execute(new String[]{paramBuilder.toString()});
        } else {
            Logger.info("Skipping setPath; one or both parameters are null.");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventReceivePath(final PathReceivedEvent event) {
        // A failed download or parse also arrives here as an empty list, so each failure starts a
        // new request after a pause while both ends are still set.
        if (event.points.size() == 0) {
            // We have no path points to draw so request them and try again.
            if (this.origin != null && this.destination != null) {
                retryDebouncer.restart();
            }
            return;
        }

        // Uses the ends as stored now, which may differ from those the request was made with. A
        // route whose end was cleared while the request ran is not drawn.
        if (this.origin == null || this.destination == null) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.add(origin);
        polylineOptions.addAll(event.points);
        polylineOptions.add(destination);
        polylineOptions.width(10.0F);
        polylineOptions.color(ContextCompat.getColor(context, R.color.primary));

        // The old line is cleared just before the new one is added, so at most one is kept.
        clearPolyline();
        polyline = map.addPolyline(polylineOptions);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateActiveReservation(final CardFragment.EventCardControllerChanged event) {
        if (event.model == null) {
            clearPolyline();
            this.destination = null;

            return;
        }

        final Car car = event.model.getCar();

        if (car.getState() == 0 || car.getState() == 2) {
            final LatLng carLocation = car.getLocation();
            if (carLocation.equals(this.destination)) {
                return;
            }

            this.destination = carLocation;
        } else {
            clearPolyline();
            this.destination = null;

            return;
        }

        requestDirections(this.origin, this.destination);
    }

    /**
     * A null location clears the route. An unchanged one sends no new request. Otherwise a request
     * is attempted, which waits for a destination.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserPositionUpdate(final UserLocationChangedEvent event) {
        if (event.location == null) {
            clearPolyline();
            this.origin = null;

            return;
        }

        if (event.location.equals(this.origin)) {
            return;
        }

        this.origin = event.location;

        requestDirections(this.origin, this.destination);
    }

    protected Context context;
    protected SessionManager sessionManager;
    protected EventBus eventBus;
}
