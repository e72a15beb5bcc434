/*
 * Static setters that fill a TopBarView's session manager, event bus, activity tracker, bar
 * registry and context. The bus and registry must be set before the view is attached, because
 * onAttachedToWindow uses both.
 */
package app.topbar;

import android.content.Context;

import app.ActivityInjector;
import app.global.SessionManager;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("WeakerAccess")
public final class TopBarInjector {
    public static void setUserManager(TopBarView view, SessionManager users) {
        view.userManager = users;
    }
    public static void setEventBus(TopBarView view, EventBus bus) {
        view.eventBus = bus;
    }
    public static void setActivityTracker(TopBarView view, ActivityInjector tracker) {
        view.activityTracker = tracker;
    }
    public static void setAccessor(TopBarView view, TopBarView.TopbarAccessor accessor) {
        view.accessor = accessor;
    }
    public static void setContext(TopBarView view, Context context) {
        view.context = context;
    }
}
