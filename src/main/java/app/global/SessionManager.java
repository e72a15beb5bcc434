/*
 * Derives the current account, reservation and car from UserSession, ReservationManager and
 * CarListManager, and posts a session event for each one that changed. Every relevant bus event
 * leads into update(), which compares by reference, and for the car also by state. Merged
 * instances therefore trigger events only when they are replaced or when the car's state moves.
 * Reservation action replies are applied to the account before ReservationManager stores them. A
 * reservation switch also persists the reservation, starts or stops UserLocationService and
 * reloads the affected cars.
 */
package app.global;

import android.content.Context;
import android.content.Intent;

import app.communication.requests.CarRequest;
import app.communication.requests.ReservationRequest;
import app.communication.responses.ReservationActionResponse;
import app.di.AppModule;
import app.map.UserLocationService;
import app.model.Car;
import app.model.Reservation;
import app.model.UserAccount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The current session: the logged-in account, its reservation and the reserved car. It follows
 * the account, reservation and car changes and posts an event when one of the three changes.
 */
public class SessionManager {
    UserSession userSession;
    ReservationManager reservationManager;
    CarListManager carListManager;
    Context context;
    EventBus eventBus;

    private UserAccount currentAccount;
    private Reservation currentReservation;
    private Car currentCar;
    /**
     * -1 stands for no car, so the first real state always differs.
     */
    private int currentCarState = -1;
    /**
     * The last reservation id already requested, so that update does not ask again for the same
     * missing reservation on every event.
     */
    private int requestedReservationId;

    public SessionManager() {
        AppModule.getComponent().inject(this);
        eventBus.register(this);
        // Runs once at construction, so the fields and events reflect any account that already
        // exists; this needs all injected fields to be set.
        update();
    }

    public UserAccount getCurrentAccount() {
        return currentAccount;
    }

    public Reservation getCurrentReservation() {
        return currentReservation;
    }

    public Car getCurrentCar() {
        return currentCar;
    }

    public boolean isLoggedIn() {
        return currentAccount != null;
    }

    public boolean hasReservation() {
        return currentReservation != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccount(AccountEvent event) {
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservations(ReservationManager manager) {
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCars(CarListChangedEvent event) {
        update();
    }

    /**
     * A created or opened reservation becomes the account's at once, an ended one leaves it; the
     * next account reply confirms this. Runs before the ReservationManager stores the reply, so
     * those who read the current reservation when it posts itself find it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onReservationAction(ReservationActionResponse response) {
        UserAccount account = userSession.getAccount();
        // Action types other than the three below reach the default branch and end without an
        // update.
        if (!response.isCached() || account == null || response.actionType == null) {
            return;
        }
        switch (response.actionType) {
            case OpenCar:
                // The reply is merged into the reservation already held, so its car, now open, is
                // reloaded here; then the open goes on as a creation does.
                if (!response.reservations.isEmpty()) {
                    new CarRequest().loadCar(response.reservations.get(0).getCarId());
                }
            case CreateReservation:
                if (!response.reservations.isEmpty()) {
                    // The reply itself brings the reservation to the ReservationManager.
                    requestedReservationId = response.reservations.get(0).getId();
                    account.setReservationId(response.reservations.get(0).getReservationId());
                }
                break;
            case CancelReservation:
                // Zero means no reservation, so the update below clears the current one and stops
                // the location service.
                account.setReservationId(0);
                break;
            default:
                return;
        }
        // Runs update at once, so the account change takes effect before ReservationManager stores
        // the reply and posts again.
        update();
    }

    /**
     * Derives account, reservation and car again and posts what has changed.
     */
    private void update() {
        UserAccount account = userSession.getAccount();
        int reservationId = account != null ? account.getReservationIdInt() : 0;
        Reservation reservation = reservationId != 0 ? reservationManager.getReservationById(reservationId) : null;
        // Asks the server only when the id is non-zero, not cached and not already requested; e.g.
        // if id 42 is missing on two events in a row, only one request is sent.
        if (reservationId != 0 && reservation == null && reservationId != requestedReservationId) {
            requestedReservationId = reservationId;
            new ReservationRequest().loadReservation(reservationId);
        }
        Car car = reservation != null ? carListManager.getCarById(reservation.getCarId()) : null;

        // This is an identity comparison, so the same account object with changed fields posts
        // nothing.
        if (account != currentAccount) {
            currentAccount = account;
            eventBus.post(new SessionAccountChangedEvent(this));
        }
        if (reservation != currentReservation) {
            Reservation previous = currentReservation;
            currentReservation = reservation;
            // The side effects run before the two reservation events, so their subscribers find
            // the reservation stored and the service already switched.
            onReservationChanged(previous, reservation);
            eventBus.post(new SessionReservationChangedEvent(this));
            eventBus.post(new ReservationChangedEvent());
        }
        int carState = car != null ? car.getState() : -1;
        // State is compared too because CarListManager merges into the same instance; a car that
        // changes state under the same reservation still posts.
        if (car != currentCar || carState != currentCarState) {
            currentCar = car;
            currentCarState = carState;
            eventBus.post(new SessionCarChangedEvent(this));
        }
    }

    /**
     * Keeps the stored reservation and the location watch (left-territory alarm) in line with the
     * active reservation, and reloads the cars whose state has changed with it.
     */
    private void onReservationChanged(Reservation previous, Reservation reservation) {
        Intent service = new Intent(context, UserLocationService.class);
        if (reservation != null) {
            Reservation.store(context, reservation);
            // The reservation id is kept under this key alongside Reservation.store; apply()
            // writes it in the background.
            context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE).edit()
                    .putLong("RESERVATION_ID", reservation.getReservationId())
                    .apply();
            context.startService(service);
            new CarRequest().loadCar(reservation.getCarId());
        } else {
            Reservation.clearStored(context);
            context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE).edit()
                    .remove("RESERVATION_ID")
                    .apply();
            context.stopService(service);
        }
        // The old car is reloaded when the reservation ended or moved to another car; e.g. a move
        // from car 3 to car 5 reloads both cars.
        if (previous != null && (reservation == null || previous.getCarId() != reservation.getCarId())) {
            new CarRequest().loadCar(previous.getCarId());
        }
    }
}
