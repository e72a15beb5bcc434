/*
 * Static setters that put the activity tracker and call feature into a top-bar button's fields,
 * where its click handlers read them.
 */
package app.topbar;

import app.ActivityInjector;
import app.features.CallFeature;

@SuppressWarnings("WeakerAccess")
public final class BarButtonInjector {
    public static void setActivityTracker(TopBarView.BarButton view, ActivityInjector tracker) {
        view.activityTracker = tracker;
    }
    public static void setCallFeature(TopBarView.BarButton view, CallFeature feature) {
        view.callFeature = feature;
    }
}
