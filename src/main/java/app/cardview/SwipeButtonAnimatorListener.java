/*
 * Sets the swipe button's animating flag on start and repeat, and clears it on cancel and end.
 * When an animation ends with the slide fraction at exactly 1, it calls trigger.
 */
package app.cardview;

import android.animation.Animator;

/**
 * Keeps animating true while the thumb animation runs, so SwipeButtonTouchListener ignores touches
 * until it ends or is cancelled.
 */
final class SwipeButtonAnimatorListener implements Animator.AnimatorListener {
    private CardWidgetSwipeButton swipeButton;

    SwipeButtonAnimatorListener(CardWidgetSwipeButton swipeButton) {
        this.swipeButton = swipeButton;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.swipeButton.animating = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.swipeButton.animating = false;
        // Only an end at full travel fires the button. An animation that ends at fraction 0, for
        // example, does not.
        if(swipeButton.getSlideFraction() == 1)
        {
            swipeButton.trigger();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        this.swipeButton.animating = true;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.swipeButton.animating = true;
    }
}
