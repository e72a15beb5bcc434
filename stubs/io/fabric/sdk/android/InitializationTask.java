package io.fabric.sdk.android;

// Stand-in for Fabric's io.fabric.sdk.android.InitializationTask (not served): runs a kit's
// doInBackground on the executor and reports the result to the kit's callback.

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

class InitializationTask<Result> {
    private final Kit<Result> kit;
    private final Collection<Task> dependencies = new ArrayList<Task>();

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    final void executeOnExecutor(ExecutorService executorService, Void... params) {
        executorService.execute(new Runnable() {
            public void run() {
                if (!kit.isValid()) {
                    return;
                }
                try {
                    kit.callback.success(kit.doInBackground());
                } catch (Exception e) {
                    kit.callback.failure(e);
                }
            }
        });
    }

    final Collection<Task> getDependencies() {
        return this.dependencies;
    }
}
