package app.a;

import app.view.CarDataController;

/**
 * Each call runs the static AppModule.createBannerLayout() again and returns its result as the
 * CarDataController.
 */
public final class CarDataControllerFactory implements android.support.v4.content.c<CarDataController> {
  private final AppModule module;

  public CarDataControllerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final CarDataController a() {
    return android.arch.lifecycle.s.a(AppModule.createBannerLayout(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
