/*
 * Produces a VideoVerificationFeature by calling the static
 * AppModule.createVideoVerificationFeature() again on every get().
 */
package app.di;

import app.features.VideoVerificationFeature;

public final class VideoVerificationFeatureFactory implements dagger.internal.Factory<VideoVerificationFeature> {
  private final AppModule module;

  public VideoVerificationFeatureFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final VideoVerificationFeature get() {
    // A null from the module method fails here with the message below, so it never reaches the
    // caller.
    return dagger.internal.Preconditions.checkNotNull(AppModule.createVideoVerificationFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
