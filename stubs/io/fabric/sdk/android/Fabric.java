package io.fabric.sdk.android;

// Stand-in for Fabric's core entry point (io.fabric.sdk.android.Fabric, not served): one instance per
// process that tracks the current activity and initializes its kits on the executor.

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class Fabric {
    private static volatile Fabric singleton;

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits;
    private final ExecutorService executorService;
    private final Logger logger;
    private final InitializationCallback<Fabric> initializationCallback;
    private final IdManager idManager;
    private WeakReference<Activity> activity;

    Fabric(Context context, Map<Class<? extends Kit>, Kit> kits, PriorityThreadPoolExecutor threadPoolExecutor,
           Handler mainHandler, Logger logger, boolean debuggable, InitializationCallback initializationCallback,
           IdManager idManager, Activity rootActivity) {
        this.context = context;
        this.kits = kits;
        this.executorService = threadPoolExecutor;
        this.logger = logger;
        this.initializationCallback = initializationCallback;
        this.idManager = idManager;
        setCurrentActivity(rootActivity);
    }

    /**
     * Builds and initializes the instance on the first call; later calls return it as it is.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    Fabric fabric = new FabricBuilder(context).withKits(kits).build();
                    singleton = fabric;
                    fabric.init();
                }
            }
        }
        return singleton;
    }

    private void init() {
        new ActivityLifecycleManager(this.context).registerCallbacks(new ActivityCallbackForwarder(this));
        final AtomicInteger pending = new AtomicInteger(this.kits.size());
        InitializationCallback kitCallback = new InitializationCallback() {
            public void success(Object result) {
                if (pending.decrementAndGet() == 0) {
                    Fabric.this.initializationCallback.success(Fabric.this);
                }
            }

            public void failure(Exception exception) {
                Fabric.this.logger.error("Fabric", "Kit initialization failed", exception);
                Fabric.this.initializationCallback.failure(exception);
            }
        };
        // Kits that depend on others are started after them.
        List<Kit> sorted = new ArrayList<Kit>(this.kits.values());
        Collections.sort(sorted);
        for (Kit kit : sorted) {
            kit.init(this.context, this, kitCallback, this.idManager);
            kit.initialize();
        }
    }

    public Fabric setCurrentActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
        return this;
    }

    public ExecutorService getExecutorService() {
        return this.executorService;
    }

    static Map<Class<? extends Kit>, Kit> getKitMap(Collection<? extends Kit> kits) {
        Map<Class<? extends Kit>, Kit> map = new HashMap<Class<? extends Kit>, Kit>(kits.size());
        for (Kit kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }

    static Activity extractActivity(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }
}
