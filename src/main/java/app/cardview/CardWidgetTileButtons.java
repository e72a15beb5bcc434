/*
 * A row of three image buttons, indexed 0 to 2, that reports the index of the tapped button to a
 * listener. applyTint gives every button a state-based tint and a click listener, and it runs
 * after inflation and again whenever an icon changes. TileButton keeps the tint and reapplies the
 * matching color whenever its drawable state changes.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

public class CardWidgetTileButtons extends LinearLayout implements CardWidgetLifecycle {
    @BindView(R.id.button_0) protected TileButton button0;
    @BindView(R.id.button_1) protected TileButton button1;
    @BindView(R.id.button_2) protected TileButton button2;

    private Unbinder unbinder;
    private ButtonSelectListener selectionListener;

    public CardWidgetTileButtons(Context context) {
        this(context, null);
    }

    public CardWidgetTileButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CardWidgetTileButtons create(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (CardWidgetTileButtons)inflater.inflate(R.layout.card_widget_tile_buttons, null);
    }

    /**
     * Valid ids are 0, 1 and 2; any other id returns null, so setButtonIcon must not be given one.
     */
    private TileButton getButton(int id) {
        switch (id) {
            case 0: return button0;
            case 1: return button1;
            case 2: return button2;
        }

        return null;
    }

    private void onButtonClick(int id, View view) {
        if (selectionListener != null) {
            selectionListener.onSelectButton(id);
        }
    }

    private void applyTint() {
        // The pressed state is listed first because a pressed button is also enabled, and the
        // first matching spec wins.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_enabled },
        };

        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.primary),
                ContextCompat.getColor(getContext(), R.color.transparent)
        };

        ColorStateList tint = new ColorStateList(states, colors);

        for (int i = 0; i < 3; i++) {
            getButton(i).setTint(tint);
            int finalI = i;
            // The copy is needed because the lambda can only capture an effectively final
            // variable. Each call replaces the button's earlier listener.
            getButton(i).setOnClickListener(view -> onButtonClick(finalI, view));
        }
    }

    public final void setButtonIcon(int resource, int id) {
        getButton(id).setImageResource(resource);
        applyTint();
    }

    public final void setSelectionListener(ButtonSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public final void onDeactivate() {
    }

    @Override
    public final void onActivate() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        unbinder = ButterKnife.bind(this);
        applyTint();
    }

    public static class TileButton extends AppCompatImageView {
        private ColorStateList tint;

        public TileButton(Context context) {
            this(context, null);
        }

        public TileButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public final void setTint(ColorStateList tint) {
            this.tint = tint;
            // The color for the current state is applied at once. A state that matches neither
            // spec gets 0, which is transparent.
            super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();

            // Reapplies the tint on each press or enable change. ImageView's single-color filter
            // uses SRC_ATOP, so transparent leaves the icon as drawn and primary paints over it.
            if (tint != null && tint.isStateful()) {
                int[] drawableState = getDrawableState();
                int color = tint.getColorForState(drawableState, 0);
                setColorFilter(color);
            }
        }
    }
}
