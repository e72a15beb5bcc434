package app.di;

import app.ActivityInjector;

/**
 * Each get() call builds a new ActivityInjector through the static AppModule creator.
 */
public class AppSessionFactory implements dagger.internal.Factory<ActivityInjector> {
    private final AppModule module;

    @Override
    public final ActivityInjector get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createAppSession(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public AppSessionFactory(AppModule module) {
        this.module = module;
    }
}
