/*
 * Fills the button's five bound view fields from the inflated layout and clears them on unbind.
 * Each lookup is required, so a layout missing one of these ids fails at bind time instead of
 * leaving a null field.
 */
package app.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetButton_ViewBinding implements Unbinder {
  private CardWidgetButton target;

  public CardWidgetButton_ViewBinding(CardWidgetButton target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.iconContainer = Utils.findRequiredView(source, R.id.icon_container, "field 'iconContainer'");
    target.iconInset = Utils.findRequiredView(source, R.id.icon_centering_inset_left, "field 'iconInset'");
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
  }

  @Override
  public void unbind() {
    CardWidgetButton target = this.target;
    // Unbinding works once; the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.iconContainer = null;
    target.iconInset = null;
    target.caption = null;
    target.background = null;
  }
}
