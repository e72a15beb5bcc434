/*
 * Registers and unregisters activity lifecycle listeners on the app's Application. Each listener
 * is wrapped in an ActivityCallbackAdapter, and the wrapper is kept in an
 * ActivityCallbackRegistry. On platforms without lifecycle callbacks no registry exists, so
 * registering reports false and unregistering does nothing.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public class ActivityLifecycleManager {
    private final Application application;
    private ActivityCallbackRegistry registry;

    public ActivityLifecycleManager(Context context) {
        // The cast needs the application context to be an Application, or it throws
        // ClassCastException.
        this.application = (Application) context.getApplicationContext();
        // Activity lifecycle callbacks are only available from API 14 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.registry = new ActivityCallbackRegistry(this.application);
        }
    }

    /**
     * Removes every wrapper recorded by registerCallbacks; with no registry it returns without
     * doing anything.
     */
    public final void unregisterCallbacks() {
        if (this.registry != null) {
            for (Application.ActivityLifecycleCallbacks callbacks : this.registry.callbacks) {
                this.registry.application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }
    }

    /**
     * Returns false, and registers nothing, when there is no registry or it has no application.
     */
    public final boolean registerCallbacks(Callbacks activityLifecycleListener) {
        if (this.registry == null || this.registry.application == null) {
            return false;
        }
        ActivityCallbackRegistry activityCallbackRegistry = this.registry;
        ActivityCallbackAdapter activityCallbackWrapper = new ActivityCallbackAdapter(activityCallbackRegistry, activityLifecycleListener);
        activityCallbackRegistry.application.registerActivityLifecycleCallbacks(activityCallbackWrapper);
        // The wrapper is recorded only after the Application accepts it, so unregisterCallbacks
        // can remove it later.
        activityCallbackRegistry.callbacks.add(activityCallbackWrapper);
        return true;
    }

    /**
     * Every hook is an empty default, so a subclass overrides only the events it needs.
     */
    public abstract static class Callbacks {
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }
    }
}
