package app.di;

import app.communication.PendingRequestTracker;

/**
 * Each a() call builds a new PendingRequestTracker tied to the module's single event bus.
 */
public final class ApiClientFactory implements android.support.v4.content.c<PendingRequestTracker> {
    private final AppModule module;

    @Override
    public final Object a() {
        return android.arch.lifecycle.s.a(module.createApiClient(), (String)"Cannot return null from a non-@Nullable @Provides method");
    }

    public ApiClientFactory(AppModule module) {
        super();
        this.module = module;
    }
}
