package app.a;

import android.content.Context;

public final class ContextFactory implements android.support.v4.content.c<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final Context a() {
    // Of these factories, only this one reads the module instance, so the result depends on the
    // AppModule given to the builder.
    return android.arch.lifecycle.s.a(module.getContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
