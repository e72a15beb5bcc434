package app.a;

import app.global.SessionManager;

/**
 * Each call runs the static AppModule.createConfigStore() again and returns its result as the
 * SessionManager.
 */
public final class SessionManagerFactory implements android.support.v4.content.c<SessionManager> {
  private final AppModule module;

  public SessionManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final SessionManager a() {
    return android.arch.lifecycle.s.a(AppModule.createConfigStore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
