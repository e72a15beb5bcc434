package io.fabric.sdk.android;

// Stand-in for the part of Fabric's ActivityLifecycleManager (not served) that hands the
// application's activity events on to one ActivityLifecycleManager.Callbacks.

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityCallbackAdapter implements Application.ActivityLifecycleCallbacks {
    private final ActivityCallbackRegistry registry;
    private final ActivityLifecycleManager.Callbacks callbacks;

    ActivityCallbackAdapter(ActivityCallbackRegistry registry, ActivityLifecycleManager.Callbacks callbacks) {
        this.registry = registry;
        this.callbacks = callbacks;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.callbacks.onActivityCreated(activity, bundle);
    }

    public void onActivityStarted(Activity activity) {
        this.callbacks.onActivityStarted(activity);
    }

    public void onActivityResumed(Activity activity) {
        this.callbacks.onActivityResumed(activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
