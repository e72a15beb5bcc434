package app.di;

import app.map.MapMarkerGraphicProvider;

/**
 * Each get() call creates a new MapMarkerGraphicProvider through the static creator, with no caching
 * here.
 */
public final class MapMarkerGraphicProviderFactory implements dagger.internal.Factory<MapMarkerGraphicProvider> {
    private final AppModule module;

    @Override
    public final MapMarkerGraphicProvider get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createMapMarkerGraphicProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public MapMarkerGraphicProviderFactory(AppModule module) {
        this.module = module;
    }
}
