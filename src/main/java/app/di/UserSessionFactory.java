package app.di;

import app.global.UserSession;

/**
 * Each call runs the static AppModule.createPermissionChecker() again and returns its result as
 * the UserSession.
 */
public final class UserSessionFactory implements dagger.internal.Factory<UserSession> {
  private final AppModule module;

  public UserSessionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final UserSession get() {
    return dagger.internal.Preconditions.checkNotNull(AppModule.createPermissionChecker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
