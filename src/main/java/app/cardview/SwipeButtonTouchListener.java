/*
 * Moves the thumb of a CardWidgetSwipeButton with the finger by setting its left margin, clamped
 * to the track. On down it records the finger's offset from the thumb and stops a scrolling parent
 * from taking the gesture. On up it lets the parent intercept again and calls animateSlide(false).
 * While the button is animating, disabled or already triggered, touches are consumed but change
 * nothing.
 */
package app.cardview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

final class SwipeButtonTouchListener implements View.OnTouchListener {
    private int touchOffset;
    private CardWidgetSwipeButton swipeButton;

    SwipeButtonTouchListener(CardWidgetSwipeButton swipeButton) {
        this.swipeButton = swipeButton;
    }

    public final boolean onTouch(View view, MotionEvent motion) {
        // Every path returns true, so the event is consumed even when it is ignored.
        if (!this.swipeButton.animating && this.swipeButton.isEnabled()) {
            if (this.swipeButton.triggered) {
                return true;
            }

            // Raw x is in screen coordinates, so it does not shift as the thumb's layout moves.
            int x = (int) motion.getRawX();
            // Masking with ACTION_MASK strips the pointer index bits, leaving only the
            // action.
            switch (motion.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    ViewParent parent = this.swipeButton.findScrollParent(view);
                    if (parent != null) {
                        // Lets the scrolling parent from findScrollParent intercept touches again.
                        // When there is no such parent, this is skipped.
                        parent.requestDisallowInterceptTouchEvent(false);
                    }

                    this.swipeButton.animateSlide(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                     parent = this.swipeButton.findScrollParent(view);
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                    // The offset is raw x minus the thumb's margin: with the finger at 250 and a
                    // margin of 40 it is 210, so the thumb stays under the same point of the
                    // finger.
                    this.touchOffset = x - ((FrameLayout.LayoutParams) this.swipeButton.thumb.getLayoutParams()).leftMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.swipeButton.thumb.getLayoutParams();
                    // The margin is x - touchOffset, kept between 0 and travel minus thumb width.
                    // With travel 500, thumb 100, x 800 and offset 210, 590 is clamped to 400.
                    layoutParams.leftMargin = Math.min(this.swipeButton.getThumbTravel() - this.swipeButton.thumb.getMeasuredWidth(), Math.max(0, x - this.touchOffset));
                    this.swipeButton.thumb.setLayoutParams(layoutParams);
                    this.swipeButton.updateColors(this.swipeButton.getSlideFraction());
                    break;
            }
            // The background is redrawn after every event handled here, whatever the action.
            this.swipeButton.background.invalidate();
        }
        return true;
    }
}
