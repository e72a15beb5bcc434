package app.di;

import app.features.CallFeature;

/**
 * Each a() call returns a new CallFeature from the static creator, with no caching here.
 */
public final class CallFeatureFactory implements android.support.v4.content.c<CallFeature> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(AppModule.createCallFeature(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public CallFeatureFactory(AppModule module) {
        this.module = module;
    }
}
