/*
 * A listener for the close slide. Attach it to one animation only, since the cancelled flag is
 * never reset.
 */
package app.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the card root once the close slide has run to its end. A cancelled slide (the card was
 * shown again) leaves the root as it is.
 */
final class CardHideListener extends AnimatorListenerAdapter {

    private CardFragment fragment;
    private boolean cancelled;

    CardHideListener(CardFragment cardFragment) {
        this.fragment = cardFragment;
    }

    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.cancelled = true;
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A cancelled animator still calls onAnimationEnd, so the flag is what tells a cancel from
        // a finish. The bound check keeps a released view from being touched.
        if (this.cancelled || !this.fragment.isViewBound()) {
            return;
        }
        this.fragment.root.setVisibility(View.GONE);
    }
}
