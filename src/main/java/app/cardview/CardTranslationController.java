/*
 * Lets the user drag a CardFragment's root view vertically and settles it when the drag ends. It
 * also holds static setters that write dependencies straight into fields of the fragment,
 * controllers, model and widgets in this package. onDragged moves the root by each delta with no
 * limits. onDragEnded picks a resting offset, either 0 or a collapsed offset, and animates there
 * over 150 ms. It stores the animator in the fragment's pendingAnimator so that a new settle
 * cancels a running one. Animation frames touch the root only while the fragment's view is bound.
 */
package app.cardview;

import android.animation.ValueAnimator;
import android.content.Context;

import app.ActivityInjector;
import app.features.CallFeature;
import app.global.CarListManager;
import app.global.LocationDataProvider;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.global.UserSession;
import app.calrenor.HudMessageQueue;
import app.util.ui.CardTranslationListener;

import org.greenrobot.eventbus.EventBus;

public class CardTranslationController implements CardTranslationListener {

    private CardFragment cardFragment;

    CardTranslationController(CardFragment cardFragment) {
        // The fragment is shared state: this class reads its measured views and writes its root
        // translation and pendingAnimator.
        this.cardFragment = cardFragment;
    }


    /**
     * Applies the animator's current float as the root's Y translation on each frame. It skips the
     * write once the fragment's view is no longer bound, since a settle can still be running then.
     */
    private void updateTranslation(ValueAnimator animation) {
        float translationY = (Float) animation.getAnimatedValue();
        if (cardFragment.isViewBound()) {
            cardFragment.root.setTranslationY(translationY);
        }
    }

    // Member injection
    public static void injectSessionManager(CardFragment fragment, SessionManager sessionManager) {
        fragment.sessionManager = sessionManager;
    }

    public static void injectEventBus(CardFragment fragment, EventBus eventBus) {
        fragment.eventBus = eventBus;
    }

    public static void injectContext(CardViewControllerBase base, Context context) {
        // Each setter assigns its field directly with no check, so passing null stores null.
        base.context = context;
    }

    public static void injectActivityInjector(CardViewControllerBase base, ActivityInjector activityInjector) {
        base.activityInjector = activityInjector;
    }

    public static void injectSessionManager(CardViewControllerBase base, SessionManager sessionManager) {
        // Same name as the fragment overload above; the static type of the first argument decides
        // which one runs.
        base.sessionManager = sessionManager;
    }

    public static void injectTemplateFactory(CardViewControllerBase base, TemplateFactory templateFactory) {
        base.templateFactory = templateFactory;
    }

    public static void injectEventBus(CardViewControllerBase base, EventBus eventBus) {
        base.eventBus = eventBus;
    }

    public static void injectContext(CardViewModel model, Context context) {
        model.context = context;
    }

    public static void injectUserSession(CardViewModel model, UserSession userSession) {
        // On CardViewModel the field names differ from the injected types: userManager gets the
        // UserSession, carSelection the SessionManager, settings the TemplateFactory,
        // vehicleRepository the CarListManager, and calreNor the HudMessageQueue.
        model.userManager = userSession;
    }

    public static void injectSessionManager(CardViewModel model, SessionManager sessionManager) {
        model.carSelection = sessionManager;
    }

    public static void injectTemplateFactory(CardViewModel model, TemplateFactory templateFactory) {
        model.settings = templateFactory;
    }

    public static void injectCarListManager(CardViewModel model, CarListManager carListManager) {
        model.vehicleRepository = carListManager;
    }

    public static void injectHudMessageQueue(CardViewModel model, HudMessageQueue hudMessageQueue) {
        model.calreNor = hudMessageQueue;
    }

    public static void injectEventBus(CardViewModel model, EventBus eventBus) {
        model.eventBus = eventBus;
    }

    public static void injectEventBus(CardWidgetBillingAddressPicker picker, EventBus eventBus) {
        picker.eventBus = eventBus;
    }

