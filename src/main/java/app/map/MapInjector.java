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

/** Injects the core services to the respective fields */
public class MapInjector {

    /** The actual delegate */
    final CameraUpdate delegate;

    /**
     * Wraps the delegate so it can be posted as an event; LocationMarker and ClusterMarker both
     * post instances of this class.
     */
    public MapInjector(CameraUpdate delegate) {
        this.delegate = delegate;
    }

    /**
     * Static setters used during injection. Each assigns one package-visible field of the target
     * with no null check, so a null value leaves the field null.
     */
    public static void setMapFragmentContext(MapFragment map, Context context) {
        map.context = context;
    }

    public static void setMapFragmentQrCodeFeature(MapFragment map, QrCodeFeature val) {
        map.qrCodeFeature = val;
    }

    public static void setMapFragmentLocationProvider(MapFragment map, LocationDataProvider val) {
        map.locationProvider = val;
    }

    public static void setMapFragmentEventBus(MapFragment map, EventBus val) {
        map.eventBus = val;
    }

    public static void setMapMarkerGraphicProvider(MapMarker map, MapMarkerGraphicProvider val) {
        map.graphicProvider = val;
    }

    public static void setMapMarkerGraphicProviderContext(MapMarkerGraphicProvider map, Context
            context) {
        map.context = context;
    }

    public static void setMapMarkerGraphicProviderEventBus(MapMarkerGraphicProvider map, EventBus
            val) {
        map.eventBus = val;
    }

    public static void setCarouselLocationProvider(MapWidgetLocationCarousel map, LocationDataProvider val) {
        map.locationDataProvider = val;
    }

    public static void setCarouselEventBus(MapWidgetLocationCarousel map, EventBus val) {
        map.eventBus = val;
    }

    /**
     * This sets the activityProvider field, whatever the method name says.
     */
    public static void setSearchNavigationTarget(MapWidgetSearchNavigation map, ActivityInjector
            val) {
        map.activityProvider = val;
    }

    public static void setSearchNavigationQrCodeFeature(MapWidgetSearchNavigation map,
                                                        QrCodeFeature val) {
        map.qrCodeFeature = val;
    }

    public static void setSearchNavigationLocationProvider(MapWidgetSearchNavigation map,
                                                           LocationDataProvider val) {
        map.locationDataProvider = val;
    }

    public static void setSearchNavigationEventBus(MapWidgetSearchNavigation map, EventBus val) {
        map.eventBus = val;
    }

    public static void setServiceContext(UserLocationService map, Context context) {
        map.context = context;
    }

    public static void setServiceApplication(UserLocationService map, CarSharingApplication
            val) {
        map.application = val;
    }

    public static void setServiceLocationProvider(UserLocationService map,
                                                  LocationDataProvider val) {
        map.dataProvider = val;
    }

    public static void setCarMarkerRepository(CarMarker map, CarListManager val) {
        map.carRepository = val;
    }

    public static void setCarMarkerEventBus(CarMarker map, EventBus val) {
        map.eventBus = val;
    }

    public static void setLocationMarkerEventBus(LocationMarker map, EventBus val) {
        map.eventBus = val;
    }

    public static void setClusterMarkerContext(ClusterMarker map, Context val) {
        map.context = val;
    }

    public static void setClusterMarkerTarget(ClusterMarker map, ActivityInjector val) {
        map.target = val;
    }

    public static void setClusterMarkerEventBus(ClusterMarker map, EventBus val) {
        map.eventBus = val;
    }

    public static void setGridClustererContext(GridClusterer map, Context context) {
        map.context = context;
    }

    public static void setMarkerHolderContext(DefaultMarkerSource map, Context context) {
        map.context = context;
    }

    public static void setMarkerHolderLocationProvider(DefaultMarkerSource map,
                                                       LocationDataProvider val) {
        map.locationProvider = val;
    }

    public static void setMarkerHolderRepository(DefaultMarkerSource map, CarListManager val) {
        map.carProvider = val;
    }

    public static void setMarkerHolderGraphicProvider(DefaultMarkerSource map,
                                                      MapMarkerGraphicProvider val) {
        map.markerProvider = val;
    }

    public static void setMarkerHolderEventBus(DefaultMarkerSource map, EventBus val) {
        map.eventBus = val;
    }

    /**
     * These three assign RoutePathController fields; the config setter fills the settings field.
     */
    public static void setMapOverlayContext(RoutePathController map, Context val) {
        map.context = val;
    }

    public static void setMapOverlayEventBus(RoutePathController map, EventBus val) {
        map.eventBus = val;
    }

    public static void setMapOverlayConfig(RoutePathController map, SessionManager val) {
        map.settings = val;
    }

    /**
     * These three assign TerritoryOverlayController fields.
     */
    public static void setHudPresenterContext(TerritoryOverlayController map, Context context) {
        map.context = context;
    }

    public static void setHudPresenterLocationProvider(TerritoryOverlayController map,
                                                       LocationDataProvider val) {
        map.locationProvider = val;
    }

    public static void setHudPresenterMessages(TerritoryOverlayController map, HudMessageQueue val) {
        map.calreNor = val;
    }

}
