/*
 * Holds the application and one EventBus and builds the objects the factories hand out. Instance
 * creators pass that shared bus, plus the application for ReservationManager, into new objects.
 * Static creators build objects with no-argument constructors and use no module state. Factories
 * such as CallFeatureFactory call a static creator on each get(), while
 * CarSharingApplicationFactory and EventBusFactory call getApplication and getEventBus, so those
 * two always yield the module's own instances. The static component field is process-wide and
 * stays null until setComponent is called.
 */
package app.di;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import app.ActivityInjector;
import app.CarSharingApplication;
import app.communication.PendingRequestTracker;
import app.features.CallFeature;
import app.features.QrCodeFeature;
import app.features.VideoVerificationFeature;
import app.features.WebFeature;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.global.ReservationManager;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.global.TimeTicker;
import app.global.TrackingManager;
import app.global.UserSession;
import app.calrenor.HudMessageQueue;
import app.map.MapMarkerGraphicProvider;
import app.topbar.TopBarView;
import app.util.LogHandler;
import app.view.CarDataController;

public class AppModule {
    private final CarSharingApplication application;
    private final EventBus eventBus;
    private static AppComponent component;

    final CarSharingApplication getApplication() {
        return this.application;
    }

    final EventBus getEventBus() {
        // Logs the bus on every call, including each EventBusFactory.get().
        timber.log.Timber.d("eventBus " + this.eventBus.toString());
        return this.eventBus;
    }

    public AppModule(CarSharingApplication application, EventBus eventBus) {
        super();
        this.application = application;
        this.eventBus = eventBus;
        // A side effect: each module construction plants a fresh LogHandler in Timber.
        timber.log.Timber.plant(new LogHandler());
    }

    /**
     * Returns null until setComponent has run; a later setComponent replaces the value for every
     * caller.
     */
    public static AppComponent getComponent() {
        return component;
    }

    public static void setComponent(AppComponent component) {
        AppModule.component = component;
    }

    /**
     * Returns the application typed as Context, the same object getApplication returns.
     */
    final Context getContext() {
        return this.application;
    }

    /**
     * Each of these three instance creators makes a new object on every call, yet all of those
     * objects get the same EventBus instance.
     */
    final PendingRequestTracker createPendingRequestTracker() {
        return new PendingRequestTracker(this.eventBus);
    }

    final ReservationManager createReservationManager() {
        return new ReservationManager(this.eventBus, this.application);
    }

    final CarListManager createCarListManager() {
        return new CarListManager(this.eventBus);
    }

    /**
     * Static creators like this one read no module field and return a new object per call.
     */
    static ActivityInjector createActivityInjector() {
        return new ActivityInjector();
    }

    static TopBarView.TopbarAccessor createTopbarAccessor() {
        return new TopBarView.TopbarAccessor();
    }

    static LocationDataProvider createLocationDataProvider() {
        return new LocationDataProvider();
    }

    static TemplateFactory createTemplateFactory() {
        return new TemplateFactory();
    }

    static UserSession createUserSession() {
        return new UserSession();
    }

    static MapMarkerGraphicProvider createMapMarkerGraphicProvider() {
        return new MapMarkerGraphicProvider();
    }

    static TimeTicker createTimeTicker() {
        return new TimeTicker();
    }

    static VideoVerificationFeature createVideoVerificationFeature() {
        return new VideoVerificationFeature();
    }

    static CallFeature createCallFeature() {
        return new CallFeature();
    }

    static QrCodeFeature createQrCodeFeature() {
        return new QrCodeFeature();
    }

    static WebFeature createWebFeature() {
        return new WebFeature();
    }

    static TrackingManager createTrackingManager() {
        return new TrackingManager();
    }

    static HudMessageQueue createHudMessageQueue() {
        return new HudMessageQueue();
    }

    static SessionManager createSessionManager() {
        return new SessionManager();
    }

    static CarDataController createCarDataController() {
        return new CarDataController();
    }
}
