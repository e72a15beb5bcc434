package app.di;

import app.view.CarDataController;

/**
 * Each call runs the static AppModule.createCarDataController() again and returns its result as the
 * CarDataController.
 */
public final class CarDataControllerFactory implements dagger.internal.Factory<CarDataController> {
  private final AppModule module;

  public CarDataControllerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final CarDataController get() {
    return dagger.internal.Preconditions.checkNotNull(AppModule.createCarDataController(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
