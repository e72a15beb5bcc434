package app.di;

import app.global.TrackingManager;

/**
 * Each get() call returns a new TrackingManager from the static creator, with no caching here.
 */
public final class TrackingManagerFactory implements dagger.internal.Factory<TrackingManager> {
    private final AppModule module;

    @Override
    public final TrackingManager get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createTrackingManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public TrackingManagerFactory(AppModule module) {
        this.module = module;
    }
}
