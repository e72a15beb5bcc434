package app.di;

import app.calrenor.HudMessageQueue;

/**
 * Each get() call returns a separate HudMessageQueue, so callers share no queue through this
 * factory.
 */
public final class HudMessageQueueFactory implements dagger.internal.Factory<HudMessageQueue> {
    private final AppModule module;

    @Override
    public final HudMessageQueue get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createHudMessageQueue(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public HudMessageQueueFactory(AppModule module) {
        this.module = module;
    }
}
