/*
 * Sends the app's requests to the test server and checks the replies the app posts on its event
 * bus. A listener records every bus event, and take waits for, removes and returns the first event
 * of an exact class that passes a check. Each reply is therefore consumed only once, and later
 * takes skip it. The tests cover a whole reservation, server errors reaching responses and toasts,
 * and how PendingRequestTracker tells reservation URLs apart.
 */
package app.communication.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.AppHost;
import app.AppTestCase;
import app.CarSharingApplication;
import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.PendingRequestEvent;
import app.communication.PendingRequestTracker;
import app.communication.requests.CarRequest.CarRequestType;
import app.communication.requests.CarReservationHandlingRequest.CarReservationHandlingType;
import app.communication.responses.CarListResponse;
import app.communication.responses.ReservationActionResponse;
import app.communication.responses.ReservationListResponse;
import app.communication.responses.UserAccountResponse;
import app.global.UserLoginFailedEvent;
import app.global.UserSession;
import app.model.Car;
import app.model.Questionnaire;
import app.model.Reservation;
import app.model.ReservationCreateModel;
import app.model.ReservationOpenModel;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.moritz.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.apache.http.client.methods.HttpRequestBase;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's requests against the server replacement, as the panels and cards send them. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends AppTestCase {

    /**
     * One per test instance, registered in listen before each test.
     */
    private final Listener listener = new Listener();
    private Context context;

    /** Keeps everything posted on the app's bus, from any thread. */
    public static final class Listener {
        /**
         * Copy-on-write, so take can iterate and remove while replies arrive from other threads.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(Object event) {
            // A subscriber for Object receives every posted event through EventBus's event
            // inheritance.
            events.add(event);
        }
    }

    @Before
    public void listen() {
        context = RuntimeEnvironment.getApplication();
        // The app's bus, as every request gets it.
        new AccountRequest().eventBus.register(listener);
    }

    /** Waits for the first posted event of exactly this class that passes the check, and takes it. */
    private <T> T take(final Class<T> type, final Predicate<T> which) throws Exception {
        // A list, so the lambda can hand the event back.
        final List<T> found = new ArrayList<>();
        AppHost.waitFor(() -> {
            for (Object event : listener.events) {
                // The class must match exactly, so subclasses are never taken. Taking removes the
                // event, so a later take of the same class waits for a newer one.
                if (event.getClass() == type && which.test(type.cast(event))) {
                    listener.events.remove(event);
                    found.add(type.cast(event));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private <T> T take(Class<T> type) throws Exception {
        return take(type, event -> true);
    }

    private Reservation action(CarReservationHandlingType type) throws Exception {
        // Waits for the reply of this action type. It counts as success only when cached, and the
        // failure message carries the server's error.
        ReservationActionResponse response = take(ReservationActionResponse.class, r -> r.actionType == type);
        assertTrue(type + " " + (response.error == null ? "" : response.error.getMessage()), response.isCached());
        return response.reservations.get(0);
    }

    private Car loadCar(int carId) throws Exception {
        new CarRequest().loadCar(carId, true);
        // The first single-car reply is taken, so each call expects its own reply to be the next
        // one of that kind.
        return take(CarListResponse.class, r -> r.requestType == CarRequestType.CarWithId).cars.get(0);
    }

    private void logIn(String mail, String password) throws Exception {
        new LoginRequest().login(mail, password);
        UserAccountResponse login = take(UserAccountResponse.class);
        // The reply must be valid and cached; the session then turns logged in asynchronously.
        assertTrue(login.valid && login.isCached());
        AppHost.waitFor(() -> session().isLoggedIn());
    }

    private static UserSession session() {
        return CarSharingApplication.getUserSession();
    }

    @Test
    public void logInFindReserveOpenParkEndAndReadTheHistory() throws Exception {
        logIn("anna.berger@example.com", "anna-2026");
        assertEquals(1, session().getAccount().getUserId());

        new CarRequest().loadCarsInRectangle(new LatLngBounds(new LatLng(51.33, 12.36), new LatLng(51.35, 12.39)));
        CarListResponse area = take(CarListResponse.class);
        // A sorted set, so the comparison does not depend on the order the server lists the cars.
        TreeSet<Integer> ids = new TreeSet<>();
        for (Car car : area.cars) {
            ids.add(car.getCarId());
        }
        assertEquals("[101, 102, 103, 201, 203]", ids.toString());
        // Car 101 comes first in the reply, as the reservation check below confirms. It is free,
        // with state 0.
        Car car = area.cars.get(0);
        assertEquals(0, car.getState());

        ReservationCreateModel create = new ReservationCreateModel();
        create.car = car;
        new CarReservationHandlingRequest().createReservation(create);
        Reservation reservation = action(CarReservationHandlingType.CreateReservation);
        assertEquals(101, reservation.getCarId());
        // A fresh load shows the server moved the car to state 2.
        assertEquals(2, loadCar(101).getState());
        // The account refresh brings the reservation id the open, park and end requests are built with.
        new LoginRequest().requestUserDetail(session().getAccount());
        // Waits until the refreshed account carries exactly the reservation just created.
        AppHost.waitFor(() -> session().getAccount().getReservationIdInt() == reservation.getId());

        ReservationOpenModel open = new ReservationOpenModel();
        open.car = car;
        open.pinCode = "1234";
        open.billingAddressId = 11;
        open.questionnaireForm = new Questionnaire.Form();
        // The form carries one questionnaire answer along with the open request.
        open.questionnaireForm.put("isCarClean", 1);
        new CarReservationHandlingRequest().openCar(open, false);
        assertNotNull(action(CarReservationHandlingType.OpenCar).getOpenCallSuccessfulTime());
        assertEquals(3, loadCar(101).getState());

        new CarReservationHandlingRequest().lockCar();
        // Locking sets the park flag and unlocking clears it, both in the reservation that comes
        // back.
        assertTrue(action(CarReservationHandlingType.LockCar).isParkModeEnabled());
        new CarReservationHandlingRequest().unlockCar();
        assertFalse(action(CarReservationHandlingType.UnlockCar).isParkModeEnabled());

        new CarReservationHandlingRequest().cancelReservation();
        assertNotNull(action(CarReservationHandlingType.CancelReservation).getEndTime());
        // Cancelling ends the reservation and frees the car again.
        assertEquals(0, loadCar(101).getState());

        new ReservationRequest().loadReservationHistory();
        ReservationListResponse history = take(ReservationListResponse.class,
                r -> r.reservations.size() == 1 && r.reservations.get(0).getEndTime() != null);
        assertEquals(reservation.getId(), history.reservations.get(0).getId());
        assertEquals("L-CS 101", history.reservations.get(0).getLicensePlate());
        AppHost.waitFor(() -> CarSharingApplication.getReservationManager().getInactiveReservations().size() == 1);
    }

    @Test
    public void serverErrorsReachTheUserAsTheServerSentThem() throws Exception {
        // A wrong password: the login panel hears of the failure and the toast tells why.
        new LoginRequest().login("anna.berger@example.com", "wrong");
        UserAccountResponse login = take(UserAccountResponse.class);
        assertEquals(R.string.error_message_credentials_invalid, login.error.getMessageResource());
        // A failed login also posts its own event, besides the response.
        take(UserLoginFailedEvent.class);
        assertEquals(context.getString(R.string.error_message_credentials_invalid), ShadowToast.getTextOfLatestToast());

        // A second reservation while one is held.
        logIn("ben.keller@example.com", "ben-2026");
        ReservationCreateModel create = new ReservationCreateModel();
        create.car = loadCar(102);
        new CarReservationHandlingRequest().createReservation(create);
        action(CarReservationHandlingType.CreateReservation);
        create.car = loadCar(103);
        new CarReservationHandlingRequest().createReservation(create);
        // The first create's reply was already taken by action, so the next
        // ReservationActionResponse is the refusal.
        ReservationActionResponse refused = take(ReservationActionResponse.class);
        assertEquals(R.string.error_message_user_already_reserved_car, refused.error.getMessageResource());
        assertEquals(context.getString(R.string.error_message_user_already_reserved_car), ShadowToast.getTextOfLatestToast());
        // Logging in anew while holding it (as on another phone) is still a valid login and brings it.
        session().logout();
        logIn("ben.keller@example.com", "ben-2026");
        assertTrue(session().getAccount().getReservationIdInt() != 0);
        // Ends the held reservation before the next check.
        new CarReservationHandlingRequest().cancelReservation();
        action(CarReservationHandlingType.CancelReservation);

        // A list request answered with an error keeps the server's error, not "unexpected".
        new CarRequest().loadCar(999, true);
        CarListResponse missing = take(CarListResponse.class);
        // Car 999 is unknown to the server; the response keeps the server's own error and is not
        // cached.
        assertEquals(R.string.error_message_car_not_found, missing.error.getMessageResource());
        assertFalse(missing.isCached());
        assertEquals(context.getString(R.string.error_message_car_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingReservationActionsAreToldApartByTheirUrls() throws Exception {
        // The builder fills the user id and reservation id placeholders of the sub-URL, giving the
        // path checked below.
        HttpRequestBase open = new HttpRequestBuilder(context.getString(R.string.url_sub_car_open), context)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(context.getString(R.string.url_param_key_userId), 1)
                .replacePlaceholder(context.getString(R.string.url_param_key_reservationID), 1001)
                .build();
        assertTrue(open.getURI().toString().endsWith("/users/1/reservations/1001/open"));
        HttpRequestBase park = new HttpRequestBuilder(context.getString(R.string.url_sub_car_lock_begin), context)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(context.getString(R.string.url_param_key_userId), 1)
                .replacePlaceholder(context.getString(R.string.url_param_key_reservationID), 1001)
                .build();
        PendingRequestTracker tracker = CarSharingApplication.getPendingRequestTracker();
        // The start's vehicle-type request is done once its reply has been taken in.
        AppHost.waitFor(() -> CarSharingApplication.getCarListManager().getActiveVehicleType() != null);
        listener.events.clear();

        // Parking is not one of the actions that block ending the reservation; opening is.
        tracker.registerRequest(park);
        // A request is matched by its sub-URL, so lock-begin is pending while lock-end is not.
        assertTrue(tracker.isRequestPending(context.getString(R.string.url_sub_car_lock_begin)));
        assertFalse(tracker.isRequestPending(context.getString(R.string.url_sub_car_lock_end)));
        // Only park is registered here, and hasPendingRequest ignores it.
        assertFalse(CarReservationHandlingRequest.hasPendingRequest(context));
        tracker.registerRequest(open);
        assertTrue(CarReservationHandlingRequest.hasPendingRequest(context));
        // The open request matches neither quick open nor reservation end.
        assertFalse(tracker.isRequestPending(context.getString(R.string.url_sub_car_quick_open)));
        assertFalse(tracker.isRequestPending(context.getString(R.string.url_sub_reservation_end)));

        tracker.unregisterRequest(open);
        tracker.unregisterRequest(park);
        assertFalse(CarReservationHandlingRequest.hasPendingRequest(context));
        assertFalse(tracker.isRequestPending(context.getString(R.string.url_sub_car_lock_begin)));
        int changes = 0;
        for (Object event : listener.events) {
            changes += event instanceof PendingRequestEvent ? 1 : 0;
        }
        // Two registrations and two unregistrations give four PendingRequestEvents, one per call.
        assertEquals(4, changes);
    }
}
