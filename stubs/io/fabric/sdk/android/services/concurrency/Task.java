package io.fabric.sdk.android.services.concurrency;

// Stand-in for Fabric's io.fabric.sdk.android.services.concurrency.Task (not served): a unit of work a
// kit's initialization can wait for.

public interface Task {
}
