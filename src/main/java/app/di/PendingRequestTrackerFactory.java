/*
 * A Dagger provider for PendingRequestTracker. get() calls the stored module's
 * createPendingRequestTracker, and checkNotNull throws NullPointerException with the message shown
 * if that returns null, so callers always get an object.
 */
package app.di;

import app.communication.PendingRequestTracker;

/**
 * Each get() call builds a new PendingRequestTracker tied to the module's single event bus.
 */
public final class PendingRequestTrackerFactory implements dagger.internal.Factory<PendingRequestTracker> {
    private final AppModule module;

    @Override
    public final PendingRequestTracker get() {
        return dagger.internal.Preconditions.checkNotNull(module.createPendingRequestTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public PendingRequestTrackerFactory(AppModule module) {
        super();
        this.module = module;
    }
}
