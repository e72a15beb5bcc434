package app.di;

import app.global.UserSession;

/**
 * Each call runs the static AppModule.createUserSession() again and returns its result as
 * the UserSession.
 */
public final class UserSessionFactory implements dagger.internal.Factory<UserSession> {
  private final AppModule module;

  public UserSessionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final UserSession get() {
    return dagger.internal.Preconditions.checkNotNull(AppModule.createUserSession(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
