/*
 * Static setters that write the reservation-history panel's event bus, reservation repository, car
 * list manager and context straight into its package-visible fields. No setter checks for null,
 * and each call overwrites the earlier value.
 */
package app.panelview;

import android.content.Context;

import app.global.CarListManager;
import app.global.ReservationManager;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("WeakerAccess")
public final class ReservationHistoryInjector {
    public static void setEventBus(PanelControllerReservationHistory panel, EventBus bus) {
        panel.eventBus = bus;
    }
    public static void setReservationRepository(PanelControllerReservationHistory panel, ReservationManager reservationRepository) {
        panel.reservationRepository = reservationRepository;
    }
    public static void setCarListManager(PanelControllerReservationHistory panel, CarListManager carListManager) {
        panel.carListManager = carListManager;
    }
    public static void setContext(PanelControllerReservationHistory panel, Context context) {
        panel.context = context;
    }
}
