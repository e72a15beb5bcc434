package app.map;

import app.cardview.CardFragment;
import app.di.AppModule;
import app.global.CarListManager;
import app.model.Car;
import app.model.VehicleType;

import util.log.Logger;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import io.fabric.sdk.android.InitializationException;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/*
 * Implementation of a single Car Marker, which references a vehicle as a map item.
 */
public final class CarMarker extends MapMarker {

    protected EventBus eventBus;

    /** Current car repository with references to active vehicle types for rendering */
    protected CarListManager carRepository;

    /** Actual car entity being rendered */
    private final Car car;

    /** Vehicle type for rendering corresponding to this car marker */
    private VehicleType vehicleType;

    /** Backup vehicle type to use - the current active vehicle type for the current map */
    private VehicleType defaultVehicleType;


    /** Map Item constructor with a car item bound. */
    public CarMarker(Car car) {
        super();
        // Injection must come before setVehicleTypes, which reads carRepository.
        AppModule.getComponent().inject(this);

        this.car = car;

        setVehicleTypes(car);
    }


    /** Check if the marker merging is allowed for the specified items. */
    @Override
    public boolean canMerge(MapMarker item) {
        // Booked cars cannot be merged
        if (car.isBooked()) {
            return false;
        }

        // Only other cars can merge with us
        if (!(item instanceof CarMarker)) {
            return false;
        }

        // Only if we are of the same type, we can be merged.
        return (vehicleType != null) && vehicleType.equals(((CarMarker) item).vehicleType);

    }

    /** Create a new builder to generate the corresponding map item graphic. */
    @Override
    public MapMarkerGraphicProvider.MarkerGraphicBuilder createGraphicBuilder() {
        MapMarkerGraphicProvider.MarkerGraphicBuilder builder = new MapMarkerGraphicProvider.MarkerGraphicBuilder();

        // Make sure we have the latest vehicle type bound.
        setVehicleTypes(car);

        // Add the marker background
        String fallbackBackground = car.getState() == 0
                ? defaultVehicleType.markerBackgroundImageDefaultURL
                : defaultVehicleType.markerBackgroundImageActiveURL;
        String background = car.getState() == 0
                ? vehicleType.markerBackgroundImageDefaultURL : vehicleType.markerBackgroundImageActiveURL;
        // applyMarkerLayer takes the fallback URL first and the preferred one second, so the car's
        // own type wins over the active map type. State 0 picks the default image; any other state
        // picks the active image.
        applyMarkerLayer(builder, fallbackBackground, background);

        // Add the fuel level indicator
        String[] energyLevels = new String[]{
                pickUrl(vehicleType.markerEnergyLevelIndicator25URL,
                        defaultVehicleType.markerEnergyLevelIndicator25URL),
                pickUrl(vehicleType.markerEnergyLevelIndicator50URL,
                        defaultVehicleType.markerEnergyLevelIndicator50URL),
                pickUrl(vehicleType.markerEnergyLevelIndicator75URL,
                        defaultVehicleType.markerEnergyLevelIndicator75URL),
                pickUrl(vehicleType.markerEnergyLevelIndicator100URL,
                        defaultVehicleType.markerEnergyLevelIndicator100URL)};
        // The level is 1 to 4, so the index is 0 to 3. Example: fuel 60 gives level 3 and the 75
        // indicator. The index stays in range only for fuel levels up to 100.
        builder.addAnchoredImage(energyLevels[getEffectiveFuelLevel() - 1]);

        // Add the marker icon.
        applyMarkerLayer(builder, defaultVehicleType.iconImageURL, vehicleType.iconImageURL);

        // Return the created graphic.
        return builder;
    }

    /** Determine URL for displaying a specific representation. */
    private static String pickUrl(String preferredUrl, String fallbackUrl) {

        // First, check if level image URL is available for the current vehicle type
        if (!android.support.a.Utils.isEmpty(preferredUrl)) {
            return preferredUrl;
        }

        // If not, then select the default image
        if (!android.support.a.Utils.isEmpty(fallbackUrl)) {
            return fallbackUrl;
        }

        // No fallback images could be used
        Logger.log("Unable to get image url!");
        // Callers receive null when the check rejects both URLs.
        return null;
    }

