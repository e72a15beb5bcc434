/*
 * Fills the location widget's address and distance labels as required TextViews from the inflated
 * layout and clears both on unbind.
 */
package app.cardview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetLocation_ViewBinding implements Unbinder {
  private CardWidgetLocation target;

  public CardWidgetLocation_ViewBinding(CardWidgetLocation target, View source) {
    this.target = target;

    target.labelAddress = Utils.findRequiredViewAsType(source, R.id.label_address, "field 'labelAddress'", TextView.class);
    target.labelDistance = Utils.findRequiredViewAsType(source, R.id.label_distance, "field 'labelDistance'", TextView.class);
  }

  @Override
  public void unbind() {
    CardWidgetLocation target = this.target;
    // Throws on a second unbind, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelAddress = null;
    target.labelDistance = null;
  }
}
