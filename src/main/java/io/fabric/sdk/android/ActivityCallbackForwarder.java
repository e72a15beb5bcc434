package io.fabric.sdk.android;

import android.app.Activity;

/**
 * All three callbacks pass the activity to the same fabric method, whatever the event.
 */
final class ActivityCallbackForwarder extends d {
    private Fabric fabric;

    ActivityCallbackForwarder(Fabric fabric) {
        this.fabric = fabric;
    }

    @Override
    public final void a(Activity activity) {
        this.fabric.a(activity);
    }

    @Override
    public final void b(Activity activity) {
        this.fabric.a(activity);
    }

    @Override
    public final void c(Activity activity) {
        this.fabric.a(activity);
    }
}
