/*
 * Exercises the app's session objects through real requests to the test server and through the
 * event bus. A Recorder subscribed on the main thread collects what the session posts, and the
 * tests wait on its counts rather than on the requests. loginCarsReservationLogout runs one user's
 * path in an order where each step needs the state the previous one left: a login before the cars,
 * a car before the reservation, and a reservation before the location alarm and the cancel,
 * followed by logout and a token login. tickerAndDurations checks the one-per-second tick and the
 * formatting of worked durations.
 */
package app.global;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;

import app.AppHost;
import app.AppTestCase;
import app.CarSharingApplication;
import app.communication.requests.CarRequest;
import app.communication.requests.CarReservationHandlingRequest;
import app.communication.requests.LoginRequest;
import app.communication.responses.UserAccountResponse;
import app.map.UserLocationService;
import app.model.Car;
import app.model.Reservation;
import app.model.ReservationCreateModel;
import app.model.UserAccount;

import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The session of app.global: login, car list, reservation, logout, the web-view login and the ticker. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestCase {

    /** Collects what the session posts, as the screens receive it (on the main thread). */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();
        /**
         * Taken from the latest SessionAccountChangedEvent; it stays null until the session has
         * posted at least once, which login() waits on.
         */
        SessionManager session;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(SessionAccountChangedEvent e) {
            session = e.session;
            events.add(e);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(AccountChangedEvent e) {
            events.add(e);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(UserAccountResponse e) {
            events.add(e);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(TickEvent e) {
            events.add(e);
        }

        /**
         * isInstance also matches subclasses, so they are counted too.
         */
        int count(Class<?> type) {
            int n = 0;
            for (Object event : events)
                n += type.isInstance(event) ? 1 : 0;
            return n;
        }

        /**
         * Walks backwards so the newest reply wins; null while no UserAccountResponse has arrived.
         */
        UserAccountResponse lastReply() {
            for (int i = events.size() - 1; i >= 0; i--)
                if (events.get(i) instanceof UserAccountResponse)
                    return (UserAccountResponse) events.get(i);
            return null;
        }
    }

    private static Recorder record() {
        Recorder recorder = new Recorder();
        // Registered on the app's bus and never unregistered here, so it keeps recording for the
        // rest of the test.
        AppHost.eventBus().register(recorder);
        return recorder;
    }

    private static void login(Recorder recorder) throws Exception {
        new LoginRequest().login("anna.berger@example.com", "anna-2026");
        // Waits for an account on the session as well as the event, since an account event can
        // carry a session without an account, as after the logout below.
        AppHost.waitFor(() -> recorder.session != null && recorder.session.getCurrentAccount() != null);
    }

    private static long storedReservationId(Application app) {
        // Reads the reservation id from the shared preferences; 0 is the default when nothing is
        // stored, which the cancel step expects.
        return app.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE).getLong("RESERVATION_ID", 0);
    }

    @Test
    public void loginCarsReservationLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.launch(null);
        Recorder recorder = record();
        UserSession user = CarSharingApplication.getUserSession();
        login(recorder);
        SessionManager session = recorder.session;
        // The very same object, not an equal copy: session and UserSession hold one account, which
        // is also persisted, as fromPreferences shows.
        assertSame(user.getAccount(), session.getCurrentAccount());
        assertEquals(1, user.getAccount().getUserId());
        assertEquals(1, recorder.count(AccountChangedEvent.class));
        assertEquals(1, UserAccount.fromPreferences(app).getUserId());

        CarListManager cars = CarSharingApplication.getCarListManager();
        new CarRequest().loadCarsNearLocation(new LatLng(51.34, 12.37));
        // Car 101 is among the server's cars around the given point; the wait polls the manager
        // until the reply has been parsed.
        AppHost.waitFor(() -> cars.getCarById(101) != null);
        Car car = cars.getCarById(101);
        assertTrue(cars.getVehicleTypeOf(car) != null);

        // A reservation made through the app becomes the session's, with its car.
        ReservationCreateModel model = new ReservationCreateModel();
        model.car = car;
        // 900 s is a 15-minute reservation.
        model.reservationDurationSeconds = 900L;
        new CarReservationHandlingRequest().createReservation(model);
        AppHost.waitFor(() -> session.getCurrentReservation() != null);
        Reservation reservation = session.getCurrentReservation();
        assertSame(reservation, CarSharingApplication.getReservationManager().getReservationById(reservation.getId()));
        assertSame(car, session.getCurrentCar());
        long end = reservation.getSynchronizedEndTime().getTime();
        // Remaining time is end minus now, checked within 1000 ms because the clock moves between
        // the two reads.
        assertEquals(end - System.currentTimeMillis(), TimeTicker.getReservationTime(reservation), 1000);
        // The left-territory alarm's inputs follow it.
        assertEquals(reservation.getReservationId(), storedReservationId(app));
        // The next started service must be UserLocationService, the one the reservation starts.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(UserLocationService.class.getName(), started.getComponent().getClassName());
        // The location service's own fix outside the business area raises the alarm.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setupService creates the service so it asks the shadowed LocationManager for fixes;
        // idling the main looper then delivers the simulated fix.
        Robolectric.setupService(UserLocationService.class);
        Location outside = new Location(LocationManager.GPS_PROVIDER);
        outside.setLatitude(52.52);
        outside.setLongitude(13.40);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(outside);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shadows.shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        // Cancelling undoes each part of the reservation: the car, the stored id (back to the
        // default 0) and the location service, which is stopped.
        new CarReservationHandlingRequest().cancelReservation();
        AppHost.waitFor(() -> session.getCurrentReservation() == null);
        assertNull(session.getCurrentCar());
        assertEquals(0, storedReservationId(app));
        assertEquals(UserLocationService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // An account refresh still on its way at the logout does not log the user back in.
        String token = user.getAccount().getAccessToken();
        // Sent before logout so that its reply comes back afterwards; the wait for two replies in
        // all makes sure it has arrived before the checks.
        new LoginRequest().requestUserDetail(user.getAccount());
        int accountEvents = recorder.count(SessionAccountChangedEvent.class);
        user.logout();
        AppHost.waitFor(() -> recorder.count(UserAccountResponse.class) == 2);
        assertFalse(user.isLoggedIn());
        assertNull(session.getCurrentAccount());
        // Exactly one more account event, the logout's; the late reply added none.
        assertEquals(accountEvents + 1, recorder.count(SessionAccountChangedEvent.class));
        assertNull(UserAccount.fromPreferences(app));

        // The web view's login hands over a token; the session then sends it with its requests.
        new LoginRequest().requestSelfDetail(token);
        // The token kept from before the logout logs the session back in without a password.
        AppHost.waitFor(() -> session.getCurrentAccount() != null);
        new LoginRequest().requestUserDetail(user.getAccount());
        // Two more replies, four in all; the last one, the account refresh, must carry no error.
        AppHost.waitFor(() -> recorder.count(UserAccountResponse.class) == 4);
        assertNull(recorder.lastReply().error);
        assertTrue(recorder.lastReply().isCached());
    }

    @Test
    public void tickerAndDurations() throws Exception {
        Recorder recorder = record();
        AppHost.settle(100);
        int ticks = recorder.count(TickEvent.class);
        // Three seconds of looper time give exactly three more ticks, one per second.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ticks + 3, recorder.count(TickEvent.class));

        // 1 d 2 h 3 min 4 s: the components, then with days, without (hours go on) and with seconds.
        TimeSpan span = new TimeSpan(93784000L);
        // 93784000 ms = 86400000 (1 d) + 7200000 (2 h) + 180000 (3 min) + 4000 (4 s).
        assertEquals("1 2 3 4", span.days + " " + span.hours + " " + span.minutes + " " + span.seconds);
        assertEquals("1:02:03", TimeTicker.formatDuration(new Date(93784000L), true));
        // Without the day field, 1 d 2 h shows as 26 hours.
        assertEquals("26:03:04", TimeTicker.formatDuration(new Date(93784000L), false, true));
        // 7384000 ms is 2 h 3 min 4 s: with no whole day, the day field is left out and the
        // seconds are not shown.
        assertEquals("02:03", TimeTicker.formatDuration(new Date(7384000L), true));
        // Zero still shows both fields, padded to two digits.
        assertEquals("00:00", TimeTicker.formatDuration(new Date(0L), true));
    }
}
