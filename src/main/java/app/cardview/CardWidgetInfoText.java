/*
 * A card row that shows text set once at creation; its lifecycle hooks do nothing. The text view
 * is bound in onFinishInflate, which runs inside inflate, so create can write the caption right
 * after inflating.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

public class CardWidgetInfoText extends FrameLayout implements CardWidgetLifecycle {

    private Unbinder unbinder;

    @BindView(R.id.text)
    protected TextView textView;


    public CardWidgetInfoText(Context context) {
        this(context, null);
    }

    public CardWidgetInfoText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new info text with the given caption.
     *
     * @param context The context
     * @return The new info text
     */
    public static CardWidgetInfoText create(Context context, String caption) {
        // The cast holds only if the layout's root is this class; the view is created without a
        // parent.
        CardWidgetInfoText cardWidgetInfo = (CardWidgetInfoText) LayoutInflater.from(context).inflate(R.layout.card_widget_info_text, null);
        // textView is already bound at this point because inflate calls onFinishInflate before it
        // returns.
        cardWidgetInfo.textView.setText(caption);

        return  cardWidgetInfo;
    }

    @Override
    public final void onDeactivate() {

    }

    @Override
    public final void onActivate() {

    }

    /**
     * ButterKnife binding happens here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come after super so the child views from the layout exist.
        this.unbinder = ButterKnife.bind(this);
    }

}
