package app.di;

import app.calrenor.HudMessageQueue;

/**
 * Each a() call returns a separate HudMessageQueue, so callers share no queue through this
 * factory.
 */
public final class HudMessageQueueFactory implements android.support.v4.content.c<HudMessageQueue> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createHudMessageQueue(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public HudMessageQueueFactory(AppModule module) {
        this.module = module;
    }
}
