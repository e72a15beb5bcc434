/*
 * Static setters that assign the tutorial panel's string provider, session manager and context
 * directly into its fields, with no checks. A later call overwrites the earlier value.
 */
package app.panelview;

import android.content.Context;

import app.global.SessionManager;
import app.global.TemplateFactory;

@SuppressWarnings("WeakerAccess")
public final class TutorialInjector {
    public static void setStringProvider(PanelControllerTutorial panel, TemplateFactory stringProvider) {
        panel.stringProvider = stringProvider;
    }
    public static void setSessionManager(PanelControllerTutorial panel, SessionManager sessionManager) {
        panel.sessionManager = sessionManager;
    }
    public static void setContext(PanelControllerTutorial panel, Context ctx) {
        panel.context = ctx;
    }
}
