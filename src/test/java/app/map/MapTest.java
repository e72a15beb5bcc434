/*
 * Checks the map fragment through the GoogleMap it hands out: markers and clusters as the camera
 * moves, the card opened from a marker, territory shading on a rendered bitmap, and routes from
 * the parser to the drawn polyline. It also covers the map built again after a detach and the city
 * carousel. launch() takes the map through getMapAsync and waits for more than one marker, so
 * every test starts with the car data loaded. The local waitFor advances the main looper by 50 ms
 * on each try, because the app's delayed tasks and camera animations only run while that clock
 * moves. In one test the class itself subscribes to PathReceivedEvent and collects routes into
 * paths.
 */
package app.map;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import app.AppHost;
import app.AppTestCase;
import app.MainActivity;
import app.cardview.CardFragment;
import app.model.Territory;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.moritz.app.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The map as the app shows it: cars of the visible area, territories, the route, the carousel and locate. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestCase {
    /**
     * Car 102's position as the test server reports it; markers are matched with exact LatLng
     * equality, so it must agree to the last digit.
     */
    private static final LatLng CAR_102 = new LatLng(51.3337, 12.3812);
    private MainActivity activity;
    private GoogleMap map;
    /**
     * Filled by onPath only once the test has registered itself on the bus.
     */
    private final List<PathReceivedEvent> paths = new ArrayList<>();

    /** The routes the app's directions tasks hand on, as the route controller gets them. */
    @Subscribe
    public void onPath(PathReceivedEvent event) {
        paths.add(event);
    }

    /** Starts the app with location granted and the user at 51.34, 12.37. */
    private void launchWithUserNearby() throws Exception {
        // Granted before launch() so the app can use location from its start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        AppHost.setUserLocation(activity, 51.3400, 12.3700);
        AppHost.settle(300);
    }

    /** Starts the app past the first-run tutorial and takes the map the map fragment got. */
    private void launch() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        AppHost.resetGlide();
        activity = AppHost.launch(null);
        MapView view = activity.findViewById(R.id.map);
        // The callback sets the field; the wait on the next line is what makes sure it has run.
        view.getMapAsync(m -> map = m);
        // More than one marker means the cars have arrived; zoomed out they show as two clusters.
        waitFor(() -> map != null && map.getMarkers().size() > 1);
    }

    /** Waits as AppHost.waitFor does, with the app's clock running along for its delayed tasks. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        AppHost.waitFor(() -> {
            // Each try first advances the clock by 50 ms, so a wait spanning several tries also
            // lets timers and animations finish.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private Marker markerAt(LatLng position) {
        // Linear scan with exact position equality; null while the marker is not on the map yet.
        for (Marker marker : map.getMarkers())
            if (marker.getPosition().equals(position))
                return marker;
        return null;
    }

    private List<String> cardTexts() {
        List<String> out = new ArrayList<>();
        AppHost.visibleTexts(activity.findViewById(R.id.placeholder_card), out);
        return out;
    }

    /** Zooms in on a car as a user's pinch would and waits for its own marker. */
    private Marker zoomToCar(LatLng car) throws Exception {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(car, 16));
        // At zoom 16 the cluster breaks up, so the car's own marker appears at its exact position.
        waitFor(() -> markerAt(car) != null);
        return markerAt(car);
    }

    @Test
    public void carsOfVisibleAreaAreMarkersAndTapOpensCard() throws Exception {
        launch();
        // zoomed out, each vehicle type's cars gather in one cluster marker
        waitFor(() -> map.getMarkers().size() == 2);

        // zoomed in, only the cars around the visible area stay, each on its own
        Marker marker = zoomToCar(CAR_102);
        // Once the visible area is that small, only car 102's marker remains.
        waitFor(() -> map.getMarkers().size() == 1);
        map.performMarkerClick(marker);
        waitFor(() -> cardTexts().contains("L-CS 102"));

        // a drag that a parent takes over (a cancel comes instead of the lift) lets the card settle back
        View card = activity.findViewById(R.id.placeholder_card).findViewById(R.id.fragment_root);
        View tracker = activity.findViewById(R.id.placeholder_card).findViewById(R.id.gesture_tracker);
        waitFor(() -> card.getTranslationY() == 0);
        long t = SystemClock.uptimeMillis();
        tracker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tracker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 50, 0));
        // Moving from y 10 to y 50 drags the card down by the full 40 px difference.
        assertEquals(40f, card.getTranslationY(), 0.5f);
        // The cancel arrives at the same spot; the card must animate back to 0 rather than stay at
        // 40.
        tracker.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, 10, 50, 0));
        waitFor(() -> card.getTranslationY() == 0);

        // a marker whose only image has no url stays off the map
        int shown = map.getMarkers().size();
        // An anonymous MapMarker whose graphic holds one anchored image with a null url; addTo
        // must add nothing, so the marker count stays as it was.
        new MapMarker() {
            @Override
            public MapMarkerGraphicProvider.MarkerGraphicBuilder createGraphicBuilder() {
                MapMarkerGraphicProvider.MarkerGraphicBuilder builder = new MapMarkerGraphicProvider.MarkerGraphicBuilder();
                builder.addAnchoredImage(null);
                return builder;
            }

            @Override
            public String getKey() {
                return "no image";
            }

            @Override
            public LatLng getLatLng() {
                return CAR_102;
            }

            @Override
            public String getLabel() {
                return "no image";
            }
        }.addTo(map);
        assertEquals(shown, map.getMarkers().size());
    }

    /** The colour the map view shows at the point. */
    private int colourAt(Bitmap screen, LatLng point) {
        // The projection turns the point into view pixels, and because the bitmap has the view's
        // size, the same coordinates index it.
        Point pixel = map.getProjection().toScreenLocation(point);
        return screen.getPixel(pixel.x, pixel.y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void territoriesShadeOutsideAndStationTapShowsItsMessage() throws Exception {
        launch();
        // the outside and the business area's cutout are shaded alike, the business area around it is clear
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.34, 12.37), 12));
        MapView view = activity.findViewById(R.id.map);
        // NATIVE graphics mode makes draw() render real pixels into the bitmap.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The reference colour comes from the first point; the cutout point must match it and the
        // third point must differ from it.
        int outside = colourAt(screen, new LatLng(51.34, 12.33));
        assertEquals(outside, colourAt(screen, new LatLng(51.330, 12.3505)));
        assertNotEquals(outside, colourAt(screen, new LatLng(51.355, 12.40)));

        List<Polygon> polygons = map.getPolygons();
        Polygon station = null;
        for (Polygon polygon : polygons)
            if (polygon.isClickable())
                station = polygon;
        // Expects five polygons with at least one clickable; the last clickable one found is taken
        // as the station.
        assertTrue(polygons.toString(), station != null && polygons.size() == 5);
        map.performPolygonClick(station);
        waitFor(() -> {
            List<String> out = new ArrayList<>();
            AppHost.visibleTexts(activity.getWindow().getDecorView(), out);
            // Searches the whole decor view, since the message need not appear inside the card.
            return out.toString().contains("Station parking");
        });

        // the territories come through Java serialization with the same areas
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.placeholder_background);
        // Copied into an ArrayList, which is Serializable, so the whole list goes through
        // ObjectOutputStream, and readObject returns new Territory objects.
        ArrayList<Territory> territories = new ArrayList<>(fragment.locationProvider.getTerritories());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(territories);
        @SuppressWarnings("unchecked")
        List<Territory> copies = (List<Territory>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        List<Boolean> inside = new ArrayList<>();
        List<Boolean> copyInside = new ArrayList<>();
        // Three points times every territory; both lists fill in the same order, so equality
        // compares each point against each territory and its copy.
        for (LatLng point : Arrays.asList(new LatLng(51.34, 12.33), new LatLng(51.330, 12.3505), new LatLng(51.355, 12.40)))
            for (int i = 0; i < territories.size(); i++) {
                inside.add(territories.get(i).containsPoint(point));
                copyInside.add(copies.get(i).containsPoint(point));
            }
        // At least one true, so the equality is not met by all-false lists alone.
        assertTrue(inside.toString(), inside.contains(true));
        assertEquals(inside, copyInside);
    }

    @Test
    public void routeLeadsFromUserToSelectedCarAndLocateCentresOnUser() throws Exception {
        launchWithUserNearby();

        map.performMarkerClick(zoomToCar(CAR_102));
        waitFor(() -> !map.getPolylines().isEmpty());
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        // The polyline starts at the user's fix and ends at the car.
        assertEquals(new LatLng(51.3400, 12.3700), points.get(0));
        assertEquals(CAR_102, points.get(points.size() - 1));

        activity.findViewById(R.id.nav_button_locate).performClick();
        // Locate centres on the user at zoom 17; exact float and LatLng equality means the
        // animation must end, which the looper steps in waitFor allow.
        waitFor(() -> map.getCameraPosition().zoom == 17f
                && map.getCameraPosition().target.equals(new LatLng(51.3400, 12.3700)));

        // a route of two legs comes out once, leg after leg
        AppHost.eventBus().register(this);
        // One route with two legs, each holding one step with one encoded polyline; the expected
        // list has the first leg's point, then the second's, in a single event.
        new DirectionsParseTask().execute(new String[]{"{\"routes\":[{\"legs\":["
                + "{\"steps\":[{\"polyline\":{\"points\":\"??\"}}]},"
                + "{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]}]}"});
        waitFor(() -> !paths.isEmpty());
        assertEquals(Arrays.asList(new LatLng(0, 0), new LatLng(38.5, -120.2)), paths.get(0).points);

        // with the server gone, a failed route is asked for again only after a pause
        server.stop();
        // The server is stopped just before; the finally block starts it again because later steps
        // use it.
        try {
            paths.clear();
            // The empty list stands for a failed route; this post is itself the one event
            // expected, so an event from a retry within the 1000 ms settle would make the size
            // larger.
            AppHost.eventBus().post(new PathReceivedEvent(new ArrayList<>()));
            AppHost.settle(1000);
            assertEquals(1, paths.size());
        } finally {
            // Assigned back, so the inherited field points at the running server.
            server = AppHost.startServer();
        }

        // a route that arrives after the card was closed is not drawn
        new CardFragment.EventClose().post();
        // Closing the card removes the route already drawn.
        waitFor(() -> map.getPolylines().isEmpty());
        AppHost.eventBus().post(new PathReceivedEvent(Arrays.asList(new LatLng(51.3401, 12.3701))));
        // A path arriving with no card open must leave the map without polylines.
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void mapMadeAgainWithItsViewTakesOverRouteAndMarkers() throws Exception {
        launchWithUserNearby();

        // the map's view goes while the camera still moves, and comes again as from the back stack
        GoogleMap first = map;
        // The 500 ms animation is still running when the fragment is detached on the next lines.
        first.animateCamera(CameraUpdateFactory.newLatLngZoom(CAR_102, 16), 500, null);
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.placeholder_background);
        fragments.beginTransaction().detach(fragment).commitNow();
        // Read while detached; the later check shows the first map's camera did not keep moving.
        float zoom = first.getCameraPosition().zoom;
        fragments.beginTransaction().attach(fragment).commitNow();
        // Cleared so the wait below passes only on the map the new view hands out.
        map = null;
        MapView view = activity.findViewById(R.id.map);
        view.getMapAsync(m -> map = m);
        waitFor(() -> map != null && map.getMarkers().size() > 1);
        // A different GoogleMap object, not the first one reused.
        assertNotEquals(first, map);
        assertEquals(zoom, first.getCameraPosition().zoom, 0f);
        // Exactly one DefaultMarkerSource on the bus, so the detached fragment's source did not
        // stay beside the new one.
        assertEquals(1, AppHost.subscribers(DefaultMarkerSource.class));

        // the new map shows the route from the next fix to a selected car, the old one gets none
        AppHost.setUserLocation(activity, 51.3401, 12.3701);
        // The fix set just before arrives after the rebuild; the route must start from it on the
        // new map.
        map.performMarkerClick(zoomToCar(CAR_102));
        waitFor(() -> !map.getPolylines().isEmpty());
        // The first map gets no polyline, so routes go only to the current map.
        assertTrue(first.getPolylines().isEmpty());
    }

    @Test
    public void carouselClickMovesCameraToLocation() throws Exception {
        launch();
        RecyclerView carousel = activity.findViewById(R.id.picker);
        // Two cities in the carousel; each child's visible texts identify the one to click.
        waitFor(() -> carousel.getChildCount() == 2);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppHost.visibleTexts(carousel.getChildAt(i), texts);
            if (texts.contains("Halle (Saale)"))
                carousel.getChildAt(i).performClick();
        }
        // The camera goes to the city's centre at zoom 11, and exact equality again requires the
        // animation to have ended.
        waitFor(() -> map.getCameraPosition().zoom == 11f
                && map.getCameraPosition().target.equals(new LatLng(51.4825, 11.9697)));
    }
}
