/*
 * A Dagger provider for ReservationManager. get() delegates to the stored module's
 * createReservationManager, and checkNotNull rejects a null result with NullPointerException
 * before it can reach an injected field.
 */
package app.di;

import app.global.ReservationManager;

/**
 * Each get() call builds a new ReservationManager from the module's bus and application.
 */
public final class ReservationManagerFactory implements dagger.internal.Factory<ReservationManager> {
    private final AppModule module;

    @Override
    public final ReservationManager get() {
        return dagger.internal.Preconditions.checkNotNull(this.module.createReservationManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public ReservationManagerFactory(AppModule module) {
        this.module = module;
    }
}
