package app.di;

import app.global.TemplateFactory;

/**
 * Each get() call returns a new TemplateFactory via createSessionStore, with no caching here.
 */
public final class SessionStoreFactory implements dagger.internal.Factory<TemplateFactory> {
    private final AppModule module;

    @Override
    public final TemplateFactory get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createSessionStore(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public SessionStoreFactory(AppModule module) {
        this.module = module;
    }
}
