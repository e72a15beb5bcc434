/*
 * A swipe-to-confirm control: the user drags a thumb along a track, and when it is released the
 * thumb either settles at the end and fires the trigger listener or springs back to the start. The
 * thumb's left margin is the only record of slide progress. updateThumbPosition writes it and
 * getSlideFraction reads it back as a fraction from 0 to 1, and the background tint and caption
 * colors are blended from that same fraction. setEnabled fades the thumb and captions in or out,
 * and lifecycle calls cancel or restart the running animators.
 */
package app.cardview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.ViewUtils;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.moritz.app.R;

public class CardWidgetSwipeButton extends FrameLayout implements CardWidgetLifecycle {
    @BindView(R.id.enabled_caption) protected TextView enabledCaption;
    @BindView(R.id.disabled_caption) protected TextView disabledCaption;
    @BindView(R.id.background) protected View background;
    @BindView(R.id.thumb) protected View thumb;
    @BindView(R.id.thumb_icon) protected ImageView thumbIcon;

    private ValueAnimator slideAnimator;
    private ValueAnimator fadeAnimator;
    private SwipeTriggerListener triggerListener;
    private int activeColor;
    private int normalColor;
    private int fontColor;

    boolean animating = false;
    /**
     * Becomes true once trigger has called the listener, which blocks repeat calls until
     * animateSlide clears it on a reset or when the thumb springs back.
     */
    boolean triggered = false;

    /**
     * Walks up the parent chain recursively and returns the nearest ScrollView or NestedScrollView
     * ancestor, or null once the chain ends.
     */
    ViewParent findScrollParent(View widget) {
        ViewParent parent = widget.getParent();

        if (parent == null) {
            return null;
        }

        if (parent instanceof ScrollView || parent instanceof NestedScrollView) {
            return parent;
        }

        try {
            return findScrollParent((View)parent);
        } catch (ClassCastException exception) {
            return null;
        }
    }

    /**
     * Attached to the thumb rather than to the whole button in onFinishInflate, so touches are
     * caught only on the thumb.
     */
    private View.OnTouchListener touchListener = new SwipeButtonTouchListener(this);

    public CardWidgetSwipeButton(Context context) {
        this(context, null);
    }

    public CardWidgetSwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CardWidgetSwipeButton create(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the layout root's own layout attributes are not applied, so the caller
        // must supply layout params when it adds the view.
        return (CardWidgetSwipeButton) inflater.inflate(R.layout.card_widget_swipe_button, null);
    }

    /**
     * At fraction 0 the background is the normal color and the captions use the full font color.
     * At 1 the background is active and the captions are blended fully toward transparent.
     */
    void updateColors(float slideFraction) {
        setBackgroundTint(ViewUtils.blendColors(normalColor, activeColor, slideFraction));
        enabledCaption.setTextColor(ViewUtils.blendColors(fontColor, Color.TRANSPARENT, slideFraction));
        disabledCaption.setTextColor(ViewUtils.blendColors(fontColor, Color.TRANSPARENT, slideFraction));
    }

    private void updateThumbPosition(ValueAnimator animation) {
        float slideFraction = (Float) animation.getAnimatedValue();
        FrameLayout.LayoutParams thumbParams = (FrameLayout.LayoutParams) thumb.getLayoutParams();

        // Maps the fraction onto the free track. For example, travel 300 and thumb width 60 leave
        // 240 px, so a fraction of 0.5 gives a left margin of 120.
        thumbParams.leftMargin = (int)((getThumbTravel() - thumb.getMeasuredWidth()) * slideFraction);
        thumb.setLayoutParams(thumbParams);

        updateColors(slideFraction);
    }

