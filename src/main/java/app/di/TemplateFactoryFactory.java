/*
 * A Dagger provider for TemplateFactory. get() calls the static AppModule.createTemplateFactory,
 * and checkNotNull throws NullPointerException with the message shown if that returns null.
 */
package app.di;

import app.global.TemplateFactory;

/**
 * Each get() call returns a new TemplateFactory via createTemplateFactory, with no caching here.
 */
public final class TemplateFactoryFactory implements dagger.internal.Factory<TemplateFactory> {
    private final AppModule module;

    @Override
    public final TemplateFactory get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createTemplateFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public TemplateFactoryFactory(AppModule module) {
        this.module = module;
    }
}
