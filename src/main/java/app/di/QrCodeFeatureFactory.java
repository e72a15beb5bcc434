package app.di;

import app.features.QrCodeFeature;

/**
 * Each a() call returns a new QrCodeFeature from the static creator, with no caching here.
 */
public final class QrCodeFeatureFactory implements android.support.v4.content.c<QrCodeFeature> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a( AppModule.createQrCodeFeature(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public QrCodeFeatureFactory(AppModule module) {
        this.module = module;
    }
}
