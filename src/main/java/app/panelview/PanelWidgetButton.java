/*
 * Styles a panel button for one of five display modes: it picks a hollow or filled background
 * drawable, tints it with a resource color, and sets the text color and enabled state. After
 * inflation from XML it starts in SECONDARY, with an asset typeface, 16sp text and no text
 * transformation. Later calls to applyDisplayMode restyle it.
 */
package app.panelview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.moritz.app.R;

/**
 * A button type for panels.
 */
public class PanelWidgetButton extends AppCompatButton
{
    // ----------------------------------------------------------
    // CONSTRUCTION
    // ----------------------------------------------------------

    /**
     * Creates a new button instance.
     *
     * @param context The context this view is create in.
     */
    public PanelWidgetButton(Context context)
    {
        // onFinishInflate only runs for inflated buttons, so one built in code keeps the default
        // look until applyDisplayMode is called.
        this(context, null);
    }

    // ----------------------------------------------------------
    /**
     * Creates a new button instance.
     *
     * @param context The context this view is create in.
     * @param attrs The inferred attributes of the view.
     */
    public PanelWidgetButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // ----------------------------------------------------------
    // METHODS
    // ----------------------------------------------------------

    /** Applies the style of a display mode to the button. */
    public final void applyDisplayMode(DisplayMode mode)
    {
        Drawable backgroundDrawable;
        // Only SECONDARY_HOLLOW uses the hollow drawable; every other mode starts from the filled
        // one.
        if (mode == DisplayMode.SECONDARY_HOLLOW)
            backgroundDrawable = this.getContext().getResources().getDrawable(R.drawable.background_card_button_hollow);
        else
            backgroundDrawable = this.getContext().getResources().getDrawable(R.drawable.background_card_button_filled);

        int backgroundSecondary = ContextCompat.getColor(getContext(), R.color.background_secondary);
        int foregroundSecondary = ContextCompat.getColor(getContext(), R.color.foreground_secondary);
        int foregroundPrimary = ContextCompat.getColor(getContext(), R.color.foreground_primary);
        int middlegroundPrimary = ContextCompat.getColor(getContext(), R.color.middleground_primary);

        switch (mode)
        {
            case PRIMARY:
                this.setEnabled(true);
                // SRC_ATOP paints the color only over the drawable's opaque pixels, so its shape
                // stays and only the fill changes color.
                backgroundDrawable.setColorFilter(backgroundSecondary, PorterDuff.Mode.SRC_ATOP);
                this.setTextColor(foregroundSecondary);
                break;

            case INACTIVE_SECONDARY:
                // INACTIVE_SECONDARY is the only mode that disables the button.
                this.setEnabled(false);
                backgroundDrawable.setColorFilter(foregroundSecondary, PorterDuff.Mode.SRC_ATOP);
                this.setTextColor(foregroundPrimary);
                break;

            case SECONDARY:
                // only the filled background is tinted
                backgroundDrawable.setColorFilter(foregroundSecondary, PorterDuff.Mode.SRC_ATOP);
                // fall through
            case SECONDARY_HOLLOW:
                this.setEnabled(true);
                // SECONDARY reaches this case through the fall-through with a tinted background
                // and gets backgroundSecondary text, while SECONDARY_HOLLOW keeps the untinted
                // hollow drawable and gets foregroundSecondary text.
                this.setTextColor(mode == DisplayMode.SECONDARY_HOLLOW ? foregroundSecondary : backgroundSecondary);
                break;

            case CLOSE:
                backgroundDrawable.setColorFilter(middlegroundPrimary, PorterDuff.Mode.SRC_ATOP);
                // CLOSE is the only mode whose text color is not one of the four resource colors
                // read above.
                this.setTextColor(getResources().getColor(android.R.color.black));
                this.setEnabled(true);
                break;
        }

        // The background is set after all tinting, so the filter is already in place when the
        // button first draws it.
        this.setBackgroundDrawable(backgroundDrawable);
    }

    // ----------------------------------------------------------
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // apply style
        this.applyDisplayMode(DisplayMode.SECONDARY);
        // The typeface is loaded from assets on every inflation, and createFromAsset throws if the
        // file is absent.
        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "nationale_light.otf"));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Clearing the transformation method drops the all-caps transform that AppCompat buttons
        // apply by default, so labels keep their own letter case.
        this.setTransformationMethod(null);
    }

    /**
     * Separate from PanelController.DisplayMode; these values only select button styles in
     * applyDisplayMode.
     */
    public enum DisplayMode
    {
        PRIMARY,
        SECONDARY,
        INACTIVE_SECONDARY,
        SECONDARY_HOLLOW,
        CLOSE
    }
}
