/*
 * Returns the module's application on each get(); Preconditions.checkNotNull throws a
 * NullPointerException with the quoted message if getApplication returns null.
 */
package app.di;

import app.CarSharingApplication;

public final class CarSharingApplicationFactory implements dagger.internal.Factory<CarSharingApplication> {
    private final AppModule module;

    @Override
    public final CarSharingApplication get() {
        return dagger.internal.Preconditions.checkNotNull(module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public CarSharingApplicationFactory(AppModule module) {
        this.module = module;
    }
}
