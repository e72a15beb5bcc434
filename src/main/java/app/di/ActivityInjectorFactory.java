/*
 * A Dagger provider for ActivityInjector. get() delegates to AppModule.createActivityInjector, and
 * checkNotNull throws NullPointerException if that returns null, so injection never receives null.
 */
package app.di;

import app.ActivityInjector;

/**
 * Each get() call builds a new ActivityInjector through the static AppModule creator.
 */
public class ActivityInjectorFactory implements dagger.internal.Factory<ActivityInjector> {
    private final AppModule module;

    @Override
    public final ActivityInjector get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createActivityInjector(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public ActivityInjectorFactory(AppModule module) {
        this.module = module;
    }
}
