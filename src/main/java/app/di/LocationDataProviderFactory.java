package app.di;

import app.global.LocationDataProvider;

/**
 * Each get() call creates another LocationDataProvider. Sharing one instance needs caching outside
 * this factory.
 */
public final class LocationDataProviderFactory implements dagger.internal.Factory<LocationDataProvider> {
    private final AppModule module;

    @Override
    public final LocationDataProvider get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createLocationDataProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public LocationDataProviderFactory(AppModule module) {
        this.module = module;
    }
}
