/*
 * Base class for a unit of work that Fabric sets up and runs in the background. init must run
 * first: it stores the Fabric instance, wraps the context so storage goes into this kit's folder,
 * and keeps the callback and IdManager. initialize then runs this kit's InitializationTask on
 * Fabric's executor, and it fails if init has not set fabric. compareTo orders kits so that kits
 * they depend on come first.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable {
    Context context;
    InitializationCallback<Result> callback;
    IdManager idManager;
    private Fabric fabric;
    InitializationTask<Result> initializer = new InitializationTask(this);
    /**
     * Read once per instance; it is null when the class has no DependsOn annotation.
     */
    final DependsOn dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);

    // Kits that depend on another kit sort after it; kits with declared dependencies sort after those without.
    @Override
    public int compareTo(Object other) {
        Kit kit = (Kit) other;
        if (dependsOn(kit)) {
            return 1;
        }
        if (kit.dependsOn(this)) {
            return -1;
        }
        if (hasAnnotatedDependency() && !kit.hasAnnotatedDependency()) {
            return 1;
        }
        // Reached when neither kit depends on the other: 0 if both are annotated or neither is,
        // and -1 only when just the other kit is annotated.
        if (hasAnnotatedDependency() || !kit.hasAnnotatedDependency()) {
            return 0;
        }
        return -1;
    }

    private boolean dependsOn(Kit kit) {
        if (hasAnnotatedDependency()) {
            for (Class dependency : this.dependsOnAnnotation.value()) {
                // isAssignableFrom lets a dependency on a class or interface match any subclass or
                // implementation of it.
                if (dependency.isAssignableFrom(kit.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasAnnotatedDependency() {
        return this.dependsOnAnnotation != null;
    }

    public abstract String getVersion();

    public abstract String getIdentifier();

    final void init(Context context, Fabric fabric, InitializationCallback<Result> initializationCallback, IdManager idManager) {
        this.fabric = fabric;
        this.context = new FabricContextWrapper(context, getIdentifier(), getDataDirPath());
        this.callback = initializationCallback;
        this.idManager = idManager;
    }

    final void initialize() {
        this.initializer.executeOnExecutor(this.fabric.getExecutorService(), new Void[]{null});
    }

    protected boolean isValid() {
        return true;
    }

    protected final IdManager getIdManager() {
        return this.idManager;
    }

    protected final Collection<Task> getDependencies() {
        return this.initializer.getDependencies();
    }

    public final Context getContext() {
        return this.context;
    }

    public final Fabric getFabric() {
        return this.fabric;
    }

    public final String getDataDirPath() {
        return ".Fabric" + File.separator + getIdentifier();
    }

    protected abstract Result doInBackground();
}
