/*
 * Sets up the process-wide state when the app starts. onCreate builds one EventBus and the
 * dependency component, publishes the component through AppModule and injects this object. It then
 * starts the time ticker, wires the reservation button provider to the bus and fires the first API
 * requests. The static getters give other code the user session, reservation manager, car list
 * manager and pending request tracker, each read from a newly built AppContainer.
 */
package app;

import android.app.Application;
import android.content.Context;

import app.backup.CarReservationButtonProviderOpenedVeldaTix;
import app.backup.CarReservationButtonProviderOpenedVeldaTix_ViewBinding;
import app.communication.PendingRequestTracker;
import app.communication.requests.AccountRequest;
import app.communication.requests.FetchVehicleTypesRequest;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.di.AppModule;
import app.features.ERLFeature;
import app.global.CarListManager;
import app.global.ReservationManager;
import app.global.ServiceNotificationController;
import app.global.TimeTicker;
import app.global.UserSession;

import util.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class CarSharingApplication extends Application {
    protected Context context;                                // Android Context Instance
    protected TimeTicker timeTicker;              // Global time ticker instance
    protected UserSession userSession;              // Global user session
    protected ActivityInjector activityInjector;

    private ServiceNotificationController serviceNotificationController;
    private android.support.a.SupportHelper supportHelper;

    /**
     * Gets the global user session.
     */
    public static UserSession getUserSession() {
        // Each call builds a new AppContainer and returns its field; the three getters below work
        // the same way.
        return new AppContainer()
                .userSession;
    }

    public static ReservationManager getReservationManager(){
        return new AppContainer()
                .reservationManager;
    }

    public static CarListManager getCarListManager() {
        return new AppContainer()
                .carListManager;
    }

    public static PendingRequestTracker getPendingRequestTracker() {
        return new AppContainer()
                .pendingRequestTracker;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Logger.log("APP START");

        // Create dependency injection and global bus.
        EventBus bus = EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .build();
        // AppModule receives both the application and this bus. The bus neither logs nor reposts
        // events that have no subscriber, so an event posted while nobody listens is dropped
        // silently, such as a keyboard change after MainActivity unregisters in onPause.
        AppModule module = new AppModule(this, bus);
        AppComponent component = AppComponentImpl.builder()
                .appModule(module)
                .build();
        // Must come before any AppModule.getComponent() call, because LaunchActivity, the
        // MainActivity constructor and UpdateFragment inject themselves through it.
        AppModule.setComponent(component); // Store the application component for quick access.
        component.inject(this);
        supportHelper = new android.support.a.SupportHelper();
        // Relies on inject(this) having filled timeTicker, because this class never assigns it;
        // the same holds for userSession below.
        timeTicker
                .startTicking(true);
        serviceNotificationController = new ServiceNotificationController();
        // Connects the Bluetooth lock of the current reservation on each reservation update.
        CarReservationButtonProviderOpenedVeldaTix erlButtonProvider =
                new CarReservationButtonProviderOpenedVeldaTix(new ERLFeature());
        new CarReservationButtonProviderOpenedVeldaTix_ViewBinding(erlButtonProvider, this);
        bus.register(erlButtonProvider);

        // Start the API communication
        userSession
                .loadAccount();
        new FetchVehicleTypesRequest()
                .requestVehicleTypes();
        // Service notifications are requested only when loadAccount left an account behind; the
        // vehicle types request above runs either way.
        if (userSession
                .getAccount() != null)
            new AccountRequest()
                    .requestServiceNotifications();
    }

}
