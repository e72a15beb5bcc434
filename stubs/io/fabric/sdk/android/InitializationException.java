package io.fabric.sdk.android;

// Stand-in for Fabric's io.fabric.sdk.android.InitializationException (not served).

public class InitializationException extends RuntimeException {
    public InitializationException(String message) {
        super(message);
    }
}
