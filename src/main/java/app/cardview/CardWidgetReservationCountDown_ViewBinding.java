/*
 * Assigns the countdown widget's info text and timer fields from required TextViews in the source
 * tree, and clears both on unbind. A layout missing either id fails at construction rather than on
 * the first timer update.
 */
package app.cardview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetReservationCountDown_ViewBinding implements Unbinder {
  private CardWidgetReservationCountDown target;

  public CardWidgetReservationCountDown_ViewBinding(CardWidgetReservationCountDown target,
      View source) {
    this.target = target;

    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.reservationTimer = Utils.findRequiredViewAsType(source, R.id.reservation_timer, "field 'reservationTimer'", TextView.class);
  }

  @Override
  public void unbind() {
    CardWidgetReservationCountDown target = this.target;
    // Single use: a second unbind finds target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoText = null;
    target.reservationTimer = null;
  }
}
