/*
 * Each test runs against the shared server replacement with the tutorial flag preset, so the main
 * screen opens without the first-run tutorial over it. Robolectric has already run the
 * application's start before each test, so the tests wait for its results instead of triggering
 * them.
 */
package app;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import app.communication.requests.LoginRequest;

import com.moritz.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start (Application.onCreate) and the deep link into a car's card. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Before
    public void skipTutorial() {
        // Set before every test because Robolectric starts each test with fresh preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppHost.visibleTexts(view, out);
        return out;
    }

    @Test
    public void startFetchesTypesAndRestoresStoredLogin() throws Exception {
        // The active vehicle type appearing marks the start's type fetch as done.
        AppHost.waitFor(() -> CarSharingApplication.getCarListManager().getActiveVehicleType() != null);
        // No account is stored at first.
        assertNull(CarSharingApplication.getUserSession().getAccount());

        // A login leaves the account in the preferences; the next start of the app restores it.
        new LoginRequest().login("ben.keller@example.com", "ben-2026");
        AppHost.waitFor(() -> CarSharingApplication.getUserSession().getAccount() != null);
        // Calling onCreate again stands in for a new app start, which restores the account from
        // the preferences the login wrote.
        RuntimeEnvironment.getApplication().onCreate();
        // 2 is the user id the server replacement answers for this login.
        assertEquals(2, CarSharingApplication.getUserSession().getAccount().getUserId());

        // The service notifications requested at the start pop up over the main screen.
        AppHost.launch(null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next tick
        // The latest dialog is polled, since the notification request returns on its own thread.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ServiceNotificationPopup);
        ServiceNotificationPopup popup = (ServiceNotificationPopup) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        List<String> texts = texts(popup.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("New e-scooters") && texts.contains("Three e-scooters now wait for you in the city centre."));
        // Without a destination there is nothing to read more of.
        assertEquals(View.GONE, popup.buttonMore.getVisibility());
        popup.buttonClose.performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void deepLinkShowsTheCar() throws Exception {
        // the main screen was left with Back before, while the app's process still runs
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity activity = AppHost.launch("carsharing://select/car/102");
        // Waits until the placeholder card lists the text of car 102, which shows the deep link
        // reached the new activity.
        AppHost.waitFor(() -> texts(activity.findViewById(R.id.placeholder_card)).contains("L-CS 102"));
    }

    @Test
    public void deepLinkToAnUnknownCarShowsTheError() throws Exception {
        // Id 999 is one the server replacement does not know, so the app shows its car-not-found
        // message somewhere in the window.
        MainActivity activity = AppHost.launch("carsharing://select/car/999");
        String notFound = activity.getString(R.string.error_message_car_not_found);
        AppHost.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(notFound));
    }
}