    public static void injectActivityInjector(CardWidgetDurationPicker picker, ActivityInjector activityInjector) {
        picker.activityInjector = activityInjector;
    }

    public static void injectContext(CardWidgetLocation location, Context context) {
        location.context = context;
    }

    public static void injectActivityInjector(CardWidgetLocation location, ActivityInjector activityInjector) {
        location.activityInjector = activityInjector;
    }

    public static void injectLocationDataProvider(CardWidgetLocation location, LocationDataProvider locationDataProvider) {
        location.locationDataProvider = locationDataProvider;
    }

    public static void injectTemplateFactory(CardWidgetLocation location, TemplateFactory templateFactory) {
        location.templateFactory = templateFactory;
    }

    public static void injectEventBus(CardWidgetLocation location, EventBus eventBus) {
        location.eventBus = eventBus;
    }

    public static void injectEventBus(CardWidgetReservationCountDown countDown, EventBus eventBus) {
        countDown.eventBus = eventBus;
    }

    public static void injectTemplateFactory(CardWidgetSettingsButton button, TemplateFactory templateFactory) {
        button.templateFactory = templateFactory;
    }

    public static void injectLocationDataProvider(CardWidgetTally tally, LocationDataProvider locationDataProvider) {
        tally.locationDataProvider = locationDataProvider;
    }

    public static void injectTemplateFactory(CardWidgetTally tally, TemplateFactory templateFactory) {
        tally.templateFactory = templateFactory;
    }

    public static void injectEventBus(CardWidgetTally tally, EventBus eventBus) {
        tally.eventBus = eventBus;
    }

    public static void injectLocationDataProvider(CarOpenDistanceCardController controller, LocationDataProvider locationDataProvider) {
        controller.locationDataProvider = locationDataProvider;
    }

    public static void injectEventBus(CarOpenDistanceCardController controller, EventBus eventBus) {
        controller.eventBus = eventBus;
    }

    public static void injectActivityInjector(ReservationQuestionnaireCardController controller, ActivityInjector activityInjector) {
        controller.activityInjector = activityInjector;
    }

    public static void injectCallFeature(ReservationQuestionnaireCardController controller, CallFeature callFeature) {
        controller.callFeature = callFeature;
    }

    @Override
    public final void onDragEnded() {
        // The settle starts from the current translation, so the card continues from where the
        // finger released it.
        float translationY = cardFragment.root.getTranslationY();
        float endTranslation;
        // The threshold is one third of the container's measured height, truncated to int. With a
        // 900 px container, a card dragged more than 300 px down collapses, and anything less
        // snaps back.
        if (translationY > (int) ((float) cardFragment.cardContainer.getMeasuredHeight() / 3)) {
            // Collapsed offset is the card view's measured height minus cardMargin, for example
            // 600 - 40 = 560 px.
            endTranslation = cardFragment.cardView.getMeasuredHeight() - cardFragment.cardMargin;
        }
        else
        {
            // A card dragged upward, with a negative translation, also falls here and returns to
            // 0.
            endTranslation = 0;
        }

        if(cardFragment.pendingAnimator != null)
        {
            // Cancelling the running settle before replacing pendingAnimator keeps two animators
            // from writing the translation at the same time.
            cardFragment.pendingAnimator.cancel();
        }

        cardFragment.pendingAnimator = ValueAnimator.ofFloat(translationY, endTranslation);
        cardFragment.pendingAnimator.setDuration(150);
        // Each animation frame goes through updateTranslation, which checks that the view is still
        // bound.
        cardFragment.pendingAnimator.addUpdateListener(this::updateTranslation);
        cardFragment.pendingAnimator.start();

    }

    @Override
    public final void onDragged(float deltaY) {
        // No bounds here. The finger can push the card anywhere, and only onDragEnded settles it to
        // 0 or the collapsed offset.
        cardFragment.root.setTranslationY(cardFragment.root.getTranslationY() + deltaY);
    }
}
