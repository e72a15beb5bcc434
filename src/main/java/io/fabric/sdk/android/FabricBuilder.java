/*
 * Collects optional settings for a Fabric instance and, in build, fills each unset one with a
 * default before constructing it. Defaults are a new PriorityThreadPoolExecutor, a main-looper
 * Handler, a DefaultLogger, the package name as app identifier and a do-nothing initialization
 * callback. The kits become a map that is shared by Fabric and its IdManager.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class FabricBuilder {
    private PriorityThreadPoolExecutor threadPoolExecutor;
    private Handler handler;
    private Logger logger;
    private String appIdentifier;
    private final Context context;
    private InitializationCallback<Fabric> initializationCallback;
    private Kit<?>[] kits;

    public FabricBuilder(Context context) {
        // Rejecting null here lets build call the context without further checks.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        this.context = context;
    }

    public final Fabric build() {
        if (this.threadPoolExecutor == null) {
            this.threadPoolExecutor = PriorityThreadPoolExecutor.create();
        }
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        if (this.logger == null) {
            this.logger = new DefaultLogger();
        }
        // The package name is used as the app identifier unless one was set beforehand.
        if (this.appIdentifier == null) {
            this.appIdentifier = this.context.getPackageName();
        }
        if (this.initializationCallback == null) {
            this.initializationCallback = InitializationCallback.EMPTY;
        }
        // With no kits the map is empty; otherwise Fabric.getKitMap builds it from the array.
        Map kitMap = this.kits == null ? new HashMap() : Fabric.getKitMap(Arrays.asList(this.kits));
        Context applicationContext = this.context.getApplicationContext();
        // Fabric and IdManager get the application context, while extractActivity gets the
        // original context, which may be an Activity.
        return new Fabric(applicationContext, kitMap, this.threadPoolExecutor, this.handler, this.logger, false, this.initializationCallback, new IdManager(applicationContext, this.appIdentifier, null, kitMap.values()), Fabric.extractActivity(this.context));
    }

    public final FabricBuilder withKits(Kit... kits) {
        // Kits can be set only once; a second call throws and leaves the first array in place.
        if (this.kits != null) {
            throw new IllegalStateException("Kits already set.");
        }
        this.kits = kits;
        return this;
    }
}
