package app.a;

import app.features.WebFeature;

/**
 * Each call runs the static AppModule.createWebFeature() again and returns its result as the
 * WebFeature.
 */
public final class WebFeatureFactory implements android.support.v4.content.c<WebFeature> {
  private final AppModule module;

  public WebFeatureFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final WebFeature a() {
    return android.arch.lifecycle.s.a(AppModule.createWebFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
