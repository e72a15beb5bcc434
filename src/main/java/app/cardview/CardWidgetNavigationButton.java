package app.cardview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

/**
 * Header button of a card whose side, icon and tap action come from its Mode.
 */
public class CardWidgetNavigationButton extends LinearLayout implements CardWidgetLifecycle {

    private Unbinder unbinder;
    private Mode mode;
    private CardViewListener listener;

    @BindView(R.id.caption)
    protected TextView caption;

    @BindView(R.id.icon_left)
    protected ImageView iconLeft;

    @BindView(R.id.icon_right)
    protected ImageView iconRight;


    public CardWidgetNavigationButton(Context context) {
        this(context, null);
    }

    public CardWidgetNavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new navigation button and binds the given listener to it.
     *
     * @param context  The context
     * @param listener The event listener
     * @param mode     The mode
     * @return The new navigation button
     */
    public static CardWidgetNavigationButton create(Context context, CardViewListener listener, Mode mode) {
        CardWidgetNavigationButton navigationButton = (CardWidgetNavigationButton) LayoutInflater.from(context).inflate(R.layout.card_widget_navigation_button, null);
        // This class has no onFinishInflate, so binding must happen here before applySide touches
        // the views.
        navigationButton.unbinder = ButterKnife.bind(navigationButton);
        navigationButton.listener = listener;
        navigationButton.mode = mode;
        // INVISIBLE rather than GONE, so a hidden button still keeps its layout space.
        navigationButton.setVisibility(mode == Mode.HIDDEN ? INVISIBLE : VISIBLE);


        // HIDDEN has no case, so it gets no side styling and no click listener.
        switch (mode) {
            case CLOSE: {
                navigationButton.applySide(Side.RIGHT);
                navigationButton.setOnClickListener(navigationButton::onCloseClicked);
            }
            break;
            case CANCEL: {
                navigationButton.applySide(Side.RIGHT);
                navigationButton.setOnClickListener(navigationButton::onCancelClicked);
            }
            break;
            case BACK: {
                navigationButton.applySide(Side.LEFT);
                navigationButton.setOnClickListener(navigationButton::onBackClicked);
            }
            break;
        }

        return navigationButton;
    }

    /**
     * Event handler that gets triggered when the user taps on the close button.
     */
    private void onCloseClicked(View view) {
        // With a null listener, taps are ignored. The same applies to the other handlers.
        if (listener != null) {
            listener.onCloseClicked();
        }
    }

    /**
     * Applies the appropriate visibility state to the icons and changes the text alignment to match
     * the given side.
     */
    @SuppressLint("RtlHardcoded")
    private void applySide(Side side) {
        switch (side) {
            case LEFT:
                this.iconLeft.setVisibility(VISIBLE);
                this.iconRight.setVisibility(GONE);
                this.caption.setGravity(Gravity.LEFT);
                break;

            case RIGHT:
                this.iconLeft.setVisibility(GONE);
                this.iconRight.setVisibility(VISIBLE);
                this.caption.setGravity(Gravity.RIGHT);
                break;
        }
    }

    /**
     * Event handler that gets triggered when the user taps on the cancel button.
     */
    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancelClicked();
        }
    }

    /**
     * Event handler that gets triggered when the user taps on the back button.
     */
    private void onBackClicked(View view) {
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    @Override
    public final void onDeactivate() {

    }

    @Override
    public final void onActivate() {

    }

    /**
     * What a tap on the button does; HIDDEN keeps its space without showing it.
     */
    public enum Mode {
        CLOSE,
        CANCEL,
        BACK,
        HIDDEN
    }

    /**
     * Side of the card the button sits on.
     */
    public enum Side {
        LEFT,
        RIGHT
    }
}
