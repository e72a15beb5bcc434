/*
 * Fills the navigation button's left icon, right icon and caption fields from the inflated layout
 * and clears all three on unbind. A missing id or a view of the wrong type fails at bind time, so
 * applySide can rely on the fields being non-null.
 */
package app.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetNavigationButton_ViewBinding implements Unbinder {
  private CardWidgetNavigationButton target;

  public CardWidgetNavigationButton_ViewBinding(CardWidgetNavigationButton target, View source) {
    this.target = target;

    target.iconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'iconLeft'", ImageView.class);
    target.iconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'iconRight'", ImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
  }

  @Override
  public void unbind() {
    CardWidgetNavigationButton target = this.target;
    // Unbinding works only once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconLeft = null;
    target.iconRight = null;
    target.caption = null;
  }
}
