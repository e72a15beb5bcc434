package app.di;

public final class AppComponentBuilder {
  AppModule appModule;

  private AppComponentBuilder() {}

  // Entry point for AppComponentImpl.builder(); the byte parameter only tells this overload apart.
  AppComponentBuilder(byte unused) {
    this();
  }

  public AppComponent build() {
    // The check happens here, not in appModule(), so an unset module fails at build(), for example
    // with "app.di.AppModule must be set".
    if (appModule == null) {
      throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
    }
    return new AppComponentImpl(this, (byte) 0);
  }

  public AppComponentBuilder appModule(AppModule appModule) {
    this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
    return this;
  }
}
