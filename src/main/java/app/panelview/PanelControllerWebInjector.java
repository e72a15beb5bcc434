/*
 * Static setters that equip a PanelControllerWeb with a Context, an ActivityInjector, a
 * WebFeature, a SessionManager, a TemplateFactory and a UserSession. PanelWebChromeClient reads
 * several of these fields in its constructor and callbacks, so they need to be set before that
 * client is built or used.
 */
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

	public static void setActivityTracker(PanelControllerWeb panelControllerWeb,
	                                      ActivityInjector activityTracker) {
		// The ActivityInjector goes into activityTracker.
		panelControllerWeb.activityTracker = activityTracker;
	}

	public static void setWebFeature(PanelControllerWeb panelControllerWeb,
	                                 WebFeature webFeature) {
		panelControllerWeb.webFeature = webFeature;
	}

	public static void setSessionManager(PanelControllerWeb panelControllerWeb,
	                                     SessionManager sessionManager) {
		// Bare assignment; null is stored as given.
		panelControllerWeb.sessionManager = sessionManager;
	}

	public static void setStringProvider(PanelControllerWeb panelControllerWeb,
	                                     TemplateFactory stringProvider) {
		panelControllerWeb.stringProvider = stringProvider;
	}

	public static void setAccountStore(PanelControllerWeb panelControllerWeb,
	                                   UserSession accountStore) {
		// The UserSession goes into the field accountStore.
		panelControllerWeb.accountStore = accountStore;
	}
}
