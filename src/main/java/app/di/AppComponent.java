/*
 * Declares one inject method per type whose objects get their dependencies from the component;
 * each takes the object to fill and returns nothing. An implementation is handed to
 * AppModule.setComponent and read back through AppModule.getComponent. The overloads all share the
 * name inject, so Java picks one at compile time by the argument's declared type. A variable typed
 * as a supertype selects that supertype's overload, if one is listed.
 */
package app.di;

import app.AppContainer;
import app.AppEvent;
import app.CarSharingApplication;
import app.LaunchActivity;
import app.MainActivity;
import app.UpdateFragment;
import app.VideoVerificationActivity;
import app.cardview.CardFragment;
import app.cardview.CardViewControllerBase;
import app.cardview.CardViewModel;
import app.cardview.CardWidgetBillingAddressPicker;
import app.cardview.CardWidgetDurationPicker;
import app.cardview.CardWidgetLocation;
import app.cardview.CardWidgetReservationCountDown;
import app.cardview.CardWidgetSettingsButton;
import app.cardview.CardWidgetTally;
import app.cardview.CarOpenDistanceCardController;
import app.cardview.ReservationQuestionnaireCardController;
import app.communication.requests.BaseRequest;
import app.communication.requests.CarReservationHandlingRequest;
import app.features.CallFeature;
import app.features.ERLFeature;
import app.features.InsideBusinessTerritoryFeature;
import app.features.QrCodeFeature;
import app.features.VideoVerificationFeature;
import app.features.WebFeature;
import app.global.LocationDataProvider;
import app.global.ServiceNotificationController;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.global.TimeTicker;
import app.global.TrackingManager;
import app.global.UserSession;
import app.calrenor.CalreNorDashboardView;
import app.map.CarMarker;
import app.map.ClusterMarker;
import app.map.DefaultMarkerSource;
import app.map.DirectionsParseTask;
import app.map.GridClusterer;
import app.map.LocationMarker;
import app.map.MapFragment;
import app.map.MapMarker;
import app.map.MapMarkerGraphicProvider;
import app.map.MapWidgetLocationCarousel;
import app.map.MapWidgetSearchNavigation;
import app.map.RoutePathController;
import app.map.TerritoryOverlayController;
import app.map.UserLocationService;
import app.panelview.PanelController;
import app.panelview.PanelControllerDamageReport;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelControllerMainMenu;
import app.panelview.PanelControllerNearbyVehicles;
import app.panelview.PanelControllerNearbyVehiclesItem;
import app.panelview.PanelControllerQrReader;
import app.panelview.PanelControllerReservationConclusion;
import app.panelview.PanelControllerReservationHistory;
import app.panelview.PanelControllerTutorial;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelControllerWebAndroidJsInterface;
import app.panelview.PanelFragment;
import app.topbar.TopBarView;
import app.util.ui.ResourceStateTracker;
import app.view.CarDataController;
import app.view.UserVerificationBannerView;

public interface AppComponent {
    void inject(AppEvent target);

    void inject(CarSharingApplication target);

    void inject(LaunchActivity target);

    /**
     * Takes MainActivity, whose fields MainActivityInjector's static setters assign, among them an
     * EventBus, a WebFeature and a TrackingManager.
     */
    void inject(MainActivity target);

    void inject(UpdateFragment target);

    /**
     * Takes VideoVerificationActivity, whose handler, views and video paths
     * RecordingCountdownTask, RecordingProgressTask and VideoPlaybackCallback read.
     */
    void inject(VideoVerificationActivity target);

    void inject(AppContainer target);

    void inject(CardFragment target);

    void inject(CardViewControllerBase target);

    void inject(CardViewModel target);

    void inject(CardWidgetBillingAddressPicker target);

    void inject(CardWidgetDurationPicker target);

    void inject(CardWidgetLocation target);

    void inject(CardWidgetReservationCountDown target);

    void inject(CardWidgetSettingsButton target);

    void inject(CardWidgetTally target);

    void inject(CarOpenDistanceCardController target);

    void inject(ReservationQuestionnaireCardController target);

    /**
     * CarReservationHandlingRequest and BaseRequest each have an overload, so the argument's
     * declared type decides which one runs.
     */
    void inject(CarReservationHandlingRequest target);

    void inject(BaseRequest target);

    /**
     * Takes CallFeature, which AppModule.createCallFeature and CallFeatureFactory build anew on
     * each call.
     */
    void inject(CallFeature target);

    void inject(ERLFeature target);

    void inject(InsideBusinessTerritoryFeature target);

    /**
     * Takes QrCodeFeature, which QrCodeFeatureFactory builds anew through
     * AppModule.createQrCodeFeature on each get().
     */
    void inject(QrCodeFeature target);

    void inject(VideoVerificationFeature target);

    /**
     * Takes WebFeature, the type AppModule.createWebFeature returns and
     * MainActivityInjector.setWebFeature assigns.
     */
    void inject(WebFeature target);

    /**
     * Takes LocationDataProvider, which LocationDataProviderFactory creates afresh on each get(),
     * so two get() calls yield two instances.
     */
    void inject(LocationDataProvider target);

    /**
     * Takes TrackingManager, the type TrackingManagerFactory makes and
     * MainActivityInjector.setTrackingManager assigns.
     */
    void inject(TrackingManager target);

    /**
     * Takes SessionManager, returned by AppModule.createSessionManager and assigned by
     * MainActivityInjector.setSessionManager.
     */
    void inject(SessionManager target);

    void inject(ServiceNotificationController target);

    /**
     * Takes TemplateFactory, the type AppModule.createTemplateFactory returns.
     */
    void inject(TemplateFactory target);

    /**
     * Takes TimeTicker, the same type AppModule.createTimeTicker returns.
     */
    void inject(TimeTicker target);

    /**
     * Takes UserSession, the type AppModule.createUserSession returns.
     */
    void inject(UserSession target);

    void inject(CalreNorDashboardView target);

    void inject(MapFragment target);

    void inject(MapMarker target);

    /**
     * Takes MapMarkerGraphicProvider, which MapMarkerGraphicProviderFactory creates anew on each
     * get().
     */
    void inject(MapMarkerGraphicProvider target);

    void inject(MapWidgetLocationCarousel target);

    void inject(MapWidgetSearchNavigation target);

    void inject(UserLocationService target);

    void inject(CarMarker target);

    void inject(LocationMarker target);

    void inject(ClusterMarker target);

    void inject(GridClusterer target);

    void inject(DefaultMarkerSource target);

    void inject(DirectionsParseTask target);

    void inject(TerritoryOverlayController target);

    void inject(RoutePathController target);

    void inject(PanelController target);

    void inject(PanelControllerDamageReport target);

    void inject(PanelControllerLogin target);

    void inject(PanelControllerMainMenu target);

    void inject(PanelControllerNearbyVehicles target);

    void inject(PanelControllerNearbyVehiclesItem target);

    void inject(PanelControllerQrReader target);

    void inject(PanelControllerReservationConclusion target);

    void inject(PanelControllerReservationHistory target);

    void inject(PanelControllerTutorial target);

    void inject(PanelControllerWeb target);

    void inject(PanelControllerWebAndroidJsInterface target);

    void inject(PanelFragment target);

    /**
     * Takes the nested TopBarView.BarButton, a separate overload from the TopBarView one below.
     */
    void inject(TopBarView.BarButton target);

    void inject(TopBarView target);

    void inject(ResourceStateTracker target);

    void inject(UserVerificationBannerView target);

    /**
     * Takes CarDataController, the type AppModule.createCarDataController returns.
     */
    void inject(CarDataController target);
}
