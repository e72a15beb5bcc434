/*
 * Lists the repository's cars nearest-first in a full-view panel, and a tapped car opens its
 * vehicle card. onViewCreated attaches the adapter, requests fresh cars near the current location,
 * fills the list once and sets up the top bar. Between onShow and onHide the controller is
 * subscribed to the event bus, so each CarListChangedEvent re-sorts the list and hands it to the
 * adapter on the main thread. onStatusChanged only redraws the rows that are already there.
 */
package app.panelview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import app.MainActivity;
import app.cardview.CardFragment;
import app.communication.requests.CarRequest;
import app.di.AppModule;
import app.global.CarListChangedEvent;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.model.Car;
import app.topbar.TopBarView;
import app.util.ViewUtils;

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.moritz.app.R;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import util.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a list of nearby vehicles to select and open from.
 */
public class PanelControllerNearbyVehicles extends PanelController
{

    @Inject
    protected CarListManager carRepository;

    @Inject
    protected LocationDataProvider locationProvider;

    @Inject
    protected EventBus eventBus;

    @Inject
    protected Context context;

    @BindView(R.id.vehicle_list)
    protected RecyclerView listVehicles;

    /**
     * Created in onViewCreated, so onStatusChanged and refreshVehicles must not run before the
     * view exists.
     */
    private PanelNearbyVehiclesAdapter adapter;

    public PanelControllerNearbyVehicles()
    {
        // Injection runs at construction, so the repository, location provider, bus and context
        // are ready before any view callback.
        AppModule.getComponent().inject(this);
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.panel_content_nearby_vehicles;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode()
    {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewCreated()
    {
        // attach adapter
        adapter = new PanelNearbyVehiclesAdapter(context, PanelControllerNearbyVehicles::showVehicle);
        listVehicles.setAdapter(adapter);
        listVehicles.setHasFixedSize(true);
        listVehicles.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));

        // request new nearby cars
        LatLng userLocation = locationProvider.getCurrentLatLng();
        // Without a location no fresh request is sent, and refreshVehicles still shows the cars
        // already held, unsorted.
        if (userLocation != null)
            new CarRequest().loadCarsNearLocation(userLocation);

        // refresh the car list data
        refreshVehicles();

        // setup top bar
        TopBarView bar = getTopBar();
        bar.setStyle(TopBarView.BarStyle.PRIMARY);
        bar.setLeftButtonType(TopBarView.ButtonType.BACK);
        bar.setRightButtonType(TopBarView.ButtonType.CALL_SERVICE);
        bar.setLogoVisible(true);
    }

    @Override
    protected final void onHide()
    {
        eventBus.unregister(this);
    }

    @Override
    protected final void onShow()
    {
        // Registration lasts only while the panel is shown. onShow and onHide must alternate,
        // because EventBus rejects registering the same subscriber twice.
        eventBus.register(this);
    }

    @Override
    protected final void onStatusChanged()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the repository's cars and sorts the returned list in place when a location is known.
     * It then hands that list to the adapter.
     */
    private void refreshVehicles()
    {
        List<Car> cars = carRepository.getCars();

        LatLng userLocation = locationProvider.getCurrentLatLng();
        if (userLocation == null)
            Logger.warn("User location not available!");
        else
            Collections.sort(cars, (a, b) -> compareByDistance(userLocation, a, b));

        adapter.setVehicles(cars);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarDataUpdate(CarListChangedEvent event)
    {
        Logger.debug("Received car data update!");
        refreshVehicles();
    }

    /**
     * Negative when a is nearer: distances of 120 to a and 450 to b give -330, so a sorts before
     * b.
     */
    private static int compareByDistance(LatLng location, Car a, Car b)
    {
        return ViewUtils.distanceBetween(location, a.getLocation()) - ViewUtils.distanceBetween(location, b.getLocation());
    }

    private static void showVehicle(Car car)
    {
        // The back-navigation event is posted before the event that shows the chosen car's card.
        new MainActivity.EventNavigateBack().post();

        new CardFragment.EventShowVehicle(car).post();
    }

}
