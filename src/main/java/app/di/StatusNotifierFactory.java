package app.di;

import app.global.TimeTicker;

/**
 * Each get() call returns a new TimeTicker via createStatusNotifier, with no caching here.
 */
public final class StatusNotifierFactory implements dagger.internal.Factory<TimeTicker> {
    private final AppModule module;

    @Override
    public final TimeTicker get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createStatusNotifier(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public StatusNotifierFactory(AppModule module) {
        this.module = module;
    }
}
