/*
 * Static helpers that the Robolectric tests and the start command share. Requests run on their own
 * threads while their callbacks land on the main looper, which Robolectric advances only when told
 * to, so waitFor and settle alternate idling the looper with short real sleeps. The other helpers
 * launch the activities, feed a GPS fix, and read the view tree as texts, a found view or a PNG.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import server.CarSharingServer;

/** What the tests and the start share: the server replacement, the app's own start, waiting, the screen. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the server replacement on the port that res/values/urls.xml names. */
    public static CarSharingServer startServer() throws IOException {
        CarSharingServer server = new CarSharingServer(CarSharingServer.DEFAULT_PORT);
        server.start();
        return server;
    }

    /** Runs the main looper and waits (the requests run on their own threads) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked after the condition, so a condition met at the last moment still
        // passes; idling first delivers callbacks posted since the last round.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in 10 s");
            // A real sleep gives the request threads time to work.
            Thread.sleep(50);
        }
    }

    /** The application's event bus, as the app's own events get it. */
    public static org.greenrobot.eventbus.EventBus eventBus() {
        // The empty anonymous subclass exists only to read the bus field its instance gets.
        return new AppEvent() { }.bus;
    }

    /** How many objects of the type the application's event bus holds as subscribers. */
    public static long subscribers(Class<?> type) throws ReflectiveOperationException {
        // Reads EventBus's private typesBySubscriber map, whose keys are the registered subscriber
        // objects; isInstance also counts subclasses of the type.
        java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        return ((java.util.Map<?, ?>) field.get(eventBus())).keySet().stream().filter(type::isInstance).count();
    }

    /** Lets the main looper and the request threads run for the given time. */
    public static void settle(long millis) throws InterruptedException {
        // Unlike waitFor, always runs the full time, with no condition to stop early.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Drops Glide's process-wide state (its singleton and the retriever's application manager), as
     * a new app process would start without it. Robolectric runs all tests in one process, where a
     * load left unfinished by an earlier test would otherwise hold later loads of the same image.
     */
    public static void resetGlide() throws ReflectiveOperationException {
        // Both members are private to Glide, so they are reached by reflection; tearDown is
        // static, hence the null receiver.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        java.lang.reflect.Field manager = com.bumptech.glide.manager.RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        // Clearing the retriever singleton's field drops the manager bound to the torn-down Glide.
        manager.set(com.bumptech.glide.manager.RequestManagerRetriever.get(), null);
    }

    /** Starts the app as Android would: LaunchActivity (with an optional deep link), which opens MainActivity. */
    public static MainActivity launch(String deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (deepLink != null)
            intent.setData(android.net.Uri.parse(deepLink));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // getNextStartedActivity hands over the intent LaunchActivity started, which becomes the
        // MainActivity's intent just as Android would deliver it.
        Intent next = Shadows.shadowOf(launch).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next);
        return main.setup().get();
    }

    /** Gives the activity a GPS fix and lets the app take it (it asks for one a second at most). */
    public static void setUserLocation(Activity activity, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // The clock is advanced by a second before the fix is stamped, so its elapsed time lies at
        // least one second after any earlier fix.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views under the given one, in layout order. */
    public static void visibleTexts(View view, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree; empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
    }

    /** The first view of the given class under the given one, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children, so the given view itself can be the result.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a window not yet laid out gives a 1 by 1 image
        // instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
