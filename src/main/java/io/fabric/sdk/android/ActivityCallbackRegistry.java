/*
 * Pairs an Application with the set of lifecycle callbacks registered on it, so
 * ActivityLifecycleManager can later unregister them.
 */
package io.fabric.sdk.android;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

final class ActivityCallbackRegistry {
    final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();
    final Application application;

    ActivityCallbackRegistry(Application application) {
        this.application = application;
    }
}
