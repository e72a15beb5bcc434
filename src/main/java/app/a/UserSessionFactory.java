package app.a;

import app.global.UserSession;

/**
 * Each call runs the static AppModule.createPermissionChecker() again and returns its result as
 * the UserSession.
 */
public final class UserSessionFactory implements android.support.v4.content.c<UserSession> {
  private final AppModule module;

  public UserSessionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final UserSession a() {
    return android.arch.lifecycle.s.a(AppModule.createPermissionChecker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
