package app.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ViewUtils;

import com.moritz.app.R;
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;
import com.yarolegovich.discretescrollview.transform.Pivot;

/**
 * Item transformer.
 */
public final class CarouselItemTransformer implements DiscreteScrollItemTransformer {

    /** Pivot X (center-alignment). */
    private final Pivot pivotX = Pivot.X.CENTER.create();
    /** Pivot Y (center-alignment). */
    private final Pivot pivotY = Pivot.Y.CENTER.create();
    /** Context access. */
    private final Context context;

    /**
     * Item transformer constructor.
     */
    public CarouselItemTransformer(Context context) {
        this.context = context;
    }

    /** {@inheritDoc} */
    @Override
    public void transformItem(View view, float position) {
        // Scaling below is applied around the view's center.
        pivotX.setOn(view);
        pivotY.setOn(view);

        // closeness is 1 for the centered item, 0 one full position away, and negative beyond that.
        // Example: position 0.5 gives closeness 0.5 and scale 0.925; position 1 gives scale 0.85.
        float closeness = 1.0f - Math.abs(position);

        float scale = 0.85f + 0.15f * (closeness);
        view.setScaleX(scale);
        view.setScaleY(scale);

        ((ImageView) view.findViewById(R.id.icon)).setColorFilter(ViewUtils.blendColors(Color.LTGRAY, Color.TRANSPARENT, closeness),
                PorterDuff.Mode.SRC_ATOP);
        ((TextView) view.findViewById(R.id.caption)).setTextColor(ViewUtils.blendColors(Color.LTGRAY,
                context.getResources().getColor(R.color.primary), closeness));
    }

}
