/*
 * Fills the picker's wheel field from the inflated layout as a required view and clears it on
 * unbind.
 */
package app.cardview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;
import com.wx.wheelview.widget.WheelView;

public class CardWidgetDurationPicker_ViewBinding implements Unbinder {
  private CardWidgetDurationPicker target;

  public CardWidgetDurationPicker_ViewBinding(CardWidgetDurationPicker target, View source) {
    this.target = target;

    // Fails at bind time if the id is missing or the view is not a WheelView.
    target.reservationDurationPicker = Utils.findRequiredViewAsType(source, R.id.reservation_duration_picker, "field 'reservationDurationPicker'", WheelView.class);
  }

  @Override
  public void unbind() {
    CardWidgetDurationPicker target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reservationDurationPicker = null;
  }
}
