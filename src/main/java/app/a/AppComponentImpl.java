package app.a;

import android.content.Context;

import app.ActivityInjector;
import app.AppContainer;
import app.AppEvent;
import app.CarSharingApplication;
import app.LaunchActivity;
import app.MainActivity;
import app.MainActivityInjector;
import app.UpdateFragment;
import app.VideoVerificationActivity;
import app.cardview.CardFragment;
import app.cardview.CardTranslationController;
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
import app.communication.PendingRequestTracker;
import app.communication.requests.BaseRequest;
import app.communication.requests.CarReservationHandlingRequest;
import app.communication.requests.RequestResult;
import app.features.CallDialogCallback;
import app.features.CallFeature;
import app.features.ERLFeature;
import app.features.InsideBusinessTerritoryFeature;
import app.features.QrCodeFeature;
import app.features.VideoVerificationFeature;
import app.features.WebFeature;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.global.ReservationManager;
import app.global.ServiceNotificationController;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.global.TimeTicker;
import app.global.TrackingManager;
import app.global.UserSession;
import app.calrenor.DashboardBridge;
import app.calrenor.HudMessageQueue;
import app.calrenor.CalreNorDashboardView;
import app.map.ClusterMarker;
import app.map.CarMarker;
import app.map.DefaultMarkerSource;
import app.map.DirectionsParseTask;
import app.map.EventBusFieldSetter;
import app.map.GridClusterer;
import app.map.LocationMarker;
import app.map.MapFragment;
import app.map.MapInjector;
import app.map.MapMarker;
import app.map.MapMarkerGraphicProvider;
import app.map.MapWidgetLocationCarousel;
import app.map.MapWidgetSearchNavigation;
import app.map.RoutePathController;
import app.map.TerritoryOverlayController;
import app.map.UserLocationService;
import app.panelview.PanelController;
import app.panelview.PanelControllerDamageReport;
import app.panelview.PanelControllerDamageReportInjector;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelControllerLoginInjector;
import app.panelview.PanelControllerMainMenu;
import app.panelview.PanelControllerMainMenuInjector;
import app.panelview.PanelControllerNearbyVehicles;
import app.panelview.PanelControllerNearbyVehiclesInjector;
import app.panelview.PanelControllerNearbyVehiclesItem;
import app.panelview.PanelControllerQrReader;
import app.panelview.PanelControllerQrReaderInjector;
import app.panelview.PanelControllerReservationConclusion;
import app.panelview.PanelControllerReservationHistory;
import app.panelview.PanelControllerTopBarInjector;
import app.panelview.PanelControllerTutorial;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelControllerWebAndroidJsInterface;
import app.panelview.PanelControllerWebInjector;
import app.panelview.PanelFragment;
import app.panelview.PanelReservationConclusionInjector;
import app.panelview.PanelViewInjector;
import app.panelview.ReservationHistoryInjector;
import app.panelview.TutorialInjector;
import app.topbar.BarButtonInjector;
import app.topbar.TopBarInjector;
import app.topbar.TopBarView;
import app.topbar.TopBarView.BarButton;
import app.topbar.TopBarView.TopbarAccessor;
import app.util.ui.ResourceStateTracker;
import app.view.CarDataController;
import app.view.UserVerificationBannerView;

