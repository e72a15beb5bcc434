/*
 * Lifecycle listener that sends each created, started or resumed activity to Fabric, so Fabric's
 * current activity follows the latest one to reach any of these three states.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

final class ActivityCallbackForwarder extends ActivityLifecycleManager.Callbacks {
    /**
     * The Fabric instance whose current activity is updated; it is set once, in the constructor.
     */
    private Fabric fabric;

    ActivityCallbackForwarder(Fabric fabric) {
        this.fabric = fabric;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        this.fabric.setCurrentActivity(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.fabric.setCurrentActivity(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.fabric.setCurrentActivity(activity);
    }
}
