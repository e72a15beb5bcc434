/*
 * Caches the user's reservations from list replies and action replies, merging repeats into the
 * kept instance so that references stay current. EventBus delivers an action reply to both
 * handlers, because it is also a list reply. The instanceof check makes the plain handler skip it,
 * so each reply is stored once. The action handler's priority of 1 places it after
 * SessionManager's priority-2 handler and before subscribers at the default priority.
 */
package app.global;

import app.CarSharingApplication;
import app.communication.responses.ReservationActionResponse;
import app.communication.responses.ReservationListResponse;
import app.model.Reservation;
import app.model.UserAccount;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the user's reservations by id. A reservation that arrives again is merged into the kept
 * instance. After each change the manager posts itself as the event.
 */
public class ReservationManager {
    private final EventBus eventBus;
    private final CarSharingApplication application;
    /**
     * Insertion-ordered and never pruned, so getInactiveReservations walks it in arrival order.
     */
    private final Map<Integer, Reservation> reservations = new LinkedHashMap<>();

    public ReservationManager(EventBus eventBus, CarSharingApplication application) {
        this.eventBus = eventBus;
        this.application = application;
        eventBus.register(this);
    }

    /**
     * Returns null for an unknown reservation.
     */
    public Reservation getReservationById(int reservationId) {
        return reservations.get(reservationId);
    }

    /**
     * Returns the reservation of the logged-in account, or null.
     */
    public Reservation getCurrentReservation() {
        // Read through the application's static user session; without an account, or with
        // reservation id 0, the result is null.
        UserAccount account = CarSharingApplication.getUserSession().getAccount();
        if (account == null || account.getReservationIdInt() == 0) {
            return null;
        }
        return getReservationById(account.getReservationIdInt());
    }

    /**
     * Returns the finished reservations, those whose end lies in the past.
     */
    public List<Reservation> getInactiveReservations() {
        List<Reservation> result = new ArrayList<>();
        Date now = new Date();
        for (Reservation reservation : reservations.values()) {
            Date end = reservation.getSynchronizedEndTime();
            // An end equal to now counts as finished, and reservations without an end are never
            // included.
            if (end != null && !end.after(now)) {
                result.add(reservation);
            }
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationListResponse(ReservationListResponse response) {
        // An action reply is a list too; it is taken by the handler below.
        if (!(response instanceof ReservationActionResponse)) {
            store(response);
        }
    }

    /**
     * Runs before the other handlers of an action reply, so they find the reservation updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReservationActionResponse(ReservationActionResponse response) {
        store(response);
    }

    private void store(ReservationListResponse response) {
        // Uncached replies change nothing and post nothing.
        if (!response.isCached()) {
            return;
        }
        for (Reservation reservation : response.reservations) {
            Reservation known = reservations.get(reservation.getId());
            if (known != null) {
                known.copyFrom(reservation);
            } else {
                reservations.put(reservation.getId(), reservation);
            }
        }
        // The manager itself is the event, posted even when the reply held no reservations;
        // SessionManager's onReservations receives it.
        eventBus.post(this);
    }
}
