package app.di;

import app.ActivityInjector;

/**
 * Each a() call builds a new ActivityInjector through the static AppModule creator.
 */
public class AppSessionFactory implements android.support.v4.content.c<ActivityInjector> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createAppSession(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public AppSessionFactory(AppModule module) {
        this.module = module;
    }
}
