package app.di;

import app.global.TimeTicker;

/**
 * Each a() call returns a new TimeTicker via createStatusNotifier, with no caching here.
 */
public final class StatusNotifierFactory implements android.support.v4.content.c<TimeTicker> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createStatusNotifier(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public StatusNotifierFactory(AppModule module) {
        this.module = module;
    }
}
