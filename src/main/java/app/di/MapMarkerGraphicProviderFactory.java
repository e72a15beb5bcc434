package app.di;

import app.map.MapMarkerGraphicProvider;

/**
 * Each a() call creates a new MapMarkerGraphicProvider through the static creator, with no caching
 * here.
 */
public final class MapMarkerGraphicProviderFactory implements android.support.v4.content.c<MapMarkerGraphicProvider> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createMapMarkerGraphicProvider(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public MapMarkerGraphicProviderFactory(AppModule module) {
        this.module = module;
    }
}
