/*
 * Static setters that supply a PanelControllerNearbyVehicles with its Context,
 * LocationDataProvider, CarListManager and EventBus by assigning its fields directly; unlike most
 * panel injectors here, no ActivityInjector is set.
 */
package app.panelview;

import android.content.Context;

import app.global.CarListManager;
import app.global.LocationDataProvider;

import org.greenrobot.eventbus.EventBus;

public final class PanelControllerNearbyVehiclesInjector {
	public static void setContext(PanelControllerNearbyVehicles panelControllerNearbyVehicles,
	                              Context context) {
		panelControllerNearbyVehicles.context = context;
	}

	public static void setLocationProvider(
			PanelControllerNearbyVehicles panelControllerNearbyVehicles,
			LocationDataProvider locationProvider) {
		panelControllerNearbyVehicles.locationProvider = locationProvider;
	}

	public static void setCarRepository(PanelControllerNearbyVehicles panelControllerNearbyVehicles,
	                                    CarListManager carRepository) {
		// The CarListManager is stored in the field carRepository.
		panelControllerNearbyVehicles.carRepository = carRepository;
	}

	public static void setEventBus(
			PanelControllerNearbyVehicles panelControllerNearbyVehicles,
			EventBus eventBus) {
		// Bare assignment; a repeat call replaces the earlier EventBus.
		panelControllerNearbyVehicles.eventBus = eventBus;
	}
}
