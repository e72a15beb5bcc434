/*
 * Returns the module's single EventBus on every get(), logging it through getEventBus. It throws a
 * NullPointerException with the quoted message on null.
 */
package app.di;

import org.greenrobot.eventbus.EventBus;

public final class EventBusFactory implements dagger.internal.Factory<EventBus> {
    private final AppModule module;

    @Override
    public final EventBus get() {
        return dagger.internal.Preconditions.checkNotNull(this.module.getEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public EventBusFactory(AppModule module) {
        this.module = module;
    }
}
