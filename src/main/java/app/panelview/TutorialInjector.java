package app.panelview;

import android.content.Context;

import app.global.SessionManager;
import app.global.TemplateFactory;

/**
 * Each setter writes one dependency straight into the tutorial panel's field. The TemplateFactory
 * is stored as the panel's string provider.
 */
@SuppressWarnings("WeakerAccess")
public final class TutorialInjector {
    public static void setStringProvider(PanelControllerTutorial panel, TemplateFactory stringProvider) {
        panel.stringProvider = stringProvider;
    }
    public static void setSession(PanelControllerTutorial panel, SessionManager session) {
        panel.userSession = session;
    }
    public static void setContext(PanelControllerTutorial panel, Context ctx) {
        panel.context = ctx;
    }
}
