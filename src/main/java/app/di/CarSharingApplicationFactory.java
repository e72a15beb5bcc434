package app.di;

import app.CarSharingApplication;

/**
 * Returns the application stored in the module, the same instance on every call.
 */
public final class CarSharingApplicationFactory implements android.support.v4.content.c<CarSharingApplication> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(module.getApplication(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public CarSharingApplicationFactory(AppModule module) {
        this.module = module;
    }
}
