package app.map;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import app.AppHost;
import app.AppTestCase;
import app.MainActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.moritz.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The map as the app shows it: cars of the visible area, territories, the route, the carousel and locate. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestCase {
    private static final LatLng CAR_102 = new LatLng(51.3337, 12.3812);
    private MainActivity activity;
    private GoogleMap map;

    /** Starts the app past the first-run tutorial and takes the map the map fragment got. */
    private void launch() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        AppHost.resetGlide();
        activity = AppHost.launch(null);
        MapView view = activity.findViewById(R.id.map);
        view.getMapAsync(m -> map = m);
        waitFor(() -> map != null && map.getMarkers().size() > 1);
    }

    /** Waits as AppHost.waitFor does, with the app's clock running along for its delayed tasks. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        AppHost.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private Marker markerAt(LatLng position) {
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
        waitFor(() -> map.getMarkers().size() == 1);
        map.performMarkerClick(marker);
        waitFor(() -> cardTexts().contains("L-CS 102"));
    }

    /** The colour the map view shows at the point. */
    private int colourAt(Bitmap screen, LatLng point) {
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
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        int outside = colourAt(screen, new LatLng(51.34, 12.33));
        assertEquals(outside, colourAt(screen, new LatLng(51.330, 12.3505)));
        assertNotEquals(outside, colourAt(screen, new LatLng(51.355, 12.40)));

        List<Polygon> polygons = map.getPolygons();
        Polygon station = null;
        for (Polygon polygon : polygons)
            if (polygon.isClickable())
                station = polygon;
        assertTrue(polygons.toString(), station != null && polygons.size() == 5);
        map.performPolygonClick(station);
        waitFor(() -> {
            List<String> out = new ArrayList<>();
            AppHost.visibleTexts(activity.getWindow().getDecorView(), out);
            return out.toString().contains("Station parking");
        });
    }

    @Test
    public void routeLeadsFromUserToSelectedCarAndLocateCentresOnUser() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        AppHost.setUserLocation(activity, 51.3400, 12.3700);
        AppHost.settle(300);

        map.performMarkerClick(zoomToCar(CAR_102));
        waitFor(() -> !map.getPolylines().isEmpty());
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(51.3400, 12.3700), points.get(0));
        assertEquals(CAR_102, points.get(points.size() - 1));

        activity.findViewById(R.id.nav_button_locate).performClick();
        waitFor(() -> map.getCameraPosition().zoom == 17f
                && map.getCameraPosition().target.equals(new LatLng(51.3400, 12.3700)));
    }

    @Test
    public void carouselClickMovesCameraToLocation() throws Exception {
        launch();
        RecyclerView carousel = activity.findViewById(R.id.picker);
        waitFor(() -> carousel.getChildCount() == 2);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppHost.visibleTexts(carousel.getChildAt(i), texts);
            if (texts.contains("Halle (Saale)"))
                carousel.getChildAt(i).performClick();
        }
        waitFor(() -> map.getCameraPosition().zoom == 11f
                && map.getCameraPosition().target.equals(new LatLng(51.4825, 11.9697)));
    }
}
