/*
 * A Dagger provider for TimeTicker. get() calls the static AppModule.createTimeTicker, and
 * checkNotNull turns a null result into a NullPointerException, so injection never gets null.
 */
package app.di;

import app.global.TimeTicker;

/**
 * Each get() call returns a new TimeTicker via createTimeTicker, with no caching here.
 */
public final class TimeTickerFactory implements dagger.internal.Factory<TimeTicker> {
    private final AppModule module;

    @Override
    public final TimeTicker get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createTimeTicker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public TimeTickerFactory(AppModule module) {
        this.module = module;
    }
}
