package app.panelview;

import android.content.Context;

import app.ActivityInjector;
import app.features.WebFeature;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.global.UserSession;

public final class PanelControllerWebInjector {
	public static void setContext(PanelControllerWeb panelControllerWeb,
	                              Context context) {
		panelControllerWeb.context = context;
	}

	public static void setAppServices(PanelControllerWeb panelControllerWeb,
	                                  ActivityInjector activityServices) {
		panelControllerWeb.activityTracker = activityServices;
	}

	public static void setWebFeature(PanelControllerWeb panelControllerWeb,
	                                 WebFeature webFeature) {
		panelControllerWeb.downloadFeature = webFeature;
	}

	public static void setGlobalSettings(PanelControllerWeb panelControllerWeb,
	                                     SessionManager globalSettings) {
		panelControllerWeb.configStore = globalSettings;
	}

	public static void setGlobalRepository(PanelControllerWeb panelControllerWeb,
	                                       TemplateFactory globalRepository) {
		panelControllerWeb.appSettings = globalRepository;
	}

	public static void setGlobalNavigator(PanelControllerWeb panelControllerWeb,
	                                      UserSession globalNavigator) {
		panelControllerWeb.accountStore = globalNavigator;
	}
}
