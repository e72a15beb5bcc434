package app.di;

import app.topbar.TopBarView;

/**
 * Each get() call returns a new TopBarView.TopbarAccessor from the static creator, with no caching
 * here.
 */
public final class TopbarAccessorFactory implements dagger.internal.Factory<TopBarView.TopbarAccessor> {
    private final AppModule module;

    @Override
    public final TopBarView.TopbarAccessor get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createTopbarAccessor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public TopbarAccessorFactory(AppModule module) {
        this.module = module;
    }
}
