package io.fabric.sdk.android;

// Stand-in for Fabric's io.fabric.sdk.android.InitializationCallback (not served).

public interface InitializationCallback<T> {
    InitializationCallback EMPTY = new NoOpCallback();

    void success(T result);

    void failure(Exception exception);
}
