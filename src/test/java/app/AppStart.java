/*
 * Runs the app once for a person to look at rather than asserting anything. It launches with an
 * optional deep link, lets it run, prints the visible texts and the marker positions, and draws
 * the window to a PNG. The device is a 360 by 640 dp xhdpi screen with native graphics, so the PNG
 * shows real drawing.
 */
package app;

import android.content.Context;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): the server replacement on 127.0.0.1, then the app in its host,
 * Robolectric, as Android starts it. Prints the screen's visible texts and the map's markers, and saves target/screen.png.
 * An optional deep link comes from -Ddeeplink=<scheme>://select/car/<id>.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // A device on which the app ran before: the first-run tutorial was seen.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE)
                .edit().putBoolean("tutorial.auto.triggered", true).commit();
        // Without -Ddeeplink the property is null and the app starts plainly.
        MainActivity activity = AppHost.launch(System.getProperty("deeplink"));
        // -Dsettle sets how long to run before reading the screen, 3000 ms by default.
        AppHost.settle(Long.getLong("settle", 3000));
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== Screen texts ==");
        for (String text : texts)
            System.out.println(text);
        final List<Marker> markers = new ArrayList<>();
        MapView map = AppHost.find(activity.getWindow().getDecorView(), MapView.class);
        // The map callback runs on the main looper, so the short settle below is needed before the
        // list is read; with no MapView the count stays 0.
        if (map != null)
            map.getMapAsync(googleMap -> markers.addAll(googleMap.getMarkers()));
        AppHost.settle(100);
        System.out.println("== Map markers: " + markers.size());
        for (Marker marker : markers)
            System.out.println(marker.getPosition().latitude + ", " + marker.getPosition().longitude);
        // Relative to the working directory.
        File png = new File("target/screen.png");
        AppHost.savePng(activity, png);
        System.out.println("== Screen saved: " + png.getAbsolutePath());
    }
}