    /** Apply marker background using specified URLs. */
    private static void applyMarkerLayer(MapMarkerGraphicProvider.MarkerGraphicBuilder builder, String fallbackUrl, String preferredUrl) {

        // First, use the image of the current vehicle type when specified
        if (!android.support.a.Utils.isEmpty(preferredUrl)) {
            builder.addAnchoredImage(preferredUrl);
            return;
        }

        // Otherwise fall back to the default image
        if (!android.support.a.Utils.isEmpty(fallbackUrl)) {
            builder.addAnchoredImage(fallbackUrl);
            return;
        }

        // If no background could be added
        Logger.log("Unable to apply marker graphic layer!");

    }

    /** Determine the corresponding vehicle types for rendering the marker. */
    private void setVehicleTypes(Car car) {
        // Obtain the current vehicle type for rendering car corresponding to this marker
        vehicleType = carRepository.getVehicleTypeOf(car);

        // Fetch the current active vehicle type
        defaultVehicleType = carRepository.getActiveVehicleType();
        // With no active type, the car's own type serves as the fallback. The missing default is
        // reported to Crashlytics without throwing.
        if (defaultVehicleType == null) {
            // Just an extra caution.
            defaultVehicleType = vehicleType;
            Crashlytics.logException(new InitializationException("Missing default vehicle type!"));
        }
    }

    /** Determine the appropriate level for rendering the fuel helper graphic */
    private int getEffectiveFuelLevel() {
        // Maps fuel percent to a level: 0 and 25 give 1, 26 gives 2 (1.04 rounded up), 100 gives
        // 4.
        return (int) Math.max(1, Math.ceil(car.getFuelLevel() / 100f * 4));
    }

    @Override
    public String getKey() {
        // The key depends only on the car id, so a car keeps its identity across fuel and type
        // changes. Locale.US keeps ASCII digits on every device locale.
        return String.format(
                Locale.US,
                "car_%d",
                car.getCarId());
    }

    /** Get the label under which this marker's graphic is cached */
    @Override
    public String getLabel() {

        String details = "";
        try {

            // Built before the risky part so the catch block can report the ids even when
            // vehicleType is null.
            details = String.format(Locale.US, "car-id:%d vehicle-type:%d type-is-there:%b",
                    car.getCarId(), car.vehicleTypeId, vehicleType != null);

            StringBuilder builder = new StringBuilder();
            // Example label: vehicle_3_fuel_2_active. ClusterMarker cuts labels at "_fuel", so
            // that token must stay in this position.
            builder.append("vehicle_")
                    .append(vehicleType.getId())
                    .append("_fuel_")
                    .append(getEffectiveFuelLevel());
            if (car.getState() != 0) {
                builder.append("_active");
            }

            // Return the graphic label tag
            return builder.toString();

        } catch (Exception ex) {
            String message = "Unable to return car marker graphic tag; " + details;
            Logger.error(ex, message);
            Crashlytics.log(message);
            Crashlytics.logException(ex);
            // Failures are logged and reported, and null is returned instead of throwing.
            return null;
        }
    }

    /** Get the corresponding vehicle type logo ULR */
    @Override
    public String getSnippet() {
        return pickUrl(vehicleType.iconImageURL, defaultVehicleType.iconImageURL);
    }

    /** Get the corresponding description ULR - based on whether it is a cluster */
    @Override
    public String getDescription() {
        return pickUrl(vehicleType.markerBackgroundImageClusterURL, defaultVehicleType.markerBackgroundImageClusterURL);
    }

    /** Get this marker's location. */
    @Override
    public LatLng getLatLng() {
        return car.getLocation();
    }

    /** Show the event - set the corresponding location as current one */
    @Override
    public boolean shouldShow() {
        // Always returns true. The event carries this marker's car.
        this.eventBus.post(new CardFragment.EventShowVehicle(car));
        return true;
    }


}
