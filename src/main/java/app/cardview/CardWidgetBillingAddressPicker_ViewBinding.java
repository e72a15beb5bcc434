/*
 * Binds the picker container and rationale text by id and clears both fields in unbind; each
 * lookup throws if the view is missing or has another type.
 */
package app.cardview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetBillingAddressPicker_ViewBinding implements Unbinder {
  private CardWidgetBillingAddressPicker target;

  public CardWidgetBillingAddressPicker_ViewBinding(CardWidgetBillingAddressPicker target,
      View source) {
    this.target = target;

    target.picker = Utils.findRequiredViewAsType(source, R.id.picker_address, "field 'picker'", LinearLayout.class);
    target.rationale = Utils.findRequiredViewAsType(source, R.id.text_rationale, "field 'rationale'", TextView.class);
  }

  @Override
  public void unbind() {
    CardWidgetBillingAddressPicker target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picker = null;
    target.rationale = null;
  }
}
