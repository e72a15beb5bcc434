package app.di;

import app.features.CallFeature;

/**
 * Each get() call returns a new CallFeature from the static creator, with no caching here.
 */
public final class CallFeatureFactory implements dagger.internal.Factory<CallFeature> {
    private final AppModule module;

    @Override
    public final CallFeature get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createCallFeature(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public CallFeatureFactory(AppModule module) {
        this.module = module;
    }
}
