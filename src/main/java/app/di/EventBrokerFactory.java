package app.di;

import app.global.CarListManager;

/**
 * Each a() call builds a new CarListManager tied to the module's single event bus.
 */
public final class EventBrokerFactory implements android.support.v4.content.c<CarListManager> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(this.module.createEventBroker(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public EventBrokerFactory(AppModule module) {
        this.module = module;
    }
}
