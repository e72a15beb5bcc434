/*
 * Caches cars and vehicle types from server replies on the event bus, keyed by id, and keeps the
 * first instance of each so that later replies update it in place. Car replies are merged and then
 * announced twice: first a bare CarListChangedEvent, then a CarDataEvent with the merged
 * instances. Vehicle-type replies are merged without any event. Entries are never removed. The
 * class also holds static setters, each of which assigns one package-visible field of another
 * app.global class.
 */
package app.global;

import android.content.Context;

import app.ActivityInjector;
import app.communication.responses.CarListResponse;
import app.communication.responses.VehicleTypeListResponse;
import app.features.WebFeature;
import app.model.Car;
import app.model.VehicleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the cars and vehicle types the server has sent, by id. A car that arrives again is merged
 * into the kept instance, so references to it stay valid.
 */
public class CarListManager {
    private final EventBus eventBus;
    /**
     * Insertion-ordered, so getCars and any iteration follow the order in which cars first
     * arrived, not the order of the latest reply.
     */
    private final Map<Integer, Car> cars = new LinkedHashMap<>();
    private final Map<Integer, VehicleType> vehicleTypes = new LinkedHashMap<>();

    public CarListManager(EventBus eventBus) {
        this.eventBus = eventBus;
        // Registering in the constructor means replies posted from now on reach this instance with
        // no further call.
        eventBus.register(this);
    }

    public List<Car> getCars() {
        // Returns a fresh list on each call, so callers may sort or trim it without touching the
        // map.
        return new ArrayList<>(cars.values());
    }

    /**
     * Returns null for an unknown car.
     */
    public Car getCarById(int carId) {
        return cars.get(carId);
    }

    public VehicleType getVehicleTypeOf(Car car) {
        // A car with no vehicle type id yields null, as does an id that no vehicle-type reply has
        // brought yet.
        return car.vehicleTypeId != null ? vehicleTypes.get(car.vehicleTypeId) : null;
    }

    /**
     * Returns the default vehicle type, or null while none is known.
     */
    public VehicleType getActiveVehicleType() {
        // Takes the first default type in arrival order; if several are flagged default, the later
        // ones are never returned.
        for (VehicleType type : vehicleTypes.values()) {
            if (type.isDefault()) {
                return type;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarListResponse(CarListResponse response) {
        // Only replies whose isCached() returns true are merged; others leave the cars as they are
        // and post no event.
        if (!response.isCached()) {
            return;
        }
        List<Car> changed = new ArrayList<>(response.cars.size());
        for (Car car : response.cars) {
            // Merging into the kept instance keeps every held reference current, e.g. a second
            // reply for car 7 is copied onto the first car 7; a car listed twice in one reply is
            // merged into its first copy.
            Car known = cars.get(car.getId());
            if (known != null) {
                known.copyFrom(car);
                car = known;
            } else {
                cars.put(car.getId(), car);
            }
            // The list carries the kept instances, so CarDataEvent subscribers get the same
            // objects that getCarById returns.
            changed.add(car);
        }
        // Both events are posted in this order even for an empty reply, so the change event
        // precedes the data event.
        eventBus.post(new CarListChangedEvent());
        eventBus.post(new CarDataEvent(changed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleTypeListResponse(VehicleTypeListResponse response) {
        if (!response.isCached()) {
            return;
        }
        // Same merge rule as for cars, but no event follows, so readers of getVehicleTypeOf see a
        // change only when they ask again.
        for (VehicleType type : response.vehicleTypes) {
            VehicleType known = vehicleTypes.get(type.getId());
            if (known != null) {
                known.copyFrom(type);
            } else {
                vehicleTypes.put(type.getId(), type);
            }
        }
    }

    /**
     * Static setters used during injection of the app.global classes. Each assigns one
     * package-visible field of the target.
     */
    public static void injectLocationDataProviderContext(LocationDataProvider target, Context value) {
        target.context = value;
    }

    public static void injectLocationDataProviderEventBus(LocationDataProvider target, EventBus value) {
        target.eventBus = value;
    }

    public static void injectLocationDataProviderActivityInjector(LocationDataProvider target, ActivityInjector value) {
        target.activityInjector = value;
    }

    public static void injectTrackingManagerContext(TrackingManager target, Context value) {
        target.context = value;
    }

    public static void injectTrackingManagerLocationProvider(TrackingManager target, LocationDataProvider value) {
        target.locationProvider = value;
    }

    public static void injectSessionUserSession(SessionManager target, UserSession value) {
        target.userSession = value;
    }

    public static void injectSessionReservationManager(SessionManager target, ReservationManager value) {
        target.reservationManager = value;
    }

    public static void injectSessionCarListManager(SessionManager target, CarListManager value) {
        target.carListManager = value;
    }

    public static void injectSessionContext(SessionManager target, Context value) {
        target.context = value;
    }

    public static void injectSessionEventBus(SessionManager target, EventBus value) {
        target.eventBus = value;
    }

    public static void injectServiceNotificationEventBus(ServiceNotificationController target, EventBus value) {
        target.eventBus = value;
    }

    public static void injectServiceNotificationActivityInjector(ServiceNotificationController target, ActivityInjector value) {
        target.activityInjector = value;
    }

    public static void injectServiceNotificationContext(ServiceNotificationController target, Context value) {
        target.context = value;
    }

    public static void injectTemplateFactoryContext(TemplateFactory target, Context value) {
        target.context = value;
    }

    public static void injectTimeTickerEventBus(TimeTicker target, EventBus value) {
        target.eventBus = value;
    }

    public static void injectTimeTickerContext(TimeTicker target, Context value) {
        target.context = value;
    }

    public static void injectTimeTickerUserSession(TimeTicker target, UserSession value) {
        target.userSession = value;
    }

    public static void injectUserSessionContext(UserSession target, Context value) {
        target.context = value;
    }

    public static void injectUserSessionEventBus(UserSession target, EventBus value) {
        target.eventBus = value;
    }

    public static void injectUserSessionWebFeature(UserSession target, WebFeature value) {
        target.webFeature = value;
    }
}
