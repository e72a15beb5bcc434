/*
 * Shows a sliding card for a car. Each screen of the card is a controller, built by reflection
 * from a stack of controller sequences. Events for showing a vehicle, a model change or an account
 * change rebuild the stack. Back steps move through a sequence or pop it, and at the last sequence
 * the card closes. A controller swap moves the old items into a fade-out container. The card
 * height then animates from the old content height to the new one while the two containers
 * cross-fade. The whole root slides in from the bottom, and slides out on close. Events report
 * each controller change, and a null controller when the card closes.
 */
package app.cardview;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.AppEvent;
import app.WidgetFragment;
import app.communication.requests.CarRequest;
import app.di.AppModule;
import app.global.SessionAccountChangedEvent;
import app.global.SessionCarChangedEvent;
import app.global.SessionManager;
import app.map.MarkerPosition;
import app.model.Car;
import app.util.ui.GestureTracker;

import util.log.Logger;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardFragment extends WidgetFragment implements CardViewListener, CardViewHost {

    /**
     * Animation durations in milliseconds: the content cross-fade, the slide-out on close, and the
     * slide-in when a controller is applied.
     */
    private static final int ANIMATION_FULL = 333;
    private static final int ANIMATION_HALF = 200;
    private static final int ANIMATION_QUARTER = 100;

    /**
     * Both are left for the inject call in onCreate. eventBus must be set before register runs
     * there.
     */
    protected SessionManager sessionManager;
    protected EventBus eventBus;

    /**
     * Non-null only between onViewCreated and onDestroyView. isViewBound and updateHeader use it
     * to tell whether the bound views may be touched.
     */
    private Unbinder unbinder;

    @BindView(R.id.fragment_root)
    protected ViewGroup root;

    @BindView(R.id.gesture_tracker)
    protected GestureTracker gestureTracker;

    @BindView(R.id.card_container)
    protected View cardContainer;

    @BindView(R.id.card_view)
    protected View cardView;

    @BindView(R.id.item_container)
    protected ViewGroup itemContainer;

    @BindView(R.id.item_container_fadeout)
    protected ViewGroup itemContainerFadeout;

    @BindView(R.id.vehicle_header)
    protected CardViewHeaderCar header;

    @BindView(R.id.top_card_margin)
    protected View topMarginView;

    @BindDimen(R.dimen.card_horizontal_margin)
    protected int cardMargin;

    /**
     * The top sequence drives the current controller. Lower ones are returned to when goBack pops.
     */
    private Stack<CardControllerSequence> controllerStack = new Stack<>();
    /**
     * The controller whose items sit in itemContainer. closeCard stops and destroys it, then
     * clears it to null.
     */
    private CardViewControllerBase controller = null;

    private ValueAnimator slideAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * Set outside this class; onDestroyView only cancels it.
     */
    ValueAnimator pendingAnimator;

    /**
     * Replaced in onEventShow. onEventModelChanged compares against it, so change events from
     * older models are ignored.
     */
    private CardViewModel viewModel;

    private CardViewControllerBase createController(CardControllerSequence sequence) {
        Class<? extends CardViewControllerBase> controllerClass = sequence.getType();
        if (controllerClass == null) {
            Logger.warn("Unable to generate controller instance; type is null!");
            return null;
        }

        try {
            // Takes the first public constructor of the controller class.
            Constructor<?> ctor = controllerClass.getConstructors()[0];
            CardViewControllerBase controllerInstance;

            // First tries arguments (host, model, sequence). An IllegalArgumentException, such as
            // a constructor that takes only two parameters, leads to a second try with (host,
            // model).
            try {
                controllerInstance = (CardViewControllerBase) ctor.newInstance(
                        this,
                        viewModel,
                        sequence
                );
            } catch (IllegalArgumentException e) {
                controllerInstance = (CardViewControllerBase) ctor.newInstance(
                        this,
                        viewModel
                );
            }

            return controllerInstance;
        } catch (java.lang.InstantiationException
                | IllegalAccessException
                | InvocationTargetException e) {

            Logger.error(e);
            return null;
        }
    }

    /**
     * alpha runs 0..1. Height is alpha·newHeight + (1−alpha)·oldHeight plus vertical padding, e.g.
     * newHeight 400, oldHeight 200, alpha 0.25 gives 250 + padding.
     */
    void applyTransitionProgress(float newHeight, float oldHeight, float alpha) {
        itemContainer.setAlpha(alpha);
        itemContainerFadeout.setAlpha(1f - alpha);
        cardView.getLayoutParams().height = (int) ((alpha * newHeight) + ((1f - alpha) * oldHeight)) + cardView.getPaddingTop() + cardView.getPaddingBottom();
        try {
            // Caps the height so the card never reaches above the top margin view. If the size
            // lookup throws NullPointerException, it is logged and the uncapped height stays.
            cardView.getLayoutParams().height = Math.min(cardView.getLayoutParams().height, getViewSize().y - topMarginView.getHeight());
        } catch (NullPointerException e) {
            Logger.error(e);
        }
    }

    private void applyRootTranslation(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();
        // Progress 0 leaves the root in place, and 1 shifts it down by its full measured height,
        // off the bottom.
        root.setTranslationY(root.getMeasuredHeight() * progress);
    }

    private void onLayoutChanged(
            View view,
            int left, int top, int right, int bottom,
            int leftWas, int topWas, int rightWas, int bottomWas
    ) {
        if (!isViewBound()) {
            return;
        }

        // Keeps the gesture tracker exactly as tall as the card container after each layout pass.
        gestureTracker.getLayoutParams().height = bottom - top;
    }

    private void applyTransitionFrame(CardContentTransitionType type, float newHeight, float oldHeight, ValueAnimator valueAnimator) {
        // The views may be unbound mid-animation, so the animator stops itself instead of touching
        // cleared fields.
        if (!isViewBound()) {
            valueAnimator.cancel();
            return;
        }

        float progress = (float) valueAnimator.getAnimatedValue();

        switch (type) {
            // The old items slide out left while the new ones slide in from the right. For
            // example, with progress 0.5 and width 400, the old items sit at -200 and the new ones
            // at +200.
            case FROM_RIGHT:
                itemContainerFadeout.setTranslationX(-progress * itemContainer.getMeasuredWidth());
                itemContainer.setTranslationX((1f - progress) * itemContainer.getMeasuredWidth());
                break;
            case FROM_ABOVE:
                itemContainerFadeout.setTranslationY(progress * itemContainer.getMeasuredHeight());
                itemContainer.setTranslationY(-(1f - progress) * itemContainer.getMeasuredHeight());
                break;
            case FROM_LEFT:
                itemContainerFadeout.setTranslationX(progress * itemContainer.getMeasuredWidth());
                itemContainer.setTranslationX(-(1f - progress) * itemContainer.getMeasuredWidth());
                break;
        }

        // ALPHA_ONLY matches no case, so only the fade and the height change are applied.
        applyTransitionProgress(newHeight, oldHeight, progress);
        cardView.requestLayout();
    }

    private void applyController(CardViewControllerBase controller) {
        if (controller == null) {
            Logger.warn("Could not apply controller; instance is null!");
            return;
        }

        root.setVisibility(View.VISIBLE);

        // A running slide is cancelled first, so two animators never write the root translation at
        // once.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        // Starts from the root's current offset as a fraction of its height. A translation of 300
        // on a root of 600 starts at 0.5. An unmeasured root starts from 1, fully hidden.
        slideAnimator = ValueAnimator.ofFloat(
                root.getMeasuredHeight() > 0 ? root.getTranslationY() / root.getMeasuredHeight() : 1f,
                0f
        );
        slideAnimator.setDuration(ANIMATION_QUARTER);
        slideAnimator.addUpdateListener((valueAnimator) -> {
            applyRootTranslationOnShow(valueAnimator);
        });

        slideAnimator.start();

        // The old controller is kept so the transition can hide and disable it once the fade ends.
        CardViewControllerBase lastController = this.controller;
        this.controller = controller;

        // Every swap through this method uses a plain cross-fade. The slide cases of
        // applyTransitionFrame are not chosen here.
        CardContentTransitionType transitionType = CardContentTransitionType.ALPHA_ONLY;
        controller.setNavigator(this);
        itemContainerFadeout.removeAllViews();

        // Move the current items into the fade-out container before adding the new ones
        List<View> items = new ArrayList<>(itemContainer.getChildCount());
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            items.add(itemContainer.getChildAt(i));
        }

        itemContainer.removeAllViews();

        for (View item : items) {
            itemContainerFadeout.addView(item);
        }

        for (CardWidgetLifecycle item : controller.getItems()) {
            itemContainer.addView((View) item);
        }

        startFadeAnimation(controller, lastController, transitionType);
        // Listeners learn the new controller type together with the model it shows.
        eventBus.post(new EventCardControllerChanged(this, (Class) controller.getClass(), viewModel));
    }

    /**
     * With zero width or zero new height (not yet measured), it returns before animating: the
     * views swap at once and the controllers change state at once.
     */
    private void startFadeAnimation(CardViewControllerBase controller, CardViewControllerBase lastController, CardContentTransitionType transitionType) {
        // A fade still running is cancelled, so its listener does not act on a stale pair of
        // controllers.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        int width = itemContainer.getMeasuredWidth();

        if (width == 0) {
            Logger.warn("Skipping fade in animation; measurements not available!");
            completeTransition(controller, lastController);
            return;
        }

        // Both containers are measured at the exact card width with unbounded height. This gives
        // their natural content heights, say 200 for the old items and 400 for the new.
        itemContainerFadeout.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        float start = itemContainerFadeout.getMeasuredHeight();

        itemContainer.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        float end = itemContainer.getMeasuredHeight();

        // With no old content, or a height of 0 or NaN, the start height falls back to the end
        // height. The card then only fades and keeps its size.
        if (!(start > 0f)) {
            start = end;
        }

        if (end == 0f) {
            Logger.warn("Skipping fade in animation; measurements not available!");
            completeTransition(controller, lastController);
            return;
        }

        // Hardware layers are put on the card and both containers for the animation.
        cardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        itemContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        itemContainerFadeout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);

        fadeAnimator.setDuration(ANIMATION_FULL);

        final float startHeight = start;
        float endHeight = end;

        fadeAnimator.addUpdateListener((valueAnimator) -> {
            // Progress 0 shows the old height and 1 the new one.
            applyTransitionFrame(transitionType, endHeight, startHeight, valueAnimator);
        });

        // The listener gets the controllers and both heights, to finish the swap once the fade
        // ends.
        fadeAnimator.addListener(new CardTransitionListener(this, lastController, controller, endHeight, startHeight));

        fadeAnimator.start();
    }

    /**
     * The controller steps of CardTransitionListener, for a swap without animation.
     */
    private void completeTransition(CardViewControllerBase controller, CardViewControllerBase lastController) {
        itemContainerFadeout.removeAllViews();
        setHeaderVisible(true);
        if (lastController != null) {
            lastController.hide();
            lastController.disable();
        }
        controller.show();
        controller.enable();
    }

    private void applyRootTranslationOnShow(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();
        root.setTranslationY(root.getMeasuredHeight() * progress);
    }

    /**
     * The sequence is pushed before the controller is built. When building fails, the sequence's
     * complete() is called and nothing is applied.
     */
    private void showController(CardControllerSequence controllerSequence) {
        // The sequence goes on the stack even if building fails, so it stays there after
        // complete() is called.
        controllerStack.push(controllerSequence);

        CardViewControllerBase controller = createController(controllerSequence);

        if (controller == null) {
            controllerSequence.complete();
            return;
        }

        // A controller reporting isSkipped is not shown. The top of the stack is rebuilt
        // instead.
        if (controller.isSkipped()) {
            // The skipped sequence is now on top, so this steps it forward rather than showing it.
            restoreTopController();
            return;
        }

        applyController(controller);
    }

    final boolean isViewBound() {
        return unbinder != null;
    }

    private void closeCard() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        // The card slides from its current fraction to 1, fully down. An unmeasured root starts at
        // 0.
        slideAnimator = ValueAnimator.ofFloat(
                root.getMeasuredHeight() > 0 ? root.getTranslationY() / root.getMeasuredHeight() : 0f,
                1f
        );
        slideAnimator.setDuration(ANIMATION_HALF);
        slideAnimator.addUpdateListener((valueAnimator) -> {
            applyRootTranslation(valueAnimator);
        });
        slideAnimator.addListener(new CardHideListener(this));

        slideAnimator.start();

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }

        // The content is removed at once, while the root is still sliding out.
        itemContainer.removeAllViews();
        itemContainerFadeout.removeAllViews();

        // The whole history is dropped, so a later goBack starts from an empty stack.
        controllerStack.clear();

        if (controller != null) {
            controller.stop();
            controller.destroy();
            controller = null;
        }

        // The bus holds a model until it is unregistered, so a dropped one would go on reacting.
        if (viewModel != null) {
            eventBus.unregister(viewModel);
        }
        // Together with the posted event, a null model and controller mark the card as closed.
        viewModel = null;

        eventBus.post(new EventCardControllerChanged(this, null, null));
    }

    /**
     * An empty stack does nothing. A sequence at its end is completed instead of stepped. Otherwise
     * it moves on and rebuilds, recursing while the new controller is skipped.
     */
    private void restoreTopController() {
        if (controllerStack.size() > 0) {
            CardControllerSequence controllerSequence = controllerStack.peek();

            if (controllerSequence.isAtEnd()) {
                controllerSequence.complete();
                return;
            } else {
                controllerSequence.next();
            }

            CardViewControllerBase controllerNew = createController(controllerSequence);

            // A null controller goes on to applyController, which logs and ignores it.
            if (controllerNew != null && controllerNew.isSkipped()) {
                restoreTopController();
                return;
            }

            applyController(controllerNew);
        }
    }

    @Override
    public final void showCard(Class<? extends CardViewControllerBase> controller) {
        // A single controller class is wrapped in its own sequence and pushed above the current
        // stack.
        showController(new CardControllerSequence(controller));
    }

    @Override
    public final void showCards(List<Class<? extends CardViewControllerBase>> sequence, CarReservationState finishListener) {
        showController(new CardControllerSequence(sequence, finishListener));
    }

    public final void setHeaderVisible(boolean visible) {
        header.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The root is asked to lay out again, so the card size follows the header being shown or
        // hidden.
        root.requestLayout();
    }

    @Override
    protected final void onSizeChanged() {
        animateToContentSize();
    }

    public final void updateHeader(boolean loading) {
        // The header is a bound view, so updates before onViewCreated or after onDestroyView are
        // dropped.
        if (unbinder == null) {
            return;
        }

        header.setLoading(loading);
    }

    /**
     * Returns false only while the root is not visible. With one sequence the card closes.
     * Otherwise a sequence at its start is dropped, or the sequence steps back.
     */
    public final boolean goBack() {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (controllerStack.size() > 1) {
            CardControllerSequence controllerSequence = controllerStack.peek();
            if (controllerSequence.isAtStart()) {
                // The sequence at its start is dropped. The one beneath is popped and pushed back
                // by showController, which rebuilds it at its current step.
                controllerStack.pop();
                showController(controllerStack.pop());
            } else {
                controllerSequence.previous();
                CardViewControllerBase controllerNew = createController(controllerSequence);

                if (controllerNew != null && controllerNew.isSkipped()) {
                    // A skipped controller makes it step back again, until it reaches a controller
                    // that is shown or the card closes.
                    goBack();
                    return true;
                }

                applyController(controllerNew);
            }
        } else {
            closeCard();
        }

        return true;
    }

    @Override
    public final void refresh() {
        // This advances the top sequence by one step, or completes it at its end, rather than
        // rebuilding the current step.
        restoreTopController();
    }

    @Override
    public final void close() {
        // This goes back one step and closes the card only when at most one sequence is stacked.
        goBack();
    }

    @Override
    public final void animateToContentSize() {
        if (controller != null) {
            // The current controller is run through the fade again, with no previous controller.
            // The card then animates to its new content height. On completion the controller is
            // shown and enabled again.
            startFadeAnimation(controller, null, CardContentTransitionType.ALPHA_ONLY);
        }
    }

    @Override
    public final void onCloseClicked() {
        closeCard();
    }

    @Override
    public final void onCancelClicked() {
        // A cancel pushes a reservation-end sequence on top of the current stack, so going back
        // returns to the earlier screen.
        showController(new CardControllerSequence(ReservationEndController.class));
    }

    @Override
    public final void onBackClicked() {
        goBack();
    }

    /**
     * Measured card height plus bottom margin, minus how far the root is slid. For example, 500 +
     * 16 - 200 = 316. The result never drops below 0.
     */
    public final int getVisibleHeight() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        return (int) Math.max(
                0f,
                cardView.getMeasuredHeight() +
                        layoutParams.bottomMargin -
                        Math.abs(root.getTranslationY())
        );

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before register, because eventBus is one of the injected fields.
        AppModule.getComponent().inject(this);
        eventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.card_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // The model is unregistered here as well, because the fragment may be destroyed without
        // closeCard having run.
        if (viewModel != null) {
            eventBus.unregister(viewModel);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The unbinder is cleared first, so any animator frame still pending sees isViewBound
        // false.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }

        if (pendingAnimator != null) {
            pendingAnimator.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActiveCarChanged(SessionCarChangedEvent e) {
        // The car is shown automatically only while the card is fully hidden (GONE). A visible or
        // invisible card keeps its content.
        if (root.getVisibility() != View.GONE) {
            return;
        }

        Car currentCar = e.session.getCurrentCar();

        if (currentCar == null) {
            return;
        }

        onEventShow(new EventShowVehicle(currentCar));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClose(EventClose e) {
        closeCard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModelChanged(CardViewModel.EventModelChanged eventModelChanged) {
        // Changes from any model other than the current one are ignored.
        if (eventModelChanged.model != viewModel) {
            return;
        }

        Class<? extends CardViewControllerBase> controllerType = viewModel.getControllerClassForCar();
        CardControllerSequence sequence = new CardControllerSequence(controllerType);

        // Unless a forced update is asked for, nothing is rebuilt when the stack already holds a
        // sequence equal to the new one. The check uses the sequence's equals.
        if (!eventModelChanged.forceUpdate && controllerStack.contains(sequence)) {
            return;
        }

        controllerStack.clear();
        showController(new CardControllerSequence(controllerType));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShow(EventShowVehicle e) {
        // Starts loading fresh data for the car before the card switches to it.
        new CarRequest().loadCar(e.car.getCarId());

        // The previous model is unregistered before it is replaced, so it stops reacting to bus
        // events.
        if (viewModel != null) {
            eventBus.unregister(viewModel);
        }
        viewModel = new CardViewModel(e.car);
        header.setModel(viewModel);

        controllerStack.clear();
        showController(new CardControllerSequence(viewModel.getControllerClassForCar()));

        // Tells the map where the shown car is.
        eventBus.post(new MarkerPosition(e.car));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserChanged(SessionAccountChangedEvent e) {
        Logger.debug("user changed to: %s", e.session.getCurrentAccount());
        if (viewModel == null) {
            return;
        }
        // The card is rebuilt from scratch for the new account, but only while a car is being
        // shown.
        Class<? extends CardViewControllerBase> controllerType = viewModel.getControllerClassForCar();

        controllerStack.clear();
        showController(new CardControllerSequence(controllerType));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding sets unbinder, which marks the views as usable for all the other methods.
        unbinder = ButterKnife.bind(this, view);
        // The model may still be null here if no car has been shown yet.
        header.setModel(viewModel);
        gestureTracker.setListener(new CardTranslationController(this));

        cardContainer.addOnLayoutChangeListener((view1, left, top, right, bottom, leftWas, topWas, rightWas, bottomWas) -> {
            onLayoutChanged(
                    view1,
                    left, top, right, bottom,
                    leftWas, topWas, rightWas, bottomWas
            );
        });
    }

    /**
     * Direction in which the new content of a card slides in.
     */
    public enum CardContentTransitionType {
        /**
         * FROM_RIGHT, FROM_ABOVE and FROM_LEFT also slide the containers. ALPHA_ONLY only
         * cross-fades.
         */
        FROM_RIGHT,
        FROM_ABOVE,
        FROM_LEFT,
        ALPHA_ONLY
    }

    /**
     * Posted on each controller swap, and on close with controller and model both null.
     */
    public static class EventCardControllerChanged extends AppEvent {
        public final CardFragment fragment;
        public final Class<CardViewControllerBase> controller;
        public final CardViewModel model;

        public EventCardControllerChanged(CardFragment fragment, Class<CardViewControllerBase> controller, CardViewModel model) {
            this.fragment = fragment;
            this.controller = controller;
            this.model = model;
        }
    }

    /**
     * Asks the card to close. It is handled by CardFragment.onEventClose.
     */
    public static class EventClose extends AppEvent {
    }

    /**
     * Handled by onEventShow, which makes the car's controller the only sequence on the card.
     */
    public static class EventShowVehicle extends AppEvent {
        public final Car car;

        public EventShowVehicle(Car car) {
            this.car = car;
        }
    }
}
