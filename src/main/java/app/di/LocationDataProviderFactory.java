package app.di;

import app.global.LocationDataProvider;

/**
 * Each a() call creates another LocationDataProvider. Sharing one instance needs caching outside
 * this factory.
 */
public final class LocationDataProviderFactory implements android.support.v4.content.c<LocationDataProvider> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createLocationDataProvider(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public LocationDataProviderFactory(AppModule module) {
        this.module = module;
    }
}
