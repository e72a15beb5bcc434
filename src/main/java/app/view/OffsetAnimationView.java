package app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This class implements a {@link FrameLayout FrameLayout} with an offset animation.
 */
public class OffsetAnimationView extends FrameLayout
{
    /**
     * The vertical offset at which the view gets animated to.
     */
    private int offsetY;

    /**
     * The horizontal offset at which the view gets animated to.
     */
    private int offsetX;

    /**
     * The progress of the animation.
     */
    private float progress;

    /**
     * The animation object used by this view.
     */
    private ValueAnimator animator;

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     */
    public OffsetAnimationView(Context context)
    {
        super(context);
    }


    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public OffsetAnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *          in the resources that specifies a default value for the view.
     */
    public OffsetAnimationView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Updates the rendered view according to the current progress of {@code animator}.
     *
     * @param animator The {@link ValueAnimator} currently running.
     */
    private void applyAnimatedProgress(ValueAnimator animator)
    {
        // Storing progress lets a reversed animation start wherever the running one stopped.
        progress = (float) animator.getAnimatedValue();
        // Translation is offset times progress, e.g. offsetY 200 at progress 0.25 gives 50 px.
        setTranslationX(offsetX * progress);
        setTranslationY(offsetY * progress);
    }

    /**
     * Sets the offset the view moves to when it is expanded.
     *
     * @param offsetX horizontal offset.
     * @param offsetY vertical offset.
     */
    public final void setOffset(int offsetX, int offsetY)
    {
        this.offsetX = offsetX;
        // New offsets take effect only at the next animation frame or expand; the current
        // translation is not updated.
        this.offsetY = offsetY;
    }

    /**
     * Starts to collapse the view.
     *
     * @param animate not used; the view is always animated.
     */
    public final void collapse(boolean animate)
    {
        // Cancelling first keeps two animators from writing the translation at once; cancel leaves
        // progress at the last applied frame. The duration is a fixed 333 ms whatever the
        // distance.
        if (animator != null)
        {
            animator.cancel();
        }

        // Create new ValueAnimator from current progress to target progress
        animator = ValueAnimator.ofFloat(progress, 0);
        // Set number of milliseconds for animation to completion
        animator.setDuration(333);
        // Add animation method as callback to the animator
        animator.addUpdateListener((valueAnimator) -> applyAnimatedProgress(valueAnimator));
        // Start the animation
        animator.start();
    }

    /**
     * Starts to expand the view.
     *
     * @param animate indicates whether the view should be animated or not.
     */
    public final void expand(boolean animate)
    {
        // collapse always animates; only expand honors the flag.
        if (animate)
        {
            if (animator != null)
            {
                animator.cancel();
            }

            // Create new ValueAnimator from current progress to target progress
            animator = ValueAnimator.ofFloat(progress, 1);
            // Set number of milliseconds for animation to completion
            animator.setDuration(333);
            // Add animation method as callback to the animator
            animator.addUpdateListener((valueAnimator) -> applyAnimatedProgress(valueAnimator));
            // Start the animation
            animator.start();
        }
        else
        {
            // Jumping straight to the full offset also sets progress, so a later collapse animates
            // from 1.
            setTranslationX(offsetX);
            setTranslationY(offsetY);
            progress = 1;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cancelling stops updates to a detached view; progress keeps its last value.
        if (animator != null)
        {
            animator.cancel();
        }

        super.onDetachedFromWindow();
    }
}
