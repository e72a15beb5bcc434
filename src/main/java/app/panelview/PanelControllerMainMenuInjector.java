/*
 * Static setters that give a PanelControllerMainMenu its Context, ActivityInjector,
 * SessionManager, TemplateFactory, UserSession and EventBus by writing its package-visible fields.
 * Nothing enforces an order among them; each writes one field and returns.
 */
package app.panelview;

import android.content.Context;

import app.ActivityInjector;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.global.UserSession;

import org.greenrobot.eventbus.EventBus;

public final class PanelControllerMainMenuInjector {
	public static void setContext(PanelControllerMainMenu panelControllerMainMenu,
	                              Context context) {
		panelControllerMainMenu.context = context;
	}

	public static void setActivityHolder(PanelControllerMainMenu panelControllerMainMenu,
	                                     ActivityInjector activityHolder) {
		panelControllerMainMenu.activityHolder = activityHolder;
	}

	public static void setAccounts(PanelControllerMainMenu panelControllerMainMenu,
	                               SessionManager accounts) {
		// The SessionManager lands in the field named accounts, not in session; the UserSession
		// goes to session below.
		panelControllerMainMenu.accounts = accounts;
	}

	public static void setStringProvider(PanelControllerMainMenu panelControllerMainMenu,
	                                     TemplateFactory stringProvider) {
		// The TemplateFactory lands in the field named stringProvider.
		panelControllerMainMenu.stringProvider = stringProvider;
	}

	public static void setSession(PanelControllerMainMenu panelControllerMainMenu,
	                              UserSession session) {
		panelControllerMainMenu.session = session;
	}

	public static void setEventBus(PanelControllerMainMenu panelControllerMainMenu,
	                               EventBus eventBus) {
		// Bare assignment; null is stored as given.
		panelControllerMainMenu.eventBus = eventBus;
	}
}
