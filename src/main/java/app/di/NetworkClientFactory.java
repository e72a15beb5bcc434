package app.di;

import app.global.ReservationManager;

/**
 * Each a() call builds a new ReservationManager from the module's bus and application.
 */
public final class NetworkClientFactory implements android.support.v4.content.c<ReservationManager> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(this.module.createNetworkClient(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public NetworkClientFactory(AppModule module) {
        this.module = module;
    }
}
