/*
 * Drives the start and end of a card transition animation between two controllers on a
 * CardFragment. At start it shows the header, hides the outgoing controller and shows the incoming
 * one. At end, if the fragment's view is still bound, it clears the fade-out container and resets
 * both containers' translation. It then applies the final transition step, returns both containers
 * to wrap-content height and turns off layers, then disables the outgoing controller and enables
 * the incoming one. Either controller may be null and is then skipped.
 */
package app.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class CardTransitionListener extends AnimatorListenerAdapter {

    private CardFragment fragment;
    private CardViewControllerBase fromController;
    private CardViewControllerBase toController;
    private float newHeight;
    private float oldHeight;


    CardTransitionListener(CardFragment cardFragment, CardViewControllerBase fromController, CardViewControllerBase toController, float newHeight, float oldHeight) {
        this.fragment = cardFragment;
        this.fromController = fromController;
        this.toController = toController;
        this.newHeight = newHeight;
        this.oldHeight = oldHeight;
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // If the view was unbound while animating, this returns before touching any view, and the
        // controllers are neither disabled nor enabled.
        if(!this.fragment.isViewBound())
        {
            return;
        }
        // Views in the fade-out container are removed only once the animation has ended.
        this.fragment.itemContainerFadeout.removeAllViews();
        this.fragment.itemContainerFadeout.setTranslationX(0);
        this.fragment.itemContainerFadeout.setTranslationY(0);
        this.fragment.itemContainer.setTranslationX(0);
        this.fragment.itemContainer.setTranslationY(0);
        // Called with 1 as the last argument, after the translations are reset and before the
        // heights go back to wrap-content.
        this.fragment.applyTransitionProgress(this.newHeight, this.oldHeight, 1);
        // Both containers size to their content again.
        this.fragment.itemContainerFadeout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.fragment.itemContainerFadeout.requestLayout();
        this.fragment.itemContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.fragment.itemContainer.requestLayout();
        // Drops the layers used while animating.
        this.fragment.cardView.setLayerType(View.LAYER_TYPE_NONE, null);
        this.fragment.itemContainer.setLayerType(View.LAYER_TYPE_NONE, null);
        this.fragment.itemContainerFadeout.setLayerType(View.LAYER_TYPE_NONE, null);
        // Disable and enable run only after the views are reset, so controller state changes after
        // the layout has settled.
        if (this.fromController != null) {
            this.fromController.disable();
        }

        if (this.toController != null) {
            this.toController.enable();
        }

    }

    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The header is made visible at the very start, before either controller is hidden or
        // shown.
        this.fragment.setHeaderVisible(true);
        if (this.fromController != null) {
            this.fromController.hide();
        }

        if (this.toController != null) {
            this.toController.show();
        }

    }
}
