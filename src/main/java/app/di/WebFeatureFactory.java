/*
 * Returns the WebFeature from the static AppModule.createWebFeature() on each get(), keeping no
 * cache, and rejects a null result with the message below.
 */
package app.di;

import app.features.WebFeature;

public final class WebFeatureFactory implements dagger.internal.Factory<WebFeature> {
  private final AppModule module;

  public WebFeatureFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final WebFeature get() {
    return dagger.internal.Preconditions.checkNotNull(AppModule.createWebFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
