/*
 * Holds and fills one car row of a RecyclerView. create inflates the row layout and builds the
 * holder, which binds its views and receives its dependencies. It then attaches a click handler
 * that passes the row's current car to the given listener. bind records the car and fills plate,
 * fuel percentage, distance and address. When the repository knows the car's vehicle type, bind
 * also loads the thumbnail, title and type label.
 */
package app.panelview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.di.AppModule;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.model.Car;
import app.model.VehicleType;
import app.util.ViewUtils;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.moritz.app.R;

import java.util.Locale;

import javax.inject.Inject;

public class PanelControllerNearbyVehiclesItem extends RecyclerView.ViewHolder
{
    @Inject
    protected Context context;

    @Inject
    protected CarListManager repository;

    @Inject
    protected LocationDataProvider locationProvider;

    @BindView(R.id.label_vehicle_type)
    protected TextView labelVehicleType;

    @BindView(R.id.label_vehicle_name)
    protected TextView labelVehicleName;

    @BindView(R.id.label_vehicle_license)
    protected TextView labelVehicleLicense;

    @BindView(R.id.label_fuel)
    protected TextView labelFuel;

    @BindView(R.id.icon_fuel)
    protected ImageView iconFuel;

    @BindView(R.id.label_distance)
    protected TextView labelDistance;

    @BindView(R.id.label_address)
    protected TextView labelAddress;

    @BindView(R.id.thumb_vehicle)
    protected ImageView thumbVehicle;

    /**
     * Car from the latest bind, read at click time; it is null until the first bind.
     */
    private Car car;

    private PanelControllerNearbyVehiclesItem(View itemView)
    {
        super(itemView);
        // Views are bound before injection. Both finish inside the constructor, which only create
        // calls.
        ButterKnife.bind(this, itemView);
        AppModule.getComponent().inject(this);
    }

    public static PanelControllerNearbyVehiclesItem create(Context context, PanelNearbyVehicleClickListener listener)
    {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.panel_content_nearby_vehicles_item, null);

        PanelControllerNearbyVehiclesItem item = new PanelControllerNearbyVehiclesItem(view);
        // The lambda reads item.car when clicked, not when created, so a recycled holder reports
        // the car it currently shows.
        view.setOnClickListener((v) -> handleClick(listener, item, v));
        return item;
    }

    private static void handleClick(PanelNearbyVehicleClickListener listener, PanelControllerNearbyVehiclesItem item, View view)
    {
        // With no listener, clicks are ignored without a log.
        if (listener == null) return;
        if (item.car == null)
        {
            Logger.warn("Skipping onClick; car is null!");
            return;
        }

        listener.onClick(item.car);
    }

    public final void bind(Car car)
    {
        this.car = car;

        // license plate
        labelVehicleLicense.setText(car.getLicensePlate());

        // fuel level
        labelFuel.setText(String.format(Locale.US, "%d%%", car.getFuelLevel()));

        // distance
        Integer distance = locationProvider.distanceFromUser(car.getLocation());
        // A null distance from the provider is passed on as -1.
        ViewUtils.showDistance(labelDistance, distance != null ? distance : -1);

        // address
        labelAddress.setText(car.getFormattedAddress());

        // vehicle
        VehicleType vt = repository.getVehicleTypeOf(car);
        // With no vehicle type, the thumbnail, name and type of a recycled row are cleared; the
        // fuel icon below is set either way.
        if (vt != null)
        {
            // image
            RequestManager glide = Glide.with(context);
            glide.load(vt.detailViewImageURL).into(thumbVehicle);

            // title, hidden when empty
            String title = car.getTitle();
            labelVehicleName.setVisibility(android.support.a.Utils.isEmpty(title) ? View.GONE : View.VISIBLE);
            labelVehicleName.setText(title);

            // type
            labelVehicleType.setText(vt.title);
        }
        else
        {
            // Clearing also cancels a load still pending from an earlier bind of this row, which
            // could otherwise arrive later and show the wrong vehicle.
            Glide.clear(thumbVehicle);
            labelVehicleName.setVisibility(View.GONE);
            labelVehicleType.setText(null);
        }

        // fuel icon
        iconFuel.setImageResource(android.support.a.Utils.getFuelLevelIcon(car));
    }
}
