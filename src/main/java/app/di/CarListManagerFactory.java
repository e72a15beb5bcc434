/*
 * A Dagger provider for CarListManager. get() asks the stored module's createCarListManager and
 * turns a null result into a NullPointerException carrying the message shown, so injection never
 * receives null.
 */
package app.di;

import app.global.CarListManager;

/**
 * Each get() call builds a new CarListManager tied to the module's single event bus.
 */
public final class CarListManagerFactory implements dagger.internal.Factory<CarListManager> {
    private final AppModule module;

    @Override
    public final CarListManager get() {
        return dagger.internal.Preconditions.checkNotNull(this.module.createCarListManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public CarListManagerFactory(AppModule module) {
        this.module = module;
    }
}
