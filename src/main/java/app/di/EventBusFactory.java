package app.di;

import org.greenrobot.eventbus.EventBus;

/**
 * Returns the single bus held by the module. Each call also logs it.
 */
public final class EventBusFactory implements android.support.v4.content.c<EventBus> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(this.module.getEventBus(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public EventBusFactory(AppModule module) {
        this.module = module;
    }
}
