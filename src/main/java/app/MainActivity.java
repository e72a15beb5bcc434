package app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.cardview.CardFragment;
import app.cardview.CarFreeCardController;
import app.di.AppModule;
import app.features.WebFeature;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.TrackingManager;
import app.calrenor.HudMessageQueue;
import app.map.MapFragment;
import app.map.MapWidgetSearchNavigation;
import app.model.Car;
import app.panelview.PanelControllerTutorial;
import app.panelview.PanelFragment;
import app.topbar.TopBarView;
import app.util.Debouncer;
import app.view.CarDataController;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.moritz.app.R;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainActivity hosts the map in the background, the CardFragment and the PanelFragment on top of it.
 * Via event notifications those fragments get state information from this class.
 * The TopbarAccessor object is used for controlling active topbar states.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Both bound fields are null before ButterKnife.bind in onCreate and again after unbind in
     * onDestroy.
     */
    @BindView(R.id.root)
    protected View root; // Root view of the activity

    @BindView(R.id.placeholder_card)
    protected View cardView; // Card container, used to detect the card height

    protected EventBus eventBus; // Application-wide event bus
    protected Context context; // Application-wide context
    protected CarListManager carListManager;

    protected LocationDataProvider locationProvider; // For managing GPS updates
    protected TopBarView.TopbarAccessor topbarAccessor; // Controller for setting the topbar title and icons
    protected TrackingManager trackingManager; // App tracking

    protected SessionManager sessionManager; // Provides the current car
    protected WebFeature webFeature; // Receives the chosen file
    protected CarDataController carDataController; // Provides the car selected on launch

    protected HudMessageQueue hudMessageQueue;
    protected ActivityInjector activityInjector;

    private Unbinder unbinder; // ButterKnife unbinder
    /**
     * onResume posts the account refresh here. If onPause runs first, the pending refresh is
     * dropped.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()); // Its pending jobs are cleared in onPause

    private MapFragment mapFragment; // Displays the app background

    private CardFragment cardFragment; // Displays the cards
    private PanelFragment panelFragment; // Displays the panels on top of the CardFragment

    private Handler updateCheckHandler; // Shows the update screen if the map is not ready in time

    /**
     * The first nonzero root height is taken as the keyboard-hidden height.
     */
    private int initialHeight = 0; // Initial root height that is used for detecting keyboard state changes
    private int lastHeight = 0; // Used for detecting the keyboard state changes
    /**
     * Starts at 0, so the first nonzero card height always updates the map.
     */
    private int lastVisibleHeight; // Stores the visible height that was used for calculating the map center last

    /**
     * Injects the dependencies.
     */
    public MainActivity() {
        // Injection runs in the constructor, before onCreate. It relies on the component stored in
        // CarSharingApplication.onCreate.
        AppModule.getComponent()
                .inject(this);
    }

    /**
     * Immediately needed initialization of the CardFragment.
     */
    private void setupCardState() {
        // Send initial state to the CardFragment
        updateTopBar();
        // A null controller counts as no card shown. This sets the initial visibility of the map
        // widgets and QR button.
        onEventCardControllerChanged(new CardFragment.EventCardControllerChanged(cardFragment, null, null));

        // Display first start tutorial
        PanelControllerTutorial.showTutorialIfFirstRun(this);

        // Request permission for accessing the locations
        LocationPermissionHelper.requestLocation(this, true);

        // Show the pending or current car
        Car car = carDataController.takePendingCar();
        // A car from the deep link wins over the session's current car. If neither exists, the
        // card is closed.
        if (car == null)
            car = sessionManager.getCurrentCar();
        if (car != null)
            new CardFragment.EventShowVehicle(car).post();
        else
            new CardFragment.EventClose().post();

        carDataController.setListener(new MainCarListener(this)); // Listen for car selections
    }

    /**
     * Shared by the root and the card container. The handler returns early while unbinder is null,
     * which covers after onDestroy when cardFragment is already null.
     */
    private View.OnLayoutChangeListener layoutChangeListener = (
            view,
            left,
            top,
            right,
            bottom,
            oldLeft,
            oldTop,
            oldRight,
            oldBottom) -> onRootLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);// Detects events

    /**
     * Updates the map's visible area and detects keyboard changes.
     */
    private void onRootLayoutChange(
            View view,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {

        // Prevent initial layout
        if (unbinder == null)
            return;

        //
        // Update the map focus area if the card height has changed
        //
        int height = cardFragment.getVisibleHeight();
        // mapFragment is null when Play Services are unavailable. The height is still remembered
        // so the comparison stays correct.
        if (lastVisibleHeight != height) {
            // Update the map focus area
            if (mapFragment != null)
                mapFragment.setVisibleArea(0, height);

            lastVisibleHeight = height;
        }

        //
        // Detect keyboard appearance or disappearance
        //
        if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
            // The root height is measured even when the card container fired. Only an actual
            // bounds change can trigger keyboard detection.
            final int h = root.getMeasuredHeight();

            // Initialize max height value
            if (initialHeight == 0)
                initialHeight = h;

            // A zero height is ignored. If the first height seen was 0, initialHeight is set from
            // a later nonzero one.
            if (initialHeight > 0 && h > 0) {
                // Example: initial 1800. A change to 1000 counts as keyboard appeared, back to
                // 1800 as disappeared. Any height other than the initial one counts as appeared.
                if (lastHeight != h) {
                    // Detect the height change event
                    lastHeight = h;

                    // Avoid rapid events by using a debouncer
                    if (initialHeight == lastHeight)
                        keyboardDisappearedDebouncer.restart();
                    else
                        keyboardAppearedDebouncer.restart();
                }
            }
        }
    }

    /**
     * Each height change restarts only its own debouncer. The event fires once the restarts stop.
     */
    private Debouncer keyboardAppearedDebouncer = new Debouncer(() -> notifyKeyboardAppeared(), 666); // Debouncer to prevent rapid notification events
    private Debouncer keyboardDisappearedDebouncer = new Debouncer(() -> notifyKeyboardDisappeared(), 666); // Debouncer to prevent rapid notification events

    /**
     * Posts the event that the keyboard has disappeared.
     */
    private void notifyKeyboardDisappeared() {
        eventBus.post(new EventDetectKeyboardChange(EventDetectKeyboardChange.EventType.DISAPPEARED));
    }

    /**
     * Posts the event that the keyboard has appeared.
     */
    private void notifyKeyboardAppeared() {
        eventBus.post(new EventDetectKeyboardChange(EventDetectKeyboardChange.EventType.APPEARED));
    }

    /**
     * Restores the main top bar.
     */
    private void updateTopBar() {
        // This runs on every back press and panel close, so it overwrites whatever style a panel
        // set.
        TopBarView topBarView = topbarAccessor.get(TopBarView.TopbarAccessor.Place.MAIN);
        topBarView.setStyle(TopBarView.BarStyle.PRIMARY);
        topBarView.setLeftButtonType(TopBarView.ButtonType.OPEN_MENU);
        topBarView.setRightButtonType(TopBarView.ButtonType.CALL_SERVICE);
    }

    /**
     * Shows the update screen if the map is not ready yet.
     */
    private void showUpdateFragment() {
        // Checked only when the delayed job runs. That job is only posted when mapFragment was
        // created, so mapFragment is non-null here.
        if (!mapFragment.isMapInitialized()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.placeholder_background, new UpdateFragment());
            ft.commit();
        }
    }

    /**
     * Enables or disables the GPS updates.
     * Returns gracefully if the app is temporary in a bad state.
     */
    protected final void setLocationUpdatesEnabled(boolean enabled) {
        // Any result other than PERMISSION_GRANTED returns, so without the permission even
        // disabling is skipped. An exception is logged and also returns.
        try {
            // Stop here if we are not able to handle locations
            int mode = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (mode != PackageManager.PERMISSION_GRANTED)
                return;
        } catch (Exception e) {
            Logger.log(e, "Unable to set position update enabled to %b", enabled);
            return;
        }

        // Abort if there is no property to change
        if (locationProvider == null) {
            Logger.warn("Unable to set position updates to: %b; locationProvider is null!", enabled);
            return;
        }

        // Enable or disable GPS updates
        this.locationProvider.setLocationUpdatesEnabled(enabled);
    }

    /**
     * Receives the result of the location request and of the file chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20001:
                // Location updates are retried only on RESULT_OK. Otherwise they stay as they
                // were.
                if (resultCode == RESULT_OK) {
                    // Retry the loading now
                    setLocationUpdatesEnabled(true);
                }

                break;
            case 600:
                // Forwarded for every result code, so onFileChosen also sees cancelled choices and
                // their data.
                webFeature.onFileChosen(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets the panels and the cards handle the back button first.
     */
    @Override
    public void onBackPressed() {
        // Restore the TopBar
        updateTopBar();

        // Forward the navigation event
        if (panelFragment.handleBackPress())
            return;
        // Order matters: panels on top get the press first, then the card. Only if neither
        // consumes it does Android handle it.
        if (cardFragment.goBack())
            return;

        // Forward the event to Android
        super.onBackPressed();
    }

    /**
     * Called when the activity is first created. This is where you should do all of your normal static
     * set up: create views, bind data to lists, and so on. This method is passed a Bundle object
     * containing the activity's previous state, if that state was captured. Always followed by onStart().
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, ahead of the rest of the startup.
        Fabric.with(this, new Crashlytics());

        // OneSignal Initialization for the notifications
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(/*enabled=*/true)
                .init();

        // Load the layout.
        setContentView(R.layout.activity_main);
        cardFragment = new CardFragment();
        panelFragment = new PanelFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Without Play Services no MapFragment exists. mapFragment stays null, and every use of it
        // checks for that.
        if (UpdateFragment.isPlayServicesAvailable(this)) {
            // Show the map
            mapFragment = new MapFragment();
            ft.add(R.id.placeholder_background, mapFragment);

            // Show the update fragment in case the map gets stuck (takes longer than 7 seconds)
            updateCheckHandler = new Handler();
            // Cancelled in onDestroy. Without that, the check could run against a destroyed
            // activity.
            updateCheckHandler.postDelayed(() -> showUpdateFragment(), 7000);
        } else
            ft.add(R.id.placeholder_background, new UpdateFragment());
        ft.add(R.id.placeholder_card, cardFragment);
        ft.add(R.id.placeholder_panel, panelFragment);
        ft.commit(); // Commit the transaction

        // ButterKnife view binding
        unbinder = ButterKnife.bind(this);

        // Detect view changes and update the UI if they have been changed e.g. because of a keyboard event
        root.addOnLayoutChangeListener(layoutChangeListener);
        // The card container shares the listener, so changes in card height also move the map
        // focus area.
        cardView.addOnLayoutChangeListener(layoutChangeListener);

        // Update the state of the components on the screen.
        root.post(() -> setupCardState());
    }

    /**
     * A catch-all call before the application is meant to get killed. Should do any final cleanup around releasing resources or releasing cached data.
     **/
    @Override
    protected void onDestroy() {
        // Remove the layout listener and unbind the views
        if (unbinder != null) {
            // Removed while the views are still bound. Nulling unbinder afterwards makes the
            // layout handler return early and keeps a second unbind from throwing.
            cardView.removeOnLayoutChangeListener(layoutChangeListener);
            unbinder.unbind();
            unbinder = null;
        }

        // Delete reference to the card fragment
        cardFragment = null;

        // The controller is app-wide: a car loaded without this screen waits as the pending car
        carDataController.setListener(null);

        // Cancel the pending update screen check
        if (updateCheckHandler != null) {
            // A null token removes every pending callback and message on this handler.
            updateCheckHandler.removeCallbacksAndMessages(null);
            updateCheckHandler = null;
        }

        super.onDestroy();
    }

    /**
     * Called whenever the controller of the CardFragment changes.
     *
     * @param event Event object that wraps the CardFragment controller
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCardControllerChanged(CardFragment.EventCardControllerChanged event) {
        // When true, the nearby and reader widgets are always hidden, and the QR button shows only
        // while no card is open.
        boolean showQr = getResources().getBoolean(R.bool.config_map_show_big_qr_button);
        // There is no map if the Play Services are unavailable
        MapWidgetSearchNavigation navigationWidget = mapFragment != null ? mapFragment.getSearchNavigation() : null;
        if (navigationWidget != null) {
            // Set visibility of the search navigation
            boolean visible = (event.controller == null) || CarFreeCardController.class.equals(event.controller);
            navigationWidget.setNearbyVisible(visible && !showQr);
            navigationWidget.setReaderVisible(visible && !showQr);

            // Set visibility of the QR code button
            visible = event.controller == null;
            // Safe to use here: navigationWidget is only non-null when mapFragment exists.
            mapFragment.setQuickQrVisible(visible && showQr);
        }
    }

    /**
     * Restores the top bar when a panel is closed.
     *
     * @param event Event object of the closed panel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClosePanel(PanelFragment.EventClose event) {
        updateTopBar();
    }

    /**
     * Handle navigation back event.
     *
     * @param event Event object of the back navigation
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNavigateBack(EventNavigateBack event) {
        onBackPressed();
    }

    /**
     * A catch-all call before the application looses focus. Should pause any background threads and clean up any resources.
     **/
    @Override
    protected void onPause() {
        // Disable GPS updates in the background
        setLocationUpdatesEnabled(/*enable=*/false);

        // Deregister EventBus
        eventBus.unregister(this);

        // Clear pending jobs
        mainHandler.removeCallbacksAndMessages(null);

        // Location updates and the queued jobs are stopped before the framework pause.
        super.onPause();
    }

    /**
     * Forwards the permission results to the LocationPermissionHelper.
     *
     * @param requestCode  Request code of the permission request
     * @param permissions  Requested permissions
     * @param grantResults Grant results for the permissions
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called when the activity is resumed.
     **/
    @Override
    protected void onResume() {
        super.onResume();
        // Set first on each resume, before tracking and the account refresh run.
        activityInjector.setActivity(this);
        trackingManager.trackAppOpen();

        // Register EventBus
        eventBus.register(this);

        // Enable GPS updates
        setLocationUpdatesEnabled(true);

        // Refresh the account data
        AccountRefreshTask task = new AccountRefreshTask(this);
        // Posted rather than run inline, so the refresh runs after onResume returns. onPause
        // removes it if it is still pending.
        mainHandler.post(task);
    }

    /**
     * Posted by MainActivity when the soft keyboard appears or disappears.
     */
    public static class EventDetectKeyboardChange {
        public final EventType type;

        public EventDetectKeyboardChange(EventType type) {
            this.type = type;
        }

        /**
         * Keyboard change kinds of MainActivity.EventDetectKeyboardChange.
         */
        public enum EventType {
            APPEARED,
            DISAPPEARED
        }
    }

    /**
     * Asks MainActivity to handle a back navigation, as if Back was pressed.
     */
    public static class EventNavigateBack extends AppEvent {
    }

}
