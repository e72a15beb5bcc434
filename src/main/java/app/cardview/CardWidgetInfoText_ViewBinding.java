/*
 * Fills the info text's view field from the inflated layout as a required TextView and clears it
 * on unbind.
 */
package app.cardview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetInfoText_ViewBinding implements Unbinder {
  private CardWidgetInfoText target;

  public CardWidgetInfoText_ViewBinding(CardWidgetInfoText target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CardWidgetInfoText target = this.target;
    // Unbind works once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
