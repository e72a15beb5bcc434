/*
 * A card button that shows a caption, an icon or both, and colours itself by display mode and
 * enabled state. Views are bound in onFinishInflate, which then applies the stored display mode.
 * setEnabled reapplies that mode, so a disabled button takes the inactive colours whatever its
 * mode is. Content mode switches the caption, the icon container and the inset between visible and
 * gone. Setting an icon or a caption moves the button between content modes on its own. onLayout
 * then sizes the caption to fill the width not taken by the icon.
 */
package app.cardview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

public class CardWidgetButton extends FrameLayout implements CardWidgetLifecycle {

    /**
     * Set once views are bound; onLayout reads null as not yet bound and skips caption sizing.
     */
    private Unbinder unbinder;

    /**
     * Kept so onFinishInflate and setEnabled can reapply the same colours; the PRIMARY default
     * matters because onFinishInflate applies it before any caller has chosen a mode.
     */
    private DisplayMode displayMode = DisplayMode.PRIMARY;
    /**
     * setIconResource and the caption setters read this to choose mode transitions; assigning it
     * alone changes no view visibility.
     */
    private ContentMode contentMode = ContentMode.CAPTION_ONLY;

    @BindView(R.id.icon_container)
    protected View iconContainer;

    @BindView(R.id.caption)
    protected TextView caption;

    @BindView(R.id.icon)
    protected ImageView icon;

    @BindView(R.id.icon_centering_inset_left)
    protected View iconInset;

    @BindView(R.id.background)
    protected View background;


    public CardWidgetButton(Context context) {
        this(context, null);
    }

    public CardWidgetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates a new button.
     */
    public static CardWidgetButton create(Context context) {
        // The cast holds only if the layout's root is this class; the view is inflated without a
        // parent, so the caller must add it to one.
        return (CardWidgetButton) LayoutInflater.from(context).inflate(R.layout.card_widget_button, null);
    }

    private void setCaptionFont(String fontFileName) {
        // Loads a new typeface from the app assets on each call.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontFileName);
        caption.setTypeface(tf);
    }

    private void applyBackgroundColor(int colorResId) {
        Drawable backgroundDrawable = background.getBackground();

        // Without a background drawable there is nothing to tint, so the colour is skipped with a
        // warning instead of failing.
        if (backgroundDrawable == null) {
            Logger.warning("Can't set button background color; Background drawable is null!");
            return;
        }

        // SRC_ATOP keeps the drawable's shape and alpha and replaces only its colour; the id is a
        // colour resource, resolved through ContextCompat.
        backgroundDrawable.setColorFilter(ContextCompat.getColor(getContext(), colorResId), PorterDuff.Mode.SRC_ATOP);
    }

    private void setCaptionColor(int colorResId) {
        int textColor = ContextCompat.getColor(getContext(), colorResId);
        caption.setTextColor(textColor);
    }


    @Override
    public final void onDeactivate() {

    }

    @Override
    public final void onActivate() {

    }

    public final void setIconResource(int resId) {
        // An id of 0 means no icon and forces CAPTION_ONLY; a non-zero id turns CAPTION_ONLY into
        // CAPTION_AND_ICON and leaves ICON_ONLY as it is. For example, on a CAPTION_ONLY button a
        // drawable id switches it to CAPTION_AND_ICON.
        if (resId == 0) {
            this.setContentMode(ContentMode.CAPTION_ONLY);
        } else if (contentMode == ContentMode.CAPTION_ONLY) {
            this.setContentMode(ContentMode.CAPTION_AND_ICON);
        }
        // The image is set as the view background, so it fills the icon's bounds; an id of 0
        // removes it.
        icon.setBackgroundResource(resId);
    }

