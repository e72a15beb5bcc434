/*
 * Static setters that fill a PanelControllerLogin's Context, ActivityInjector, UserSession and
 * EventBus fields from outside the class; they write package-visible fields, which is why they sit
 * in the same package.
 */
package app.panelview;

import android.content.Context;

import app.ActivityInjector;
import app.global.UserSession;

import org.greenrobot.eventbus.EventBus;

public final class PanelControllerLoginInjector {
	public static void setContext(PanelControllerLogin panelControllerLogin,
	                              Context context) {
		panelControllerLogin.context = context;
	}

	public static void setActivityHolder(PanelControllerLogin panelControllerLogin,
	                                     ActivityInjector activityHolder) {
		panelControllerLogin.activityHolder = activityHolder;
	}

	public static void setSession(PanelControllerLogin panelControllerLogin,
	                              UserSession session) {
		// The session object itself is stored, so the controller shares that UserSession with
		// whoever passed it in.
		panelControllerLogin.session = session;
	}

	public static void setEventBus(PanelControllerLogin panelControllerLogin,
	                               EventBus eventBus) {
		panelControllerLogin.eventBus = eventBus;
	}
}
