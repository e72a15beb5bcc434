/*
 * Static setters for three types: a PanelControllerNearbyVehiclesItem's Context,
 * LocationDataProvider and CarListManager, a PanelControllerWebAndroidJsInterface's Context, and a
 * PanelFragment's EventBus. Each writes one field directly.
 */
package app.panelview;

import android.content.Context;

import app.global.CarListManager;
import app.global.LocationDataProvider;

import org.greenrobot.eventbus.EventBus;

public class PanelViewInjector {
	public static void setContext(PanelControllerNearbyVehiclesItem panelControllerNearbyVehiclesItem,
	                              Context context) {
		panelControllerNearbyVehiclesItem.context = context;
	}

	public static void setLocationProvider(
			PanelControllerNearbyVehiclesItem panelControllerNearbyVehiclesItem,
			LocationDataProvider locationProvider) {
		panelControllerNearbyVehiclesItem.locationProvider = locationProvider;
	}

	public static void setVehicleRepository(
			PanelControllerNearbyVehiclesItem panelControllerNearbyVehiclesItem,
			CarListManager repository) {
		// The CarListManager is stored in the field repository.
		panelControllerNearbyVehiclesItem.repository = repository;
	}

	/**
	 * Overloads setContext; Java picks this one at compile time when the first argument is a
	 * PanelControllerWebAndroidJsInterface.
	 */
	public static void setContext(PanelControllerWebAndroidJsInterface panelControllerWebAndroidJsInterface,
	                              Context context) {
		panelControllerWebAndroidJsInterface.context = context;
	}

	public static void setEventBus(PanelFragment panelFragment,
	                               EventBus eventBus) {
		panelFragment.eventBus = eventBus;
	}
}
