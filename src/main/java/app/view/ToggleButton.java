package app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.ViewUtils;

import com.moritz.app.R;

/**
 * A switch whose thumb slides across a background while the background tint blends between two
 * colors. Child views are bound only while attached.
 */
public class ToggleButton extends FrameLayout
{
    /** The position indicator of the view. */
    @BindView(R.id.button_thumb) protected View thumb;

    /** The toggle indicator background of the view. */
    @BindView(R.id.button_background) protected FrameLayout background;

    /** The listener to synchronize with this {@link ToggleButton}. */
    private Refreshable listener;

    /** The animation object used by this button. */
    private ValueAnimator animator;

    /** The state of this ToggleButton. True if selected; False if deselected. */
    private boolean checked;

    /** The binder to manage the view bindings of this view. */
    private Unbinder unbinder;

    /** The progress of the animation. 0 by default. */
    private float progress = 0;

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     */
    public ToggleButton (Context context)
    {
        this(context, null);
    }

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public ToggleButton (Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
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
    public ToggleButton (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the value of the specified progress fraction to the view.
     *
     * @param progress The progress to set the view to.
     */
    private void applyProgress(float progress)
    {
        // Check Binder
        if (unbinder == null) return;

        // Get start and end color
        int startColor = ContextCompat.getColor(getContext(), R.color.middleground_primary);
        // Progress 0 shows middleground_primary and 1 shows extra, blended linearly in between.
        int endColor = ContextCompat.getColor(getContext(), R.color.extra);
        // Calculate interpolated color
        int interpolatedColor = ViewUtils.blendColors(startColor, endColor, progress);
        // Create color filter for position
        background.getBackground().setColorFilter(interpolatedColor, PorterDuff.Mode.SRC_ATOP);

        // Uses the width declared in the layout params, so it must be a fixed pixel size;
        // MATCH_PARENT or WRAP_CONTENT are negative and would give a negative range.
        int availableWidth = ((LayoutParams) background.getLayoutParams()).width;
        // Adjust width for padding
        availableWidth -= background.getPaddingLeft();
        availableWidth -= background.getPaddingRight();

        // The thumb width is also read from its layout params, so it needs a fixed size too.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) thumb.getLayoutParams();
        // Adjust width for the thumb
        availableWidth -= layoutParams.width;

        // Calculate start offset and scroll range
        int left = (int) (availableWidth * progress);

        // Example: background 200 px wide with 10 px padding on each side and a 60 px thumb leaves
        // 120 px, so progress 0.5 gives a margin of 60.
        layoutParams.leftMargin = left;

        // Apply new layout parameters
        thumb.setLayoutParams(layoutParams);

        // Save applied progress
        this.progress = progress;
    }

    /**
     * Updates the rendered view according to the current progress of {@code animator}.
     *
     * @param animator The {@link ValueAnimator} currently running.
     */
    private void applyAnimatedValue(ValueAnimator animator)
    {
        // Get new animation value
        float value = (Float) animator.getAnimatedValue();
        // Apply new animation value to view
        applyProgress(value);
    }

    /**
     * Switches the state of the ToggleButton.
     *
     * @param view The view that called this method.
     */
    private void toggle (View view)
    {
        // A click always animates and notifies the listener.
        setChecked(!checked, true);
    }

    /**
     * Creates, initializes and starts a new {@link ValueAnimator} animating the switch to
     * the specified state.
     *
     * @param checked The state to animate to.
     */
    private void animateTo (boolean checked)
    {
        // cancel leaves progress at the last applied frame, so reversing mid-way continues from
        // there.
        if (animator != null)
            animator.cancel();

        // Get target value
        float target = checked ? 1f : 0f;

        // Create new ValueAnimator from current progress to target progress
        animator = ValueAnimator.ofFloat(progress, target);

        // Set number of milliseconds for animation to completion
        long animationTime = (long) (Math.abs(progress - target) * 150f);
        // Duration scales with distance: 0 to 1 takes 150 ms, 0.4 to 1 takes 90 ms, and no
        // distance gives 0 ms.
        animator.setDuration(animationTime);

        // Add animation method as callback to the animator
        animator.addUpdateListener((valueAnimator) -> applyAnimatedValue(valueAnimator));

        // Start the animation
        animator.start();
    }

    /**
     * Implements the listener.
     *
     * @param listener The synchronization listener.
     */
    public final void setListener (Refreshable listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the state of this ToggleButton.
     *
     * @param checked True if selected; False if deselected.
     * @param animate Indicates whether the state should be animated.
     */
    public final void setChecked (boolean checked, boolean animate)
    {
        // The state is stored before refresh, so the listener sees the new value through
        // isChecked. The listener is called even when the state is unchanged.
        this.checked = checked;

        // Call {@code refresh} of the registered listener
        if (listener != null)
            listener.refresh();

        // Check whether the view state should be animated
        if (animate)
            animateTo(checked);
        else
            applyProgress(checked ? 1 : 0);
    }

    /**
     * Retrieves the State of this ToggleButton.
     *
     * @return True if selected; False if deselected.
     */
    public final boolean isChecked()
    {
        return checked;
    }

    /**
     * Before attach applyProgress returns early, so an earlier setChecked only stores the state.
     * Re-applying it here without animation draws it and also calls refresh.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Bind views
        unbinder = ButterKnife.bind(this);

        // Init state
        setChecked(checked, false);

        // Add click listener
        setOnClickListener(this::toggle);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (unbinder != null)
        {
            unbinder.unbind();
            // applyProgress checks this field, so nulling it keeps late animator updates away from
            // the cleared view fields.
            unbinder = null;
        }

        // Cancel animation and clear up reference if any
        if (animator != null)
        {
            // Cancelled on detach so no update runs against unbound views.
            animator.cancel();
            animator = null;
        }

        // Clear click listener
        setOnClickListener(null);
    }
}
