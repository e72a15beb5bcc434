/*
 * Runs the map screen: it forwards lifecycle calls to the MapView and, once the map is ready, sets
 * up marker and territory helpers, jumps to a configured default location and requests cars in the
 * visible bounds. Each camera move is tagged with its source so only user drags make the location
 * carousel follow the camera, and crossing zoom 11 switches the marker filter and the carousel.
 * Bus events restart a debouncer set to 250 that reapplies the filter, while position requests
 * store a target that a debouncer set to 666 moves to. The fragment is on the bus from onCreate to
 * onDestroy.
 */
package app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.cardview.CardFragment;
import app.communication.requests.CarRequest;
import app.communication.responses.VehicleTypeListResponse;
import app.di.AppModule;
import app.features.QrCodeFeature;
import app.global.AccountEvent;
import app.global.CarListChangedEvent;
import app.global.LocationDataProvider;
import app.global.LocationsUpdatedEvent;
import app.global.ReservationChangedEvent;
import app.global.TerritoriesUpdatedEvent;
import app.global.UserLocationChangedEvent;
import app.model.Location;
import app.util.Debouncer;
import app.view.OffsetAnimationView;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapFragment
        extends Fragment
        implements
        View.OnTouchListener,
        LocationSelectionListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener,
        OnMapReadyCallback
{
    public MapFragment()
    {
        // The fragment exists before any map, so updateMarkerMode checks markerSource before using
        // it.
        this.updateDebouncer = new Debouncer(this::updateMarkerMode, 250);
        this.mapReady = false;
        this.locationEnabled = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Any touch marks the following camera moves as user-made and drops the auto-position
        // target, so a pending moveCameraToTarget does nothing. Returning false leaves the event
        // unconsumed by this listener.
        this.cameraMoveType = MapFragment.CameraMoveType.BY_USER;
        this.cameraTarget = null;
        return false;
    }

    @BindView(R.id.button_quick_qr)
    protected View buttonQuickQr;

    /**
     * Bearing used by moveCameraToTarget; it is stored even when a position request carries no
     * position.
     */
    private float bearing;

    private Debouncer cameraTargetDebouncer;

    @BindView(R.id.location_picker)
    protected MapWidgetLocationCarousel locationPicker;

    @BindView(R.id.location_picker_container)
    protected OffsetAnimationView locationPickerContainer;

    @BindView(R.id.map)
    protected MapView mapView;

    /**
     * True while camera zoom is at least 11; written only in onCameraMove and read by
     * updateMarkerMode and onCameraIdle.
     */
    private boolean isZoomedIn;

    // Switches marker filter and carousel visibility when the zoom crosses the threshold
    @Override
    public final void onCameraMove()
    {
        boolean oldZoomedState = this.isZoomedIn;

        CameraPosition cameraPosition = this.googleMap.getCameraPosition();

        // Zoom 10.9 gives false and 11.0 gives true; zoomed in uses filter 1, zoomed out filter 2.
        this.isZoomedIn = cameraPosition.zoom >= 11.0f;

        if (oldZoomedState != this.isZoomedIn)
        {
            if (this.isZoomedIn)
            {
                this.markerSource.setFilter(1);

                this.locationPickerContainer.expand(true);

                if (this.context.getResources().getBoolean(R.bool.config_map_show_big_qr_button))
                {
                    this.buttonQuickQr.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                this.markerSource.setFilter(2);

                // Zooming out collapses the carousel and hides the QR button only when the picker
                // reports multiple locations; otherwise both stay as they are.
                if (this.locationPicker.hasMultipleLocations())
                {
                    this.locationPickerContainer.collapse(true);
                    this.buttonQuickQr.setVisibility(View.GONE);
                }
            }
        }
        // While zoomed out, user drags scroll the carousel to the location nearest the camera
        // centre; moves started by a carousel selection are tagged differently, so they do not
        // scroll it back.
        if (!this.isZoomedIn && this.cameraMoveType == CameraMoveType.BY_USER)
        {
            this.locationPicker.scrollToNearest(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }
    }

    private DefaultMarkerSource markerSource;

    private Unbinder unbinder;

    protected EventBus eventBus;

    protected QrCodeFeature qrCodeFeature;

    protected LocationDataProvider locationProvider;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Injection fills eventBus, context, qrCodeFeature and locationProvider, so registering
        // must come after it.
        AppModule.getComponent().inject(this);
        this.eventBus.register(this);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {

        View view = layoutInflater.inflate(R.layout.map_fragment, viewGroup, false);


        // Fills the @BindView fields; every view access below depends on this running first.
        this.unbinder = ButterKnife.bind(this, view);

        // MapView needs its lifecycle forwarded by hand; getMapAsync later calls onMapReady, and
        // googleMap stays null until then.
        this.mapView.onCreate(savedInstanceState);
        this.mapView.getMapAsync(this);



        // An overlay view detects touches so camera moves can be attributed to the user.
        this.touchDetectionView.setOnTouchListener(this);

        // Target moves are debounced with 666, so a burst of position requests ends in one camera
        // move to the latest target.
        this.cameraTargetDebouncer = new Debouncer(this::moveCameraToTarget, 666);

        this.buttonQuickQr.setOnClickListener((view1) -> openQrScanner(view1));

        this.locationPicker.setSelectionListener(this);

        // getSize gives the width in pixels; on a 1080 px display the offset below is (int)(1080 ×
        // 0.666) = 719.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The carousel container is offset by two thirds of the screen width
        this.locationPickerContainer.setOffset(0, (int) (size.x * 0.666f));
        // Starts expanded without animation; isZoomedIn starts false, so it stays expanded until
        // the zoom first reaches 11 and then drops again.
        this.locationPickerContainer.expand(false);

        return view;
    }
    @Override
    public void onDestroy()
    {
        // Leaving the bus first stops events from reaching a fragment whose view and map are gone.
        this.eventBus.unregister(this);

        // Skipped when onDestroyView already cleared the unbinder.
        if (this.unbinder != null)
        {
            this.mapView.onDestroy();
            this.unbinder.unbind();
            this.unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the unbinder here keeps onDestroy from unbinding a second time, which would
        // throw. The map goes with the view, so it is destroyed here, its marker source and route
        // leave the bus, and the next view's map enables its location layer again.
        if (this.unbinder != null)
        {
            this.mapView.onDestroy();
            this.unbinder.unbind();
            this.unbinder = null;
        }
        if (this.markerSource != null)
        {
            this.eventBus.unregister(this.markerSource);
            this.markerSource = null;
        }
        if (this.routePathController != null)
        {
            this.eventBus.unregister(this.routePathController);
            this.routePathController = null;
        }
        this.mapReady = false;
        this.locationEnabled = false;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestNavigation(MapInjector event)
    {
        // External requests animate over 500 and use googleMap directly, so onMapReady must have
        // run.
        this.moveCamera(event.cameraUpdate, CameraMoveType.BY_EXTERNAL_EVENT, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestPosition(MarkerPosition event)
    {
        // A fixed request, or one arriving before the map exists, uses bearing 0; otherwise the
        // current camera bearing is kept.
        this.setTargetCamera(event.getPosition(), (this.googleMap == null || event.fixed)
                ? 0
                : this.googleMap.getCameraPosition().bearing);
    }

    @Override
    public final void onLocationSelected(Location location, MapWidgetLocationCarousel.SelectionType type)
    {
        // Only user clicks and scrolls move the camera, so selections made by code do not turn
        // into camera moves.
        if (type != MapWidgetLocationCarousel.SelectionType.BY_USER_INPUT_CLICK
                && type != MapWidgetLocationCarousel.SelectionType.BY_USER_INPUT_SCROLL)
        {
            return;
        }
        // A click passes 11, the same value onCameraMove() compares against. A scroll keeps the
        // current camera value.
        this.moveCamera(CameraUpdateFactory.newLatLngZoom(location.getLocation(), type == MapWidgetLocationCarousel.SelectionType.BY_USER_INPUT_CLICK
                ? 11
                : this.googleMap.getCameraPosition().zoom), CameraMoveType.BY_LOCATION_SELECTION, 500);
    }

    @Override
    public void onLowMemory()
    {
        // MapView has to receive each lifecycle call its host fragment gets.
        this.mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause()
    {
        this.mapView.onPause();
        super.onPause();
    }



    @Override
    public void onResume()
    {
        super.onResume();
        this.mapView.onResume();
    }



    private void openQrScanner(View view)
    {
        this.qrCodeFeature.openReader(this.getActivity());
    }
    @Override
    public final void onMapReady(GoogleMap map)
    {
        // mapReady is set before enableLocation so its check can pass on this call.
        this.googleMap = map;
        this.mapReady = true;

        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        this.googleMap.setOnCameraMoveListener(this);
        this.googleMap.setOnCameraIdleListener(this);

        // With a location permission this also creates the route controller.
        this.enableLocation();

        // Kept in a field so updateMarkerMode and onCameraMove can set its filter; onDestroyView
        // unregisters it from the bus.
        this.markerSource = new DefaultMarkerSource(this.googleMap);

        this.territoryOverlay = new TerritoryOverlayController(this.googleMap);
        this.territoryOverlay.redraw();

        // The default zoom is a string resource parsed with Float.valueOf, which throws
        // NumberFormatException on non-numeric text.
        float defaultZoom = Float.valueOf(this.context.getResources().getString(R.string.config_map_territory_default_zoom));

        // Instant move (time 0) tagged as default location, so the carousel does not follow it.
        this.moveCamera(CameraUpdateFactory.newLatLngZoom(this.locationProvider.getDefaultLocation(), defaultZoom), CameraMoveType.BY_DEFAULT_LOCATION, 0);

        // clear() wipes every marker and shape on the map, so the territory overlay is drawn again
        // afterwards.
        if (this.googleMap != null && this.territoryOverlay != null)
        {
			this.googleMap.clear();
			this.territoryOverlay.redraw();

            // Any tap on the map posts a close event for the card.
            this.googleMap.setOnMapClickListener(
					latLng -> dismissCard(latLng)
			);
        }
        // Requests cars inside the visible bounds right after the initial camera move.
        this.loadCars();

        // markerSource exists by now, so the debounced filter update takes effect.
        this.updateDebouncer.restart();
    }

    private void moveCamera(CameraUpdate update, CameraMoveType type, int animationTime)
    {
        // Stored before the move because onCameraMove reads it while the camera moves; a later
        // touch overwrites it with BY_USER.
        this.cameraMoveType = type;
        // A time of 0 or less jumps without animation.
        if (animationTime > 0)
        {
            this.googleMap.animateCamera(update, animationTime, null);
        }
        else
        {
            this.googleMap.moveCamera(update);
        }
    }

    public final void setQuickQrVisible(boolean state)
    {
        this.buttonQuickQr.setVisibility(state
                ? View.VISIBLE
                : View.GONE);
    }

    public final boolean isMapInitialized()
    {
        // True only after onMapReady has run.
        return this.googleMap != null;
    }

    /**
     * Reservation, car, location, vehicle type and account events all restart the shared debouncer
     * instead of setting the filter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateActiveReservation(ReservationChangedEvent event)
    {
        this.updateDebouncer.restart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCarData(CarListChangedEvent event)
    {
        this.updateDebouncer.restart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSpotData(LocationsUpdatedEvent event)
    {
        this.updateDebouncer.restart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTerritoryData(TerritoriesUpdatedEvent event)
    {
        // Territory data can arrive before the map is ready; it is skipped then, and onMapReady
        // draws the overlay.
        if (this.territoryOverlay != null)
        {
            this.territoryOverlay.redraw();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVehicleTypes(VehicleTypeListResponse event)
    {
        this.updateDebouncer.restart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPositionUpdate(UserLocationChangedEvent event)
    {
        this.enableLocation();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdateEvent(AccountEvent event)
    {
        this.updateDebouncer.restart();
    }

    private boolean locationEnabled;

    // Enables the my-location layer once the map is ready and a location permission is granted
    private void enableLocation()
    {
        // Enables at most once per map, and either fine or coarse permission is enough. It is
        // retried on every user position event until the map is ready and permission is granted.
        if (!this.locationEnabled && this.mapReady && this.getActivity() != null && (ActivityCompat.checkSelfPermission(this.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this.getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED))
        {
            this.locationEnabled = true;
            this.googleMap.setMyLocationEnabled(true);

            // Created only here, so no route controller exists without a location permission.
            this.routePathController = new RoutePathController(this.googleMap);
        }
    }

    private void moveCameraToTarget()
    {
        // A target cleared by a touch cancels this move even after the debouncer fires.
        if (this.googleMap != null && this.cameraTarget != null)
        {
            // Zoom is fixed at 17 and tilt at 0; the stored bearing is kept.
            this.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(this.cameraTarget, 17.0f, 0f, this.bearing)), CameraMoveType.BY_AUTO_POSITIONER, 250);
        }
    }

    private void setTargetCamera(LatLng position, float bearing)
    {
        // Stored even when position is null, so a later move to the previous target uses this
        // bearing.
        this.bearing = bearing;

        if (position == null)
        {
            return;
        }

        this.cameraTarget = position;
        this.cameraTargetDebouncer.restart();
    }

    private boolean mapReady;

    private Debouncer updateDebouncer;

    @BindView(R.id.touch_detection_view)
    protected View touchDetectionView;
    @BindView(R.id.search_navigation)
    protected MapWidgetSearchNavigation searchNavigation;

    public final MapWidgetSearchNavigation getSearchNavigation()
    {
        return this.searchNavigation;
    }

    @Override
    public final void onCameraIdle()
    {
        // Zoomed in, each camera stop reloads cars for the new bounds; zoomed out, the card is
        // closed instead.
        if (this.isZoomedIn)
        {
            this.loadCars();
        }
        else
        {
            new CardFragment.EventClose().post();
        }
        // The filter refresh follows every camera stop in either case.
        this.updateDebouncer.restart();
    }

    public final void setVisibleArea(int left, int top)
    {
        if (this.googleMap == null)
        {
            Logger.warn("Setting visible area aborted; map not initialized yet!");
            return;
        }
        // Only bottom padding is set, using the value of top; the other three sides are set to 0.
        this.googleMap.setPadding(0, 0, 0, top);

        this.updateDebouncer.restart();
        // Re-requests the current target and bearing so the camera re-centres within the new
        // padding; with no target only the bearing is stored.
        this.setTargetCamera(this.cameraTarget, this.bearing);
    }

    private void updateMarkerMode()
    {
        if (this.markerSource != null)
        {
            // Same mapping as onCameraMove: 1 when zoomed in, 2 otherwise.
            int targetMode = this.isZoomedIn
                    ? 1
                    : 2;

            this.markerSource.setFilter(targetMode);
        }
    }

    private GoogleMap googleMap;

    private CameraMoveType cameraMoveType;

    private RoutePathController routePathController;

    private TerritoryOverlayController territoryOverlay;

    private void loadCars()
    {
        Logger.info("Loading cars");

        // Needs googleMap: its callers are onMapReady and onCameraIdle, which is only registered
        // inside onMapReady.
        LatLngBounds latLngBounds = this.googleMap.getProjection().getVisibleRegion().latLngBounds;

        CarRequest carRequest = new CarRequest();

        carRequest.loadCarsInRectangle(latLngBounds);
    }

    protected Context context;

    private LatLng cameraTarget;

    /**
     * Static, and it ignores the tap position: every map tap closes the card.
     */
    private static void dismissCard(LatLng latLng)
    {
        new CardFragment.EventClose().post();
    }

    /**
     * The source of a camera move. Only moves made by the user let the carousel follow the camera.
     */
    enum CameraMoveType
    {
        BY_USER,
        BY_EXTERNAL_EVENT,
        BY_LOCATION_SELECTION,
        BY_DEFAULT_LOCATION,
        BY_AUTO_POSITIONER
    }
}
