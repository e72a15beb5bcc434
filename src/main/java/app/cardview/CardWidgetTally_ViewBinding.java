package app.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

/**
 * Links a tally to its child views by ID, with every view optional. Because the layouts for the
 * different modes contain different subsets, a view that a layout lacks leaves its field null, and
 * the bind methods check for that. unbind nulls every field and the stored target.
 */
public class CardWidgetTally_ViewBinding implements Unbinder {
  private CardWidgetTally target;

  public CardWidgetTally_ViewBinding(CardWidgetTally target, View source) {
    this.target = target;

    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.captionMain = Utils.findOptionalViewAsType(source, R.id.caption_main, "field 'captionMain'", TextView.class);
    target.captionAddition = Utils.findOptionalViewAsType(source, R.id.caption_addition, "field 'captionAddition'", TextView.class);
    target.captionAdditionSmall = Utils.findOptionalViewAsType(source, R.id.caption_addition_small, "field 'captionAdditionSmall'", TextView.class);
    target.captionBottom = Utils.findOptionalViewAsType(source, R.id.caption_bottom, "field 'captionBottom'", TextView.class);
    target.captionExtra = Utils.findOptionalViewAsType(source, R.id.caption_extra, "field 'captionExtra'", TextView.class);
    target.captionImage = Utils.findOptionalViewAsType(source, R.id.caption_image, "field 'captionImage'", ImageView.class);
    // Looked up with plain findViewById and no type check; the field is null when the layout has
    // no bottom frame.
    target.frameBottom = source.findViewById(R.id.frame_bottom);
  }

  @Override
  public void unbind() {
    CardWidgetTally target = this.target;
    // The target is cleared first, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.captionMain = null;
    target.captionAddition = null;
    target.captionAdditionSmall = null;
    target.captionBottom = null;
    target.captionExtra = null;
    target.captionImage = null;
    target.frameBottom = null;
  }
}
