package app;

import android.app.Application;
import android.content.Context;

import app.communication.PendingRequestTracker;
import app.communication.requests.AccountRequest;
import app.communication.requests.FetchVehicleTypesRequest;
import app.di.AppComponent;
import app.di.AppComponentFactory;
import app.di.AppModule;
import app.global.CarListManager;
import app.global.ReservationManager;
import app.global.ServiceNotificationController;
import app.global.TimeTicker;
import app.global.UserSession;

import common.logging.Logger;

/**
 * Application entry point. onCreate builds the DI component and starts the global services before
 * any activity is created.
 */
public class CarSharingApplication extends Application {
    protected Context context;                                // Android Context Instance
    protected TimeTicker timeTicker;              // Global time ticker instance
    protected UserSession userSession;              // Global user session
    protected ActivityInjector activityInjector;

    private ServiceNotificationController serviceNotificationController;
    private android.support.a.b_2 supportHelper;

    /**
     * Gets the global user session.
     */
    public static UserSession getUserSession() {
        return new AppContainer()
                .globalState;
    }

    public static ReservationManager getReservationManager(){
        return new AppContainer()
                .settings;
    }

    public static CarListManager getCarListManager() {
        return new AppContainer()
                .preferences;
    }

    public static PendingRequestTracker getPendingRequestTracker() {
        return new AppContainer()
                .communicator;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Logger.log("APP START");

        // Create dependency injection and global bus.
        org.greenrobot.eventbus.c bus = org.greenrobot.eventbus.c.b()
                .b(false)
                .a(false)
                .a();
        AppModule module = new AppModule(this, bus);
        AppComponent component = AppComponentFactory.builder()
                .appModule(module)
                .build();
        // The component must be stored before anything calls AppModule.getComponent().
        // MainActivity and UpdateFragment do this in their constructors.
        AppModule.setComponent(component); // Store the application component for quick access.
        // This fills timeTicker and userSession. Both stay null until here, so every use of them
        // must come after this line.
        component.injectCarSharingApplication(this);
        supportHelper = new android.support.a.b_2();
        timeTicker
                .startTicking(true);
        serviceNotificationController = new ServiceNotificationController();

        // Start the API communication
        userSession
                .loadAccount();
        // Vehicle types are requested whether or not an account is stored.
        new FetchVehicleTypesRequest()
                .send();
        // The account request is only sent when loadAccount() produced an account, i.e. for a
        // stored login.
        if (userSession
                .getAccount() != null)
            new AccountRequest()
                    .send();
    }

}
