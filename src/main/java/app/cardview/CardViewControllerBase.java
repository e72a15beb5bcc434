/*
 * Base for card controllers: each holds a card's model, a weak reference to its fragment and
 * injected services, and moves through a ViewState set by show, enable, hide, disable and
 * setProgressing. Subclasses supply widgets through attachItems, which getItems runs against one
 * lazily built CardWidgetBuilder; enable and hide tell that builder to invalidate with true or
 * false. Navigation calls are forwarded to the CardViewHost given by setNavigator and are dropped
 * while none is set. disable is the teardown step: it runs onDestroyed, then drops the fragment,
 * the builder and the loading tracker, unregistering the tracker from the bus.
 */
package app.cardview;

import android.content.Context;

import app.ActivityInjector;
import app.di.AppModule;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.util.ui.LoadingAware;
import app.util.ui.ResourceStateTracker;

import util.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Defines object that is displayed on CardView.
 */
public abstract class CardViewControllerBase implements LoadingAware {

  protected EventBus eventBus;

  protected Context context;

  protected TemplateFactory templateFactory;

  protected ActivityInjector activityInjector;

  protected SessionManager sessionManager;

  protected final CardViewModel model;
  private CardViewHost navigator;
  /**
   * Weak so a controller does not keep its fragment alive; disable sets it to null.
   */
  private WeakReference<CardFragment> fragmentRef;
  private ResourceStateTracker uiHelper;
  private CardWidgetBuilder widgetBuilder;
  private ViewState viewState = ViewState.ENABLED;

  private void logStateChange(ViewState viewState) {
    Logger.debug("notify %s (%d) %s", getClass(), hashCode(), viewState);
  }

  protected abstract void attachItems(CardWidgetBuilder builder);

  public CardViewControllerBase(CardFragment fragment, CardViewModel model) {
    this.model = model;
    fragmentRef = new WeakReference<>(fragment);
    AppModule.getComponent().inject(this);
    // viewState is still ENABLED here, so this passes the guard, tells the fragment header it is
    // not loading if the fragment is reachable, and leaves the state ENABLED.
    setProgressing(false);
  }

  public final void setNavigator(CardViewHost navigator) {
    this.navigator = navigator;
  }

  protected final void navigateTo(Class<? extends CardViewControllerBase> controllerClass) {
    if (navigator != null) {
      navigator.showCard(controllerClass);
    }
  }

  protected final void navigateToWithArgs(List<Class<? extends CardViewControllerBase>> cards, CarReservationState finishListener) {
    if (navigator != null) {
      navigator.showCards(cards, finishListener);
    }
  }

  protected final void setProgressing(boolean progressing) {
    // Progress may only toggle between ENABLED and PROGRESSING; after hide() the state is
    // DISAPPEARING, so the call only logs a warning and the header is left as it is.
    if (viewState == ViewState.ENABLED || viewState == ViewState.PROGRESSING) {
      if (getFragment() != null) {
        getFragment().updateHeader(progressing);
      }
      viewState = progressing ? ViewState.PROGRESSING : ViewState.ENABLED;
    } else {
      Logger.warn("Unable to change progressing state; Invalid state %s", viewState);
    }
  }

  protected void onShow() {
    // Overridable
  }

  protected void onDestroyed() {
    // Overridable
  }

  @Override
  public final void setLoading(boolean progressing) {
    setProgressing(progressing);
    // The hook gets the inverse: setLoading(true) sets PROGRESSING and then calls
    // onProgressChanged(false).
    onProgressChanged(!progressing);
  }

  protected void onProgressChanged(boolean enabled) {
    // Overridable
  }

  public boolean isSkipped() {
    return false;
  }

  protected final CardViewHost getNavigator() {
    return navigator;
  }

  public final CardFragment getFragment() {
    // Null after disable, or once the fragment has been collected.
    return fragmentRef != null ? fragmentRef.get() : null;
  }

  protected final boolean isEnabled() {
    return viewState == ViewState.ENABLED;
  }

  public final List<CardWidgetLifecycle> getItems() {
    // The builder is made once with the injected context and kept until disable; attachItems runs
    // on every call against that same builder, whose items list is returned.
    if (widgetBuilder == null) {
      widgetBuilder = new CardWidgetBuilder(context);
    }
    attachItems(widgetBuilder);
    return widgetBuilder.items;
  }

  protected final ResourceStateTracker getUiHelper() {
    if (uiHelper == null) {
      uiHelper = new ResourceStateTracker(this);
    }
    return uiHelper;
  }

  public final void show() {
    // Repeat calls return early, so onShow runs once per entry into APPEARING.
    if (viewState == ViewState.APPEARING) {
      return;
    }
    viewState = ViewState.APPEARING;
    onShow();
    logStateChange(viewState);
  }

  public final void enable() {
    if (viewState == ViewState.ENABLED) {
      return;
    }
    // Any other state, DISABLED included, is moved to ENABLED; the builder is only invalidated if
    // getItems has created one.
    viewState = ViewState.ENABLED;
    logStateChange(viewState);
    if (widgetBuilder != null) {
      widgetBuilder.invalidate(true);
    }
  }

  public final void hide() {
    // Neither a disabled nor an already disappearing card goes back to DISAPPEARING, so hide after
    // disable changes nothing.
    if (viewState == ViewState.DISABLED) {
      return;
    }
    if (viewState == ViewState.DISAPPEARING) {
      return;
    }
    viewState = ViewState.DISAPPEARING;
    logStateChange(viewState);
    if (widgetBuilder != null) {
      widgetBuilder.invalidate(false);
    }
  }

  public final void disable() {
    if (viewState == ViewState.DISABLED) {
      return;
    }
    viewState = ViewState.DISABLED;
    // onDestroyed runs before the fragment and builder are dropped, so overrides can still reach
    // them.
    onDestroyed();
    fragmentRef = null;
    widgetBuilder = null;
    // The bus would keep the loading tracker and this controller; getItems makes a new one.
    if (uiHelper != null) {
      eventBus.unregister(uiHelper);
      uiHelper = null;
    }
    logStateChange(viewState);
  }

  public final void stop() {
    hide();
  }

  public final void destroy() {
    disable();
  }

  protected final void navigateBack() {
    if (navigator != null) {
      navigator.close();
    }
  }

  protected final void navigateNext() {
    navigateTo(this.model.getControllerClassForCar());
  }

  protected final void animateToContentSize() {
    if (navigator != null) {
      navigator.animateToContentSize();
    }
  }

  /**
   * Life state of a card controller, set by show(), enable(), setProgressing(), hide() and disable().
   */
  public enum ViewState {
    APPEARING,
    ENABLED,
    PROGRESSING,
    DISAPPEARING,
    DISABLED
  }
}
