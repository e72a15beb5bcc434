package app.view;

import javax.inject.Inject;

import app.communication.requests.CarRequest;
import app.communication.responses.CarListResponse;
import app.ActivityInjector;
import app.di.AppModule;
import app.features.VideoVerificationFeature;
import app.global.CarListManager;
import app.model.Car;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An abstraction for car list request handling.
 * <p/>
 * Set a {@link CarListener} and invoke this class' {@link #loadCar(int)} method.
 * Without a listener the loaded car is kept until {@link #takePendingCar()} is called.
 */
public class CarDataController {

    protected @Inject CarListManager carRepository;
    protected @Inject EventBus eventBus;

    private CarListener carListener;
    private Car pendingCar;
    private Integer pendingCarId;

    /**
     * Injection must come before register(), which uses the injected eventBus.
     */
    public CarDataController() {
        AppModule.getComponent().inject(this);
        eventBus.register(this);
    }

    /**
     * Returns null when no car is pending. A car still loading goes to the listener set next.
     */
    public final Car takePendingCar() {
        Car car = pendingCar;
        pendingCar = null;
        return car;
    }

    /**
     * A car already in the repository is delivered at once. Otherwise a request goes out and the
     * result arrives in receiveCarData.
     */
    public final void loadCar(int carId) {
        Car car = carRepository.getCarById(carId);
        if (car != null) {
            if (carListener != null) {
                carListener.onCarReady(car);
            } else {
                pendingCar = car;
            }
        } else {
            pendingCarId = carId;
            new CarRequest().loadCar(pendingCarId);
        }
    }

    public final void setListener(CarListener carListener) {
        this.carListener = carListener;
        // Asked again, so a load that failed before there was a listener is reported now.
        if (pendingCarId != null) {
            new CarRequest().loadCar(pendingCarId);
        }
    }

    // Member injection
    public static void injectEventBusIntoView(UserVerificationBannerView view, EventBus eventBus) {
        view.eventBus = eventBus;
    }

    public static void injectVideoVerificationFeature(UserVerificationBannerView view, VideoVerificationFeature feature) {
        view.videoVerificationFeature = feature;
    }

    public static void injectActivityComponent(UserVerificationBannerView view, ActivityInjector activityInjector) {
        view.activityComponent = activityInjector;
    }

    public static void injectEventBusIntoController(CarDataController controller, EventBus eventBus) {
        controller.eventBus = eventBus;
    }

    public static void injectCarRepository(CarDataController controller, CarListManager carRepository) {
        controller.carRepository = carRepository;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveCarData(CarListResponse carListResponse) {
        // Every car list response on the bus arrives here. Only those received while an id is
        // pending are handled.
        if (pendingCarId == null) {
            return;
        }
        // Only cached responses are searched. The id is cleared only on a match, so a list without
        // the car keeps it pending.
        if (carListResponse.isCached()) {
            for (Car car : carListResponse.cars) {
                if (car.getCarId() == pendingCarId) {
                    pendingCarId = null;
                    if (carListener != null) {
                        carListener.onCarReady(car);
                    } else {
                        pendingCar = car;
                    }
                    break;
                }
            }
        } else {
            // A response that is not cached counts as a failure. Without a listener the id stays
            // pending until setListener asks again.
            if (carListener != null) {
                carListener.onCarFailed();
                pendingCarId = null;
            }
        }
    }
}
