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

/**
 * Injection entry points, one per target type. Each method fills the dependencies of the object
 * passed in.
 */
public interface AppComponent {
    void injectAppEvent(AppEvent target);

    void injectCarSharingApplication(CarSharingApplication target);

    void injectLaunchActivity(LaunchActivity target);

    void injectMainActivity(MainActivity target);

    void injectUpdateFragment(UpdateFragment target);

    void injectVideoVerificationActivity(VideoVerificationActivity target);

    /**
     * The method name and the parameter type differ. The parameter type decides what gets
     * injected, so look it up by type.
     */
    void injectAppLifecycleListener(AppContainer target);

    void injectCardFragment(CardFragment target);

    void injectCardViewControllerBase(CardViewControllerBase target);

    void injectCardViewModel(CardViewModel target);

    void injectCardWidgetBillingAddressPicker(CardWidgetBillingAddressPicker target);

    void injectCardWidgetDurationPicker(CardWidgetDurationPicker target);

    void injectCardWidgetLocation(CardWidgetLocation target);

    void injectCardWidgetReservationCountDown(CardWidgetReservationCountDown target);

    void injectCardWidgetSettingsButton(CardWidgetSettingsButton target);

    void injectCardWidgetTally(CardWidgetTally target);

    /**
     * Named for a card view holder but takes CarOpenDistanceCardController.
     */
    void injectCardViewHolder(CarOpenDistanceCardController target);

    /**
     * Named for a list adapter but takes ReservationQuestionnaireCardController.
     */
    void injectCardListAdapter(ReservationQuestionnaireCardController target);

    void injectCarReservationHandlingRequest(CarReservationHandlingRequest target);

    void injectBaseRequest(BaseRequest target);

    void injectCallFeature(CallFeature target);

    void injectERLFeature(ERLFeature target);

    void injectInsideBusinessTerritoryFeature(InsideBusinessTerritoryFeature target);

    void injectQrCodeFeature(QrCodeFeature target);

    void injectVideoVerificationFeature(VideoVerificationFeature target);

    void injectWebFeature(WebFeature target);

    void injectLocationDataProvider(LocationDataProvider target);

    void injectTrackingManager(TrackingManager target);

    /**
     * Takes SessionManager, which matches AppModule.createConfigStore, not the method name.
     */
    void injectConfigStore(SessionManager target);

    void injectServiceNotificationController(ServiceNotificationController target);

    void injectTemplateFactory(TemplateFactory target);

    /**
     * Takes TimeTicker, the same type AppModule.createStatusNotifier returns.
     */
    void injectStatusNotifier(TimeTicker target);

    void injectUserSession(UserSession target);

    void injectCalreNorDashboardView(CalreNorDashboardView target);

    void injectMapFragment(MapFragment target);

    void injectMapMarker(MapMarker target);

    void injectMapMarkerGraphicProvider(MapMarkerGraphicProvider target);

    void injectMapWidgetLocationCarousel(MapWidgetLocationCarousel target);

    void injectMapWidgetSearchNavigation(MapWidgetSearchNavigation target);

    void injectUserLocationService(UserLocationService target);

    /**
     * The map-related names from here to injectMapMarkerSelector do not match their parameter
     * types. CarMarker, LocationMarker, GridClusterer, DefaultMarkerSource, DirectionsParseTask,
     * TerritoryOverlayController and RoutePathController are the real targets.
     */
    void injectMapCameraController(CarMarker target);

    void injectMapRouteOverlay(LocationMarker target);

    void injectClusterMarker(ClusterMarker target);

    void injectMapClusterRenderer(GridClusterer target);

    void injectMapTileProvider(DefaultMarkerSource target);

    void injectMapPolylineView(DirectionsParseTask target);

    void injectMapGestureHandler(TerritoryOverlayController target);

    void injectMapMarkerSelector(RoutePathController target);

    void injectPanelController(PanelController target);

    void injectPanelControllerDamageReport(PanelControllerDamageReport target);

    void injectPanelControllerLogin(PanelControllerLogin target);

    void injectPanelControllerMainMenu(PanelControllerMainMenu target);

    void injectPanelControllerNearbyVehicles(PanelControllerNearbyVehicles target);

    void injectPanelControllerNearbyVehiclesItem(PanelControllerNearbyVehiclesItem target);

    void injectPanelControllerQrReader(PanelControllerQrReader target);

    void injectPanelControllerReservationConclusion(PanelControllerReservationConclusion target);

    void injectPanelControllerReservationHistory(PanelControllerReservationHistory target);

    void injectPanelControllerTutorial(PanelControllerTutorial target);

    void injectPanelControllerWeb(PanelControllerWeb target);

    void injectPanelControllerWebAndroidJsInterface(PanelControllerWebAndroidJsInterface target);

    void injectPanelFragment(PanelFragment target);

    /**
     * Takes the nested TopBarView.BarButton, which is separate from the TopBarView injection
     * below.
     */
    void injectTopBarButton(TopBarView.BarButton target);

    void injectTopBarView(TopBarView target);

    /**
     * Takes ResourceStateTracker despite the animator name.
     */
    void injectViewAnimator(ResourceStateTracker target);

    void injectUserVerificationBannerView(UserVerificationBannerView target);

    /**
     * Takes CarDataController, the type AppModule.createBannerLayout returns.
     */
    void injectBannerLayout(CarDataController target);
}
