/*
 * Initialization callback whose success and failure handlers both do nothing; its constructor is
 * package-private.
 */
package io.fabric.sdk.android;

public final class NoOpCallback implements InitializationCallback<Object> {
    NoOpCallback() {
    }

    @Override
    public final void success(Object result) {
    }

    @Override
    public final void failure(Exception exception) {
    }
}
