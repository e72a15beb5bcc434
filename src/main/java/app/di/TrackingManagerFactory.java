package app.di;

import app.global.TrackingManager;

/**
 * Each a() call returns a new TrackingManager from the static creator, with no caching here.
 */
public final class TrackingManagerFactory implements android.support.v4.content.c<TrackingManager> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createTrackingManager(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public TrackingManagerFactory(AppModule module) {
        this.module = module;
    }
}