    /**
     * Picks where the thumb settles from its current fraction. A reset goes to 0, an exact 1.0
     * triggers without animating, a value of 0.666 or more snaps to 1.0, and anything lower
     * springs back to 0.
     */
    void animateSlide(boolean reset) {
        float initialSlideFraction = getSlideFraction();
        float targetSlideFraction = 0;

        // A thumb already at the start has nothing to animate, so even a reset returns here and
        // leaves triggered unchanged.
        if (initialSlideFraction == 0.0f) {
            return;
        }

        if (reset) {
            triggered = false;
        } else if (initialSlideFraction == 1.0f) {
            trigger();
            return;
        }
        else if (initialSlideFraction >= 0.666f) {
            targetSlideFraction = 1.0f;
        } else {
            triggered = false;
        }

        if (slideAnimator != null) {
            // Cancelled first so that two animators never write the thumb margin at the same time.
            slideAnimator.cancel();
        }

        // Hoping for a increment of 1.0 over 250ms. This amount will be scaled times the difference
        // between the target and final value to ensure equivalent speed, regardless of travel.

        slideAnimator = ValueAnimator.ofFloat(initialSlideFraction, targetSlideFraction);
        // Scales the time by the distance left to travel. Going from 0.8 to 1.0 takes 50 ms, and
        // going from 0.4 to 0 takes 100 ms.
        slideAnimator.setDuration((long)(250.0f * Math.abs(initialSlideFraction - targetSlideFraction)));
        slideAnimator.addUpdateListener(this::updateThumbPosition);
        slideAnimator.addListener(new SwipeButtonAnimatorListener(this));
        slideAnimator.start();
    }

    private void setBackgroundTint(int tint) {
        Drawable drawable = background.getBackground();

        if (drawable == null) {
            Logger.warn("Can't set button background color; Background drawable is null!");
            return;
        }

        // SRC_ATOP paints the tint only over the drawable's opaque pixels, which keeps its shape
        // and rounded edges.
        drawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
    }

    private void updateFade(ValueAnimator animation) {
        float value = (Float) fadeAnimator.getAnimatedValue();

        thumb.setAlpha(value);
        enabledCaption.setAlpha(value);
        // The disabled caption fades against the others: at 1 the thumb and enabled caption are
        // fully visible and the disabled caption is hidden.
        disabledCaption.setAlpha(1.0f - value);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        // Colors and the touch listener can only be set after ButterKnife.bind has filled the view
        // fields.
        normalColor = getContext().getResources().getColor(R.color.card_swipe_button_background_normal);
        activeColor = getContext().getResources().getColor(R.color.card_swipe_button_background_active);
        fontColor = getContext().getResources().getColor(R.color.card_swipe_button_font);

        thumb.setOnTouchListener(touchListener);
        setBackgroundTint(normalColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Starting from the thumb's current alpha lets an interrupted fade continue from where it
        // stopped; the duration stays 200 ms whatever the distance.
        float fromAlpha = thumb.getAlpha();
        float toAlpha = (enabled ? 1.0f : 0.0f);

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        fadeAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        fadeAnimator.setDuration(200);
        fadeAnimator.addUpdateListener(this::updateFade);
        fadeAnimator.start();

        // Disabling a partly slid button sends the thumb back to the start and clears triggered.
        if (!enabled && getSlideFraction() > 0.0f) {
            animateSlide(true);
        }
    }

    final int getThumbTravel() {
        // The background's inner width, clamped at 0; it stays 0 until the view has been measured.
        return Math.max(0, background.getMeasuredWidth() - background.getPaddingLeft() - background.getPaddingRight());
    }

    final float getSlideFraction() {
        FrameLayout.LayoutParams thumbParams = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        // Inverse of updateThumbPosition: a margin of 120 over 240 px of free track gives 0.5.
        return (float)thumbParams.leftMargin / (getThumbTravel() - thumb.getMeasuredWidth());
    }

    final void trigger() {
        // Makes the listener fire at most once per swipe, even if both the release and the end of
        // the animation call this.
        if (triggered) {
            return;
        }

        triggered = true;

        if (triggerListener != null) {
            triggerListener.onTriggered(this);
        }
    }

    @Override
    public final void onDeactivate() {
        // Stops both animators mid-way; the thumb margin and alpha stay at whatever they last
        // reached.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }

        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    @Override
    public final void onActivate() {
        // Re-runs the fade to full alpha, because onDeactivate may have cancelled a fade before it
        // finished.
        if (isEnabled()) {
            setEnabled(true);
        }
    }

    public final void setIconResource(int id) {
        thumbIcon.setImageResource(id);
    }

    public final void setTriggerListener(SwipeTriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }

    public final void setEnabledCaption(String caption) {
        enabledCaption.setText(caption);
    }

    public final void setDisabledCaption(String caption) {
        disabledCaption.setText(caption);
    }

    public final void resetSlide() {
        animateSlide(true);
    }
}
