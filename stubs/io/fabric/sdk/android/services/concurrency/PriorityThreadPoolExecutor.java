package io.fabric.sdk.android.services.concurrency;

// Stand-in for Fabric's io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor (not
// served): a pool sized to the processors, whose idle daemon threads end after a while.

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
    private PriorityThreadPoolExecutor(int threads) {
        super(threads, threads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Fabric");
                thread.setDaemon(true);
                return thread;
            }
        });
        allowCoreThreadTimeOut(true);
    }

    public static PriorityThreadPoolExecutor create() {
        return new PriorityThreadPoolExecutor(Runtime.getRuntime().availableProcessors() + 1);
    }
}
