/*
 * Static setters that each copy one value straight into a matching MainActivity field, with no
 * check, so null is stored as given. No setter reads another field, so their call order does not
 * matter, and calling one again overwrites the earlier value. MainActivity's fields must be
 * visible within package app for these assignments to compile.
 */
package app;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import app.features.WebFeature;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.TrackingManager;
import app.calrenor.HudMessageQueue;
import app.topbar.TopBarView;
import app.view.CarDataController;

public final class MainActivityInjector {
    public static void setContext(MainActivity target, Context value) {
        target.context = value;
    }

    public static void setActivityInjector(MainActivity target, ActivityInjector value) {
        target.activityInjector = value;
    }

    public static void setWebFeature(MainActivity target, WebFeature value) {
        target.webFeature = value;
    }

    /**
     * The target field is named locationProvider, not locationDataProvider.
     */
    public static void setLocationDataProvider(MainActivity target, LocationDataProvider value) {
        target.locationProvider = value;
    }

    public static void setTrackingManager(MainActivity target, TrackingManager value) {
        target.trackingManager = value;
    }

    public static void setCarListManager(MainActivity target, CarListManager value) {
        target.carListManager = value;
    }

    public static void setSessionManager(MainActivity target, SessionManager value) {
        target.sessionManager = value;
    }

    public static void setHudMessageQueue(MainActivity target, HudMessageQueue value) {
        target.hudMessageQueue = value;
    }

    public static void setTopbarAccessor(MainActivity target, TopBarView.TopbarAccessor value) {
        target.topbarAccessor = value;
    }

    public static void setCarDataController(MainActivity target, CarDataController value) {
        target.carDataController = value;
    }

    /**
     * The bus passed here is stored as is; EventBusFactory.get() returns the module's single bus.
     */
    public static void setEventBus(MainActivity target, EventBus value) {
        target.eventBus = value;
    }
}
