package app.di;

import app.topbar.TopBarView;

/**
 * Each a() call returns a new TopBarView.TopbarAccessor from the static creator, with no caching
 * here.
 */
public final class TopbarAccessorFactory implements android.support.v4.content.c<TopBarView.TopbarAccessor> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createTopbarAccessor(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public TopbarAccessorFactory(AppModule module) {
        this.module = module;
    }
}
