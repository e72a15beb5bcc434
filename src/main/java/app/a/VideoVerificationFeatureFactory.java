package app.a;

import app.features.VideoVerificationFeature;

/**
 * Each call runs the static AppModule.createVideoVerificationFeature() again and returns its
 * result as the VideoVerificationFeature.
 */
public final class VideoVerificationFeatureFactory implements android.support.v4.content.c<VideoVerificationFeature> {
  private final AppModule module;

  public VideoVerificationFeatureFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final VideoVerificationFeature a() {
    return android.arch.lifecycle.s.a(AppModule.createVideoVerificationFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
