package app.di;

import app.global.TemplateFactory;

/**
 * Each a() call returns a new TemplateFactory via createSessionStore, with no caching here.
 */
public final class SessionStoreFactory implements android.support.v4.content.c<TemplateFactory> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createSessionStore(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public SessionStoreFactory(AppModule module) {
        this.module = module;
    }
}
