package app.di;

import app.global.SessionManager;

/**
 * Each call runs the static AppModule.createSessionManager() again and returns its result as the
 * SessionManager.
 */
public final class SessionManagerFactory implements dagger.internal.Factory<SessionManager> {
  private final AppModule module;

  public SessionManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final SessionManager get() {
    return dagger.internal.Preconditions.checkNotNull(AppModule.createSessionManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
