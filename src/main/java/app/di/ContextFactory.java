package app.di;

import android.content.Context;

public final class ContextFactory implements dagger.internal.Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final Context get() {
    // Reads the module instance, so the result depends on the AppModule given to the builder.
    return dagger.internal.Preconditions.checkNotNull(module.getContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