    /**
     * Sets the content mode for this button.
     */
    public final void setContentMode(ContentMode mode) {
        this.contentMode = mode;
        // Only ICON_ONLY shows the inset view; the caption is hidden only in ICON_ONLY and the
        // icon container only in CAPTION_ONLY.
        switch (mode) {
            case CAPTION_AND_ICON:
                caption.setVisibility(VISIBLE);
                iconContainer.setVisibility(VISIBLE);
                iconInset.setVisibility(GONE);
                break;
            case CAPTION_ONLY:
                caption.setVisibility(VISIBLE);
                iconContainer.setVisibility(GONE);
                iconInset.setVisibility(GONE);
                break;
            case ICON_ONLY:
                caption.setVisibility(GONE);
                iconContainer.setVisibility(VISIBLE);
                iconInset.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Sets the display mode for the button.
     */
    public final void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;

        // Disabled wins over mode: the inactive colours are applied and the switch is skipped, but
        // the mode is already stored, so setEnabled(true) brings it back.
        if (isEnabled() == false) {
            this.applyBackgroundColor(R.color.card_button_background_inactive);
            this.setCaptionColor(R.color.card_button_caption_inactive);
            return;
        }

        switch (mode) {
            case PRIMARY_BOLD:
                // No break here: PRIMARY_BOLD sets the bold font, then falls through to the
                // primary colours.
                setCaptionFont("nationale_bold.otf");
            case PRIMARY:
                this.applyBackgroundColor(R.color.card_button_background_primary);
                this.setCaptionColor(R.color.card_button_caption_primary);
                break;
            case SECONDARY:
                this.applyBackgroundColor(R.color.card_button_background_secondary);
                this.setCaptionColor(R.color.card_button_caption_secondary);
                break;
            case ADVERSARY:
                this.applyBackgroundColor(R.color.card_button_background_adversary);
                this.setCaptionColor(R.color.card_button_caption_adversary);
                break;
            case EXTRA:
                // EXTRA pairs its own background colour with the primary caption colour.
                this.applyBackgroundColor(R.color.extra);
                this.setCaptionColor(R.color.card_button_caption_primary);
                break;
        }
    }

    /**
     * Sets the caption.
     */
    public final void setCaption(String caption) {
        // Setting a caption on an icon-only button makes the caption visible next to the icon. The
        // same rule applies to setCaptionResource.
        if (contentMode == ContentMode.ICON_ONLY) {
            this.setContentMode(ContentMode.CAPTION_AND_ICON);
        }
        this.caption.setText(caption);
    }

    /**
     * Sets the caption from string resource.
     */
    public final void setCaptionResource(int resId) {
        if (contentMode == ContentMode.ICON_ONLY) {
            this.setContentMode(ContentMode.CAPTION_AND_ICON);
        }
        this.caption.setText(this.getContext().getText(resId));
    }

    /**
     * ButterKnife binding happens here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.unbinder = ButterKnife.bind(this);
        // Runs after binding because the background and caption views are only available once
        // bound.
        this.setDisplayMode(this.displayMode);
    }

    /**
     * During the layout phase we set the width of the caption view.
     * <p>
     * NOTE This action will relayout the CardWidgetButton.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Skipped before binding, while caption and iconContainer are still null, and while the
        // caption is hidden.
        if (unbinder == null || this.caption.getVisibility() != VISIBLE) {
            return;
        }

        ViewGroup.LayoutParams params = this.caption.getLayoutParams();
        // Example: a 300 px wide button whose icon ends at 80 px, measured in the icon's parent,
        // gets a 220 px caption; with the icon container hidden the caption gets all 300 px.
        int captionWidth = (right - left) - (this.iconContainer.getVisibility() == VISIBLE ? this.icon.getRight() : 0);
        // setLayoutParams asks for a new layout, so writing only on change stops layout passes
        // from repeating once the width is stable.
        if (params.width != captionWidth) {
            params.width = captionWidth;
            this.caption.setLayoutParams(params);
        }
    }

    /**
     * Changes the background and text color of the button if disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Reapplies the current mode so the colours follow the new enabled state.
        this.setDisplayMode(this.displayMode);
    }

    /**
     * Colour set of a button.
     */
    public enum DisplayMode {
        PRIMARY,
        PRIMARY_BOLD,
        SECONDARY,
        ADVERSARY,
        EXTRA
    }

    /**
     * Which of caption and icon a button shows.
     */
    public enum ContentMode {
        CAPTION_ONLY,
        CAPTION_AND_ICON,
        ICON_ONLY
    }
}
