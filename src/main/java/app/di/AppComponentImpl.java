/*
 * Wires the app's shared services into activities, fragments, views, map markers, cards, panels,
 * requests and features. AppComponentBuilder supplies the checked AppModule, the constructor wraps
 * one factory per service in a DoubleCheck provider, and each inject overload pulls values from
 * those providers and hands them to static setters in helper classes such as ActivityInjector,
 * CardTranslationController, MapInjector and the panel injectors. No service is created while the
 * component is built. A service's factory runs on the first get() from whichever inject method
 * reaches it first, and every later inject call receives that cached instance. Several services,
 * such as SessionManager, UserSession and LocationDataProvider, are both produced here and
 * accepted as inject targets, but no code in this class passes a provided value back into its own
 * inject methods, so callers must inject those objects themselves.
 */
package app.di;

import android.content.Context;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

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
  private Provider<Context> context;

  /**
   * Read only by inject(CarSharingApplication); inject(TimeTicker) takes a parameter of the same
   * name and never touches this provider.
   */
  private Provider<TimeTicker> timeTicker;

  private Provider<UserSession> userSession;

  /**
   * The same activity injector reaches targets under several setter names: ActivityHolder,
   * ActivityProvider, ActivityTracker, ActivityComponent, and UiContext in the QR reader panel.
   */
  private Provider<ActivityInjector> activityInjector;

  /**
   * The most widely read provider here; almost every inject method passes eventBus.get() on, so
   * all subscribers and posters share one EventBus instance per component.
   */
  private Provider<EventBus> eventBus;

  /**
   * Read only by inject(VideoVerificationActivity) and inject(UserVerificationBannerView);
   * inject(VideoVerificationFeature) shadows it with its parameter.
   */
  private Provider<VideoVerificationFeature> videoVerificationFeature;

  private Provider<CarDataController> carDataController;

  /**
   * Targets receive this value under the names TemplateFactory, StringProvider, ResourceHelper and
   * Resources, so a search for one setter name misses the other readers.
   */
  private Provider<TemplateFactory> templateFactory;

  /**
   * Read only by inject(MainActivity); inject(TrackingManager) injects into a TrackingManager but
   * does not use this provider.
   */
  private Provider<TrackingManager> trackingManager;

  private Provider<WebFeature> webFeature;

  /**
   * Also reaches targets as AccountProvider (CallFeature), Accounts (main menu panel) and
   * UserManager (TopBarView).
   */
  private Provider<SessionManager> sessionManager;

  private Provider<LocationDataProvider> locationDataProvider;

  /**
   * Passed on as CarListManager, Repository, CarRepository and VehicleRepository, so the car
   * markers, marker source, nearby-vehicle panels, reservation history and CarDataController all
   * share one list.
   */
  private Provider<CarListManager> carListManager;

  /**
   * Read by MainActivity, TopBarView and every panel controller method that starts with the top
   * bar setter; the nearby-vehicles item and the web JS interface do not receive it.
   */
  private Provider<TopBarView.TopbarAccessor> topbarAccessor;

  private Provider<HudMessageQueue> hudMessageQueue;

  private Provider<QrCodeFeature> qrCodeFeature;

  private Provider<CarSharingApplication> application;

  private Provider<ReservationManager> reservationManager;

  private Provider<PendingRequestTracker> pendingRequestTracker;

  /**
   * Given to MapMarker, CarMarker, LocationMarker and ClusterMarker through
   * setMapMarkerGraphicProvider, and to DefaultMarkerSource through its own setter.
   */
  private Provider<MapMarkerGraphicProvider> mapMarkerGraphicProvider;

  private Provider<CallFeature> callFeature;

  /**
   * Private; AppComponentBuilder.build() reaches it through the byte overload below, after
   * checking that appModule is set.
   */
  private AppComponentImpl(AppComponentBuilder builder) {
    // initialize() is the only place the provider fields are assigned, and the builder's appModule
    // is read nowhere else in this class.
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
    // The returned builder starts with no module; AppComponentBuilder.appModule passes its
    // argument through Preconditions.checkNotNull, so a null module is rejected there rather than
    // at build().
    return new AppComponentBuilder((byte) 0);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilder builder) {

    // DoubleCheck.provider only wraps the factory here. ContextFactory.get(), and with it
    // module.getContext(), first runs when an inject method calls context.get(), and the resulting
    // Context is reused from then on.
    this.context =
        DoubleCheck.provider(new ContextFactory(builder.appModule));

    // Each field takes the factory named after its type, wrapped in DoubleCheck so that every
    // inject method below reads the same instance.
    this.timeTicker =
        DoubleCheck.provider(new TimeTickerFactory(builder.appModule));

    // UserSessionFactory keeps the module but calls the static AppModule.createUserSession(). The
    // factories for session manager, web feature, video verification and car data controller do
    // the same, so of these six factories only ContextFactory reads the module instance.
    this.userSession =
        DoubleCheck.provider(new UserSessionFactory(builder.appModule));

    // Each factory here is built from the module alone and none takes another provider. Since
    // nothing is created at this point, the order of these assignments has no effect on what the
    // providers later return.
    this.activityInjector =
        DoubleCheck.provider(new ActivityInjectorFactory(builder.appModule));

    this.eventBus =
        DoubleCheck.provider(new EventBusFactory(builder.appModule));

    this.videoVerificationFeature =
        DoubleCheck.provider(new VideoVerificationFeatureFactory(builder.appModule));

    // A null from AppModule.createCarDataController() makes the factory throw NullPointerException
    // with the message "Cannot return null from a non-@Nullable @Provides method". Because
    // creation is deferred, that exception comes from the first inject method that reads
    // carDataController, not from build().
    this.carDataController =
        DoubleCheck.provider(new CarDataControllerFactory(builder.appModule));

    this.templateFactory =
        DoubleCheck.provider(new TemplateFactoryFactory(builder.appModule));

    this.trackingManager =
        DoubleCheck.provider(new TrackingManagerFactory(builder.appModule));

    this.webFeature =
        DoubleCheck.provider(new WebFeatureFactory(builder.appModule));

    this.sessionManager =
        DoubleCheck.provider(new SessionManagerFactory(builder.appModule));

    this.locationDataProvider =
        DoubleCheck.provider(new LocationDataProviderFactory(builder.appModule));

    this.carListManager =
        DoubleCheck.provider(new CarListManagerFactory(builder.appModule));

    this.topbarAccessor =
        DoubleCheck.provider(new TopbarAccessorFactory(builder.appModule));

    this.hudMessageQueue =
        DoubleCheck.provider(new HudMessageQueueFactory(builder.appModule));

    this.qrCodeFeature =
        DoubleCheck.provider(new QrCodeFeatureFactory(builder.appModule));

    this.application =
        DoubleCheck.provider(new CarSharingApplicationFactory(builder.appModule));

    this.reservationManager =
        DoubleCheck.provider(new ReservationManagerFactory(builder.appModule));

    this.pendingRequestTracker =
        DoubleCheck.provider(new PendingRequestTrackerFactory(builder.appModule));

    this.mapMarkerGraphicProvider =
        DoubleCheck.provider(new MapMarkerGraphicProviderFactory(builder.appModule));

    this.callFeature =
        DoubleCheck.provider(new CallFeatureFactory(builder.appModule));
  }

  @Override
  public void inject(AppEvent appEvent) {
    // Only the event bus is set; the first AppEvent injected before anything else would trigger
    // EventBusFactory's creation here.
    ActivityInjector.injectEventBus(appEvent, eventBus.get());
  }

  @Override
  public void inject(CarSharingApplication carSharingApplication) {
    // context.get() is backed by ContextFactory, which reads the AppModule instance; the other three
    // values come from factories built with the same module.
    ActivityInjector.injectContext(carSharingApplication, context.get());
    // This is the only reader of the timeTicker provider, so the TimeTicker is created the first
    // time the application is injected.
    ActivityInjector.injectTimeTicker(carSharingApplication, timeTicker.get());
    // injectUserSession receives userSession, which UserSessionFactory builds from
    // AppModule.createUserSession().
    ActivityInjector.injectUserSession(carSharingApplication, userSession.get());
    ActivityInjector.injectActivityInjector(carSharingApplication, activityInjector.get());
  }

  @Override
  public void inject(LaunchActivity launchActivity) {
    // The first inject call that reads carDataController creates it. For example, injecting
    // LaunchActivity and then MainActivity runs AppModule.createCarDataController() once, and both
    // activities get that object.
    ActivityInjector.injectLaunchCarDataController(launchActivity, carDataController.get());
    // The template factory is handed over as the string provider.
    ActivityInjector.injectLaunchStringProvider(launchActivity, templateFactory.get());
  }

  @Override
  public void inject(MainActivity instance) {
    // MainActivity receives eleven values, the widest set in this class.
    MainActivityInjector.setContext(instance, context.get());
    MainActivityInjector.setEventBus(instance, eventBus.get());
    MainActivityInjector.setTrackingManager(instance, trackingManager.get());
    MainActivityInjector.setActivityInjector(instance, activityInjector.get());
    MainActivityInjector.setWebFeature(instance, webFeature.get());
    // setSessionManager receives sessionManager, which SessionManagerFactory builds from
    // AppModule.createSessionManager().
    MainActivityInjector.setSessionManager(instance, sessionManager.get());
    MainActivityInjector.setLocationDataProvider(instance, locationDataProvider.get());
    MainActivityInjector.setCarListManager(instance, carListManager.get());
    MainActivityInjector.setTopbarAccessor(instance, topbarAccessor.get());
    // setCarDataController receives carDataController, which CarDataControllerFactory builds from
    // AppModule.createCarDataController(); LaunchActivity and PanelControllerQrReader get the same
    // provider.
    MainActivityInjector.setCarDataController(instance, carDataController.get());
    MainActivityInjector.setHudMessageQueue(instance, hudMessageQueue.get());
  }

  /**
   * The fragment gets the same event bus and context as MainActivity, through setters prefixed
   * with Update.
   */
  @Override
  public void inject(UpdateFragment updateFragment) {
    ActivityInjector.injectUpdateEventBus(updateFragment, eventBus.get());
    ActivityInjector.injectUpdateContext(updateFragment, context.get());
  }

  @Override
  public void inject(VideoVerificationActivity videoVerification) {
    // One of two readers of the video verification provider; the other is
    // inject(UserVerificationBannerView).
    ActivityInjector.injectFeature(videoVerification, videoVerificationFeature.get());
    ActivityInjector.injectVideoEventBus(videoVerification, eventBus.get());
  }

  @Override
  public void inject(AppContainer appContainer) {
    // These are plain field writes from package app.di into app.AppContainer, so the four fields
    // must stay public. No setter runs when they change.
    appContainer.userSession = userSession.get();
    // Each right-hand get() returns the cached instance, so AppContainer's fields point at the
    // same objects that the setters elsewhere hand out.
    appContainer.reservationManager = reservationManager.get();
    appContainer.carListManager = carListManager.get();
    appContainer.pendingRequestTracker = pendingRequestTracker.get();
  }

  @Override
  public void inject(CardFragment cardFragment) {
    // Only two values; compare inject(CardViewControllerBase), which adds context, template
    // factory and activity injector.
    CardTranslationController.injectEventBus(cardFragment, eventBus.get());
    CardTranslationController.injectSessionManager(cardFragment, sessionManager.get());
  }

  @Override
  public void inject(CardViewControllerBase cardViewControllerBase) {
    // Card controllers, models and widgets all go through CardTranslationController's static
    // setters, and Java picks each overload by the argument's static type.
    CardTranslationController.injectEventBus(cardViewControllerBase, eventBus.get());
    CardTranslationController.injectContext(cardViewControllerBase, context.get());
    CardTranslationController.injectTemplateFactory(cardViewControllerBase, templateFactory.get());
    CardTranslationController.injectActivityInjector(cardViewControllerBase, activityInjector.get());
    CardTranslationController.injectSessionManager(cardViewControllerBase, sessionManager.get());
  }

  @Override
  public void inject(CardViewModel cardViewModel) {
    // CardViewModel takes seven values, more than any other card type here, including the user
    // session and the HUD message queue.
    CardTranslationController.injectEventBus(cardViewModel, eventBus.get());
    CardTranslationController.injectContext(cardViewModel, context.get());
    CardTranslationController.injectSessionManager(cardViewModel, sessionManager.get());
    CardTranslationController.injectCarListManager(cardViewModel, carListManager.get());
    CardTranslationController.injectUserSession(cardViewModel, userSession.get());
    CardTranslationController.injectHudMessageQueue(cardViewModel, hudMessageQueue.get());
    CardTranslationController.injectTemplateFactory(cardViewModel, templateFactory.get());
  }

  @Override
  public void inject(
      CardWidgetBillingAddressPicker cardWidgetBillingAddressPicker) {
    // The billing address picker and the reservation count down each receive only the event bus.
    CardTranslationController.injectEventBus(cardWidgetBillingAddressPicker, eventBus.get());
  }

  @Override
  public void inject(CardWidgetDurationPicker cardWidgetDurationPicker) {
    // The duration picker receives only the activity injector.
    CardTranslationController.injectActivityInjector(cardWidgetDurationPicker, activityInjector.get());
  }

  @Override
  public void inject(CardWidgetLocation cardWidgetLocation) {
    CardTranslationController.injectEventBus(cardWidgetLocation, eventBus.get());
    CardTranslationController.injectContext(cardWidgetLocation, context.get());
    CardTranslationController.injectTemplateFactory(cardWidgetLocation, templateFactory.get());
    // The location widget is the only card widget besides the tally that receives the location
    // provider.
    CardTranslationController.injectLocationDataProvider(cardWidgetLocation, locationDataProvider.get());
    CardTranslationController.injectActivityInjector(cardWidgetLocation, activityInjector.get());
  }

  @Override
  public void inject(
      CardWidgetReservationCountDown cardWidgetReservationCountDown) {
    CardTranslationController.injectEventBus(cardWidgetReservationCountDown, eventBus.get());
  }

  @Override
  public void inject(CardWidgetSettingsButton cardWidgetSettingsButton) {
    // The settings button receives only the template factory.
    CardTranslationController.injectTemplateFactory(cardWidgetSettingsButton, templateFactory.get());
  }

  @Override
  public void inject(CardWidgetTally cardWidgetTally) {
    CardTranslationController.injectTemplateFactory(cardWidgetTally, templateFactory.get());
    CardTranslationController.injectLocationDataProvider(cardWidgetTally, locationDataProvider.get());
    CardTranslationController.injectEventBus(cardWidgetTally, eventBus.get());
  }

  @Override
  public void inject(
      CarOpenDistanceCardController carOpenDistanceCardController) {
    // The cast makes this call resolve against CardViewControllerBase. The uncast injectEventBus
    // call further down resolves against CarOpenDistanceCardController instead. If a more specific
    // overload exists, both of them run, so dropping the cast or the later call can change which
    // setters fire.
    CardTranslationController.injectEventBus((CardViewControllerBase) carOpenDistanceCardController, eventBus.get());
    // These middle setters carry no cast, so they resolve against CarOpenDistanceCardController's
    // static type.
    CardTranslationController.injectContext(carOpenDistanceCardController, context.get());
    CardTranslationController.injectTemplateFactory(carOpenDistanceCardController, templateFactory.get());
    CardTranslationController.injectActivityInjector(carOpenDistanceCardController, activityInjector.get());
    CardTranslationController.injectSessionManager(carOpenDistanceCardController, sessionManager.get());
    // This is the second event bus injection on the same target; see the cast above.
    CardTranslationController.injectEventBus(carOpenDistanceCardController, eventBus.get());
    // The location provider is the one value this controller gets beyond the
    // CardViewControllerBase set.
    CardTranslationController.injectLocationDataProvider(carOpenDistanceCardController, locationDataProvider.get());
  }

  @Override
  public void inject(
      ReservationQuestionnaireCardController reservationQuestionnaireCardController) {
    CardTranslationController.injectEventBus(reservationQuestionnaireCardController, eventBus.get());
    CardTranslationController.injectContext(reservationQuestionnaireCardController, context.get());
    CardTranslationController.injectTemplateFactory(reservationQuestionnaireCardController, templateFactory.get());
    // Same pattern as in inject(CarOpenDistanceCardController). The cast resolves against
    // CardViewControllerBase, while the uncast injectActivityInjector call below resolves against
    // the subclass type.
    CardTranslationController.injectActivityInjector((CardViewControllerBase) reservationQuestionnaireCardController, activityInjector.get());
    CardTranslationController.injectSessionManager(reservationQuestionnaireCardController, sessionManager.get());
    // The callFeature provider has three readers: this method, PanelControllerDamageReport and the
    // top bar button.
    CardTranslationController.injectCallFeature(reservationQuestionnaireCardController, callFeature.get());
    CardTranslationController.injectActivityInjector(reservationQuestionnaireCardController, activityInjector.get());
  }

  @Override
  public void inject(
      CarReservationHandlingRequest carReservationHandlingRequest) {
    // Overload choice between inject(CarReservationHandlingRequest) and inject(BaseRequest) is
    // made at compile time from the argument's static type, so only the former adds the location
    // provider.
    RequestResult.setEventBus(carReservationHandlingRequest, eventBus.get());
    RequestResult.setContext(carReservationHandlingRequest, context.get());
    // Both context setters take a value from the same context provider; this component has no
    // separate UI context provider.
    RequestResult.setUiContext(carReservationHandlingRequest, context.get());
    RequestResult.setLocationProvider(carReservationHandlingRequest, locationDataProvider.get());
  }

  @Override
  public void inject(BaseRequest baseRequest) {
    // Uses the same three setters as inject(CarReservationHandlingRequest), without the location
    // provider.
    RequestResult.setEventBus(baseRequest, eventBus.get());
    RequestResult.setContext(baseRequest, context.get());
    RequestResult.setUiContext(baseRequest, context.get());
  }

  @Override
  public void inject(CallFeature callFeature) {
    // The parameter hides the callFeature provider field, so this method never reads that field;
    // write this.callFeature to reach it.
    CallDialogCallback.setEventBus(callFeature, eventBus.get());
    // CallFeature gets five values, more than any other feature here; the template factory goes in
    // as a resource helper and the session manager as an account provider.
    CallDialogCallback.setContext(callFeature, context.get());
    CallDialogCallback.setActivityHolder(callFeature, activityInjector.get());
    CallDialogCallback.setResourceHelper(callFeature, templateFactory.get());
    CallDialogCallback.setAccountProvider(callFeature, sessionManager.get());
  }

  @Override
  public void inject(ERLFeature erlFeature) {
    // ERLFeature gets context and event bus only.
    CallDialogCallback.setContext(erlFeature, context.get());
    CallDialogCallback.setEventBus(erlFeature, eventBus.get());
  }

  @Override
  public void inject(
      InsideBusinessTerritoryFeature insideBusinessTerritoryFeature) {
    // Only the context is set.
    CallDialogCallback.setContext(insideBusinessTerritoryFeature, context.get());
  }

  @Override
  public void inject(QrCodeFeature qrCodeFeature) {
    // The parameter hides the qrCodeFeature field. That provider is read only by MapFragment and
    // MapWidgetSearchNavigation.
    CallDialogCallback.setContext(qrCodeFeature, context.get());
  }

  @Override
  public void inject(
      VideoVerificationFeature videoVerificationFeature) {
    // The parameter hides the videoVerificationFeature field, so this method reads only the
    // context and activity injector providers.
    CallDialogCallback.setContext(videoVerificationFeature, context.get());
    CallDialogCallback.setActivityHolder(videoVerificationFeature, activityInjector.get());
  }

  @Override
  public void inject(WebFeature webFeature) {
    // The parameter hides the webFeature field. That provider is read by MainActivity, UserSession
    // and PanelControllerWeb.
    CallDialogCallback.setActivityHolder(webFeature, activityInjector.get());
  }

  @Override
  public void inject(LocationDataProvider locationDataProvider) {
    // LocationDataProvider is both supplied by a provider field and injected here; the parameter
    // hides that field.
    CarListManager.injectLocationDataProviderContext(locationDataProvider, context.get());
    CarListManager.injectLocationDataProviderEventBus(locationDataProvider, eventBus.get());
    CarListManager.injectLocationDataProviderActivityInjector(locationDataProvider, activityInjector.get());
  }

  @Override
  public void inject(TrackingManager trackingManager) {
    // The parameter hides the trackingManager field. locationDataProvider.get() may create the
    // LocationDataProvider here if no earlier inject method has read it.
    CarListManager.injectTrackingManagerContext(trackingManager, context.get());
    CarListManager.injectTrackingManagerLocationProvider(trackingManager, locationDataProvider.get());
  }

  @Override
  public void inject(SessionManager sessionManager) {
    // The parameter hides the sessionManager provider field; use this.sessionManager to reach the
    // provider.
    CarListManager.injectSessionUserSession(sessionManager, userSession.get());
    CarListManager.injectSessionReservationManager(sessionManager, reservationManager.get());
    CarListManager.injectSessionCarListManager(sessionManager, carListManager.get());
    CarListManager.injectSessionContext(sessionManager, context.get());
    CarListManager.injectSessionEventBus(sessionManager, eventBus.get());
  }

  @Override
  public void inject(
      ServiceNotificationController serviceNotificationController) {
    // ServiceNotificationController has no provider field in this class; it is only ever an inject
    // target.
    CarListManager.injectServiceNotificationEventBus(serviceNotificationController, eventBus.get());
    CarListManager.injectServiceNotificationActivityInjector(serviceNotificationController, activityInjector.get());
    CarListManager.injectServiceNotificationContext(serviceNotificationController, context.get());
  }

  @Override
  public void inject(TemplateFactory templateFactory) {
    // The parameter hides the templateFactory field, and only the context is set.
    CarListManager.injectTemplateFactoryContext(templateFactory, context.get());
  }

  @Override
  public void inject(TimeTicker timeTicker) {
    // Same hiding as above: the parameter shadows the timeTicker field.
    CarListManager.injectTimeTickerEventBus(timeTicker, eventBus.get());
    CarListManager.injectTimeTickerContext(timeTicker, context.get());
    CarListManager.injectTimeTickerUserSession(timeTicker, userSession.get());
  }

  @Override
  public void inject(UserSession userSession) {
    // UserSession receives webFeature here. The userSession provider itself is read by the
    // application, AppContainer, CardViewModel, the session manager, the time ticker and three
    // panels.
    CarListManager.injectUserSessionContext(userSession, context.get());
    CarListManager.injectUserSessionEventBus(userSession, eventBus.get());
    CarListManager.injectUserSessionWebFeature(userSession, webFeature.get());
  }

  @Override
  public void inject(CalreNorDashboardView view) {
    // hudMessageQueue also feeds MainActivity, CardViewModel and TerritoryOverlayController.
    DashboardBridge.assignMessages(view, hudMessageQueue.get());
  }

  @Override
  public void inject(MapFragment mapFragment) {
    // One of two readers of the qrCodeFeature provider.
    MapInjector.setMapFragmentEventBus(mapFragment, eventBus.get());
    MapInjector.setMapFragmentContext(mapFragment, context.get());
    MapInjector.setMapFragmentLocationProvider(mapFragment, locationDataProvider.get());
    MapInjector.setMapFragmentQrCodeFeature(mapFragment, qrCodeFeature.get());
  }

  @Override
  public void inject(MapMarker mapMarker) {
    // Every marker type below reuses this setter with the same provider, then adds its own event
    // bus and other values.
    MapInjector.setMapMarkerGraphicProvider(mapMarker, mapMarkerGraphicProvider.get());
  }

  @Override
  public void inject(MapMarkerGraphicProvider mapMarkerGraphicProvider) {
    // The parameter hides the mapMarkerGraphicProvider field, so this call does not read that
    // provider.
    MapInjector.setMapMarkerGraphicProviderEventBus(mapMarkerGraphicProvider, eventBus.get());
    MapInjector.setMapMarkerGraphicProviderContext(mapMarkerGraphicProvider, context.get());
  }

  @Override
  public void inject(MapWidgetLocationCarousel mapWidgetLocationCarousel) {
    // The carousel gets the location provider and the event bus.
    MapInjector.setCarouselLocationProvider(mapWidgetLocationCarousel, locationDataProvider.get());
    MapInjector.setCarouselEventBus(mapWidgetLocationCarousel, eventBus.get());
  }

  @Override
  public void inject(
      MapWidgetSearchNavigation mapWidgetSearchNavigation) {
    MapInjector.setSearchNavigationEventBus(mapWidgetSearchNavigation, eventBus.get());
    MapInjector.setSearchNavigationQrCodeFeature(mapWidgetSearchNavigation, qrCodeFeature.get());
    // The activity injector is passed here as the activity provider.
    MapInjector.setSearchNavigationActivityProvider(mapWidgetSearchNavigation, activityInjector.get());
    MapInjector.setSearchNavigationLocationProvider(mapWidgetSearchNavigation, locationDataProvider.get());
  }

  @Override
  public void inject(UserLocationService userLocationService) {
    MapInjector.setServiceLocationProvider(userLocationService, locationDataProvider.get());
    MapInjector.setServiceContext(userLocationService, context.get());
    // This is the only place the application provider is read.
    MapInjector.setServiceApplication(userLocationService, application.get());
  }

  @Override
  public void inject(CarMarker carMarker) {
    MapInjector.setMapMarkerGraphicProvider(carMarker, mapMarkerGraphicProvider.get());
    // Beyond the shared graphic provider, the car marker also gets the car list manager as its
    // repository.
    MapInjector.setCarMarkerEventBus(carMarker, eventBus.get());
    MapInjector.setCarMarkerRepository(carMarker, carListManager.get());
  }

  @Override
  public void inject(LocationMarker locationMarker) {
    MapInjector.setMapMarkerGraphicProvider(locationMarker, mapMarkerGraphicProvider.get());
    // The location marker adds only the event bus.
    MapInjector.setLocationMarkerEventBus(locationMarker, eventBus.get());
  }

  @Override
  public void inject(ClusterMarker clusterMarker) {
    MapInjector.setMapMarkerGraphicProvider(clusterMarker, mapMarkerGraphicProvider.get());
    MapInjector.setClusterMarkerEventBus(clusterMarker, eventBus.get());
    MapInjector.setClusterMarkerContext(clusterMarker, context.get());
    // The cluster marker receives four values, the most of the marker types.
    MapInjector.setClusterMarkerActivityProvider(clusterMarker, activityInjector.get());
  }

  @Override
  public void inject(GridClusterer gridClusterer) {
    // The grid clusterer receives only the context.
    MapInjector.setGridClustererContext(gridClusterer, context.get());
  }

  @Override
  public void inject(DefaultMarkerSource defaultMarkerSource) {
    MapInjector.setMarkerSourceEventBus(defaultMarkerSource, eventBus.get());
    MapInjector.setMarkerSourceContext(defaultMarkerSource, context.get());
    MapInjector.setMarkerSourceLocationProvider(defaultMarkerSource, locationDataProvider.get());
    // The graphic provider goes through setMarkerSourceGraphicProvider, not the
    // setMapMarkerGraphicProvider setter that the markers use.
    MapInjector.setMarkerSourceGraphicProvider(defaultMarkerSource, mapMarkerGraphicProvider.get());
    MapInjector.setMarkerSourceRepository(defaultMarkerSource, carListManager.get());
  }

  @Override
  public void inject(RoutePathController routePathController) {
    MapInjector.setRoutePathEventBus(routePathController, eventBus.get());
    MapInjector.setRoutePathContext(routePathController, context.get());
    // The route path controller is the only map type that receives the session manager.
    MapInjector.setRoutePathSessionManager(routePathController, sessionManager.get());
  }

  @Override
  public void inject(DirectionsParseTask directionsParseTask) {
    // Goes through EventBusFieldSetter rather than MapInjector, unlike the other map types.
    EventBusFieldSetter.setEventBus(directionsParseTask, eventBus.get());
  }

  @Override
  public void inject(
      TerritoryOverlayController territoryOverlayController) {
    MapInjector.setTerritoryOverlayContext(territoryOverlayController, context.get());
    MapInjector.setTerritoryOverlayLocationProvider(territoryOverlayController, locationDataProvider.get());
    // The HUD message queue is passed on as the overlay's messages.
    MapInjector.setTerritoryOverlayMessages(territoryOverlayController, hudMessageQueue.get());
  }

  @Override
  public void inject(PanelController panelController) {
    // Every panel controller method starts with this top bar setter.
    // PanelControllerNearbyVehiclesItem and PanelControllerWebAndroidJsInterface use
    // PanelViewInjector instead and get no top bar accessor.
    PanelControllerTopBarInjector.setTopbarAccessor(panelController, topbarAccessor.get());
  }

  @Override
  public void inject(
      PanelControllerDamageReport panelControllerDamageReport) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerDamageReport, topbarAccessor.get());
    // The damage report panel is one of the three readers of the callFeature provider.
    PanelControllerDamageReportInjector.setContext(panelControllerDamageReport, context.get());
    PanelControllerDamageReportInjector.setCallFeature(panelControllerDamageReport, callFeature.get());
    PanelControllerDamageReportInjector.setActivityHolder(panelControllerDamageReport, activityInjector.get());
  }

  @Override
  public void inject(PanelControllerLogin panelControllerLogin) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerLogin, topbarAccessor.get());
    PanelControllerLoginInjector.setEventBus(panelControllerLogin, eventBus.get());
    PanelControllerLoginInjector.setContext(panelControllerLogin, context.get());
    // The user session is passed on as the panel's session.
    PanelControllerLoginInjector.setSession(panelControllerLogin, userSession.get());
    PanelControllerLoginInjector.setActivityHolder(panelControllerLogin, activityInjector.get());
  }

  /**
   * The main menu panel gets seven values, with the session manager as accounts and the user
   * session as session.
   */
  @Override
  public void inject(PanelControllerMainMenu panelControllerMainMenu) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerMainMenu, topbarAccessor.get());
    PanelControllerMainMenuInjector.setEventBus(panelControllerMainMenu, eventBus.get());
    PanelControllerMainMenuInjector.setContext(panelControllerMainMenu, context.get());
    PanelControllerMainMenuInjector.setStringProvider(panelControllerMainMenu, templateFactory.get());
    PanelControllerMainMenuInjector.setAccounts(panelControllerMainMenu, sessionManager.get());
    PanelControllerMainMenuInjector.setSession(panelControllerMainMenu, userSession.get());
    PanelControllerMainMenuInjector.setActivityHolder(panelControllerMainMenu, activityInjector.get());
  }

  @Override
  public void inject(
      PanelControllerNearbyVehicles panelControllerNearbyVehicles) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerNearbyVehicles, topbarAccessor.get());
    PanelControllerNearbyVehiclesInjector.setEventBus(panelControllerNearbyVehicles, eventBus.get());
    PanelControllerNearbyVehiclesInjector.setContext(panelControllerNearbyVehicles, context.get());
    // The nearby-vehicles panel gets the car list manager as car repository and the location
    // provider.
    PanelControllerNearbyVehiclesInjector.setCarRepository(panelControllerNearbyVehicles, carListManager.get());
    PanelControllerNearbyVehiclesInjector.setLocationProvider(panelControllerNearbyVehicles, locationDataProvider.get());
  }

  @Override
  public void inject(
      PanelControllerNearbyVehiclesItem panelControllerNearbyVehiclesItem) {
    PanelViewInjector.setContext(panelControllerNearbyVehiclesItem, context.get());
    // The same car list manager instance reaches the item as vehicle repository; no top bar
    // accessor is set.
    PanelViewInjector.setVehicleRepository(panelControllerNearbyVehiclesItem, carListManager.get());
    PanelViewInjector.setLocationProvider(panelControllerNearbyVehiclesItem, locationDataProvider.get());
  }

  @Override
  public void inject(PanelControllerQrReader panelControllerQrReader) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerQrReader, topbarAccessor.get());
    PanelControllerQrReaderInjector.setContext(panelControllerQrReader, context.get());
    // Here the activity injector, not the context, is passed as the UI context;
    // RequestResult.setUiContext receives context.get() instead.
    PanelControllerQrReaderInjector.setUiContext(panelControllerQrReader, activityInjector.get());
    // The vehicle selector is the carDataController and the resources are the templateFactory.
    PanelControllerQrReaderInjector.setVehicleSelector(panelControllerQrReader, carDataController.get());
    PanelControllerQrReaderInjector.setResources(panelControllerQrReader, templateFactory.get());
  }

  @Override
  public void inject(
      PanelControllerReservationConclusion panelControllerReservationConclusion) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerReservationConclusion, topbarAccessor.get());
    PanelReservationConclusionInjector.setEventBus(panelControllerReservationConclusion, eventBus.get());
    PanelReservationConclusionInjector.setStringProvider(panelControllerReservationConclusion, templateFactory.get());
    // Session manager and reservation manager are the values this panel adds beyond the event bus
    // and string provider.
    PanelReservationConclusionInjector.setSessionManager(panelControllerReservationConclusion, sessionManager.get());
    // reservationManager also feeds AppContainer.reservationManager, the session manager and the reservation
    // history panel.
    PanelReservationConclusionInjector.setReservationRepository(panelControllerReservationConclusion, reservationManager.get());
  }

  @Override
  public void inject(
      PanelControllerReservationHistory panelControllerReservationHistory) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerReservationHistory, topbarAccessor.get());
    ReservationHistoryInjector.setEventBus(panelControllerReservationHistory, eventBus.get());
    ReservationHistoryInjector.setContext(panelControllerReservationHistory, context.get());
    ReservationHistoryInjector.setCarListManager(panelControllerReservationHistory, carListManager.get());
    // The reservation history panel shares the reservation manager instance with the conclusion
    // panel and AppContainer.
    ReservationHistoryInjector.setReservationRepository(panelControllerReservationHistory, reservationManager.get());
  }

  @Override
  public void inject(PanelControllerTutorial panelControllerTutorial) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerTutorial, topbarAccessor.get());
    TutorialInjector.setContext(panelControllerTutorial, context.get());
    TutorialInjector.setStringProvider(panelControllerTutorial, templateFactory.get());
    // The tutorial panel gets context, string provider and session manager.
    TutorialInjector.setSessionManager(panelControllerTutorial, sessionManager.get());
  }

  @Override
  public void inject(PanelControllerWeb panelControllerWeb) {
    PanelControllerTopBarInjector.setTopbarAccessor(panelControllerWeb, topbarAccessor.get());
    PanelControllerWebInjector.setContext(panelControllerWeb, context.get());
    // The user session goes in as the account store and the activity injector as the activity
    // tracker.
    PanelControllerWebInjector.setAccountStore(panelControllerWeb, userSession.get());
    PanelControllerWebInjector.setActivityTracker(panelControllerWeb, activityInjector.get());
    PanelControllerWebInjector.setStringProvider(panelControllerWeb, templateFactory.get());
    PanelControllerWebInjector.setSessionManager(panelControllerWeb, sessionManager.get());
    PanelControllerWebInjector.setWebFeature(panelControllerWeb, webFeature.get());
  }

  @Override
  public void inject(
      PanelControllerWebAndroidJsInterface panelControllerWebAndroidJsInterface) {
    // The JS interface receives only the context, through PanelViewInjector.
    PanelViewInjector.setContext(panelControllerWebAndroidJsInterface, context.get());
  }

  @Override
  public void inject(PanelFragment panelFragment) {
    // PanelFragment receives only the event bus.
    PanelViewInjector.setEventBus(panelFragment, eventBus.get());
  }

  @Override
  public void inject(TopBarView.BarButton barButton) {
    // Reads the callFeature provider; compare inject(CallFeature), whose parameter hides it.
    BarButtonInjector.setCallFeature(barButton, callFeature.get());
    // The bar button gets the call feature and the activity injector.
    BarButtonInjector.setActivityTracker(barButton, activityInjector.get());
  }

  @Override
  public void inject(TopBarView topBarView) {
    TopBarInjector.setEventBus(topBarView, eventBus.get());
    TopBarInjector.setContext(topBarView, context.get());
    TopBarInjector.setAccessor(topBarView, topbarAccessor.get());
    TopBarInjector.setActivityTracker(topBarView, activityInjector.get());
    // TopBarView gets the session manager under the name user manager, along with the same
    // topbarAccessor instance that the panels receive.
    TopBarInjector.setUserManager(topBarView, sessionManager.get());
  }

  @Override
  public void inject(ResourceStateTracker resourceStateTracker) {
    // Unlike most targets, this one is filled through static setters declared on its own class.
    ResourceStateTracker.setContext(resourceStateTracker, context.get());
    ResourceStateTracker.setEventBus(resourceStateTracker, eventBus.get());
    // pendingRequestTracker is read only here and in inject(AppContainer).
    ResourceStateTracker.setPendingRequestTracker(resourceStateTracker, pendingRequestTracker.get());
  }

  @Override
  public void inject(UserVerificationBannerView userVerificationBannerView) {
    // The banner view and the controller below share CarDataController's static setters but use
    // separate event bus setters for view and controller.
    CarDataController.injectEventBusIntoView(userVerificationBannerView, eventBus.get());
    CarDataController.injectVideoVerificationFeature(userVerificationBannerView, videoVerificationFeature.get());
    CarDataController.injectActivityComponent(userVerificationBannerView, activityInjector.get());
  }

  @Override
  public void inject(CarDataController carDataController) {
    // The parameter hides the carDataController provider field.
    CarDataController.injectEventBusIntoController(carDataController, eventBus.get());
    // The controller gets the event bus through the controller-side setter and the car list
    // manager as its car repository.
    CarDataController.injectCarRepository(carDataController, carListManager.get());
  }
}
