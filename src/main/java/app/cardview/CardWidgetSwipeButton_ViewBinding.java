/*
 * Links a swipe button to its five child views by ID. ButterKnife's required lookups throw if a
 * view is missing or has the wrong type, so the layout must contain all five. unbind nulls the
 * fields so the button stops referencing them.
 */
package app.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetSwipeButton_ViewBinding implements Unbinder {
  private CardWidgetSwipeButton target;

  public CardWidgetSwipeButton_ViewBinding(CardWidgetSwipeButton target, View source) {
    this.target = target;

    target.enabledCaption = Utils.findRequiredViewAsType(source, R.id.enabled_caption, "field 'enabledCaption'", TextView.class);
    target.disabledCaption = Utils.findRequiredViewAsType(source, R.id.disabled_caption, "field 'disabledCaption'", TextView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.thumb = Utils.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumbIcon = Utils.findRequiredViewAsType(source, R.id.thumb_icon, "field 'thumbIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CardWidgetSwipeButton target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enabledCaption = null;
    target.disabledCaption = null;
    target.background = null;
    target.thumb = null;
    target.thumbIcon = null;
  }
}
