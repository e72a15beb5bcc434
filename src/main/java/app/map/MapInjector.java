/*
 * Each setter performs one plain field assignment with no null check, and it can reach protected
 * or package-private fields because it lives in the same package as its targets. Several targets
 * read these fields right after the injection call in their constructors: CarMarker reads
 * carRepository, and GridClusterer reads context to size its cells. Those fields must therefore
 * hold values by then. One class also serves as the camera event that LocationMarker and
 * ClusterMarker post.
 */
package app.map;

import android.content.Context;

import app.ActivityInjector;
import app.CarSharingApplication;
import app.features.QrCodeFeature;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.calrenor.HudMessageQueue;

import com.google.android.gms.maps.CameraUpdate;

import org.greenrobot.eventbus.EventBus;

/**
 * A camera update posted as an event. Its static setters inject the core services into the fields
 * of the map classes.
 */
public class MapInjector {

    /** The camera update to apply */
    final CameraUpdate cameraUpdate;

    /**
     * Wraps the camera update so it can be posted as an event; LocationMarker and ClusterMarker both
     * post instances of this class.
     */
    public MapInjector(CameraUpdate cameraUpdate) {
        // Package-private, so only map-package code can read the update back out of the event.
        this.cameraUpdate = cameraUpdate;
    }

    public static void setMapFragmentContext(MapFragment target, Context context) {
        target.context = context;
    }

    public static void setMapFragmentQrCodeFeature(MapFragment target, QrCodeFeature val) {
        target.qrCodeFeature = val;
    }

    public static void setMapFragmentLocationProvider(MapFragment target, LocationDataProvider val) {
        target.locationProvider = val;
    }

    public static void setMapFragmentEventBus(MapFragment target, EventBus val) {
        target.eventBus = val;
    }

    /**
     * Writes the field on the MapMarker base, so one setter covers CarMarker, ClusterMarker and
     * LocationMarker alike.
     */
    public static void setMapMarkerGraphicProvider(MapMarker target, MapMarkerGraphicProvider val) {
        target.graphicProvider = val;
    }

    public static void setMapMarkerGraphicProviderContext(MapMarkerGraphicProvider target, Context
            context) {
        target.context = context;
    }

    public static void setMapMarkerGraphicProviderEventBus(MapMarkerGraphicProvider target, EventBus
            val) {
        target.eventBus = val;
    }

    public static void setCarouselLocationProvider(MapWidgetLocationCarousel target, LocationDataProvider val) {
        target.locationDataProvider = val;
    }

    public static void setCarouselEventBus(MapWidgetLocationCarousel target, EventBus val) {
        target.eventBus = val;
    }

    public static void setSearchNavigationActivityProvider(MapWidgetSearchNavigation target, ActivityInjector
            val) {
        target.activityProvider = val;
    }

    public static void setSearchNavigationQrCodeFeature(MapWidgetSearchNavigation target,
                                                        QrCodeFeature val) {
        target.qrCodeFeature = val;
    }

    public static void setSearchNavigationLocationProvider(MapWidgetSearchNavigation target,
                                                           LocationDataProvider val) {
        target.locationDataProvider = val;
    }

    public static void setSearchNavigationEventBus(MapWidgetSearchNavigation target, EventBus val) {
        target.eventBus = val;
    }

    public static void setServiceContext(UserLocationService target, Context context) {
        // The service's context is what vibrate uses to get the Vibrator system service.
        target.context = context;
    }

    public static void setServiceApplication(UserLocationService target, CarSharingApplication
            val) {
        target.application = val;
    }

    public static void setServiceLocationProvider(UserLocationService target,
                                                  LocationDataProvider val) {
        // Read by every LocationUpdateListener on each fix and for the territory check, so it must
        // be set before the first fix.
        target.dataProvider = val;
    }

    public static void setCarMarkerRepository(CarMarker target, CarListManager val) {
        // Read by setVehicleTypes both in the CarMarker constructor and on every
        // createGraphicBuilder call.
        target.carRepository = val;
    }

    public static void setCarMarkerEventBus(CarMarker target, EventBus val) {
        // CarMarker posts EventShowVehicle on this bus from shouldShow.
        target.eventBus = val;
    }

    public static void setLocationMarkerEventBus(LocationMarker target, EventBus val) {
        target.eventBus = val;
    }

    public static void setClusterMarkerContext(ClusterMarker target, Context val) {
        // ClusterMarker reads the badge flag from this context's resources in
        // createGraphicBuilder.
        target.context = val;
    }

    public static void setClusterMarkerActivityProvider(ClusterMarker target, ActivityInjector val) {
        // getActivity may return null; ClusterMarker then zooms to its bounds with zero padding.
        target.activityProvider = val;
    }

    public static void setClusterMarkerEventBus(ClusterMarker target, EventBus val) {
        target.eventBus = val;
    }

    public static void setGridClustererContext(GridClusterer target, Context context) {
        // The GridClusterer constructor reads this context immediately to compute cell size from
        // resource values times display density.
        target.context = context;
    }

    public static void setMarkerSourceContext(DefaultMarkerSource target, Context context) {
        target.context = context;
    }

    public static void setMarkerSourceLocationProvider(DefaultMarkerSource target,
                                                       LocationDataProvider val) {
        // Setter names differ from field names for DefaultMarkerSource: this writes
        // locationProvider.
        target.locationProvider = val;
    }

    public static void setMarkerSourceRepository(DefaultMarkerSource target, CarListManager val) {
        // Writes the field carProvider, not a field named repository.
        target.carProvider = val;
    }

    public static void setMarkerSourceGraphicProvider(DefaultMarkerSource target,
                                                      MapMarkerGraphicProvider val) {
        // Writes the field markerProvider.
        target.markerProvider = val;
    }

    public static void setMarkerSourceEventBus(DefaultMarkerSource target, EventBus val) {
        target.eventBus = val;
    }

    /**
     * These three assign RoutePathController fields.
     */
    public static void setRoutePathContext(RoutePathController target, Context val) {
        target.context = val;
    }

    public static void setRoutePathEventBus(RoutePathController target, EventBus val) {
        target.eventBus = val;
    }

    public static void setRoutePathSessionManager(RoutePathController target, SessionManager val) {
        target.sessionManager = val;
    }

    public static void setTerritoryOverlayContext(TerritoryOverlayController target, Context context) {
        target.context = context;
    }

    public static void setTerritoryOverlayLocationProvider(TerritoryOverlayController target,
                                                       LocationDataProvider val) {
        target.locationProvider = val;
    }

    public static void setTerritoryOverlayMessages(TerritoryOverlayController target, HudMessageQueue val) {
        target.calreNor = val;
    }

}
