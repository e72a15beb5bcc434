package app.di;

import app.features.QrCodeFeature;

/**
 * Each get() call returns a new QrCodeFeature from the static creator, with no caching here.
 */
public final class QrCodeFeatureFactory implements dagger.internal.Factory<QrCodeFeature> {
    private final AppModule module;

    @Override
    public final QrCodeFeature get() {
        return dagger.internal.Preconditions.checkNotNull(AppModule.createQrCodeFeature(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public QrCodeFeatureFactory(AppModule module) {
        this.module = module;
    }
}
