/*
 * Static setters that fill a PanelControllerQrReader's fields with a Context, an ActivityInjector,
 * a TemplateFactory and a CarDataController, each written straight into the target.
 */
package app.panelview;

import android.content.Context;

import app.ActivityInjector;
import app.global.TemplateFactory;
import app.view.CarDataController;

public final class PanelControllerQrReaderInjector {
	public static void setContext(PanelControllerQrReader panelControllerQrReader,
	                              Context context) {
		panelControllerQrReader.context = context;
	}

	public static void setUiContext(PanelControllerQrReader panelControllerQrReader,
	                                ActivityInjector uiContext) {
		// The ActivityInjector goes into the field uiContext.
		panelControllerQrReader.uiContext = uiContext;
	}

	public static void setResources(PanelControllerQrReader panelControllerQrReader,
	                                TemplateFactory resources) {
		// The TemplateFactory goes into resources.
		panelControllerQrReader.resources = resources;
	}

	public static void setVehicleSelector(PanelControllerQrReader panelControllerQrReader,
	                                      CarDataController vehicleSelector) {
		// The CarDataController goes into vehicleSelector.
		panelControllerQrReader.vehicleSelector = vehicleSelector;
	}
}