/**
 * Holds one provider field per dependency and copies provider values into targets in the inject
 * methods. The fields are filled once, in initialize(), which the constructor runs first, so every
 * inject method assumes construction has finished.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Every provider field below is assigned only in initialize(); before that call each one is
   * null.
   */
  private javax.a.a_2<Context> context;

  private javax.a.a_2<TimeTicker> timeTicker;

  private javax.a.a_2<UserSession> userSession;

  private javax.a.a_2<ActivityInjector> activityInjector;

  private javax.a.a_2<org.greenrobot.eventbus.c> eventBus;

  private javax.a.a_2<VideoVerificationFeature> videoVerificationFeature;

  private javax.a.a_2<CarDataController> carDataController;

  private javax.a.a_2<TemplateFactory> templateFactory;

  private javax.a.a_2<TrackingManager> trackingManager;

  private javax.a.a_2<WebFeature> webFeature;

  private javax.a.a_2<SessionManager> sessionManager;

  private javax.a.a_2<LocationDataProvider> locationDataProvider;

  private javax.a.a_2<CarListManager> carListManager;

  private javax.a.a_2<TopbarAccessor> topbarAccessor;

  private javax.a.a_2<HudMessageQueue> hudMessageQueue;

  private javax.a.a_2<QrCodeFeature> qrCodeFeature;

  private javax.a.a_2<CarSharingApplication> application;

  private javax.a.a_2<ReservationManager> reservationManager;

  private javax.a.a_2<PendingRequestTracker> pendingRequestTracker;

  private javax.a.a_2<MapMarkerGraphicProvider> mapMarkerGraphicProvider;

  private javax.a.a_2<CallFeature> callFeature;

  /**
   * Private; AppComponentBuilder.build() reaches it through the byte overload below, after
   * checking that appModule is set.
   */
  private AppComponentImpl(AppComponentBuilder builder) {
    initialize(builder);
  }

  // Entry point for AppComponentBuilder; the byte parameter only tells this overload apart.
  AppComponentImpl(AppComponentBuilder builder, byte unused) {
    this(builder);
  }

  /**
   * Callers set a module with appModule(...) and then call build(); build() throws
   * IllegalStateException if no module was set.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder((byte) 0);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilder builder) {

    this.context =
        dagger.internal.a_2.a(new ContextFactory(builder.appModule));

    // Several fields take a factory under another name: timeTicker from StatusNotifierFactory,
    // activityInjector from AppSessionFactory, templateFactory from SessionStoreFactory,
    // carListManager from EventBrokerFactory, reservationManager from NetworkClientFactory and
    // pendingRequestTracker from ApiClientFactory. The inject methods use the field names, so
    // trace a dependency by its field, not by its factory.
    this.timeTicker =
        dagger.internal.a_2.a(new StatusNotifierFactory(builder.appModule));

    this.userSession =
        dagger.internal.a_2.a(new UserSessionFactory(builder.appModule));

    this.activityInjector =
        dagger.internal.a_2.a(new AppSessionFactory(builder.appModule));

    this.eventBus =
        dagger.internal.a_2.a(new EventBusFactory(builder.appModule));

    this.videoVerificationFeature =
        dagger.internal.a_2.a(new VideoVerificationFeatureFactory(builder.appModule));

    this.carDataController =
        dagger.internal.a_2.a(new CarDataControllerFactory(builder.appModule));

    this.templateFactory =
        dagger.internal.a_2.a(new SessionStoreFactory(builder.appModule));

    this.trackingManager =
        dagger.internal.a_2.a(new TrackingManagerFactory(builder.appModule));

    this.webFeature =
        dagger.internal.a_2.a(new WebFeatureFactory(builder.appModule));

    this.sessionManager =
        dagger.internal.a_2.a(new SessionManagerFactory(builder.appModule));

    this.locationDataProvider =
        dagger.internal.a_2.a(new LocationDataProviderFactory(builder.appModule));

    this.carListManager =
        dagger.internal.a_2.a(new EventBrokerFactory(builder.appModule));

    this.topbarAccessor =
        dagger.internal.a_2.a(new TopbarAccessorFactory(builder.appModule));

    this.hudMessageQueue =
        dagger.internal.a_2.a(new HudMessageQueueFactory(builder.appModule));

    this.qrCodeFeature =
        dagger.internal.a_2.a(new QrCodeFeatureFactory(builder.appModule));

    this.application =
        dagger.internal.a_2.a(new CarSharingApplicationFactory(builder.appModule));

    this.reservationManager =
        dagger.internal.a_2.a(new NetworkClientFactory(builder.appModule));

    this.pendingRequestTracker =
        dagger.internal.a_2.a(new ApiClientFactory(builder.appModule));

    this.mapMarkerGraphicProvider =
        dagger.internal.a_2.a(new MapMarkerGraphicProviderFactory(builder.appModule));

    this.callFeature =
        dagger.internal.a_2.a(new CallFeatureFactory(builder.appModule));
  }

  @Override
  public void inject(AppEvent app) {
    ActivityInjector.injectEventBus(app, eventBus.a());
  }

  @Override
  public void injectCarSharingApplication(CarSharingApplication carSharingApplication) {
    // context.a() is backed by ContextFactory, which reads the AppModule instance; the other three
    // values come from factories built with the same module.
    ActivityInjector.injectContext(carSharingApplication, context.a());
    ActivityInjector.injectAppTracker(carSharingApplication, timeTicker.a());
    // injectAppGlobals receives userSession, which UserSessionFactory builds from
    // AppModule.createPermissionChecker().
    ActivityInjector.injectAppGlobals(carSharingApplication, userSession.a());
    ActivityInjector.injectBridge(carSharingApplication, activityInjector.a());
  }

  @Override
  public void injectLaunchActivity(LaunchActivity launchActivity) {
    ActivityInjector.injectLaunchView(launchActivity, carDataController.a());
    ActivityInjector.injectLaunchConfig(launchActivity, templateFactory.a());
  }

  @Override
  public void injectMainActivity(MainActivity instance) {
    // MainActivity receives eleven values, the widest set in this class.
    MainActivityInjector.setContext(instance, context.a());
    MainActivityInjector.setEventBus(instance, eventBus.a());
    MainActivityInjector.setTrackingManager(instance, trackingManager.a());
    MainActivityInjector.setAppSession(instance, activityInjector.a());
    MainActivityInjector.setWebFeature(instance, webFeature.a());
    // setConfigStore receives sessionManager, which SessionManagerFactory builds from
    // AppModule.createConfigStore().
    MainActivityInjector.setConfigStore(instance, sessionManager.a());
    MainActivityInjector.setLocationDataProvider(instance, locationDataProvider.a());
    MainActivityInjector.setEventBroker(instance, carListManager.a());
    MainActivityInjector.setTopbarAccessor(instance, topbarAccessor.a());
    // setBannerLayout receives carDataController, which CarDataControllerFactory builds from
    // AppModule.createBannerLayout(); LaunchActivity and PanelControllerQrReader get the same
    // provider.
    MainActivityInjector.setBannerLayout(instance, carDataController.a());
    MainActivityInjector.setHudMessageQueue(instance, hudMessageQueue.a());
  }

  @Override
  public void injectUpdateFragment(UpdateFragment updateFragment) {
    ActivityInjector.injectUpdateEventBus(updateFragment, eventBus.a());
    ActivityInjector.injectUpdateContext(updateFragment, context.a());
  }

  @Override
  public void injectVideoVerificationActivity(VideoVerificationActivity videoVerification) {
    ActivityInjector.injectFeature(videoVerification, videoVerificationFeature.a());
    ActivityInjector.injectVideoEventBus(videoVerification, eventBus.a());
  }

  @Override
  public void injectAppContainer(AppContainer appContainer) {
    // These are plain field writes from package app.a into app.AppContainer, so the four fields
    // must stay public. No setter runs when they change.
    appContainer.globalState = userSession.a();
    appContainer.settings = reservationManager.a();
    appContainer.preferences = carListManager.a();
    appContainer.communicator = pendingRequestTracker.a();
  }

  @Override
  public void injectCardFragment(CardFragment cardFragment) {
    CardTranslationController.injectEventBus(cardFragment, eventBus.a());
    CardTranslationController.injectSessionManager(cardFragment, sessionManager.a());
  }

  @Override
  public void injectCardViewControllerBase(CardViewControllerBase cardViewControllerBase) {
    // Card controllers, models and widgets all go through CardTranslationController's static
    // setters, and Java picks each overload by the argument's static type.
    CardTranslationController.injectEventBus(cardViewControllerBase, eventBus.a());
    CardTranslationController.injectContext(cardViewControllerBase, context.a());
    CardTranslationController.injectTemplateFactory(cardViewControllerBase, templateFactory.a());
    CardTranslationController.injectActivityInjector(cardViewControllerBase, activityInjector.a());
    CardTranslationController.injectSessionManager(cardViewControllerBase, sessionManager.a());
  }

  @Override
  public void injectCardViewModel(CardViewModel cardViewModel) {
    CardTranslationController.injectEventBus(cardViewModel, eventBus.a());
    CardTranslationController.injectContext(cardViewModel, context.a());
    CardTranslationController.injectSessionManager(cardViewModel, sessionManager.a());
    CardTranslationController.injectCarListManager(cardViewModel, carListManager.a());
    CardTranslationController.injectUserSession(cardViewModel, userSession.a());
    CardTranslationController.injectHudMessageQueue(cardViewModel, hudMessageQueue.a());
    CardTranslationController.injectTemplateFactory(cardViewModel, templateFactory.a());
  }

  @Override
  public void injectCardWidgetBillingAddressPicker(
      CardWidgetBillingAddressPicker cardWidgetBillingAddressPicker) {
    CardTranslationController.injectEventBus(cardWidgetBillingAddressPicker, eventBus.a());
  }

  @Override
  public void injectCardWidgetDurationPicker(CardWidgetDurationPicker cardWidgetDurationPicker) {
    CardTranslationController.injectActivityInjector(cardWidgetDurationPicker, activityInjector.a());
  }

  @Override
  public void injectCardWidgetLocation(CardWidgetLocation cardWidgetLocation) {
    CardTranslationController.injectEventBus(cardWidgetLocation, eventBus.a());
    CardTranslationController.injectContext(cardWidgetLocation, context.a());
    CardTranslationController.injectTemplateFactory(cardWidgetLocation, templateFactory.a());
    CardTranslationController.injectLocationDataProvider(cardWidgetLocation, locationDataProvider.a());
    CardTranslationController.injectActivityInjector(cardWidgetLocation, activityInjector.a());
  }

  @Override
  public void injectCardWidgetReservationCountDown(
      CardWidgetReservationCountDown cardWidgetReservationCountDown) {
    CardTranslationController.injectEventBus(cardWidgetReservationCountDown, eventBus.a());
  }

  @Override
  public void injectCardWidgetSettingsButton(CardWidgetSettingsButton cardWidgetSettingsButton) {
    CardTranslationController.injectTemplateFactory(cardWidgetSettingsButton, templateFactory.a());
  }

  @Override
  public void injectCardWidgetTally(CardWidgetTally cardWidgetTally) {
    CardTranslationController.injectTemplateFactory(cardWidgetTally, templateFactory.a());
    CardTranslationController.injectLocationDataProvider(cardWidgetTally, locationDataProvider.a());
    CardTranslationController.injectEventBus(cardWidgetTally, eventBus.a());
  }

  @Override
  public void injectCarOpenDistanceCardController(
      CarOpenDistanceCardController carOpenDistanceCardController) {
    // The cast makes this call resolve against CardViewControllerBase. The uncast injectEventBus
    // call further down resolves against CarOpenDistanceCardController instead. If a more specific
    // overload exists, both of them run, so dropping the cast or the later call can change which
    // setters fire.
    CardTranslationController.injectEventBus((CardViewControllerBase) carOpenDistanceCardController, eventBus.a());
    CardTranslationController.injectContext(carOpenDistanceCardController, context.a());
    CardTranslationController.injectTemplateFactory(carOpenDistanceCardController, templateFactory.a());
    CardTranslationController.injectActivityInjector(carOpenDistanceCardController, activityInjector.a());
    CardTranslationController.injectSessionManager(carOpenDistanceCardController, sessionManager.a());
    // This is the second event bus injection on the same target; see the cast above.
    CardTranslationController.injectEventBus(carOpenDistanceCardController, eventBus.a());
    CardTranslationController.injectLocationDataProvider(carOpenDistanceCardController, locationDataProvider.a());
  }

  @Override
  public void injectReservationQuestionnaireCardController(
      ReservationQuestionnaireCardController reservationQuestionnaireCardController) {
    CardTranslationController.injectEventBus(reservationQuestionnaireCardController, eventBus.a());
    CardTranslationController.injectContext(reservationQuestionnaireCardController, context.a());
    CardTranslationController.injectTemplateFactory(reservationQuestionnaireCardController, templateFactory.a());
    // Same pattern as in injectCarOpenDistanceCardController. The cast resolves against
    // CardViewControllerBase, while the uncast injectActivityInjector call below resolves against
    // the subclass type.
    CardTranslationController.injectActivityInjector((CardViewControllerBase) reservationQuestionnaireCardController, activityInjector.a());
    CardTranslationController.injectSessionManager(reservationQuestionnaireCardController, sessionManager.a());
    // The callFeature provider has three readers: this method, PanelControllerDamageReport and the
    // top bar button.
    CardTranslationController.injectCallFeature(reservationQuestionnaireCardController, callFeature.a());
    CardTranslationController.injectActivityInjector(reservationQuestionnaireCardController, activityInjector.a());
  }

  @Override
  public void injectCarReservationHandlingRequest(
      CarReservationHandlingRequest carReservationHandlingRequest) {
    RequestResult.setEventBus(carReservationHandlingRequest, eventBus.a());
    RequestResult.setContext(carReservationHandlingRequest, context.a());
    // Both context setters take a value from the same context provider; this component has no
    // separate UI context provider.
    RequestResult.setUiContext(carReservationHandlingRequest, context.a());
    RequestResult.setLocationProvider(carReservationHandlingRequest, locationDataProvider.a());
  }

  @Override
  public void injectBaseRequest(BaseRequest baseRequest) {
    // Uses the same three setters as injectCarReservationHandlingRequest, without the location
    // provider.
    RequestResult.setEventBus(baseRequest, eventBus.a());
    RequestResult.setContext(baseRequest, context.a());
    RequestResult.setUiContext(baseRequest, context.a());
  }

  @Override
  public void injectCallFeature(CallFeature callFeature) {
    // The parameter hides the callFeature provider field, so this method never reads that field;
    // write this.callFeature to reach it.
    CallDialogCallback.setEventBus(callFeature, eventBus.a());
    CallDialogCallback.setContext(callFeature, context.a());
    CallDialogCallback.setActivityHolder(callFeature, activityInjector.a());
    CallDialogCallback.setResourceHelper(callFeature, templateFactory.a());
    CallDialogCallback.setAccountProvider(callFeature, sessionManager.a());
  }

  @Override
  public void injectERLFeature(ERLFeature erlFeature) {
    CallDialogCallback.setContext(erlFeature, context.a());
    CallDialogCallback.setEventBus(erlFeature, eventBus.a());
  }

  @Override
  public void injectInsideBusinessTerritoryFeature(
      InsideBusinessTerritoryFeature insideBusinessTerritoryFeature) {
    CallDialogCallback.setContext(insideBusinessTerritoryFeature, context.a());
  }

  @Override
  public void injectQrCodeFeature(QrCodeFeature qrCodeFeature) {
    // The parameter hides the qrCodeFeature field. That provider is read only by MapFragment and
    // MapWidgetSearchNavigation.
    CallDialogCallback.setContext(qrCodeFeature, context.a());
  }

  @Override
  public void injectVideoVerificationFeature(
      VideoVerificationFeature videoVerificationFeature) {
    CallDialogCallback.setContext(videoVerificationFeature, context.a());
    CallDialogCallback.setActivityHolder(videoVerificationFeature, activityInjector.a());
  }

  @Override
  public void injectWebFeature(WebFeature webFeature) {
    // The parameter hides the webFeature field. That provider is read by MainActivity, UserSession
    // and PanelControllerWeb.
    CallDialogCallback.setActivityHolder(webFeature, activityInjector.a());
  }

  @Override
  public void injectLocationDataProvider(LocationDataProvider locationDataProvider) {
    // LocationDataProvider is both supplied by a provider field and injected here; the parameter
    // hides that field.
    CarListManager.injectLocationDataProviderContext(locationDataProvider, context.a());
    CarListManager.injectLocationDataProviderEventBus(locationDataProvider, eventBus.a());
    CarListManager.injectLocationDataProviderActivityInjector(locationDataProvider, activityInjector.a());
  }

  @Override
  public void injectTrackingManager(TrackingManager trackingManager) {
    CarListManager.injectTrackingManagerContext(trackingManager, context.a());
    CarListManager.injectTrackingManagerLocationProvider(trackingManager, locationDataProvider.a());
  }

  @Override
  public void injectSessionManager(SessionManager sessionManager) {
    // The parameter hides the sessionManager provider field; use this.sessionManager to reach the
    // provider.
    CarListManager.injectSessionFeatureHost(sessionManager, userSession.a());
    CarListManager.injectSessionReservationManager(sessionManager, reservationManager.a());
    CarListManager.injectSessionCarListManager(sessionManager, carListManager.a());
    CarListManager.injectSessionContext(sessionManager, context.a());
    CarListManager.injectSessionEventBus(sessionManager, eventBus.a());
  }

  @Override
  public void injectServiceNotificationController(
      ServiceNotificationController serviceNotificationController) {
    CarListManager.injectComponentsEventBus(serviceNotificationController, eventBus.a());
    CarListManager.injectComponentsActivity(serviceNotificationController, activityInjector.a());
    CarListManager.injectComponentsContext(serviceNotificationController, context.a());
  }

  @Override
  public void injectTemplateFactory(TemplateFactory templateFactory) {
    CarListManager.injectHolderContext(templateFactory, context.a());
  }

  @Override
  public void injectTimeTicker(TimeTicker timeTicker) {
    // Same hiding as above: the parameter shadows the timeTicker field.
    CarListManager.injectFeatureComponentsEventBus(timeTicker, eventBus.a());
    CarListManager.injectFeatureComponentsContext(timeTicker, context.a());
    CarListManager.injectFeatureComponentsHost(timeTicker, userSession.a());
  }

  @Override
  public void injectUserSession(UserSession userSession) {
    // UserSession receives webFeature here. The userSession provider itself is read by the
    // application, AppContainer, CardViewModel, the session manager, the time ticker and three
    // panels.
    CarListManager.injectFeatureHostContext(userSession, context.a());
    CarListManager.injectFeatureHostEventBus(userSession, eventBus.a());
    CarListManager.injectFeatureHostWebFeature(userSession, webFeature.a());
  }

  @Override
  public void injectCalreNorDashboardView(CalreNorDashboardView view) {
    // hudMessageQueue also feeds MainActivity, CardViewModel and TerritoryOverlayController.
    DashboardBridge.assignMessages(view, hudMessageQueue.a());
  }

  @Override
  public void injectMapFragment(MapFragment mapFragment) {
    MapInjector.setMapFragmentEventBus(mapFragment, eventBus.a());
    MapInjector.setMapFragmentContext(mapFragment, context.a());
    MapInjector.setMapFragmentLocationProvider(mapFragment, locationDataProvider.a());
    MapInjector.setMapFragmentQrCodeFeature(mapFragment, qrCodeFeature.a());
  }

  @Override
  public void injectMapMarker(MapMarker mapMarker) {
    // Every marker type below reuses this setter with the same provider, then adds its own event
    // bus and other values.
    MapInjector.setMapMarkerGraphicProvider(mapMarker, mapMarkerGraphicProvider.a());
  }

  @Override
  public void injectMapMarkerGraphicProvider(MapMarkerGraphicProvider mapMarkerGraphicProvider) {
    MapInjector.setMapMarkerGraphicProviderEventBus(mapMarkerGraphicProvider, eventBus.a());
    MapInjector.setMapMarkerGraphicProviderContext(mapMarkerGraphicProvider, context.a());
  }

  @Override
  public void injectMapWidgetLocationCarousel(MapWidgetLocationCarousel mapWidgetLocationCarousel) {
    MapInjector.setCarouselLocationProvider(mapWidgetLocationCarousel, locationDataProvider.a());
    MapInjector.setCarouselEventBus(mapWidgetLocationCarousel, eventBus.a());
  }

  @Override
  public void injectMapWidgetSearchNavigation(
      MapWidgetSearchNavigation mapWidgetSearchNavigation) {
    MapInjector.setSearchNavigationEventBus(mapWidgetSearchNavigation, eventBus.a());
    MapInjector.setSearchNavigationQrCodeFeature(mapWidgetSearchNavigation, qrCodeFeature.a());
    MapInjector.setSearchNavigationTarget(mapWidgetSearchNavigation, activityInjector.a());
    MapInjector.setSearchNavigationLocationProvider(mapWidgetSearchNavigation, locationDataProvider.a());
  }

  @Override
  public void injectUserLocationService(UserLocationService userLocationService) {
    MapInjector.setServiceLocationProvider(userLocationService, locationDataProvider.a());
    MapInjector.setServiceContext(userLocationService, context.a());
    // This is the only place the application provider is read.
    MapInjector.setServiceApplication(userLocationService, application.a());
  }

  @Override
  public void injectCarMarker(CarMarker carMarker) {
    MapInjector.setMapMarkerGraphicProvider(carMarker, mapMarkerGraphicProvider.a());
    MapInjector.setCarMarkerEventBus(carMarker, eventBus.a());
    MapInjector.setCarMarkerRepository(carMarker, carListManager.a());
  }

  @Override
  public void injectLocationMarker(LocationMarker locationMarker) {
    MapInjector.setMapMarkerGraphicProvider(locationMarker, mapMarkerGraphicProvider.a());
    MapInjector.setLocationMarkerEventBus(locationMarker, eventBus.a());
  }

  @Override
  public void injectClusterMarker(ClusterMarker clusterMarker) {
    MapInjector.setMapMarkerGraphicProvider(clusterMarker, mapMarkerGraphicProvider.a());
    MapInjector.setClusterMarkerEventBus(clusterMarker, eventBus.a());
    MapInjector.setClusterMarkerContext(clusterMarker, context.a());
    MapInjector.setClusterMarkerTarget(clusterMarker, activityInjector.a());
  }

  @Override
  public void injectGridClusterer(GridClusterer gridClusterer) {
    MapInjector.setGridClustererContext(gridClusterer, context.a());
  }

  @Override
  public void injectDefaultMarkerSource(DefaultMarkerSource defaultMarkerSource) {
    MapInjector.setMarkerHolderEventBus(defaultMarkerSource, eventBus.a());
    MapInjector.setMarkerHolderContext(defaultMarkerSource, context.a());
    MapInjector.setMarkerHolderLocationProvider(defaultMarkerSource, locationDataProvider.a());
    MapInjector.setMarkerHolderGraphicProvider(defaultMarkerSource, mapMarkerGraphicProvider.a());
    MapInjector.setMarkerHolderRepository(defaultMarkerSource, carListManager.a());
  }

  @Override
  public void injectRoutePathController(RoutePathController routePathController) {
    MapInjector.setMapOverlayEventBus(routePathController, eventBus.a());
    MapInjector.setMapOverlayContext(routePathController, context.a());
    MapInjector.setMapOverlayConfig(routePathController, sessionManager.a());
  }

  @Override
  public void injectDirectionsParseTask(DirectionsParseTask directionsParseTask) {
    // Goes through EventBusFieldSetter rather than MapInjector, unlike the other map types.
    EventBusFieldSetter.setEventBus(directionsParseTask, eventBus.a());
  }

  @Override
  public void injectTerritoryOverlayController(
      TerritoryOverlayController territoryOverlayController) {
    MapInjector.setHudPresenterContext(territoryOverlayController, context.a());
    MapInjector.setHudPresenterLocationProvider(territoryOverlayController, locationDataProvider.a());
    MapInjector.setHudPresenterMessages(territoryOverlayController, hudMessageQueue.a());
  }

  @Override
  public void injectPanelController(PanelController panelController) {
    // Every panel controller method starts with this top bar setter.
    // PanelControllerNearbyVehiclesItem and PanelControllerWebAndroidJsInterface use
    // PanelViewInjector instead and get no top bar accessor.
    PanelControllerTopBarInjector.setTopbarAccessor(panelController, topbarAccessor.a());
  }

  @Override
  public void injectPanelControllerDamageReport(
      PanelControllerDamageReport panelControllerDamageReport) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerDamageReport, topbarAccessor.a());
    PanelControllerDamageReportInjector.setContext(panelControllerDamageReport, context.a());
    PanelControllerDamageReportInjector.setCallFeature(panelControllerDamageReport, callFeature.a());
    PanelControllerDamageReportInjector.setAppServices(panelControllerDamageReport, activityInjector.a());
  }

  @Override
  public void injectPanelControllerLogin(PanelControllerLogin panelControllerLogin) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerLogin, topbarAccessor.a());
    PanelControllerLoginInjector.setEventBus(panelControllerLogin, eventBus.a());
    PanelControllerLoginInjector.setContext(panelControllerLogin, context.a());
    PanelControllerLoginInjector.setNavigator(panelControllerLogin, userSession.a());
    PanelControllerLoginInjector.setAppServices(panelControllerLogin, activityInjector.a());
  }

  @Override
  public void injectPanelControllerMainMenu(PanelControllerMainMenu panelControllerMainMenu) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerMainMenu, topbarAccessor.a());
    PanelControllerMainMenuInjector.setEventBus(panelControllerMainMenu, eventBus.a());
    PanelControllerMainMenuInjector.setContext(panelControllerMainMenu, context.a());
    PanelControllerMainMenuInjector.setSettings(panelControllerMainMenu, templateFactory.a());
    PanelControllerMainMenuInjector.setRepository(panelControllerMainMenu, sessionManager.a());
    PanelControllerMainMenuInjector.setNavigator(panelControllerMainMenu, userSession.a());
    PanelControllerMainMenuInjector.setGlobalSettings(panelControllerMainMenu, activityInjector.a());
  }

  @Override
  public void injectPanelControllerNearbyVehicles(
      PanelControllerNearbyVehicles panelControllerNearbyVehicles) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerNearbyVehicles, topbarAccessor.a());
    PanelControllerNearbyVehiclesInjector.setEventBus(panelControllerNearbyVehicles, eventBus.a());
    PanelControllerNearbyVehiclesInjector.setContext(panelControllerNearbyVehicles, context.a());
    PanelControllerNearbyVehiclesInjector.setVehicleRepository(panelControllerNearbyVehicles, carListManager.a());
    PanelControllerNearbyVehiclesInjector.setLocationProvider(panelControllerNearbyVehicles, locationDataProvider.a());
  }

  @Override
  public void injectPanelControllerNearbyVehiclesItem(
      PanelControllerNearbyVehiclesItem panelControllerNearbyVehiclesItem) {
    PanelViewInjector.setContext(panelControllerNearbyVehiclesItem, context.a());
    PanelViewInjector.setVehicleRepository(panelControllerNearbyVehiclesItem, carListManager.a());
    PanelViewInjector.setLocationProvider(panelControllerNearbyVehiclesItem, locationDataProvider.a());
  }

  @Override
  public void injectPanelControllerQrReader(PanelControllerQrReader panelControllerQrReader) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerQrReader, topbarAccessor.a());
    PanelControllerQrReaderInjector.setContext(panelControllerQrReader, context.a());
    PanelControllerQrReaderInjector.setViewController(panelControllerQrReader, activityInjector.a());
    // The setter names here differ from the field names; the values come from carDataController
    // and templateFactory as written.
    PanelControllerQrReaderInjector.setVehicleSelector(panelControllerQrReader, carDataController.a());
    PanelControllerQrReaderInjector.setRepository(panelControllerQrReader, templateFactory.a());
  }

  @Override
  public void injectPanelControllerReservationConclusion(
      PanelControllerReservationConclusion panelControllerReservationConclusion) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerReservationConclusion, topbarAccessor.a());
    PanelReservationConclusionInjector.setEventBus(panelControllerReservationConclusion, eventBus.a());
    PanelReservationConclusionInjector.setGlobalSettings(panelControllerReservationConclusion, templateFactory.a());
    PanelReservationConclusionInjector.setGlobalSession(panelControllerReservationConclusion, sessionManager.a());
    // reservationManager also feeds AppContainer.settings, the session manager and the reservation
    // history panel.
    PanelReservationConclusionInjector.setReservationManager(panelControllerReservationConclusion, reservationManager.a());
  }

  @Override
  public void injectPanelControllerReservationHistory(
      PanelControllerReservationHistory panelControllerReservationHistory) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerReservationHistory, topbarAccessor.a());
    ReservationHistoryInjector.setEventBus(panelControllerReservationHistory, eventBus.a());
    ReservationHistoryInjector.setContext(panelControllerReservationHistory, context.a());
    ReservationHistoryInjector.setConfig(panelControllerReservationHistory, carListManager.a());
    ReservationHistoryInjector.setStore(panelControllerReservationHistory, reservationManager.a());
  }

  @Override
  public void injectPanelControllerTutorial(PanelControllerTutorial panelControllerTutorial) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerTutorial, topbarAccessor.a());
    TutorialInjector.setContext(panelControllerTutorial, context.a());
    TutorialInjector.setPreferences(panelControllerTutorial, templateFactory.a());
    TutorialInjector.setSession(panelControllerTutorial, sessionManager.a());
  }

  @Override
  public void injectPanelControllerWeb(PanelControllerWeb panelControllerWeb) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerWeb, topbarAccessor.a());
    PanelControllerWebInjector.setContext(panelControllerWeb, context.a());
    PanelControllerWebInjector.setGlobalNavigator(panelControllerWeb, userSession.a());
    PanelControllerWebInjector.setAppServices(panelControllerWeb, activityInjector.a());
    PanelControllerWebInjector.setGlobalRepository(panelControllerWeb, templateFactory.a());
    PanelControllerWebInjector.setGlobalSettings(panelControllerWeb, sessionManager.a());
    PanelControllerWebInjector.setWebFeature(panelControllerWeb, webFeature.a());
  }

  @Override
  public void injectPanelControllerWebAndroidJsInterface(
      PanelControllerWebAndroidJsInterface panelControllerWebAndroidJsInterface) {
    PanelViewInjector.setContext(panelControllerWebAndroidJsInterface, context.a());
  }

  @Override
  public void injectPanelFragment(PanelFragment panelFragment) {
    PanelViewInjector.setEventBus(panelFragment, eventBus.a());
  }

  @Override
  public void injectTopBarButton(BarButton barButton) {
    // Reads the callFeature provider; compare injectCallFeature, whose parameter hides it.
    BarButtonInjector.setCallFeature(barButton, callFeature.a());
    BarButtonInjector.setActivityTracker(barButton, activityInjector.a());
  }

  @Override
  public void injectTopBarView(TopBarView topBarView) {
    TopBarInjector.setEventBus(topBarView, eventBus.a());
    TopBarInjector.setContext(topBarView, context.a());
    TopBarInjector.setAccessor(topBarView, topbarAccessor.a());
    TopBarInjector.setActivityTracker(topBarView, activityInjector.a());
    TopBarInjector.setUserManager(topBarView, sessionManager.a());
  }

  @Override
  public void injectResourceStateTracker(ResourceStateTracker resourceStateTracker) {
    ResourceStateTracker.setContext(resourceStateTracker, context.a());
    ResourceStateTracker.setEventBus(resourceStateTracker, eventBus.a());
    // pendingRequestTracker is read only here and in injectAppContainer.
    ResourceStateTracker.setCommunicator(resourceStateTracker, pendingRequestTracker.a());
  }

  @Override
  public void injectUserVerificationBannerView(UserVerificationBannerView userVerificationBannerView) {
    // The banner view and the controller below share CarDataController's static setters but use
    // separate event bus setters for view and controller.
    CarDataController.injectEventBusIntoView(userVerificationBannerView, eventBus.a());
    CarDataController.injectVideoVerificationFeature(userVerificationBannerView, videoVerificationFeature.a());
    CarDataController.injectActivityComponent(userVerificationBannerView, activityInjector.a());
  }

  @Override
  public void injectCarDataController(CarDataController carDataController) {
    // The parameter hides the carDataController provider field.
    CarDataController.injectEventBusIntoController(carDataController, eventBus.a());
    CarDataController.injectCarRepository(carDataController, carListManager.a());
  }
}
